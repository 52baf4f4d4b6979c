/*
 * Loads interstitial express ads from the openadsdk library and shows them later on request.
 * loadIntersitial fetches one ad, reports the load result and stores the ad under info's id.
 * openIntersitial looks that ad up and starts rendering, and onRenderSuccess then shows it over
 * the activity. closeIntersitial, also reached when the SDK reports the ad dismissed, destroys the
 * stored ad and removes it, while onDestroy destroys every ad still stored. An open does something
 * only after a successful load with the same id.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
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

import java.util.HashMap;
import java.util.List;

public class HeadlineNativeExpressInterAgent extends BaseADAgent {
	public HeadlineNativeExpressInterAgent() {
	}

	private RelativeLayout interContainer = null;
	/**
	 * Static, so all instances share the TTAdNative from the latest loadAdSource; loadIntersitial
	 * uses it without a null check.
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

	public static final String AGENTNAME = "HeadlineNativeEInter";
	public static final String TAG = "HeadlineNativeEInter";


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
		// Every stored ad is destroyed and the map is then cleared, so no destroyed ad can be
		// looked up again.
		for (TTNativeExpressAd ad : adsByRequestId.values()) {
			ad.destroy();
		}
		adsByRequestId.clear();
	}

	@Override
	public void loadIntersitial(final ADParam info) {
		if (null == interContainer) {
			interContainer = new RelativeLayout(activity);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			activity.addContentView(interContainer, param);
		}

		interContainer.removeAllViews();

		LogUtil.i(TAG, "load Interaction Express ...");

		// 拼装请求信息
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(info.getCodeId())
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(px2dip(600), px2dip(700))
				.build();

		// The slot asks for one ad sized in dp: at density 2.0, 600 x 700 px becomes 300 x 350 dp.
		mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int i, String s) {
				LogUtil.e(TAG, "load error : " + i + ", " + s);
				AdReporter.getInstance().report(info, 0, 0);
				info.onLoadFail();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				// An empty result is reported as a load failure and stores nothing, so a later
				// open does nothing.
				if (list == null || list.size() == 0) {
					AdReporter.getInstance().report(info, 0, 0);
					info.onLoadFail();
					return;
				}
				// Success is signalled before the ad is stored, and listeners are bound at once so
				// they are in place before openIntersitial renders.
				info.onLoadSuccess();
				AdReporter.getInstance().report(info, 0, 1);
				LogUtil.i(TAG, "load Interaction Express success");

				TTNativeExpressAd ttNativeExpressAd = list.get(0);
				// Keyed by info's id, so open and close must be given a param with the same id to
				// find this ad.
				adsByRequestId.put(info.getId(), ttNativeExpressAd);
				bindListeners(ttNativeExpressAd, info);
			}
		});
	}

	private void bindListeners(final TTNativeExpressAd ttNativeExpressAd, final ADParam info) {
		ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
			@Override
			public void onAdDismiss() {
				LogUtil.i(TAG, "广告关闭");
				// Dismissal goes through closeIntersitial, so info gets onClosed and the ad is
				// destroyed and dropped from the map.
				closeIntersitial(info);
			}

			@Override
			public void onAdClicked(View view, int i) {
				LogUtil.i(TAG, "广告被点击");
				info.onClicked();
				AdReporter.getInstance().report(info, 2, 1);
			}

			@Override
			public void onAdShow(View view, int i) {
				LogUtil.i(TAG, "广告展示");
				info.onShow();
				AdReporter.getInstance().report(info, 1, 1);
			}

			@Override
			public void onRenderFail(View view, String s, int i) {
				LogUtil.i(TAG, "render fail:" + s + " code:" + i);
				// Render failure only signals onOpenFail; the ad stays stored until a close or
				// onDestroy.
				info.onOpenFail();
			}

			@Override
			public void onRenderSuccess(View view, float v, float v1) {
				LogUtil.i(TAG, "渲染成功:" + view.getWidth() + ",w=" + v + ",h=" + v1);
				// The ad is shown only once rendering succeeds, and rendering is started by
				// openIntersitial.
				ttNativeExpressAd.showInteractionExpressAd(activity);
			}
		});
		// A download listener is attached only when the interaction type equals 4.
		if (ttNativeExpressAd.getInteractionType() != 4) {
			return;
		}
		ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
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

	}

	@Override
	public void closeIntersitial(ADParam info) {
		// onClosed is sent on every call, even when no ad is stored for the id, as on a second
		// close after a dismissal.
		info.onClosed();

		TTNativeExpressAd ttNativeExpressAd = adsByRequestId.get(info.getId());
		if (ttNativeExpressAd != null) {
			// The ad is destroyed before its entry is removed, so nothing stays in the map once it
			// is closed.
			ttNativeExpressAd.destroy();
			adsByRequestId.remove(info.getId());
		}

	}

	@Override
	public void closeVideo(ADParam info) {

	}

	@Override
	public void closeMsg(ADParam info) {

	}

	@Override
	public void openIntersitial(ADParam info) {


		// With no stored ad for this id, the open does nothing and sends no callback.
		TTNativeExpressAd ttNativeExpressAd = adsByRequestId.get(info.getId());
		if (ttNativeExpressAd != null) {
			ttNativeExpressAd.render();
		}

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

	}

	@Override
	public void closeBanner(ADParam info) {


	}

	/**
	 * Adds 0.5 before truncating to round to the nearest dp: at density 2.0, 700 px gives (int)
	 * 350.5 = 350.
	 */
	public int px2dip(float pxValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Ads stay here from load until closeIntersitial, or until onDestroy destroys them all.
	 */
	private HashMap<Integer, TTNativeExpressAd> adsByRequestId = new HashMap();


}
