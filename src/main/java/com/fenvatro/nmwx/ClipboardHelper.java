package com.fenvatro.nmwx;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

/**
 * Reads the clipboard's text.
 */
public class ClipboardHelper {

    /**
     * Text of the primary clip, read up to {@code tries} times with {@code delayMs} between reads
     * while it is empty.
     *
     * @return the text, or null when there is none
     */
    public static String getClipboardTextWithRetry(Context context, int tries, long delayMs) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return null;
        }
        for (int i = 0; i < tries; i++) {
            ClipData clip = cm.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).getText();
                if (text != null && text.length() > 0) {
                    return text.toString();
                }
            }
            if (i < tries - 1) {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    Log.w("ClipboardHelper", "interrupted", e);
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        return null;
    }
}
