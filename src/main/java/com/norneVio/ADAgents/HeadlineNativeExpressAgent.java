/*
 * Shows one express banner from the openadsdk library inside a RelativeLayout added over the
 * activity's content. loadAdSource sets up the SDK and a shared TTAdNative. loadBanner only
 * creates or clears the container and reports success at once, and openBanner does the real fetch
 * on the UI thread, then renders the ad and attaches its view once rendering succeeds. The closed
 * flag and the held expressAd are shared between openBanner's callbacks and closeBanner, so a
 * render that finishes after a close is dropped. Calls must come in the order loadAdSource,
 * loadBanner, openBanner.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import esdk.ADParam;
import esdk.ADSourceParam;
import esdk.AdReporter;
import esdk.BaseADAgent;
import esdk.HeadlineInitializer;
import esdk.LogUtil;

import java.util.List;

public class HeadlineNativeExpressAgent extends BaseADAgent {
	public HeadlineNativeExpressAgent() {
	}

	/**
	 * Ad from the latest non-empty load; closeBanner destroys it but keeps the reference.
	 */
	private TTNativeExpressAd expressAd;
	private boolean bannerShown = true;

	private RelativeLayout bannerContainer = null;
	/**
	 * Cleared at the start of each open and set by closeBanner; onRenderSuccess reads it to skip
	 * attaching after a close.
	 */
	private boolean closed = false;
	/**
	 * Static, so all instances share the TTAdNative from the latest loadAdSource; openBanner uses
	 * it without a null check.
	 */
	public static TTAdNative mTTAdNative;

	@Override
	public void loadAdSource(ADSourceParam sourceParam) {
		sourceId = sourceParam.getAppId();
		WindowManager wm = this.activity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The SDK is initialised with the source's app id before the manager is fetched into
		// HeadlineAgent's static field.
		HeadlineInitializer.getInstance().init(this.activity, sourceId);
		HeadlineAgent.ttAdManager = TTAdSdk.getAdManager();
		mTTAdNative = HeadlineAgent.ttAdManager.createAdNative(this.activity);
	}

	@Override
	public String getAgentName() {
		return AGENTNAME;
	}

	public static final String AGENTNAME = "HeadlineNativeE";
	public static final String TAG = "HeadlineNativeE";
	/**
	 * 广告源的应用id
	 */
	String sourceId = "";

	@Override
	public boolean init(Activity context) {
		super.init(context);
		onInitFinish();

		return true;

	}

	@Override
	public void onDestroy(Activity context) {
		super.onDestroy(context);
	}

	@Override
	public void loadIntersitial(ADParam info) {

	}

	@Override
	public void loadVideo(ADParam info) {

	}

	@Override
	public void loadMsg(ADParam info) {

	}

	@Override
	public void loadOfferWall(ADParam info) {

	}

	@Override
	public void loadSplash(ADParam info) {

	}

	@Override
	public void loadBanner(ADParam info) {
		if (null == bannerContainer) {
			bannerContainer = new RelativeLayout(activity);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			activity.addContentView(bannerContainer, param);
		}
		// Load fetches nothing: it empties the container and reports success at once, leaving the
		// request to openBanner.
		bannerContainer.removeAllViews();
		info.onLoadSuccess();
	}

	@Override
	public void closeIntersitial(ADParam info) {

	}

	@Override
	public void closeVideo(ADParam info) {

	}

	@Override
	public void closeMsg(ADParam info) {

	}

	@Override
	public void openIntersitial(ADParam info) {

	}

	@Override
	public void openVideo(ADParam info) {

	}

	@Override
	public void openMsg(ADParam info) {

	}

	@Override
	public void openOfferWall(ADParam info) {

	}

	@Override
	public void openSplash(ADParam info) {

	}

	@Override
	public void openBanner(ADParam info) {
		super.openBanner(info);
		// A new Runnable is made on each call, so impressionSent counts per open, not per agent.
		this.activity.runOnUiThread(new Runnable() {
			// 展示只上报一次
			boolean impressionSent;

			@Override
			public void run() {
				bannerShown = true;
				closed = false;
				impressionSent = false;
				String spaceId = info.getCodeId();

				// Without a prior loadBanner there is no container, and the open ends here with no
				// callback to info.
				if (null == bannerContainer) {
					return;
				}
				// Sizes are pixel strings from info: a missing width, or any width up to 10, gives
				// 600; a missing height, or one up to 0, gives 150. A non-numeric value makes
				// Integer.parseInt throw.
				String b_width = info.getValue("width");
				int width = 600;
				if (b_width != null) {
					width = Integer.parseInt(b_width);
				}
				if (width <= 10) {
					width = 600;
				}
				String b_height = info.getValue("height");
				int height = 150;
				if (b_height != null) {
					height = Integer.parseInt(b_height);
				}
				if (height <= 0) {
					height = 150;
				}
				// Express size is passed in dp: at density 2.0, 600 x 150 px becomes 300 x 75 dp.
				AdSlot adSlot = new AdSlot.Builder().setCodeId(spaceId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(px2dip(width), px2dip(height)).setImageAcceptedSize(600, 150).build();
				mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
					@Override
					public void onError(int i, String s) {
						LogUtil.i(TAG, "load error : " + i + ", " + s);
						AdReporter.getInstance().report(info, 0, 0);
						info.onLoadFail();
						// Emptying the container on failure keeps a banner from an earlier open
						// from staying on screen.
						bannerContainer.removeAllViews();
					}

					@Override
					public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
						// An empty result is reported as a load failure for this open.
						if (list == null || list.size() == 0) {
							AdReporter.getInstance().report(info, 0, 0);
							info.onLoadFail();
							return;
						}
						// Only the latest ad is kept: the one held before is destroyed, and
						// closeBanner destroys whichever one is held.
						if (expressAd != null) {
							expressAd.destroy();
						}
						expressAd = list.get(0);
						// The refresh interval is scaled by 1000, so 30 becomes 30000.
						expressAd.setSlideIntervalTime(info.getRefreshInterval() * 1000);
						LogUtil.d(TAG, "setSlideIntervalTime:" + info.getRefreshInterval());
						expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

							@Override
							public void onAdClicked(View view, int i) {
								LogUtil.d(TAG, "NativeBanner:onADClicked");
								AdReporter.getInstance().report(info, 2, 1);
								info.onClicked();
							}

							@Override
							public void onAdShow(View view, int i) {
								LogUtil.d(TAG, "NativeBanner:onADPresent");

								// onAdShow can fire again as the banner slides; onShow is sent
								// each time but the report only once per open.
								if (!impressionSent) {
									AdReporter.getInstance().report(info, 1, 1);
									impressionSent = true;
								}
								info.onShow();
							}

							@Override
							public void onRenderFail(View view, String msg, int i1) {
								LogUtil.d(TAG, "NativeBanner onADError, error code: " + i1 + ", error msg: " + msg);
								AdReporter.getInstance().report(info, 0, 0);
								info.onLoadFail();
								info.onOpenFail();

							}

							@Override
							public void onRenderSuccess(View view, float width, float height) {
								LogUtil.d(TAG, "onRenderSuccess: w=" + width + ",h=" + height + ",status=" + info.getStatus());

								AdReporter.getInstance().report(info, 0, 1);
								// A render that finishes after closeBanner, or while the status is closed,
								// is still reported but never attached.
								if (info.getStatus() == ADParam.STATUS_CLOSED || closed) {
									LogUtil.d(TAG, "no show closed：" + closed);
									return;
								}

								applyBannerPosition(info, bannerContainer);

								bannerContainer.removeAllViews();
								bannerContainer.addView(view);

							}
						});
						expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
							@Override
							public void onSelected(int i, String s) {
								// A dislike removes the view and tells info it closed, but leaves
								// closed false and the ad held until closeBanner.
								bannerContainer.removeAllViews();
								info.onClosed();
							}

							@Override
							public void onCancel() {

							}
						});
						// A download listener is attached only when the interaction type equals 4.
						if (expressAd.getInteractionType() == 4) {
							expressAd.setDownloadListener(new TTAppDownloadListener() {
								private boolean downloadStarted = false;

								@Override
								public void onIdle() {

								}

								@Override
								public void onDownloadActive(long l, long l1, String s, String s1) {
									if (!downloadStarted) {
										downloadStarted = true;
									}
								}

								@Override
								public void onDownloadPaused(long l, long l1, String s, String s1) {

								}

								@Override
								public void onDownloadFailed(long l, long l1, String s, String s1) {

								}

								@Override
								public void onDownloadFinished(long l, String s, String s1) {

								}

								@Override
								public void onInstalled(String s, String s1) {

								}
							});
						}
						expressAd.render();
					}
				});
			}

		});


	}

	@Override
	public void closeBanner(ADParam info) {
		super.closeBanner(info);
		// closed is set before anything is destroyed, so a render callback arriving later skips
		// attaching.
		closed = true;
		if (expressAd != null) {
			expressAd.destroy();
		}
		if (null != bannerContainer) {
			bannerContainer.removeAllViews();
			bannerShown = false;
		}

	}

	/**
	 * Adds 0.5 before truncating to round to the nearest dp: at density 3.0, 150 px gives (int)
	 * 50.5 = 50.
	 */
	public int px2dip(float pxValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}


}
