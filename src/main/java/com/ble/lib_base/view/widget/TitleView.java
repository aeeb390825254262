/*
 * Builds a title bar in code from two TextViews inside a RelativeLayout. The title sits in the
 * center and takes its text from android:text in the layout. The right-aligned text button gets
 * its text, color and click listener from callers later. Both views are made in the constructor,
 * so every getter and setter works as soon as the view is inflated.
 */
package com.ble.lib_base.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: the title (android:text) in the middle and an optional text button on the right.
 */
public class TitleView extends RelativeLayout {
    private final TextView teTitle;
    private final TextView teRight;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        teTitle = new TextView(context);
        // 18 sp, the default unit of setTextSize(float).
        teTitle.setTextSize(18);
        teTitle.setGravity(Gravity.CENTER);
        // The array holds one attribute, so index 0 is android:text; an absent attribute gives
        // null text, shown as an empty title.
        TypedArray ts = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        teTitle.setText(ts.getText(0));
        ts.recycle();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(teTitle, titleParams);
        teRight = new TextView(context);
        teRight.setGravity(Gravity.CENTER);
        // The padding is in pixels and widens the right button's touch area.
        teRight.setPadding(30, 0, 30, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        addView(teRight, rightParams);
    }

    public void setTitle(String title) {
        teTitle.setText(title);
    }

    public TextView getTeTitle() {
        return teTitle;
    }

    public void setTitleRight(String text) {
        teRight.setText(text);
    }

    public void setTitleRight(String text, int color, View.OnClickListener listener) {
        teRight.setText(text);
        teRight.setTextColor(color);
        teRight.setOnClickListener(listener);
    }

    public String getTitleRight() {
        return teRight.getText().toString();
    }
}
