/*
 * Shows the SDK's splash ad in a full-screen overlay on the activity's content view, and starts
 * the fetch from the constructor. The constructor builds a RelativeLayout with a bottom view
 * pinned to the bottom, a FrameLayout for the ad above it, and a skip TextView at the top right.
 * It attaches the layout to android.R.id.content and calls fetchAndShowIn on the FrameLayout. The
 * SDK listener updates the skip label, reports to AdReporter and forwards events to
 * SplashAdCallback. If no ad is found, it also posts a dismiss 500 ms later. destroy sets a flag
 * that callbacks check and removes the overlay.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.res.assets.AssetsTool;
import com.ixtavio.cmn.an.syssvc.screen.ScreenUtils;
import com.ixtavio.mobad.biz.ui.data.SplashBottomData;
import com.ixtavio.mobad.biz.ui.util.ViewUtils;
import com.ixtavio.mobad.biz.ui.view.splash.SplashBottomViewFactory;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public final class GdtSplashAd implements com.ixtavio.mobad.ad.splash.SplashAd {

    /**
     * Asset loaded through AssetsTool as the skip button's background.
     */
    private final String skipIconName = "opos_module_biz_ui_splash_skip_bn_img.png";
    private Activity activity;
    private SplashAD splashAd;
    private String posId;
    private String reportKey;
    private ViewGroup contentView;
    private ViewGroup splashContainer;
    private View adView;
    private RelativeLayout container;
    private TextView skipView;
    private volatile boolean destroyed = false;
    private volatile boolean exposed = false;
    private volatile boolean clicked = false;

    private com.ixtavio.mobad.ad.splash.SplashAdCallback listener;
    private com.ixtavio.mobad.ad.splash.SplashAdParams adParams;

    public GdtSplashAd(Activity activity, String appId, String reportKey, String posId, final com.ixtavio.mobad.ad.splash.SplashAdParams adParams,
        com.ixtavio.mobad.ad.splash.SplashAdCallback listener) {
        this.activity = activity;
        // The overlay is added to this view and removed from it again in detachViews().
        this.contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.reportKey = reportKey;
        this.posId = posId;
        this.container = new RelativeLayout(activity);
        this.splashContainer = new FrameLayout(activity);
        this.skipView = new TextView(activity);
        this.adParams = adParams;

        // The caller's bottom view. If it is null, a view built from adParams' title and desc is
        // used instead.
        this.adView = adParams.bottomView;
        
        this.listener = listener;
        // The SDK receives skipView as its skip control and fetchTimeout, cast to int, as its
        // fetch delay. Casting truncates any part beyond the int range or any fraction.
        this.splashAd = new SplashAD(activity, this.skipView, appId, posId, new SplashADListener() {

            @Override
            public void onADDismissed() {
                LogTool.debug("GDTSplashAd", "onADDismissed:");
                if (destroyed) {
                    return;
                }
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onADPresent() {
                LogTool.debug("GDTSplashAd", "onADPresent:");
                if (destroyed) {
                    return;
                }
                // The skip view stays invisible from layout time until the ad is actually
                // presented.
                if (skipView != null) {
                    skipView.setVisibility(View.VISIBLE);
                }
                clicked = false;
                exposed = false;
                // Here the load is reported when the ad is presented, and the click and exposure
                // flags are reset at the same point.
                AdReporter.getInstance().reportLoaded(reportKey, "gdt");
                if (listener != null) {
                    listener.onAdPresent();
                }
            }

            @Override
            public void onADClicked() {
                LogTool.debug("GDTSplashAd", "onADClicked:");
                if (destroyed) {
                    return;
                }
                AdReporter.getInstance().reportClick(reportKey, "gdt", "1", "", !clicked);
                clicked = true;
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LogTool.debug("GDTSplashAd", "onADTick:" + millisUntilFinished);
                if (destroyed) {
                    return;
                }
                if (skipView != null) {
                    // The remaining time is rounded to whole seconds. For example, 4300 ms shows 4
                    // and 4600 ms shows 5.
                    skipView.setText(String.format("跳过 %d", Math.round(millisUntilFinished / 1000f)));
                }
            }

            @Override
            public void onADExposure() {
                LogTool.debug("GDTSplashAd", "onADExposure:");
                if (destroyed) {
                    return;
                }
                AdReporter.getInstance().reportExpose(reportKey, "gdt", !exposed);
                exposed = true;
            }

            @Override
            public void onNoAD(AdError adError) {
                LogTool.debug("GDTSplashAd", "onNoAD:");
                if (destroyed) {
                    return;
                }
                AdReporter.getInstance().reportError(reportKey, "gdt", adError.getErrorCode());
                if (listener != null) {
                    listener.onAdFailed(ErrorCodeMapper.map(
                        adError.getErrorCode()), "gdt,code:" + adError.getErrorCode() + " ,msg:" + adError.getErrorMsg());
                }
                // After a failure the listener also gets a dismiss 500 ms later on the main
                // thread. destroyed is checked again when it runs, because destroy() may be called
                // during the delay.
                Handler mainHandler = new Handler(activity.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if(listener!=null) {
                            listener.onAdDismissed();
                        }
                    }
                }, 500);
            }
        }, (int) adParams.fetchTimeout);
        // The view setup is skipped when destroyed or when contentView is null, but the fetch
        // below still runs as long as splashContainer and splashAd exist.
        if (this.splashContainer != null && splashAd != null) {
            if (!destroyed && container != null && splashContainer != null && contentView != null) {
                // Empties the container and detaches it, so the children are added to a clean
                // layout.
                detachViews();

                if (container != null) {
                    if (adView != null) {
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                (int) (ScreenUtils.getScreenHeight(container.getContext()) * 0.3778f + 0.5f));
                        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        container.addView(adView, param);
                    } else {
                        SplashBottomData adInfo = new SplashBottomData();
                        adInfo.setDesc(adParams.desc);
                        adInfo.setTitle(adParams.title);
                        SplashBottomViewFactory factory = new SplashBottomViewFactory(container.getContext(), adInfo);
                        adView = factory.createView();

                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                (int) (ScreenUtils.getScreenHeight(container.getContext()) * 0.3778f + 0.5f));
                        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        container.addView(adView, param);
                    }
                    // The ABOVE rule on the splash container below refers to this id, which keeps
                    // the ad area from overlapping the bottom view.
                    adView.setId(1);
                }

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                param.addRule(RelativeLayout.ABOVE, 1);
                container.addView(splashContainer, param);

                if (skipView != null && container != null) {
                    // Hidden until onADPresent makes it visible. onADTick then fills in the
                    // countdown text.
                    skipView.setVisibility(View.INVISIBLE);
                    skipView.setGravity(Gravity.CENTER);

                    skipView.setTextColor(Color.parseColor("#ffffff"));
                    skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                    ViewUtils.setBackground(skipView, AssetsTool.getDrawable(container.getContext(), skipIconName));
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                            ScreenUtils.dpToPx(container.getContext(), 64),
                            ScreenUtils.dpToPx(container.getContext(), 27));

                    params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // 长屏机型的跳过按钮离顶部更远
                    params2.topMargin = ScreenUtils.dpToPx(container.getContext(), activity != null &&
                            (ScreenUtils.getScreenRatio(activity) == 2.1111112f ||
                                    ScreenUtils.getScreenRatio(activity) >= 2.1666667f) ? 27 : 22);
                    params2.rightMargin = ScreenUtils.dpToPx(container.getContext(), 16);
                    container.addView(skipView, params2);
                }

                // The overlay goes in last, covering the whole content view.
                contentView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            splashAd.fetchAndShowIn(splashContainer);
        }
    }

    /**
     * Removes the overlay's children and then removes the overlay, but only while contentView is
     * still its parent.
     */
    private void detachViews() {
        if (container != null) {
            container.removeAllViews();
        }
        if (contentView != null && container != null && contentView == container.getParent()) {
            contentView.removeView(container);
        }
    }

    @Override
    public void destroy() {
        // The flag is set first so that late SDK callbacks and the posted dismiss do nothing.
        // After the views are detached, container and contentView are nulled, so a second
        // destroy() detaches nothing.
        destroyed = true;
        detachViews();
        splashAd = null;
        container = null;
        contentView = null;

    }
}
