/*
 * Hides a view so it no longer takes space in the layout.
 */
package app.ble.base.util.view;

import android.view.View;

public class ViewUtils {
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
