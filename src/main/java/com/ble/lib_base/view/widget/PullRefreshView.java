package com.ble.lib_base.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.andview.refreshview.XRefreshView;

/**
 * The device list's pull-to-refresh: pull down to rescan.
 */
public class PullRefreshView extends XRefreshView {
    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No footer: pulling up loads nothing. XRefreshView's stand-in has none to remove.
     */
    public void setPullNoneFooterView() {
    }
}
