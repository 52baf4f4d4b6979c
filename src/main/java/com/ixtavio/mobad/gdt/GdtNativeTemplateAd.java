/*
 * Adapts the SDK's express native template ad to the TemplateAd interface. loadAd refuses once
 * destroyed and otherwise hands off to a LoadController whose task builds a single NativeExpressAD
 * on its first run, reuses it afterwards, and asks it for one ad per run. The SDK listener reports
 * loads, errors, exposures and clicks to AdReporter and tells the current controller callback
 * whether the load succeeded. It then forwards events to the TemplateAdListener, turning each SDK
 * view back into its wrapper through the adViews map. destroy sets a flag that every callback
 * checks first; load callbacks still report failure to the controller after that.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.load.LoadController;
import com.ixtavio.mobad.ad.nativead.AdErrorInfo;
import com.ixtavio.mobad.ad.nativead.NativeAdSize;
import com.ixtavio.mobad.ad.nativead.NativeLoadParams;
import com.ixtavio.mobad.ad.nativead.TemplateAd;
import com.ixtavio.mobad.ad.nativead.TemplateAdListener;
import com.ixtavio.mobad.ad.nativead.TemplateAdView;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 腾讯信息流模板广告
 */
public final class GdtNativeTemplateAd implements TemplateAd {

    private Context context;
    private final int adType = 1;

    private NativeExpressAD expressAd;

    private ADSize adSize;

    private String appId;
    private String posId;
    /**
     * Set only by destroy(). Every SDK callback checks it before doing anything visible.
     */
    boolean destroyed = false;
    /**
     * Reset by each successful load and passed to the reporter as !exposed, so only the first
     * exposure after a load is flagged as the first. clicked works the same way for clicks.
     */
    volatile boolean exposed = false;
    volatile boolean clicked = false;

    /**
     * Created once in the constructor and reused by every loadAd call.
     */
    private LoadController loader;
    /**
     * 广告映射表
     */
    Map<NativeExpressADView, TemplateAdView> adViews =
            new HashMap<>();
    String reportKey;
    TemplateAdListener adListener;
    /**
     * The callback of the most recent execute. The SDK listener is created once, so it reads this
     * field to reach whichever load is current.
     */
    LoadController.Callback loadCallback;

    public GdtNativeTemplateAd(Context context, NativeAdSize adSpec, String appId, String reportKey, String posId, TemplateAdListener listener) {
        this.context = context;
        this.reportKey = reportKey;
        this.posId = posId;
        this.appId = appId;
        this.adListener = listener;
        // A zero width maps to FULL_WIDTH and a zero height to AUTO_HEIGHT; any other value is
        // passed through, and a null adSpec becomes 0.
        this.adSize = new ADSize(adSpec != null ? (adSpec.width == 0 ? ADSize.FULL_WIDTH : adSpec.width) : 0, adSpec != null ? (adSpec.height == 0 ? ADSize.AUTO_HEIGHT : adSpec.height) : 0);
        // The task runs once for each loader.load() call and receives a new controller callback
        // each time.
        loader = new LoadController(new LoadController.LoadTask() {
            @Override
            public void execute(LoadController.Callback callback) {
                loadCallback = callback;
                // Only the first run builds the SDK object and its listener. Later runs reuse
                // them, so any change to the size, ids or listener only applies to that first
                // construction.
                if (expressAd == null) {
                    expressAd = new NativeExpressAD(GdtNativeTemplateAd.this.context,
                        adSize, GdtNativeTemplateAd.this.appId, GdtNativeTemplateAd.this.posId, new NativeExpressAD.NativeExpressADListener() {
                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                                LogTool.debug("GDTNativeTempletAd", "gdt onADLoaded ");
                                // A load that finishes after destroy() still tells the controller
                                // it failed, but nothing is reported and the listener is not
                                // called.
                                if (destroyed) {
                                    if (loadCallback != null) {
                                        loadCallback.onFailure();
                                    }
                                    return;
                                }
                                exposed = false;
                                clicked = false;
                                // The load is reported before the list is checked, so an empty
                                // result is also counted as loaded.
                                AdReporter.getInstance().reportLoaded(reportKey, "gdt");
                                // A null or empty list counts as a failure and reaches the
                                // listener as code -1. Otherwise the controller hears success
                                // before the wrappers are built.
                                if (list != null && list.size() > 0) {
                                    if (loadCallback != null) {
                                        loadCallback.onSuccess();
                                    }
                                    List<TemplateAdView> adItems = new ArrayList<>();
                                    for (NativeExpressADView item : list) {
                                        // Null entries are skipped, so the list given to the
                                        // listener can be shorter than the SDK's list.
                                        if (item != null) {
                                            GdtExpressAdView adView = new GdtExpressAdView(item);
                                            // The map lets later SDK callbacks, which only pass
                                            // the SDK view, find the wrapper handed to the
                                            // listener. Entries stay until destroy() clears the
                                            // map, so it grows with every batch loaded.
                                            adViews.put(item, adView);
                                            adItems.add(adView);
                                        }
                                    }
                                    if (adListener != null) {
                                        adListener.onAdLoaded(adItems);
                                    }
                                } else {
                                    if (loadCallback != null) {
                                        loadCallback.onFailure();
                                    }
                                    if (adListener != null) {
                                        adListener.onAdFailed(new AdErrorInfo(-1, "-1,gdt interaction load empty"));
                                    }
                                }
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                LogTool.debug("GDTNativeTempletAd", "gdt onADClosed");
                                // Failure is signalled to the controller before the destroyed
                                // check, so it is signalled even after destroy().
                                if (loadCallback != null) {
                                    loadCallback.onFailure();
                                }
                                if (destroyed) {
                                    return;
                                }
                                // The reporter and the listener both receive the SDK error code
                                // unchanged.
                                AdReporter.getInstance().reportError(reportKey, "gdt", adError.getErrorCode());
                                if (adListener == null) {
                                    return;
                                }
                                adListener.onAdFailed(new AdErrorInfo(
                                        adError.getErrorCode(), "gdt,code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg()));
                            }

                            @Override
                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                LogTool.debug("GDTNativeTempletAd", "gdt onADClicked");
                                if (destroyed) {
                                    return;
                                }
                                // !clicked is true only for the first click since the last
                                // successful load. After that, every later click is reported with
                                // false.
                                AdReporter.getInstance().reportClick(reportKey, "gdt", "1", "", !clicked);
                                clicked = true;
                                if (adListener == null) {
                                    return;
                                }
                                // A null SDK view, or one missing from the map, reaches the
                                // listener as a null wrapper.
                                TemplateAdView adView = null;
                                if (nativeExpressADView != null) {
                                    adView = adViews.get(nativeExpressADView);
                                }
                                adListener.onAdClick(adView);
                            }

                            @Override
                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                LogTool.debug("GDTNativeTempletAd", "gdt onADExposure");
                                if (destroyed) {
                                    return;
                                }
                                AdReporter.getInstance().reportExpose(reportKey, "gdt", !exposed);
                                exposed = true;
                                if (adListener == null) {
                                    return;
                                }
                                TemplateAdView adView = null;
                                if (nativeExpressADView != null) {
                                    adView = adViews.get(nativeExpressADView);
                                }
                                adListener.onAdExpose(adView);
                            }


                            @Override
                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                LogTool.debug("GDTNativeTempletAd", "gdt onADClosed");
                                if (destroyed) {
                                    return;
                                }
                                if (adListener == null) {
                                    return;
                                }
                                TemplateAdView adView = null;
                                if (nativeExpressADView != null) {
                                    adView = adViews.get(nativeExpressADView);
                                }
                                adListener.onAdClose(adView);
                            }

                            // Leaving the app and overlay open or close events are ignored.
                            @Override
                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                LogTool.debug("GDTNativeTempletAd", "gdt onRenderFail");
                                if (destroyed) {
                                    return;
                                }
                                if (adListener == null) {
                                    return;
                                }
                                TemplateAdView adView = null;
                                if (nativeExpressADView != null) {
                                    adView = adViews.get(nativeExpressADView);
                                }
                                // Render failures always reach the listener with fixed code 5 and
                                // the wrapper that failed, if one is found.
                                adListener.onRenderFail(new AdErrorInfo(
                                        5, "gdt,On Render Fail"), adView);
                            }

                            @Override
                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                LogTool.debug("GDTNativeTempletAd", "gdt onRenderSuccess");
                                if (destroyed) {
                                    return;
                                }
                                if (adListener == null) {
                                    return;
                                }
                                TemplateAdView adView = null;
                                if (nativeExpressADView != null) {
                                    adView = adViews.get(nativeExpressADView);
                                }
                                adListener.onRenderSuccess(adView);
                            }
                        });
                    //设置广告属性
                    expressAd.setBrowserType(BrowserType.Inner);
                    expressAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
                }

                // Requests a single ad on every run. Each successful run adds its views to
                // adViews.
                expressAd.loadAD(1);
            }
        });
    }

    @Override
    public void destroy() {
        // The flag, the SDK reference and the map are cleared; wrappers in adViews are not destroyed
        // here, so the caller owns calling destroy() on each TemplateAdView.
        destroyed = true;
        // Dropping the SDK reference would make a later run build a new one. loadAd refuses to
        // start a run after destroy(), though.
        expressAd = null;
        adViews.clear();
    }

    @Override
    public void loadAd(NativeLoadParams adRequestParams) {
        // adRequestParams is not read. Once destroyed, each call fails with 11001 and the loader
        // is not touched.
        if (destroyed) {
            if (adListener != null) {
                adListener.onAdFailed(new AdErrorInfo(
                        11001, "gdt,ad has destroyed."));
            }
            return;
        }

        loader.load();
    }

    /**
     * 腾讯信息流模板广告样式
     */
    static final class GdtExpressAdView implements TemplateAdView {

        private NativeExpressADView adView;
        private Object extra;

        public GdtExpressAdView(NativeExpressADView adView) {
            this.adView = adView;
        }

        @Override
        public View getView() {
            // Returns the SDK view itself, which is the object to add to a layout. It is null only
            // when the wrapper was built around null.
            if (adView != null)
                return adView;
            else
                return null;
        }

        @Override
        public void setExtra(Object extra) {
            this.extra = extra;
        }

        @Override
        public void render() {
           // The outcome reaches the outer listener through onRenderSuccess or onRenderFail, with
           // this wrapper found through the map.
           if (adView != null) {
                adView.render();
            }
        }

        @Override
        public void destroy() {
            // The outer destroy() never calls this, so each wrapper the caller received must be
            // destroyed separately.
            if (adView != null) {
                adView.destroy();
            }

        }

        @Override
        public Object getExtra() {
            return extra;
        }
    }
}
