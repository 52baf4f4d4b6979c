/*
 * Tests static bridges over an ad SDK. Each bridge is initialised with a listener, becomes ready
 * after simulated time, shows a view in the activity's content or a given container, and reports
 * to that listener. listener builds a dynamic proxy that records each call's name and arguments
 * and can throw on one chosen method. idle advances the main looper's clock so delayed ready,
 * close and timeout work runs. Failures that reach no listener are logged under "OneWayShell", and
 * reports collects those lines.
 */
package mobi.oneway.export.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.sdk.OWSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each bridge is used only in its own test: the SDK keeps its ads' state in static fields. */
@RunWith(RobolectricTestRunner.class)
public class OneWayBridgeTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own activity and call list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ViewGroup content = activity.findViewById(android.R.id.content);
	private final List<String> calls = new ArrayList<>();

	@SuppressWarnings("unchecked")
	private <T> T listener(Class<T> type, String throwOn) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			if (m.getName().equals(throwOn)) {
				throw new IllegalStateException("listener broke");
			}
			// Calls without arguments record just the name; others append Arrays.toString, such as
			// "onAdShow[level2]".
			calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
			return null;
		});
	}

	private static void idle(long ms) {
		// Advances Robolectric's clock and runs due tasks without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Joins every logged line with '\n'; it serves as both the assertion message and the compared
	 * value.
	 */
	private static String reports() {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneWayShell")) {
			s.append(item.msg).append('\n');
		}
		return s.toString();
	}

	@Test
	public void interstitialShownBeforeInitIsReportedThenLoadsShowsAndCloses() {
		InterstitialAdBridge.show(activity);
		// Showing before init is reported in the log with the exception class rather than thrown
		// to the caller.
		assertTrue(reports(), reports().startsWith("shell_error_reflectMethod: java.lang.IllegalStateException"));

		InterstitialAdBridge.init(activity, listener(OWInterstitialAdListener.class, null));
		assertFalse(InterstitialAdBridge.isReady());
		idle(1000);
		assertTrue(InterstitialAdBridge.isReady());
		InterstitialAdBridge.show(activity);
		// The ad is one view added to the activity content. After 5000 ms it is removed and
		// onAdClose fires. "default" is the placement when none is given.
		assertEquals(1, content.getChildCount());
		idle(5000);
		assertEquals(0, content.getChildCount());
		assertEquals(Arrays.asList("onAdReady", "onAdShow[default]", "onAdClose[default]"), calls);
	}

	@Test
	public void interstitialImageListenerThatThrowsIsReportedAndAnotherTakesOver() {
		// The listener throws on onAdReady; the bridge logs it as "shell_error_listener:
		// interstitialimage onAdReady: ..." instead of failing.
		InterstitialImageAdBridge.init(activity, listener(OWInterstitialImageAdListener.class, "onAdReady"));
		idle(1000);
		assertEquals("shell_error_listener: interstitialimage onAdReady: java.lang.IllegalStateException: listener broke\n",
				reports());

		// Later callbacks go to the new listener; the earlier onAdReady is not replayed to it.
		InterstitialImageAdBridge.setListener(listener(OWInterstitialImageAdListener.class, null));
		// An empty placement gives onSdkError code 1 and shows nothing.
		InterstitialImageAdBridge.showWithPlacement(activity, "");
		InterstitialImageAdBridge.showWithPlacement(activity, "level2");
		// Clicking the last added view reports onAdClick with its placement.
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertEquals(Arrays.asList("onSdkError[1, interstitial image: empty placement id]", "onAdShow[level2]",
				"onAdClick[level2]"), calls);
	}

	@Test
	public void rewardedShownBeforeReadyGivesAnErrorThenRewards() {
		RewardedAdBridge.init(activity, listener(OWRewardedAdListener.class, null));
		// Showing before ready gives onSdkError code 2 at once; readiness follows after the idle.
		RewardedAdBridge.show(activity);
		idle(1000);
		RewardedAdBridge.showWithPlacement(activity, "bonus");
		idle(5000);
		assertEquals(Arrays.asList("onSdkError[2, rewarded ad is not ready]", "onAdReady", "onAdShow[bonus]",
				"onAdFinish[bonus]", "onAdClose[bonus]"), calls);
		// Errors delivered to a listener are not also logged.
		assertEquals("", reports());
	}

	@Test
	public void splashTimesOutThenShowsInItsContainerAndFinishes() {
		FrameLayout container = new FrameLayout(activity);
		// No splash arrives within 500 ms, so onAdError code 3 fires and the container stays
		// empty.
		SplashAdBridge.showWithTimeout(activity, container, listener(OWSplashAdListener.class, null), 500);
		idle(1000);
		assertEquals(0, container.getChildCount());

		// Only after setClasses gives the SDK's splash ad and listener classes does show add a
		// view.
		SplashAdBridge.setClasses(OWSplashAd.class, mobi.oneway.sdk.OWSplashAdListener.class);
		SplashAdBridge.show(activity, container, listener(OWSplashAdListener.class, null));
		idle(1000);
		assertEquals(1, container.getChildCount());
		// After 3000 ms more the view is removed and onAdFinish fires.
		idle(3000);
		assertEquals(0, container.getChildCount());
		assertEquals(Arrays.asList("onAdError[3, no splash ad within 500 ms]", "onAdShow", "onAdFinish"), calls);
	}
}
