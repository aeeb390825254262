/*
 * A ProgressBar forced into the horizontal style; setPercent truncates, so 99.9 shows as 99.
 */
package com.ble.lib_base.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar from 0 to 100.
 */
public class HorizontalView extends ProgressBar {
    public HorizontalView(Context context, AttributeSet attrs) {
        // Passing the style attribute as defStyleAttr draws a bar, not a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setPercent(float percent) {
        setProgress((int) percent);
    }
}
