/*
 * Adapts the SDK's rewarded video ad to the RewardAd interface. loadAd marks a show as pending and
 * runs a LoadController task that creates one RewardVideoAD on its first run and calls loadAD on
 * every run. SDK callbacks report to AdReporter, signal the controller callback, and forward
 * events to the RewardAdListener. showAd plays the video only when it is not destroyed, has been
 * requested and not yet exposed or shown, and is more than a second from expiry. destroy drops the
 * SDK object and sets a flag that the callbacks check.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.SystemClock;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.load.LoadController;
import com.ixtavio.mobad.ad.LoadParams;
import com.ixtavio.mobad.ad.reward.RewardAd;
import com.ixtavio.mobad.ad.reward.RewardAdListener;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public final class GdtRewardVideoAd implements RewardAd {

    private LoadController loader;
    private String posId;
    private String appId;
    String reportKey;
    private Context context;
    RewardAdListener adListener;
    volatile boolean exposed = false;
    volatile boolean clicked = false;
    /**
     * Holds the callback of the latest execute. The listener is built once, so it reaches each
     * load's callback through this field.
     */
    LoadController.Callback loadCallback;
    private RewardVideoAD rewardAd;
    /**
     * Set when playback completes and cleared on each load. While set, a close is not forwarded to
     * the listener.
     */
    volatile boolean rewardComplete;
    volatile boolean destroyed;
    /**
     * Set by loadAd and cleared on exposure. This means showAd needs a new loadAd after every
     * exposure; a failed load leaves it set.
     */
    volatile boolean pendingShow;

    public GdtRewardVideoAd(Context context, String posId, String reportKey, String appId, RewardAdListener listener) {
        this.reportKey = reportKey;
        this.posId = posId;
        this.appId = appId;
        this.adListener = listener;
        this.context = context;
        this.rewardComplete = false;
        this.destroyed = false;
        this.pendingShow = false;
        this.loader = new LoadController(new LoadController.LoadTask() {
            @Override
            public void execute(LoadController.Callback callback) {
                loadCallback = callback;
                // Only the first run builds the SDK object and its listener. Later runs reuse both
                // and just request a new video.
                if (rewardAd == null) {
                    // 1. 设置奖励激励视频广告类对象
                    rewardAd = new RewardVideoAD(GdtRewardVideoAd.this.context, GdtRewardVideoAd.this.posId, GdtRewardVideoAd.this.appId,
                            new RewardVideoADListener() {

                                @Override
                                public void onADLoad() {
                                    /*
                                     * 广告数据加载成功，回调该方法，表明有广告可以播放
                                     */
                                    LogTool.debug("GDTRewardedVideoAd", "onADLoad");
                                    // A load that completes after destroy() still ends the
                                    // controller's load as a failure, without reporting or
                                    // notifying.
                                    if (destroyed) {
                                        if (loadCallback != null) {
                                            loadCallback.onFailure();
                                        }
                                        return;
                                    }
                                    exposed = false;
                                    clicked = false;
                                    AdReporter.getInstance().reportLoaded(reportKey, "gdt");
                                    if (loadCallback != null) {
                                        loadCallback.onSuccess();
                                    }
                                    if (adListener != null) {
                                        adListener.onAdReady();
                                    }
                                    // Runs after onAdReady, so each newly loaded video starts with
                                    // no completion recorded.
                                    rewardComplete = false;
                                }

                                @Override
                                public void onADShow() {
                                    /*
                                     * 激励视频广告页面展示
                                     */
                                    LogTool.debug("GDTRewardedVideoAd", "onADShow");
                                    // Shows are only logged. Exposure reporting happens in
                                    // onADExpose.
                                    if (destroyed) {
                                        return;
                                    }
                                }

                                @Override
                                public void onADExpose() {
                                    /*
                                     * 激励视频广告曝光
                                     */
                                    LogTool.debug("GDTRewardedVideoAd", "onADExpose");
                                    if (destroyed) {
                                        return;
                                    }
                                    // Clearing this here makes a second showAd fail with 10007
                                    // until loadAd is called again.
                                    pendingShow = false;
                                    if (adListener != null) {
                                        adListener.onAdExpose();
                                    }
                                    AdReporter.getInstance().reportExpose(reportKey, "gdt", !exposed);
                                    exposed = true;
                                }

                                @Override
                                public void onReward() {
                                    /*
                                     * 激励视频广告奖励满足后调用
                                     */
                                    LogTool.debug("GDTRewardedVideoAd", "onReward");
                                    if (destroyed) {
                                        return;
                                    }
                                    if (adListener != null) {
                                        // The reward carries an empty argument array.
                                        adListener.onReward(new Object[0]);
                                    }
                                }

                                @Override
                                public void onADClick() {
                                    /*
                                     * 激励视频广告被点击
                                     */
                                    LogTool.debug("GDTRewardedVideoAd", "onADClick");
                                    if (destroyed) {
                                        return;
                                    }
                                    // Only the first click since the last load is reported with
                                    // true. The listener always gets 0 as its argument.
                                    AdReporter.getInstance().reportClick(reportKey, "gdt", "1", "", !clicked);
                                    clicked = true;
                                    if (adListener != null) {
                                        adListener.onAdClick(0l);
                                    }
                                }

                                @Override
                                public void onVideoComplete() {
                                    /*
                                     * 视频播放完成
                                     */
                                    LogTool.debug("GDTRewardedVideoAd", "onVideoComplete");
                                    if (destroyed) {
                                        return;
                                    }
                                    rewardComplete = true;
                                    if (adListener != null) {
                                        adListener.onVideoComplete();
                                    }
                                }

                                @Override
                                public void onADClose() {
                                    /*
                                     * 激励视频广告被关闭
                                     */
                                    LogTool.debug("GDTRewardedVideoAd", "onADClose");
                                    if (destroyed) {
                                        return;
                                    }
                                    // A close after full playback is suppressed. For example, a
                                    // video watched to the end gives onVideoComplete and then no
                                    // onAdClose, while an early close gives onAdClose(0).
                                    if (adListener != null && !rewardComplete) {
                                        adListener.onAdClose(0l);
                                    }
                                }

                                // Caching is only logged, and this callback does not check
                                // destroyed.
                                @Override
                                public void onVideoCached() {
                                    /*
                                     * 视频素材缓存成功
                                     */
                                    LogTool.debug("GDTRewardedVideoAd", "onVideoCached");
                                }

                                @Override
                                public void onError(AdError error) {
                                    LogTool.debug("GDTRewardedVideoAd", "onError");
                                    // The controller hears the failure before the destroyed check,
                                    // so it hears it even after destroy().
                                    if (loadCallback != null) {
                                        loadCallback.onFailure();
                                    }
                                    if (destroyed) {
                                        return;
                                    }
                                    AdReporter.getInstance().reportError(reportKey, "gdt", error.getErrorCode());
                                    if (adListener != null) {
                                        // The listener gets a code translated by ErrorCodeMapper,
                                        // while the reporter gets the raw SDK code. The message
                                        // contains the raw code and message.
                                        adListener.onAdFailed(ErrorCodeMapper.map(error
                                                .getErrorCode()), "gdt, code:" + error.getErrorCode() + ",msg:" + error.getErrorMsg());
                                    }
                                }
                            });
                }

                rewardAd.loadAD();
            }
        });
    }

    @Override
    public void destroy() {
        // Also makes isAvailable() return false from now on.
        rewardAd = null;
        destroyed = true;
    }

    @Override
    public void loadAd(LoadParams adParams) {
        if (destroyed) {
            if (adListener != null) {
                adListener.onAdFailed(11001, "gdt,ad has destroyed.");
            }
            return;
        }
        // Marked before the load starts, so showAd's pending check can pass while the load is
        // still running.
        pendingShow = true;
        loader.load();
    }

    @Override
    public void showAd(boolean containQR) {
        if (destroyed) {
            if (adListener != null) {
                adListener.onAdFailed(
                        11001, "gdt,ad has destroyed.");
            }
            return;
        }
        // The checks run in a fixed order, and the first one that fails decides the code: 11001
        // destroyed, 10007 no SDK object or not pending, 10008 already shown, 10404 expired.
        if (rewardAd == null || !pendingShow) {
            if (null != adListener) {
                adListener.onAdFailed(10007, "gdt,ad data is null");
            }
            return;
        }

        if (exposed || rewardAd.hasShown()) {
            if (null != adListener) {
                adListener.onAdFailed(10008,
                        "gdt,ad had showd, please reload");
            }
            return;
        }

        long currentTime = SystemClock.elapsedRealtime();
        // The expiry timestamp is compared against elapsedRealtime with a one-second margin. For
        // example, an expiry of 50000 gives a limit of 49000, so a show at 49200 is refused as
        // expired.
        long expireTime = rewardAd.getExpireTimestamp() - 1000;
        if (currentTime > expireTime) {
            if (null != adListener) {
                adListener.onAdFailed(10404,
                        "gdt,video has expired.");
            }
            return;
        }

        //播放视频
        rewardAd.showAD();
    }

    @Override
    public int getChannel() {
        return 1;
    }

    @Override
    public boolean isAvailable() {
        // True from the first load run onwards, even before the video is ready or after it has
        // been shown. False after destroy().
        return rewardAd != null;
    }
}
