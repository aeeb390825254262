/*
 * Creates RecyclerView layout managers: a vertical linear list, or a grid with the given number of
 * columns.
 */
package ble.base.core.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

public class RecyclerUtils {
    public static LinearLayoutManager getLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public static GridLayoutManager getGridManager(Context context, int columns) {
        return new GridLayoutManager(context, columns);
    }
}
