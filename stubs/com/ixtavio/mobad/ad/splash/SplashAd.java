/**
 * Stand-in for the mediation SDK's SplashAd (the mediation SDK is not available here): a splash ad that an adapter lays over the host's activity.
 */
package com.ixtavio.mobad.ad.splash;

public interface SplashAd {

    void destroy();
}
