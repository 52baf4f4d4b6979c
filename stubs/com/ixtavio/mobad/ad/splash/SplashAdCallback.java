/**
 * Stand-in for the mediation SDK's SplashAdCallback (the mediation SDK is not available here): the host's listener for a splash ad (the host hands it in).
 */
package com.ixtavio.mobad.ad.splash;

public interface SplashAdCallback {

    void onAdPresent();

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdDismissed();
}
