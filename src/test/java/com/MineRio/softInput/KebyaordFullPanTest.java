/*
 * Checks the static state of KebyaordFullPan through the dialogs that Robolectric records:
 * opening, typing, the action button, back, a second open, input type and resizing. Each test
 * installs a fresh Activity as UnityPlayer.currentActivity, and tearDown closes the keyboard. This
 * matters because the state is static: a dialog left open by one test would cause the next test's
 * open to be ignored, as secondOpenIgnoredAndCloseHides shows.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KebyaordFullPanTest {

    @Before
    public void setUp() {
        // open reads its host Activity from this static field, so it has to be set before any test
        // opens the keyboard.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the static keyboard state so the next test can open a new dialog.
        KebyaordFullPan.close();
    }

    /**
     * Assumes the most recent dialog belongs to the keyboard and that its field is the first child
     * of the content view.
     */
    private static EditText field() {
        return (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void typeThenActionButton() {
        KebyaordFullPan.open("Hi", 0, false, "");
        assertTrue(KebyaordFullPan.isVisible());
        assertTrue(field().hasFocus());
        // Empty although the field shows "Hi", because only text reported through the listener
        // counts and nothing has been typed yet.
        assertEquals("", KebyaordFullPan.getText());
        field().append("!");
        // Typing alone does not finish input.
        assertFalse(KebyaordFullPan.isDone());
        field().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(KebyaordFullPan.isDone());
        assertFalse(KebyaordFullPan.isCanceled());
        assertEquals("Hi!", KebyaordFullPan.getText());
        // The action button finishes input without hiding the dialog.
        assertTrue(KebyaordFullPan.isVisible());
    }

    @Test
    public void pollBeforeDialogShowsIsNotDone() throws Exception {
        // open is called from another thread here, so the dialog work is queued on the main looper
        // and has not run when join returns.
        Thread unity = new Thread(() -> KebyaordFullPan.open("Hi", 0, false, ""));
        unity.start();
        unity.join();
        // While the dialog is pending, a polling host must read neither done nor canceled, so it
        // keeps waiting instead of treating input as finished.
        assertFalse(KebyaordFullPan.isDone());
        assertFalse(KebyaordFullPan.isCanceled());
        // Running the queued main-thread work is what actually shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KebyaordFullPan.isVisible());
        assertFalse(KebyaordFullPan.isDone());
    }

    @Test
    public void backCancels() {
        KebyaordFullPan.open("Hi", 0, false, "");
        // Back sets both flags, which is how a host tells a cancel apart from the action button,
        // where canceled stays false.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(KebyaordFullPan.isDone());
        assertTrue(KebyaordFullPan.isCanceled());
    }

    @Test
    public void secondOpenIgnoredAndCloseHides() {
        KebyaordFullPan.open("first", 0, false, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = field();
        // A second open while the keyboard is visible is ignored: the same dialog stays, and its
        // field keeps "first" rather than "second".
        KebyaordFullPan.open("second", 0, false, "");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("first", field.getText().toString());
        KebyaordFullPan.close();
        assertFalse(KebyaordFullPan.isVisible());
        // close leaves the old field with no parent.
        assertNull(field.getParent());
    }

    @Test
    public void keyboardTypeSetsInputType() {
        // Code 7 should map to text with the email variation in Dialog_FullPan.inputType.
        KebyaordFullPan.open("", 7, false, "");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field().getInputType());
    }

    @Test
    public void configurationChangeResizesField() {
        KebyaordFullPan.open("", 0, false, "");
        DisplayMetrics metrics = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        Configuration config = new Configuration();
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        KebyaordFullPan.onConfigurationChanged(config);
        // The expected values come from the same metrics, so the test holds for whatever display
        // size Robolectric reports.
        assertEquals(Math.max(metrics.widthPixels, metrics.heightPixels), field().getLayoutParams().width);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        KebyaordFullPan.onConfigurationChanged(config);
        assertEquals(Math.min(metrics.widthPixels, metrics.heightPixels), field().getLayoutParams().width);
    }
}
