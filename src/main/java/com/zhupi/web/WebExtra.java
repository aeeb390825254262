package com.zhupi.web;

import java.io.Serializable;

/**
 * What WebAct shows: the page and the look of its title bar.
 */
public class WebExtra implements Serializable {
    final String url;
    int backgroundColorRes;
    int titleColorRes;
    int backImgRes;
    boolean stateShowBlack;

    public WebExtra(String url) {
        this.url = url;
    }

    public void setBackgroundColorRes(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
    }

    public void setTitleColorRes(int titleColorRes) {
        this.titleColorRes = titleColorRes;
    }

    public void setBackImgRes(int backImgRes) {
        this.backImgRes = backImgRes;
    }

    /**
     * Dark status bar icons, for a light title bar.
     */
    public void setStateShowBlack(boolean stateShowBlack) {
        this.stateShowBlack = stateShowBlack;
    }
}
