/**
 * Stand-in for the mediation SDK's SplashAdParams (the mediation SDK is not available here): what the host asks of a splash: the fetch timeout in ms, the app's title and description for the bottom view, or a bottom view of its own.
 */
package com.ixtavio.mobad.ad.splash;

import android.view.View;

public class SplashAdParams {

    public final long fetchTimeout;
    public final String title;
    public final String desc;
    public final View bottomView;

    public SplashAdParams(long fetchTimeout, String title, String desc, View bottomView) {
        this.fetchTimeout = fetchTimeout;
        this.title = title;
        this.desc = desc;
        this.bottomView = bottomView;
    }
}
