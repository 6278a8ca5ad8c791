/*
 * Builds a title-less dialog whose only content is one EditText, wired to a KBInputListener. The
 * constructor picks the field's input type from a keyboard type code through inputType, fills in
 * the starting text, and only then attaches the listener, so later edits reach the listener's
 * TextWatcher methods and the editor action calls onTextCompleted(true). It then sizes the field
 * for the current orientation, focuses it and asks for the soft keyboard. UpdateWidth can be
 * called again after a rotation, and removeEditTextView detaches the field from its container.
 */
package com.MineRio.softInput;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Dialog holding the one text field of KebyaordFullPan. Back or cancel dismisses it; the action
 * button only reports to the listener.
 */
public class Dialog_FullPan extends Dialog {
    /**
     * Kept as a field so UpdateWidth and removeEditTextView act on the same view the constructor
     * set as content.
     */
    private final EditText editText;

    public Dialog_FullPan(Activity activity, final KBInputListener listener, int keyboardType, String text) {
        super(activity);
        // Android accepts window features only before content is added, so this has to run before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        editText = new EditText(activity);
        editText.setInputType(inputType(keyboardType));
        // Set before the listener is added, so the initial text is not reported.
        editText.setText(text);
        editText.addTextChangedListener(listener);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                listener.onTextCompleted(true);
                // Returning true marks the action as handled, so the default handling of the
                // action is skipped and the dialog stays open after the listener is told.
                return true;
            }
        });
        setContentView(editText);
        // Sizes the field once from the orientation at creation; later rotations need an explicit
        // UpdateWidth call.
        UpdateWidth(activity.getResources().getConfiguration().orientation);
        editText.requestFocus();
        // Asks for the input method to be shown whenever this window gets focus, so the keyboard
        // appears without a tap on the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // Unity's TouchScreenKeyboardType values.
    private static int inputType(int keyboardType) {
        // For example, code 7 gives text with the email variation, while any code not listed, such
        // as 0 or 1, falls through to plain text.
        switch (keyboardType) {
            case 2:
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            case 3:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case 4:
                return InputType.TYPE_CLASS_NUMBER;
            case 5:
                return InputType.TYPE_CLASS_PHONE;
            case 6:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
            case 7:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    /**
     * Lays the field out at the screen's full width in that orientation.
     */
    public void UpdateWidth(int orientation) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Taking the max or min of the two sides makes the result independent of the orientation
        // the metrics were read in. For example, on a 1080 by 2340 display landscape gives 2340
        // and portrait gives 1080. Any other orientation value takes the portrait branch.
        int width = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Math.max(metrics.widthPixels, metrics.heightPixels)
                : Math.min(metrics.widthPixels, metrics.heightPixels);
        // FrameLayout params match the dialog's content frame. Each call replaces the previous
        // params, and the height follows the text.
        editText.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The field must still have a parent here, because the result of getParent is cast and used
     * directly. After this call the field is attached to nothing.
     */
    public void removeEditTextView() {
        ((ViewGroup) editText.getParent()).removeView(editText);
    }
}
