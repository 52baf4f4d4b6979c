/**
 * Stand-in for the mediation SDK's RewardAd (the mediation SDK is not available here): a rewarded video ad that an adapter gives the host.
 */
package com.ixtavio.mobad.ad.reward;

import com.ixtavio.mobad.ad.LoadParams;

public interface RewardAd {

    void loadAd(LoadParams params);

    void showAd(boolean containQR);

    boolean isAvailable();

    int getChannel();

    void destroy();
}
