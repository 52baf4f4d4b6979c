/**
 * Stand-in for the mediation SDK's RewardAdListener (the mediation SDK is not available here): the host's listener for a rewarded video ad (the host hands it in).
 */
package com.ixtavio.mobad.ad.reward;

public interface RewardAdListener {

    void onAdReady();

    void onAdFailed(int code, String msg);

    void onAdExpose();

    void onAdClick(long time);

    void onReward(Object... data);

    void onVideoComplete();

    void onAdClose(long time);
}
