/**
 * Stand-in for the mediation SDK's TemplateAdView (the mediation SDK is not available here): one loaded template ad, whose view the host renders and places.
 */
package com.ixtavio.mobad.ad.nativead;

import android.view.View;

public interface TemplateAdView {

    View getView();

    void render();

    void destroy();

    void setExtra(Object extra);

    Object getExtra();
}
