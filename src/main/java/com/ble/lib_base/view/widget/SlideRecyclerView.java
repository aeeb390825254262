/*
 * A RecyclerView that adds nothing; its only constructor takes attributes, so it is built from XML
 * layouts.
 */
package com.ble.lib_base.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The device list.
 */
public class SlideRecyclerView extends RecyclerView {
    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
