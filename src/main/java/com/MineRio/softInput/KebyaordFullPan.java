/*
 * Drives a full-screen text-entry dialog for a Unity app through static, synchronized calls that
 * forward to one private instance. open stores the request fields and posts dialog creation to the
 * activity's UI thread, and close posts dismissal the same way. The instance is also the dialog's
 * listener: onTextChanged keeps the latest text, and onTextCompleted records whether the action
 * button ended entry. isDone, isCanceled and getText then report those values to a polling caller.
 * Because creation happens later on the UI thread, isOpening covers the gap so a poll right after
 * open does not read as done.
 */
package com.MineRio.softInput;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class KebyaordFullPan implements KBInputListener {
    static final String logTag = "FullPanKeyboard";
    /**
     * Created eagerly, so the null check in onConfigurationChanged never fails; every static entry
     * point works on this one object.
     */
    private static final KebyaordFullPan instance = new KebyaordFullPan();
    boolean alert;
    int keyboardType;
    String text;
    String textPlaceholder;
    /**
     * Assigned and cleared only inside UI-thread runnables, but read by the synchronized static
     * methods on the caller's thread.
     */
    private Dialog_FullPan inputDialog = null;
    /**
     * Reset to empty on each open, so getText returns "" until the first onTextChanged callback
     * arrives.
     */
    private String lastKnownInputText = "";
    private boolean wasActionButtonPressed = false;
    /**
     * Set by doOpen and cleared on the UI thread once the dialog is shown, so a poll in between
     * is not reported as done.
     */
    private boolean isOpening = false;

    private KebyaordFullPan() {
    }

    public static synchronized void open(String text, int keyboardType, boolean alert, String textPlaceholder) {
        instance.doOpen(text, keyboardType, alert, textPlaceholder);
    }

    public static synchronized void close() {
        instance.doClose();
    }

    public static synchronized boolean isDone() {
        return instance.doIsDone();
    }

    public static synchronized boolean isCanceled() {
        return instance.doIsCanceled();
    }

    public static synchronized boolean isVisible() {
        return instance.doIsVisible();
    }

    public static synchronized String getText() {
        return instance.doGetText();
    }

    /**
     * Resizes a live dialog for the new orientation; it does nothing when no dialog exists.
     */
    public static synchronized void onConfigurationChanged(Configuration newConfig) {
        if (instance != null) {
            if (instance.inputDialog != null) {
                instance.inputDialog.UpdateWidth(newConfig.orientation);
            }
        }
    }

    private Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    private void doOpen(String text, int keyboardType, boolean alert, String textPlaceholder) {

        // A second open while a dialog is showing is dropped without touching the stored text or
        // flags.
        if (doIsVisible()) {
            if (KeyboardActivity.loggingEnabled)
                Log.e(logTag, "open() Already visible. Ignore.");
            return;
        }

        // Reset before posting, so an action press from the previous session cannot make isDone
        // true for this one.
        wasActionButtonPressed = false;
        lastKnownInputText = "";
        isOpening = true;
        this.keyboardType = keyboardType;
        this.text = text;
        this.alert = alert;
        this.textPlaceholder = textPlaceholder;

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Checked again on the UI thread because two opens can both pass the first check
                // before either runnable creates the dialog.
                if (doIsVisible()) {
                    isOpening = false;
                    if (KeyboardActivity.loggingEnabled)
                        Log.e(logTag, "open() Already visible. Ignore.");
                    return;
                }

                inputDialog = new Dialog_FullPan(getActivity(),
                        KebyaordFullPan.this, KebyaordFullPan.this.keyboardType, KebyaordFullPan.this.text);
                Window window = inputDialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Reapplies the attribute object so the window takes up the layout, gravity and
                // background set above.
                window.setAttributes(window.getAttributes());
                inputDialog.show();
                // Cleared only after show. From doOpen until the dialog is visible, the dialog is
                // neither visible nor done opening, so isDone stays false.
                isOpening = false;
            }
        });
    }

    private void doClose() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (inputDialog == null) {
                    if (KeyboardActivity.loggingEnabled)
                        Log.e(logTag, "close() Already closed. Ignore.");
                    return;
                }

                // The edit view is removed before dismissal. The field is then nulled so
                // doIsVisible reports false and a later open is accepted.
                inputDialog.removeEditTextView();
                inputDialog.dismiss();
                inputDialog = null;
            }
        });
    }

    private boolean doIsVisible() {
        if (inputDialog == null)
            return false;

        return inputDialog.isShowing();
    }

    /**
     * True when no dialog is showing or being opened, including before the first open, or once the
     * action button was pressed.
     */
    public boolean doIsDone() {
        // Example: the user dismisses the dialog without the action button. The dialog is not
        // visible, not opening, and the flag is false, so this returns true and doIsCanceled also
        // returns true.
        return (!doIsVisible() && !isOpening) || wasActionButtonPressed;
    }

    public boolean doIsCanceled() {
        // Done without the action flag means the session ended some other way, or no dialog was
        // ever opened.
        return doIsDone() && !wasActionButtonPressed;
    }

    public String doGetText() {
        return lastKnownInputText;
    }

    public void afterTextChanged(Editable s) {
        if (KeyboardActivity.loggingEnabled)
            Log.i("afterTextChanged", s.toString());
    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        if (KeyboardActivity.loggingEnabled)
            Log.i("beforeTextChanged", s.toString());
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // The only place the returned text is updated; afterTextChanged and beforeTextChanged only
        // log.
        lastKnownInputText = s.toString();
        if (KeyboardActivity.loggingEnabled)
            Log.i("onTextChanged", s.toString());
    }

    public void onTextCompleted(boolean wasActionButtonPressed) {
        if (KeyboardActivity.loggingEnabled)
            Log.d("onTextCompleted", "onTextCompleted(" + wasActionButtonPressed + ")");
        // Stays set until the next open resets it, so isDone stays true even while the dialog is
        // still showing.
        this.wasActionButtonPressed = wasActionButtonPressed;
    }
}
