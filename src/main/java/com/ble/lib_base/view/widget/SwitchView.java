package com.ble.lib_base.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import yep.trontek.R;

/**
 * An on/off switch that shows the state it is given; a click is for its listener to handle.
 */
public class SwitchView extends AppCompatImageView {
    private boolean checked;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.mipmap.img_on : R.mipmap.img_off);
    }

    public boolean isChecked() {
        return checked;
    }
}
