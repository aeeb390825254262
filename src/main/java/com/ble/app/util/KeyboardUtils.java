/*
 * Two static helpers: one hides the soft keyboard of the window that holds a view, the other
 * left-pads a string with zeros.
 */
package com.ble.app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Left-pads with zeros: ("40", 8) gives "00000040".
     */
    public static String padToLength(String s, int length) {
        StringBuilder builder = new StringBuilder(s);
        // A string already at or over length comes back unchanged, never cut: ("123", 2) gives
        // "123".
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }
}
