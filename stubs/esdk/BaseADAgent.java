/**
 * Stand-in for the esdk mediation SDK's BaseADAgent (the mediation SDK is not available here): the
 * base of the agents the host loads. init keeps the activity; the host then calls loadAdSource and
 * the load, open and close calls of each ad kind with an ADParam. openBanner and closeBanner set
 * the request's status (opening, closed); applyBannerPosition places a banner's container in the
 * activity's content by the values x and y in pixels (x -1 or missing: centred; y missing: bottom).
 */
package esdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseADAgent {
	private static final String TAG = "BaseADAgent";

	protected Activity activity;

	public boolean init(Activity context) {
		activity = context;
		return true;
	}

	protected void onInitFinish() {
		LogUtil.i(TAG, getAgentName() + " init finished");
	}

	public void onDestroy(Activity context) {
		LogUtil.i(TAG, getAgentName() + " destroyed");
	}

	public abstract String getAgentName();

	public abstract void loadAdSource(ADSourceParam sourceParam);

	public abstract void loadIntersitial(ADParam info);

	public abstract void loadVideo(ADParam info);

	public abstract void loadMsg(ADParam info);

	public abstract void loadOfferWall(ADParam info);

	public abstract void loadSplash(ADParam info);

	public abstract void loadBanner(ADParam info);

	public abstract void openIntersitial(ADParam info);

	public abstract void openVideo(ADParam info);

	public abstract void openMsg(ADParam info);

	public abstract void openOfferWall(ADParam info);

	public abstract void openSplash(ADParam info);

	public void openBanner(ADParam info) {
		info.setStatus(ADParam.STATUS_OPENING);
	}

	public abstract void closeIntersitial(ADParam info);

	public abstract void closeVideo(ADParam info);

	public abstract void closeMsg(ADParam info);

	public void closeBanner(ADParam info) {
		info.setStatus(ADParam.STATUS_CLOSED);
	}

	protected void applyBannerPosition(ADParam info, View container) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
		int x = position(info.getValue("x"));
		int y = position(info.getValue("y"));
		lp.gravity = (x < 0 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT) | (y < 0 ? Gravity.BOTTOM : Gravity.TOP);
		lp.leftMargin = Math.max(x, 0);
		lp.topMargin = Math.max(y, 0);
		container.setLayoutParams(lp);
	}

	private static int position(String value) {
		return value == null ? -1 : Integer.parseInt(value);
	}
}
