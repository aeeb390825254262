/*
 * Converts density-independent pixels to screen pixels using the display density.
 */
package app.ble.base.util;

import android.content.Context;

public class DisplayUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
