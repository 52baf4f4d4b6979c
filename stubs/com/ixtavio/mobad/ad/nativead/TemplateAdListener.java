/**
 * Stand-in for the mediation SDK's TemplateAdListener (the mediation SDK is not available here): the host's listener for a template ad (the host hands it in).
 */
package com.ixtavio.mobad.ad.nativead;

import java.util.List;

public interface TemplateAdListener {

    void onAdLoaded(List<TemplateAdView> ads);

    void onAdFailed(AdErrorInfo error);

    void onRenderSuccess(TemplateAdView ad);

    void onRenderFail(AdErrorInfo error, TemplateAdView ad);

    void onAdExpose(TemplateAdView ad);

    void onAdClick(TemplateAdView ad);

    void onAdClose(TemplateAdView ad);
}
