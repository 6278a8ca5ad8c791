package com.MineRio.softInput;

import android.text.TextWatcher;

/**
 * Receives the dialog's text changes and the end of input.
 */
public interface KBInputListener extends TextWatcher {
    void onTextCompleted(boolean wasActionButtonPressed);
}
