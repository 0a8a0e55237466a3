/*
 * Pairs a drawable resource id with a string resource id. The constructor's resource annotations
 * let lint check its arguments, but the setters take plain ints with no such check.
 */
package com.huawei.deveco.assistant.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class MeItemBean {
    public int logo;
    public int titleId;

    public MeItemBean(@DrawableRes int logo, @StringRes int titleId) {
        this.logo = logo;
        this.titleId = titleId;
    }

    public int getLogo() {
        return logo;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }
}
