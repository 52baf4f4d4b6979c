/*
 * Drives three native express ad agents on a launched activity: a banner, a big banner and an
 * interstitial. Each listener callback is recorded as its method name and the ADParam id. Tests
 * load and open ads with key-value settings for size, position and layout, then run queued work on
 * the main looper. They check the views added to the content, the dialog buttons that close them
 * and the events reported. Finally the static ad loader is swapped for one that returns no ads.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.rise.esdk.R;

import dk.jaltator.player.TestApp;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import esdk.ADParam;
import esdk.ADSourceParam;
import esdk.BaseADAgent;
import esdk.ScreenUtil;

@RunWith(RobolectricTestRunner.class)
public class HeadlineAgentsTest {
	private final List<String> events = new ArrayList<>();
	private Activity activity;

	/**
	 * The activity is launched once per test instance and shared by every agent made in that test.
	 * Each agent is initialised on it and given the app id as its ad source.
	 */
	private <T extends BaseADAgent> T agent(T agent, String appId) throws Exception {
		if (activity == null) {
			activity = TestApp.start().get();
		}
		agent.init(activity);
		agent.loadAdSource(new ADSourceParam(appId));
		return agent;
	}

	/**
	 * Values are key-value pairs, so an odd count would index past the end. The proxy listener
	 * reads only its first argument, which must be the ADParam.
	 */
	private ADParam param(int id, String codeId, String... values) {
		ADParam.Listener host = (ADParam.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{ADParam.Listener.class}, (p, m, a) -> events.add(m.getName() + " " + ((ADParam) a[0]).getId()));
		ADParam param = new ADParam(id, codeId, 30, host);
		for (int i = 0; i < values.length; i += 2) {
			param.setValue(values[i], values[i + 1]);
		}
		return param;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The container the latest agent added to the activity's content. */
	private ViewGroup banner() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	/**
	 * Clicks the given button on the latest dialog, then runs queued work so its handler takes
	 * effect.
	 */
	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void bannerOpensAtTheBottomReportsOneShowAndDislikeCloses() throws Exception {
		HeadlineNativeExpressAgent agent = agent(new HeadlineNativeExpressAgent(), "5001");
		// Width and height are used as given, 640 by 100 pixels, and with no position set the
		// container sits at the bottom centre.
		ADParam ad = param(1, "945001", "width", "640", "height", "100");
		agent.loadBanner(ad);
		agent.openBanner(ad);
		idle();
		View view = banner().getChildAt(0);
		assertEquals(640, view.getLayoutParams().width);
		assertEquals(100, view.getLayoutParams().height);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner().getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
		// Thirty seconds of looper time give two onShow events, yet only one show report is
		// logged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("[onLoadSuccess 1, onShow 1, onShow 1]", events.toString());
		assertEquals(1, ShadowLog.getLogsForTag("AdReporter").stream().filter(l -> l.msg.startsWith("report show")).count());

		// The close button opens a confirm dialog, and its positive button empties the container
		// and reports onClosed.
		view.findViewById(android.R.id.closeButton).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, banner().getChildCount());
		assertEquals("onClosed 1", events.get(events.size() - 1));
	}

	@Test
	public void bannerOpenBeforeLoadFailedLoadAndCloseDuringRender() throws Exception {
		HeadlineNativeExpressAgent agent = agent(new HeadlineNativeExpressAgent(), "5001");
		ADParam early = param(1, "945001");
		// Opening before any load does nothing and reports nothing.
		agent.openBanner(early);
		idle();
		assertTrue(events.isEmpty());

		// An empty code id reports load success, then a load failure once opened, and adds no
		// view.
		ADParam empty = param(2, "");
		agent.loadBanner(empty);
		agent.openBanner(empty);
		idle();
		assertEquals("[onLoadSuccess 2, onLoadFail 2]", events.toString());
		assertEquals(0, banner().getChildCount());

		// A width of 5 ends up as a 600-pixel view. x and y switch the container to top-left
		// placement with those margins.
		ADParam placed = param(3, "945001", "width", "5", "x", "40", "y", "200");
		agent.loadBanner(placed);
		agent.openBanner(placed);
		idle();
		assertEquals(600, banner().getChildAt(0).getLayoutParams().width);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner().getLayoutParams();
		assertEquals(Gravity.LEFT | Gravity.TOP, lp.gravity);
		assertEquals(40, lp.leftMargin);
		assertEquals(200, lp.topMargin);

		// Closing right after opening, before the render runs, leaves the container empty.
		agent.openBanner(placed);
		agent.closeBanner(placed);
		idle();
		assertEquals(0, banner().getChildCount());
	}

	@Test
	public void bigBannerPlainAndFullWidthCpLayout() throws Exception {
		HeadlineNativeExpressBigAgent agent = agent(new HeadlineNativeExpressBigAgent(), "5001");
		ADParam plain = param(1, "945003");
		agent.loadBanner(plain);
		agent.openBanner(plain);
		idle();
		View view = banner().getChildAt(0);
		// With no settings, the big banner is 690 by 388 pixels.
		assertEquals(690, view.getLayoutParams().width);
		assertEquals(388, view.getLayoutParams().height);

		// With cp set, the frame spans the full screen width and the height below y, here screen
		// height minus 500. x moves the ad inside the frame, but the param keeps its value.
		ADParam cp = param(2, "945003", "cp", "1", "x", "20", "y", "500");
		agent.loadBanner(cp);
		agent.openBanner(cp);
		idle();
		ViewGroup layout = (ViewGroup) banner().getChildAt(0);
		ViewGroup frame = layout.findViewById(R.id.container);
		assertEquals(ScreenUtil.getScreenWidth(activity), frame.getLayoutParams().width);
		assertEquals(ScreenUtil.getScreenHeight(activity) - 500, frame.getLayoutParams().height);
		assertEquals(20, ((FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams()).leftMargin);
		assertEquals("20", cp.getValue("x"));
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
		layout.findViewById(R.id.go).performClick();
		assertEquals("onClicked 2", events.get(events.size() - 1));
	}

	@Test
	public void interstitialKeptPerRequestIdShownAndDismissed() throws Exception {
		HeadlineNativeExpressInterAgent agent = agent(new HeadlineNativeExpressInterAgent(), "5001");
		ADParam first = param(1, "945004");
		ADParam second = param(2, "945005");
		ADParam unknown = param(3, "inter");
		// Loads are kept per request id, so two ads wait side by side, while the unknown code id
		// fails its load.
		agent.loadIntersitial(first);
		agent.loadIntersitial(second);
		agent.loadIntersitial(unknown);
		idle();
		assertEquals("[onLoadSuccess 1, onLoadSuccess 2, onLoadFail 3]", events.toString());

		// Opening the failed request reports nothing, and opening the second shows its dialog.
		agent.openIntersitial(unknown);
		agent.openIntersitial(second);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("onShow 2", events.get(events.size() - 1));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertEquals("onClosed 2", events.get(events.size() - 1));

		// Reopening the shown second ad makes no new dialog, while the unused first one still
		// opens and reports onShow.
		agent.openIntersitial(second);
		idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		agent.openIntersitial(first);
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("onShow 1", events.get(events.size() - 1));

		// The network answers with no ad at all.
		HeadlineNativeExpressInterAgent.mTTAdNative = new TTAdNative(activity) {
			@Override
			public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
				listener.onNativeExpressAdLoad(new ArrayList<>());
			}
		};
		agent.loadIntersitial(param(4, "945006"));
		assertEquals("onLoadFail 4", events.get(events.size() - 1));
	}
}
