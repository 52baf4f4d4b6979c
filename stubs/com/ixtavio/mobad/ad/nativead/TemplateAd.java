/**
 * Stand-in for the mediation SDK's TemplateAd (the mediation SDK is not available here): a template (express) native ad that an adapter gives the host.
 */
package com.ixtavio.mobad.ad.nativead;

public interface TemplateAd {

    void loadAd(NativeLoadParams params);

    void destroy();
}
