package app.res;

import yep.trontek.R;

/**
 * The attributes of the app's widgets, in the order the widgets read them.
 */
public class StyleableAttrs {
    /** 0 icon, 1 name, 2 show the arrow, 3 value. */
    public static final int[] InfoView = R.styleable.InfoView;
    /** 0 icon, 1 name. */
    public static final int[] VoltageItemView = R.styleable.VoltageItemView;
}
