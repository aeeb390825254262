/*
 * Reads and writes the app's private "settings" preferences through the application instance. put
 * stores Booleans as booleans and every other value as its string form, so numbers are read back
 * with getString and parsed.
 */
package ble.base.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import yep.trontek.MyApp;

/**
 * The app's saved settings.
 */
public class SpUtils {
    private static SharedPreferences sp() {
        return MyApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background; reads right after already see the new value.
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
