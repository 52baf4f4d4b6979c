/*
 * Tests AppHelper's Huawei channel flows against a running Unity activity under Robolectric:
 * sign-in, payment results, purchase queries, the float window, the update check, the exit dialog,
 * the network check and the reward layout. Each test gets a freshly started app from TestApp.
 * tearDown turns the static IapClient paid and fail switches and the AppUpdateClient offer back
 * off, so they do not carry into the next test. Tests call AppHelper or deliver activity results,
 * let the main looper run, then check log messages, Unity messages logged under the "Unity" tag,
 * pages started and the "visitorMode" preferences.
 */
package com.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.support.api.iap.json.IapClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import dk.jaltator.player.TactileUnityPlayerNativeActivity;
import dk.jaltator.player.TestApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The Huawei channel through AppHelper, as the running Unity activity calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
	/**
	 * The controller drives lifecycle steps such as pause and resume; activity is the instance it
	 * created.
	 */
	private ActivityController<TactileUnityPlayerNativeActivity> app;
	private TactileUnityPlayerNativeActivity activity;

	@Before
	public void setUp() throws Exception {
		app = TestApp.start();
		activity = app.get();
	}

	@After
	public void tearDown() {
		setStatic(IapClient.class, "setPaid", boolean.class, false);
		IapClient.setFailCode(0);
		setStatic(AppUpdateClient.class, "setOffered", ApkUpgradeInfo.class, null);
	}

	@Test
	public void signInAtStartOpensSignInPageAndReadsItsAnswer() {
		// By the time setUp returns, the silent sign-in has failed and the sign-in page has been
		// started for a result; requestCodes drains that start, so later calls see only new ones.
		assertTrue(logged("silentSignIn failed:1"));
		assertEquals(Arrays.asList(AppHelper.SIGN_IN_INTENT), requestCodes());
		// statusCode 0 with a player counts as success; each later answer reaches a different
		// failure branch.
		signInAnswer("{\"status\":{\"statusCode\":0},\"signInHuaweiId\":{\"displayName\":\"Lan\"}}");
		assertTrue(logged("signIn success."));
		// A failure code, an empty answer, bad JSON and no answer at all are logged.
		signInAnswer("{\"status\":{\"statusCode\":2001}}");
		assertTrue(logged("signIn failed: 2001"));
		signInAnswer("");
		assertTrue(logged("signIn result is empty"));
		signInAnswer("{\"status\":");
		assertTrue(logged("Failed to convert json from signInResult."));
		// A canceled result without data is the no-answer case.
		shadowOf(activity).callOnActivityResult(AppHelper.SIGN_IN_INTENT, Activity.RESULT_CANCELED, null);
		assertTrue(logged("signIn inetnt is null"));
	}

	@Test
	public void payMapsKeyToGoodsAndRefusesTheOrdersSignature() {
		// Each key paired with the price its payment data must carry; Purchase12 and Purchase1
		// both carry 500.
		String[][] goods = { { "Purchase12", "500" }, { "Purchase68", "1900" }, { "Purchase138", "3500" }, { "Purchase76", "2400" }, { "Purchase1", "500" } };
		for (String[] g : goods) {
			// Drains the starts and logs left by the previous key, so each pass checks only its
			// own.
			requestCodes();
			ShadowLog.clear();
			AppHelper.pay(g[0]);
			idle();
			assertTrue(g[0], logs().stream().anyMatch(m -> m.startsWith("paymentData") && m.contains("\"price\":\"" + g[1] + "\"")));
			// The stand-in's signature fails the app's key: no pay page, the app signs in again.
			assertTrue(logged("check sign failed"));
			// The refused signature leads to a new sign-in request, and no pay page is among the
			// starts.
			assertEquals(Arrays.asList(AppHelper.SIGN_IN_INTENT), requestCodes());
			// The key stays stored as the pending purchase even though paying stopped.
			assertEquals(g[0], prefs().getString("isPurchase", null));
		}
	}

	@Test
	public void payResultUnpaidMissingOrPaid() {
		AppHelper.pay("Purchase68");
		idle();
		ShadowLog.clear();
		payAnswer(new Intent());
		// With setPaid off, result data comes back unpaid, and Unity is told of a failure with an
		// empty result and response -1.
		assertEquals(Arrays.asList("GoogleIABManager.purchaseFailed({\"result\":\"\",\"response\":-1})"), unity());
		assertTrue(logged("Pay RtnCode:1"));

		ShadowLog.clear();
		// A result with no data at all gives the same Unity message.
		payAnswer(null);
		assertTrue(logged("iap failed"));
		assertEquals(Arrays.asList("GoogleIABManager.purchaseFailed({\"result\":\"\",\"response\":-1})"), unity());

		// Only this test's own call makes the stand-in paid: paySuccess, then the consume, whose
		// signature check refuses the purchase.
		setStatic(IapClient.class, "setPaid", boolean.class, true);
		ShadowLog.clear();
		payAnswer(new Intent());
		// Once paid, Unity gets purchaseFailed with the key as result and response 0, and the
		// pending key is cleared to an empty string.
		assertEquals(Arrays.asList("GoogleIABManager.purchaseFailed({\"result\":\"Purchase68\",\"response\":0})"), unity());
		assertTrue(logged("Pay RtnCode:0"));
		assertTrue(logged("call consumePurchase"));
		assertFalse(logged("verify success"));
		assertTrue(logged("onEvent Purchase68 label=click appKey=YOUR_BAIDU_APPKEY count=1"));
		assertEquals("", prefs().getString("isPurchase", null));
	}

	@Test
	public void payProtocolNotAgreedOpensProtocolPageThenAsksAgain() {
		requestCodes();
		// This fail code makes pay open the protocol page; once that page answers OK, payment is
		// asked for again and reaches the signature check.
		IapClient.setFailCode(60055);
		AppHelper.pay("Purchase12");
		idle();
		assertTrue(requestCodes().contains(AppHelper.PAY_PROTOCOL_INTENT));
		ShadowLog.clear();
		shadowOf(activity).callOnActivityResult(AppHelper.PAY_PROTOCOL_INTENT, Activity.RESULT_OK, null);
		idle();
		assertTrue(logged("check sign failed"));

		// Another refusal opens no page.
		IapClient.setFailCode(60050);
		AppHelper.pay("Purchase12");
		idle();
		// With this code the failure is only logged.
		assertTrue(logged("getBuyIntentWithPrice failed"));
		assertFalse(requestCodes().contains(AppHelper.PAY_PROTOCOL_INTENT));
	}

	@Test
	public void getPurchasesSendsTheStoredPurchaseThenCompletesIt() {
		AppHelper.pay("Purchase76");
		idle();
		ShadowLog.clear();
		AppHelper.getPurchases();
		idle();
		// getPurchases sends the stored key to Unity at once, with an empty signature.
		assertEquals(Arrays.asList("GoogleIABManager.purchaseCompleteAwaitingVerification({\"purchaseData\":\"Purchase76\",\"signature\":\"\"})"), unity());
		// Completion follows on a delay: after 500 ms a second message reports it with response 0,
		// and the stored key is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("GoogleIABManager.purchaseFailed({\"result\":\"Purchase76\",\"response\":0})", unity().get(1));
		assertEquals("", prefs().getString("isPurchase", null));
	}

	@Test
	public void checkPurchaseQueriesBillingPurchasesAndProducts() {
		// An owned purchase (paid by this test's own call) whose signature fails the key check is
		// neither consumed nor reported in the missed-order dialog.
		AppHelper.pay("Purchase12");
		idle();
		// Switched on after pay, so the result delivered below and the checkPurchase that follows
		// both see a paid purchase.
		setStatic(IapClient.class, "setPaid", boolean.class, true);
		payAnswer(new Intent());
		ShadowLog.clear();
		AppHelper.checkPurchase();
		idle();
		// containsAll checks that each step was logged, not their order.
		assertTrue(logs().containsAll(Arrays.asList("call isBillingSupported", "getPurchases, success", "call consumePurchase", "getSkuDetail, success")));
		assertFalse(logged("verify success"));
		// No dialog at all means the missed-order dialog did not open.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// These helpers are called directly: the history reports through a toast, and an empty
		// product list is answered with return code 2.
		IapRequestHelper.getPurchaseHistory(activity);
		idle();
		assertEquals("getPurchaseHistory, success", ShadowToast.getTextOfLatestToast());
		IapRequestHelper.getSkuDetails(activity, new ArrayList<String>(), 0);
		idle();
		assertTrue(logged("getSkuDetail, returnCode: 2"));
	}

	@Test
	public void floatWindowShownOnResumeHiddenOnPause() {
		// The leading space is part of the logged text; logged matches whole messages only.
		assertTrue(logged(" showFloatWindowResult code:0"));
		app.pause();
		assertTrue(logged("IHideFloatConnectCallBack onResult"));
		// A finishing activity gets no float window call.
		ShadowLog.clear();
		// After finish, showFloatWindow must make no connect call.
		activity.finish();
		AppHelper.showFloatWindow();
		idle();
		assertFalse(logged("IShowFloatConnectCallBack onResult"));
	}

	@Test
	public void certificateIntentStartsTheCertificationPage() {
		// Empties the queue of started pages, so the next read is the certification page.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		AppHelper.getCertificateIntent();
		idle();
		assertEquals("com.huawei.hms.game.CERTIFICATION", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void updateCheckOnResumeOpensTheUpdateDialogWhenOneIsFound() {
		// The resume at start already ran the check with no update offered.
		assertTrue(logged("onUpdateInfo status: 0, rtnCode: -1, rtnMessage: null"));
		// Offers version 2 of the app's own package; pausing and resuming reruns the check, which
		// then shows the update dialog.
		setStatic(AppUpdateClient.class, "setOffered", ApkUpgradeInfo.class, new ApkUpgradeInfo(activity.getPackageName(), 2, "2.0"));
		app.pause().resume();
		idle();
		assertTrue(logged("There is a new update"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exitDialogContinuesOrQuits() {
		AppHelper.onExitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Compared with the exact text the app shows.
		assertEquals("您现在就要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and leaves the process alive; the positive one
		// kills this process, which ShadowProcess records instead of ending the run.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		AppHelper.onExitGame();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void addAdReordSendsTheEventToBaiduStatistics() {
		AppHelper.addAdReord("ad_banner");
		assertTrue(logged("onEvent ad_banner label=click appKey=YOUR_BAIDU_APPKEY count=1"));
	}

	@Test
	public void isNetworkConnectedOnlyWithAnAvailableNetwork() {
		assertTrue(AppHelper.isNetworkConnected(activity));
		// A null context counts as not connected rather than throwing.
		assertFalse(AppHelper.isNetworkConnected(null));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected Wi-Fi network and no active network both count as not connected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		assertFalse(AppHelper.isNetworkConnected(activity));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AppHelper.isNetworkConnected(activity));
	}

	@Test
	public void rewardLayoutShowsOverUnityViewAndItsButtonsRemoveIt() {
		RewardLayout reward = new RewardLayout(activity);
		reward.show();
		// show attaches the layout to the Unity player view and sets the static sIsShow flag.
		assertSame(TactileUnityPlayerNativeActivity.getUnityPlayer(), reward.getParent());
		assertTrue(RewardLayout.sIsShow);
		reward.findViewById(com.rise.cyxtc.R.id.btn_exit).performClick();
		assertNull(reward.getParent());
		assertFalse(RewardLayout.sIsShow);
		reward.show();
		// The reward button also removes the layout, but leaves sIsShow true and logs the reward
		// video request for game_complete.
		reward.findViewById(com.rise.cyxtc.R.id.btn_reward).performClick();
		assertNull(reward.getParent());
		assertTrue(RewardLayout.sIsShow);
		assertTrue(logged("=== showVideoReward === game_complete"));
	}

	private void signInAnswer(String json) {
		// The sign-in answer travels as JSON text in the HUAWEIID_SIGNIN_RESULT extra of an OK
		// result.
		shadowOf(activity).callOnActivityResult(AppHelper.SIGN_IN_INTENT, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", json));
	}

	private void payAnswer(Intent data) {
		// Idles so that work the pay result posted runs before the caller checks anything.
		shadowOf(activity).callOnActivityResult(AppHelper.PAY_INTENT, Activity.RESULT_OK, data);
		idle();
	}

	/** The request codes of the pages started for a result since the last call. */
	private List<Integer> requestCodes() {
		List<Integer> codes = new ArrayList<>();
		for (IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
			// Negative request codes mark plain starts and are left out.
			if (r.requestCode >= 0) {
				codes.add(r.requestCode);
			}
		}
		return codes;
	}

	/**
	 * The preferences in which the pending purchase key is read under "isPurchase".
	 */
	private android.content.SharedPreferences prefs() {
		return activity.getSharedPreferences("visitorMode", Context.MODE_PRIVATE);
	}

	private static void idle() {
		// Runs what is due on the main looper without moving the clock; delayed work needs
		// idleFor, as in the getPurchases test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs() {
		// Messages only, tags dropped; they pile up over a test until ShadowLog.clear.
		return ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static boolean logged(String msg) {
		return logs().contains(msg);
	}

	private static List<String> unity() {
		// Lines logged under the "Unity" tag, with the "UnitySendMessage " prefix stripped,
		// keeping only GoogleIABManager messages.
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg.replace("UnitySendMessage ", ""))
				.filter(m -> m.startsWith("GoogleIABManager")).collect(Collectors.toList());
	}

	/** The stand-ins' paid and update switches are not public: a test sets them through its own call. */
	private static void setStatic(Class<?> type, String name, Class<?> parameter, Object value) {
		try {
			// Invokes the declared method with no instance, as the switches are static; a
			// reflection failure becomes an AssertionError, so the test fails right there.
			java.lang.reflect.Method method = type.getDeclaredMethod(name, parameter);
			method.setAccessible(true);
			method.invoke(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
