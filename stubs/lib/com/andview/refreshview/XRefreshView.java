/*
 * Stand-in for the XRefreshView pull-to-refresh library (com.andview.refreshview), which no
 * registry serves, with the names the app calls: a layout whose content, pulled down from its
 * top by more than PULL_DISTANCE, starts a refresh (the listener's onRefresh(boolean));
 * stopRefresh() ends it.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {
    public static final int PULL_DISTANCE = 100;
    private SimpleXRefreshListener listener;
    private float downY;
    private boolean refreshing;

    /**
     * The refresh listener: onRefresh(isPullDown) starts a refresh.
     */
    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh: the content goes back up.
     */
    public void stopRefresh() {
        refreshing = false;
        content().setTranslationY(0);
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() > downY && !content().canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = event.getY() - downY;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            content().setTranslationY(Math.max(0, pulled / 2));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pulled > PULL_DISTANCE && listener != null) {
                refreshing = true;
                listener.onRefresh(true);
            } else {
                stopRefresh();
            }
        }
        return true;
    }
}
