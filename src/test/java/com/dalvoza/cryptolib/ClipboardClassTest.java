/*
 * Checks the clipboard helper against Robolectric's clipboard: text that is copied reads back
 * unchanged, and an empty clipboard reads as null rather than an empty string. Each test first
 * gives the singleton a fresh Activity, because the static calls use it.
 */
package com.dalvoza.cryptolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardClassTest {

    @Before
    public void setUp() {
        ClipboardClass.getInstance().setContext(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void copyThenPaste() {
        assertTrue(ClipboardClass.copyToClipboard("copied"));
        assertEquals("copied", ClipboardClass.getFromClipboard());
    }

    @Test
    public void emptyClipboardGivesNull() {
        // Nothing has been copied in this fresh environment, so there is no clip to read.
        assertNull(ClipboardClass.getFromClipboard());
    }
}
