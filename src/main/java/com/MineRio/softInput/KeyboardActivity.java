package com.MineRio.softInput;

public class KeyboardActivity {
    /**
     * Read before each log line of the keyboard classes. Off by default.
     */
    public static boolean loggingEnabled = false;
}
