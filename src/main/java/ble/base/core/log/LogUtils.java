/*
 * Writes debug-level messages to the Android log under the tag "bms".
 */
package ble.base.core.log;

import android.util.Log;

public class LogUtils {
    public static void log(String message) {
        Log.d("bms", message);
    }
}
