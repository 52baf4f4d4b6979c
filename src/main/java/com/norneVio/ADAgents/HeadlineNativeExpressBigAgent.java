/*
 * Shows one large express banner from the openadsdk library in a RelativeLayout added over the
 * activity's content, with a default size of 690 x 388 px. loadAdSource sets up the SDK and a
 * shared TTAdNative, loadBanner creates or clears the container and reports success at once, and
 * openBanner fetches, renders and attaches the ad on the UI thread. When info's "cp" value is "1",
 * the rendered view is wrapped in an inflated layout sized from the screen and info's x and y,
 * with its own click handling. The closed flag and the held expressAd are shared between
 * openBanner's callbacks and closeBanner, so a render finishing after a close is not attached.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rise.esdk.R;

import esdk.ADParam;
import esdk.ADSourceParam;
import esdk.AdClickHelper;
import esdk.AdReporter;
import esdk.BaseADAgent;
import esdk.HeadlineInitializer;
import esdk.LogUtil;
import esdk.ScreenUtil;

import java.util.List;

public class HeadlineNativeExpressBigAgent extends BaseADAgent {
	public HeadlineNativeExpressBigAgent() {
	}

	/**
	 * Ad from the latest non-empty load; closeBanner destroys it but keeps the reference.
	 */
	private TTNativeExpressAd expressAd;
	private boolean bannerShown = true;

	private RelativeLayout bannerContainer = null;
	private boolean closed = false;
	/**
	 * Static, so all instances share the TTAdNative from the latest loadAdSource; openBanner uses
	 * it without a null check, so loadAdSource must run first.
	 */
	public static TTAdNative mTTAdNative;

	@Override
	public void loadAdSource(ADSourceParam sourceParam) {
		sourceId = sourceParam.getAppId();
		WindowManager wm = this.activity.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		HeadlineInitializer.getInstance().init(this.activity, sourceId);
		HeadlineAgent.ttAdManager = TTAdSdk.getAdManager();
		mTTAdNative = HeadlineAgent.ttAdManager.createAdNative(this.activity);
	}

	@Override
	public String getAgentName() {
		return AGENTNAME;
	}

	public static final String AGENTNAME = "HeadlineNativeEBig";
	public static final String TAG = "HeadlineNativeEBig";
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
		// A new Runnable is made on each call, so impressionSent counts per open.
		this.activity.runOnUiThread(new Runnable() {
			// 展示只上报一次
			boolean impressionSent;

			@Override
			public void run() {
				bannerShown = true;
				impressionSent = false;
				String spaceId = info.getCodeId();

				// With no container, loadBanner has not run and the open ends with no callback;
				// closed also keeps its old value, since it is reset only after this check.
				if (null == bannerContainer) {
					return;
				}
				closed = false;
				// A missing width, or any width up to 10, gives 690. A missing height, or one up
				// to 1, gives 388, so a height of "2" is kept. A non-numeric value makes
				// Integer.parseInt throw.
				String b_width = info.getValue("width");
				int width = 690;
				if (b_width != null) {
					width = Integer.parseInt(b_width);
				}
				if (width <= 10) {
					width = 690;
				}
				String b_height = info.getValue("height");
				int height = 388;
				if (b_height != null) {
					height = Integer.parseInt(b_height);
				}
				if (height <= 1) {
					height = 388;
				}
				AdSlot adSlot = new AdSlot.Builder()
						.setCodeId(spaceId)
						.setSupportDeepLink(true)
						.setAdCount(1)
						.setExpressViewAcceptedSize(px2dip(width), px2dip(height))
						.setImageAcceptedSize(690, 388)
						.build();
				// The slot asks for one ad sized in dp: at density 2.0, 690 x 388 px becomes 345 x
				// 194 dp, as each half plus 0.5 is truncated.
				mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
					@Override
					public void onError(int i, String s) {
						LogUtil.i(TAG, "load error : " + i + ", " + s);
						AdReporter.getInstance().report(info, 0, 0);
						info.onLoadFail();
						bannerContainer.removeAllViews();
					}

					@Override
					public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
						// An empty result returns with no report and no callback to info for this
						// open.
						if (list == null || list.size() == 0) {
							return;
						}
						// Replaces the held ad; closeBanner destroys whichever one is held at that
						// moment.
						expressAd = list.get(0);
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
								// Render failure is signalled both as a load failure and as an
								// open failure.
								info.onLoadFail();
								info.onOpenFail();

							}

							@Override
							public void onRenderSuccess(View view, float width, float height) {
								LogUtil.d(TAG, "onRenderSuccess: w=" + width + ",h=" + height);
								AdReporter.getInstance().report(info, 0, 1);
								// A render that finishes after closeBanner, or while the status is closed,
								// is still reported but never attached.
								if (info.getStatus() == ADParam.STATUS_CLOSED || closed) {
									LogUtil.d(TAG, "no show closed：" + closed);
									return;
								}
								//cp
								if ("1".equals(info.getValue("cp"))) {
									showCpLayout(view);
								} else {
									applyBannerPosition(info, bannerContainer);

									bannerContainer.removeAllViews();
									bannerContainer.addView(view);
								}
							}

							// The inner container is as wide as the screen and as tall as the
							// screen minus info's y, so a 1920 px screen with y "1500" gives 420
							// px. x and y must be numeric strings or Integer.valueOf throws.
							private void showCpLayout(View view) {
								FrameLayout layout = (FrameLayout) LinearLayout.inflate(activity, R.layout.banner_container, null);
								FrameLayout container = layout.findViewById(R.id.container);
								ViewGroup.LayoutParams params = container.getLayoutParams();
								params.width = ScreenUtil.getScreenWidth(activity);
								params.height = ScreenUtil.getScreenHeight(activity) - Integer.valueOf(info.getValue("y"));
								container.setLayoutParams(params);
								container.addView(view);
								// The params are read after addView, which has given the view
								// FrameLayout params, so the cast holds; the left margin then
								// shifts the ad x pixels right inside the full-width container.
								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
								lp.leftMargin = Integer.valueOf(info.getValue("x"));
								view.setLayoutParams(lp);
								// 定位容器时临时把x设为-1，之后恢复
								String bak = info.getValue("x");
								info.setValue("x", "-1");
								applyBannerPosition(info, bannerContainer);
								// Restoring the saved x keeps it intact for later opens, which
								// read it again as the margin.
								info.setValue("x", bak);
								bannerContainer.removeAllViews();
								bannerContainer.addView(layout);

								//click事件
								View.OnClickListener listener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AdClickHelper.performClick(info, false);
									}
								};
								container.setOnClickListener(listener);
								layout.findViewById(R.id.go).setOnClickListener(listener);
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
	 * Adds 0.5 before truncating to round to the nearest dp: at density 2.0, 388 px gives (int)
	 * 194.5 = 194.
	 */
	public int px2dip(float pxValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
