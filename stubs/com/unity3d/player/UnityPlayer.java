/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer, which a Unity game supplies: only the field
 * that this plug-in reads. The game sets it; here the example and tests do. Not packaged in the jar.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
