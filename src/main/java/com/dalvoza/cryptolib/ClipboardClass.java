/*
 * Static helpers put plain text on the system clipboard and read it back. Both fetch the clipboard
 * service from the context held by a lazily created singleton, so setContext must be called on
 * that singleton before either helper is used.
 */
package com.dalvoza.cryptolib;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardClass {

    private static ClipboardClass instance = null;
    private Context context;

    private ClipboardClass() {
    }
    /**
     * Any exception, including one caused by an unset context, is reported as false rather than
     * thrown.
     */
    public static boolean copyToClipboard(String copiedText) {
        try{
            ClipboardManager clipboard = (ClipboardManager) getInstance().context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", copiedText);
            clipboard.setPrimaryClip(clip);
            return true;
        }
        catch(Exception e){
            return false ;
        }
    }

    public static String getFromClipboard() {

        String pastedText = null;
        ClipboardManager clipboard = (ClipboardManager) getInstance().context.getSystemService(Context.CLIPBOARD_SERVICE);

        // It returns true if there is something copied in Clipboard
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            // Only plain-text clips are read. For any other type, or when the first item has no
            // text, null is returned.
            if(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData data = clipboard.getPrimaryClip();
                if(data != null) {
                    CharSequence cs = data.getItemAt(0).getText();
                    if(cs != null)
                        pastedText = cs.toString();
                }
            }
        }
        return pastedText;
    }

    /**
     * Creates the instance on the first call; later calls return the same object and its stored
     * context.
     */
    public static ClipboardClass getInstance() {
        if (instance == null) {
            instance = new ClipboardClass();
        }
        return instance;
    }
    public void setContext(Context context) {
        this.context = context;
    }
}
