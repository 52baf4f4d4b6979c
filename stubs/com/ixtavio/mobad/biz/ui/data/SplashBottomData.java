/**
 * Stand-in for the mediation SDK's SplashBottomData (the mediation SDK is not available here): the
 * title and description that the splash's bottom view shows.
 */
package com.ixtavio.mobad.biz.ui.data;

public class SplashBottomData {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
