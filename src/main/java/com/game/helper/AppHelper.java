/*
 * Bridges the Unity game to Huawei HMS services for purchases, sign-in, the float window,
 * real-name certification and update checks, and reports purchase outcomes back to Unity through
 * UnitySendMessage to the GoogleIABManager object. A purchase starts with pay, which maps a key to
 * an index into the goods tables, requests a priced buy intent and stores the key as pending. The
 * pages it launches return through onActivityResult, which dispatches by request code to payment
 * handling, sign-in parsing or a retried purchase. Static fields PurchaseKey, mindex and
 * mSignInHuaweiId carry state between these asynchronous steps, so pay must run before the
 * handlers that read them.
 */
package com.game.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mtjstatsdk.StatSDKService;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;
import com.huawei.hms.auth.api.signin.HuaweiIdSignInClient;
import com.huawei.hms.auth.api.signin.HuaweiIdSignInResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.ShowFloatWindowResult;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapApiException;
import com.huawei.hms.support.api.iap.json.IapClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.unity3d.player.UnityPlayer;

import dk.jaltator.player.TactileUnityPlayerNativeActivity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper
{
	/**
	 * Request codes passed to startActivityForResult or startResolutionForResult and matched again
	 * in onActivityResult, so they must stay distinct.
	 */
	public static final int SIGN_IN_INTENT = 3000; // 登录
	public static final int PAY_PROTOCOL_INTENT = 3001; // 设置支付信息
	public static final int PAY_INTENT = 3002; // 支付
	/**
	 * Fallback for int extras missing from the update result intent.
	 */
	public static final int DEFAULT_VALUE = -1;

	// 商品类型：消耗型商品（道具、金币）
	public static final int PRODUCT_TYPE_CONSUMABLE = 0;
	// 商品类型：非消耗型商品（去广告）
	public static final int PRODUCT_TYPE_NON_CONSUMABLE = 1;
	// 商品类型：自动续期订阅
	public static final int PRODUCT_TYPE_RENEWABLE_SUBSCRIPTION = 2;
	// 商品类型：不可续期订阅
	public static final int PRODUCT_TYPE_RENEWABLE_NON_SUBSCRIPTION = 3;

	public static final int Buy_Status0 = 0; // 成功
	public static final int Buy_Status1 = 1; // 失败

	private static boolean mHasShowDownloadActive = false;

	private static String Tag = "AppHelper";

	public static final String BAIDU_APPKEY = "YOUR_BAIDU_APPKEY";
	/**
	 * Account from the last successful silent or interactive sign-in; set to null when an
	 * interactive sign-in fails or its JSON cannot be parsed.
	 */
	private static SignInHuaweiId mSignInHuaweiId;

	private static FrameLayout mBannerContainer; // 广告布局容器

	/**
	 * Parallel arrays indexed by the purchase index from pay: goodsName[i] is the product name and
	 * goodsRmbs[i] the price sent in the buy request, so both must keep the same length and order.
	 */
	private static final String[] goodsName = {"140个金币", "800个金币", "1700个金币", "道具和金币"};
	private static final int[] goodsRmbs = {500, 1900, 3500, 2400};

	/**
	 * Key of the purchase in progress, set by pay and reported to Unity and to the statistics
	 * event by paySuccess.
	 */
	private static String PurchaseKey = "";

	public static void pay(final String key)
	{
		// Runs on the UI thread and maps the Unity key to an index, e.g. Purchase138 gives 2,
		// selecting 1700个金币 with 3500; any unrecognised key falls through to index 0, and a null
		// key throws inside the runnable.
		TactileUnityPlayerNativeActivity.getinstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Stored before the asynchronous buy flow so the later paySuccess can report which
				// product was bought.
				PurchaseKey = key;
				int i = 0;
				if (key.equals("Purchase12"))
				{
					i = 0;
				}
				else if (key.equals("Purchase68"))
				{
					i = 1;
				}
				else if (key.equals("Purchase138"))
				{
					i = 2;
				}
				else if (key.equals("Purchase76"))
				{
					i = 3;
				}
				wxPay(i, key);
			}
		});

	}

	public static void paySuccess()
	{
		// Sends the current PurchaseKey with response 0 to the purchaseFailed method of
		// GoogleIABManager on the UI thread, logs a Baidu statistics click event for that key,
		// then clears the stored isPurchase entry so getPurchases no longer replays it.
		Log.i(Tag, "paySuccess()");
		SharedPreferences visitorSharedPreferences = TactileUnityPlayerNativeActivity.getinstance().getSharedPreferences("visitorMode",
				Context.MODE_PRIVATE);
		String purchase = visitorSharedPreferences.getString("isPurchase", "");

		TactileUnityPlayerNativeActivity.getinstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject jOject = new JSONObject();
				try
				{
					jOject.put("result", PurchaseKey);
					jOject.put("response", 0);

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				UnityPlayer.UnitySendMessage("GoogleIABManager", "purchaseFailed",
						jOject.toString());

				Log.i(Tag, "send GoogleIABManager purchaseFailed "
						+ jOject.toString());
			}
		});
		addAdReord(PurchaseKey);
		SharedPreferences.Editor visitorEditor = visitorSharedPreferences.edit();
		visitorEditor.putString("isPurchase", "");
		// commit writes synchronously, so the cleared value is persisted before the method
		// returns.
		visitorEditor.commit();
	}

	public static void resetPay()
	{
		// Saves PurchaseKey under isPurchase in the visitorMode preferences so a purchase that was
		// started but not confirmed can be replayed by getPurchases; paySuccess clears it again.
		SharedPreferences visitorSharedPreferences = TactileUnityPlayerNativeActivity.getinstance().getSharedPreferences("visitorMode",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor visitorEditor = visitorSharedPreferences.edit();
		visitorEditor.putString("isPurchase", PurchaseKey);
		visitorEditor.commit();
	}

	public static void payFail()
	{
		// Reports a failed or cancelled purchase to Unity with an empty result and response -1;
		// PurchaseKey and the stored isPurchase entry are left as they are.
		Log.i(Tag, "payFail()");
		TactileUnityPlayerNativeActivity.getinstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject jOject = new JSONObject();
				try
				{
					jOject.put("result", "");
					jOject.put("response", -1);

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				UnityPlayer.UnitySendMessage("GoogleIABManager", "purchaseFailed",
						jOject.toString());

				Log.i(Tag, "send GoogleIABManager purchaseFailed "
						+ jOject.toString());
			}
		});
	}

	private static void wxPay(int i, String productID )
	{
		// Starts the priced buy request for index i and, without waiting for its asynchronous
		// outcome, stores the current key as pending.
		int amount = goodsRmbs[i];
		String proName = "无敌泡泡龙" + "_" + goodsName[i];

		getBuyIntentWithPrice(TactileUnityPlayerNativeActivity.getinstance(), i);

		resetPay();
	}

	public static void ShowTestAD(String name, String num)
	{
		// num must be a decimal integer string, or Integer.parseInt throws NumberFormatException
		// to the caller.
		int r = Integer.parseInt(num);
		Log.i(Tag, "ShowTestAD num -> " + r);

		int idx = r % 5;

	}

	public static void showVideoReward(String name, int num)
	{
		Log.i(Tag, "=== showVideoReward === " + name);

		TactileUnityPlayerNativeActivity.getinstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});

	}

	// 增加广告统计
	public static void addAdReord(String typename)
	{

		// Sends a Baidu statistics event named by typename with the label click, keyed by
		// BAIDU_APPKEY; paySuccess passes the purchase key here.
		StatSDKService.onEvent(TactileUnityPlayerNativeActivity.getinstance(), typename, "click", BAIDU_APPKEY);

	}

	////////////////////////
	// 广告
	public static void initADManager()
	{
		// Ad setup consists of initialising the Huawei JOS apps client.
		initHuaweiSDK();
	}

	public static void showBanner()
	{
		Log.i(Tag, "showBanner");
	}

	/***
	 * 恢复购买购买
	 */
	public static void getPurchases()
	{
		// Replays a purchase that was started but not confirmed: the key saved under isPurchase,
		// empty if none, goes to Unity as purchaseData with an empty signature, and 500 ms later
		// paySuccess reports and clears it.
		SharedPreferences visitorSharedPreferences = TactileUnityPlayerNativeActivity.getinstance().getSharedPreferences("visitorMode",
				Context.MODE_PRIVATE);
		String purchase = visitorSharedPreferences.getString("isPurchase", "");

		TactileUnityPlayerNativeActivity.getinstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject jOject = new JSONObject();
				try
				{
					jOject.put("purchaseData", purchase);
					jOject.put("signature", "");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				UnityPlayer.UnitySendMessage("GoogleIABManager", "purchaseCompleteAwaitingVerification",
						jOject.toString());
				// The Handler is created inside the UI-thread runnable, so it binds to the main
				// looper and the delayed paySuccess also runs there.
				Handler mHandler = new Handler();
				Runnable mRunnable = new Runnable()
				{

					@Override
					public void run()
					{
						paySuccess();
					}
				};
				mHandler.postDelayed(mRunnable, 500);
				Log.i(Tag, "send GoogleIABManager purchaseFailed "
						+ jOject.toString());
			}
		});

	}

	/***
	 * 恢复购买购买
	 */
	public static void checkPurchase()
	{
		Log.i(Tag, "showBanner");
		// Delegates IAP initialisation to IapRequestHelper.initIap with the host activity.
		IapRequestHelper.initIap(TactileUnityPlayerNativeActivity.getinstance());
		TactileUnityPlayerNativeActivity.getinstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});

	}

	public static void hideBanner()
	{
		Log.i(Tag, "hideBanner");
	}

	public static void showAdBanner()
	{

	}

	/**
	 * 条幅广告容器
	 */
	private static UnityPlayer mBannerAdContainer = null;
	private static View mbannerView = null;
	private static HuaweiApiClient mApiClient = null;


	/**
	 * 退出游戏确认对话框
	 */
	public static void onExitGame()
	{
		// Builds the dialog on the UI thread; choosing exit kills the current process, continuing
		// just dismisses it, and any exception while building or showing it is printed instead of
		// thrown.
		TactileUnityPlayerNativeActivity.getinstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					new AlertDialog.Builder(TactileUnityPlayerNativeActivity.getinstance())
							.setMessage("您现在就要退出游戏吗？")
							.setPositiveButton("退出游戏", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
													int which)
								{
									// killProcess ends the process at once, so no further activity
									// lifecycle callbacks run.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton("继续游戏", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					}).show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public static void onDestroyBanner()
	{
	}

	public static void initBanner()
	{

	}

	public static void destroyVideo()
	{

	}

	public static void initRewardVideo()
	{

	}

	public static void loadVideo() {
	}

	public static void playVideo()
	{

	}

	public static void onResume() {
		// Paired with onPause so the Huawei game float window shows while the game is in the
		// foreground and hides when it pauses.
		showFloatWindow();
	}

	public static void onPause() {
		hideFloatWindow();
	}

	public static void initHuaweiSDK(){
		// Each call creates a JOS apps client for the host activity and calls init on it.
		JosAppsClient appsClient = JosApps.getJosAppsClient(TactileUnityPlayerNativeActivity.getinstance(), null);
		appsClient.init();
		Log.i(Tag,"---- initHuaweiSDK ----");
	}

	/**
	 * 华为登录
	 */
	public  static void huaweiLogin(){
		// 创建登录配置参数HuaweiIdSignInOptions，利用DEFAULT_GAMES_SIGN_IN参数进行登录。
		HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_GAMES_SIGN_IN).build();

		// 基于新的参数对象创建华为账号登录客户端。
		HuaweiIdSignInClient service = HuaweiIdSignIn.getClient(TactileUnityPlayerNativeActivity.getinstance(),signInOptions);

		// 通过silentSignIn方法实现免登功能。当免登成功时，task会成功，可通过task查询到的Account信息用于个性化功能的实现；当免登失败时，会走task的addOnFailureListener机制，详细请参考failure中的解释。
		Task<SignInHuaweiId> signInHuaweiIdTask = service.silentSignIn();

		// 接入方实现task的addOnSuccessListener、addOnFailureListener回调接口。
		signInHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<SignInHuaweiId>() {
			@Override
			public void onSuccess(SignInHuaweiId signInHuaweiId) {
				// 登录成功，进行登录成功的后续操作。
				Log.i(Tag,"signIn success");
				Log.i(Tag,"displayName:" + signInHuaweiId.getDisplayName());
				// Kept so later code can use the silently signed-in account.
				mSignInHuaweiId = signInHuaweiId;
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception exception) {
				// Only ApiException failures fall back to the interactive sign-in page; any other
				// exception is ignored.
				if (exception instanceof ApiException) {
					ApiException apiException = (ApiException) exception;
					Log.i(Tag,"silentSignIn failed:" + apiException.getStatusCode());
					Log.i(Tag,"start signIn in new way launch signIn page");
					signInNewWay();
				}
			}
		});

	}

	/**
	 * Index of the product being bought, kept so onActivityResult can retry the same product after
	 * PAY_PROTOCOL_INTENT returns.
	 */
	private static int mindex = 0;
	/**
	 * 支付跳转页面
	 */
	public static void getBuyIntentWithPrice(final Activity activity, int index){
		mindex = index;
		IapClient mClient = Iap.getIapClient(activity);
		// Builds the request from the parallel tables, e.g. index 1 sends the price string 1900
		// and the name 800个金币; an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		Task<GetBuyIntentResult> task = mClient.getBuyIntentWithPrice(IAPSupport.createGetBuyIntentWithPriceReq(String.valueOf(goodsRmbs[mindex]), goodsName[mindex]));
		task.addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
			@Override
			public void onSuccess(GetBuyIntentResult result) {
				dealSuccess(result, activity);
				Log.i(Tag,"getBuyIntentWithPrice success");
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// Failures that are not IapApiException end here without calling payFail, so Unity
				// gets no report.
				if (e instanceof IapApiException) {
					final IapApiException iapApiException = (IapApiException) e;
					int returnCode = iapApiException.getStatusCode();
					dealIAPFailed(returnCode, iapApiException.getStatus());
				}
			}
		});
	}

	public static void dealIAPFailed(int returnCode, Status status) {
		// Code 60055 launches the status resolution under PAY_PROTOCOL_INTENT, whose result
		// triggers a retry of the purchase; every failure code, 60055 included, also starts
		// huaweiLogin.
		if (returnCode == 60055) {
			startActivityForResult(status, PAY_PROTOCOL_INTENT);
		} else {
			Log.i(Tag,"getBuyIntentWithPrice failed");
		}

		huaweiLogin();
	}

	public static void dealSuccess(GetBuyIntentResult result, Activity activity) {
		// A null result or a status without resolution returns after a log; a null payment data or
		// signature skips the rest silently.
		if (result == null) {
			Log.i(Tag,"dealSuccess, result is null");
			return;
		}
		Status status = result.getStatus();
		if (status.getResolution() == null) {
			Log.i(Tag,"intent is null");
			return;
		}

		Log.i(Tag,"paymentData" + result.getPaymentData());
		Log.i(Tag,"paymentSignature" + result.getPaymentSignature());

		if (result.getPaymentSignature() != null && result.getPaymentData() != null) {
			// The payment page is launched only when IAPSupport.doCheck accepts the data and
			// signature; a rejected check starts huaweiLogin instead.
			boolean isCheckOk = IAPSupport.doCheck(result.getPaymentData(), result.getPaymentSignature());
			if (isCheckOk) {
				// The launched page returns through onActivityResult with PAY_INTENT, which
				// handlePayResult turns into paySuccess or payFail.
				startActivityForResult(activity, status, PAY_INTENT);
			}else{
				huaweiLogin();
				Log.i(Tag,"check sign failed");
			}

		}
	}

	public static boolean isNetworkConnected(Context context)
	{
		// Returns true only when a non-null context yields an active network that reports itself
		// available; no network, a null context or any exception gives false.
		if (context != null)
		{
			try
			{
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null)
				{
					return mNetworkInfo.isAvailable();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void signInNewWay() {
		// 创建登录参数HuaweiIdSignInOptions。
		HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.build();

		// 创建登录客户端。
		HuaweiIdSignInClient client = HuaweiIdSignIn.getClient(TactileUnityPlayerNativeActivity.getinstance(), signInOptions);

		// 通过client.getSignInIntent()方法获取登录Intent，然后通过startActivityForResult方法后拉起华为帐号登录界面，
		// 对应的请求码SIGN_IN_INTENT，开发者可自定义设置。
		TactileUnityPlayerNativeActivity.getinstance().startActivityForResult(client.getSignInIntent(), SIGN_IN_INTENT);
	}

	public static void showFloatWindow() {
		// 通过连接类去抵达HMS FrameWork,获取接口对象去调用接口
		Log.i(Tag, "showFloatWindow");
		// Each call opens a connection through ConnectClientSupport; IShowFloatConnectCallBack
		// then asks HuaweiGame to show the window once connected.
		ConnectClientSupport.get().connect(TactileUnityPlayerNativeActivity.getinstance(),
				new IShowFloatConnectCallBack(TactileUnityPlayerNativeActivity.getinstance()));
	}

	public static void hideFloatWindow() {
		// 通过连接类去抵达HMS FrameWork,获取接口对象去调用接口
		Log.i(Tag, "hideFloatWindow");
		ConnectClientSupport.get().connect(TactileUnityPlayerNativeActivity.getinstance(),
				new IHideFloatConnectCallBack(TactileUnityPlayerNativeActivity.getinstance()));
	}

	public static void startActivityForResult(Status status, int reqCode) {
		// Launches the resolution intent carried by the Status against the host activity with
		// reqCode; a status without resolution or a failed send is only logged.
		if (status.hasResolution()) {
			try {
				Log.d(Tag, "reqCode-> " + reqCode);
				status.startResolutionForResult(TactileUnityPlayerNativeActivity.getinstance(), reqCode);
			} catch (IntentSender.SendIntentException exp) {
				Log.d(Tag, exp.getMessage());
			}
		} else {
			Log.d(Tag, "intent is null");
		}
	}

	private static void startActivityForResult(Activity activity, Status status, int reqCode) {
		// Same as the public overload but launches against the given activity.
		if (status.hasResolution()) {
			try {
				status.startResolutionForResult(activity, reqCode);
			} catch (IntentSender.SendIntentException exp) {
				Log.d(Tag, exp.getMessage());
			}
		} else {
			Log.d(Tag, "intent is null");
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dispatches by request code alone; resultCode is not read, and each handler decides from
		// data.
		if (SIGN_IN_INTENT == requestCode)
		{
			handleSignInResult(data);
		}
		else if (PAY_PROTOCOL_INTENT == requestCode)
		{
			// Retries the buy request for the product saved in mindex after the payment-protocol
			// page closes.
			getBuyIntentWithPrice(TactileUnityPlayerNativeActivity.getinstance(), mindex);
		}
		else if(PAY_INTENT == requestCode) {
			handlePayResult(data);
		} else
		{
			Log.d(Tag, "unknown requestCode in onActivityResult");
		}
	}

	private static void handlePayResult(Intent data) {
		// Return code 0 reports success to Unity and then hands the purchase data and signature to
		// IapRequestHelper.consumePurchase; any other code, or an intent yielding no
		// BuyResultInfo, reports payFail.
		BuyResultInfo buyResultInfo = Iap.getIapClient(TactileUnityPlayerNativeActivity.getinstance()).getBuyResultInfoFromIntent(data);
		if (buyResultInfo != null) {
			int returnCode = buyResultInfo.getReturnCode();
			if (returnCode == 0) {
				// paySuccess runs before consumption, so Unity is notified regardless of what
				// consumption does.
				paySuccess();
				Log.i(Tag,"getInAppPurchaseData  "+buyResultInfo.getInAppPurchaseData());
				IapRequestHelper.consumePurchase(TactileUnityPlayerNativeActivity.getinstance(),buyResultInfo.getInAppPurchaseData(),buyResultInfo.getInAppDataSignature(),1);

			} else {
				payFail();
			}
			Log.d(Tag, "Pay RtnCode:" + returnCode);
		} else {
			payFail();
			Log.d(Tag, "iap failed");
		}
	}

	private static void handleSignInResult(Intent data)
	{
		// Parses the HUAWEIID_SIGNIN_RESULT JSON extra: status 0 stores the account, any other
		// status or a JSON error clears mSignInHuaweiId, and null data or an empty extra returns
		// leaving it unchanged.
		if (data == null)
		{
			Log.d(Tag, "signIn inetnt is null");
			return;
		}
		String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
		if (TextUtils.isEmpty(jsonSignInResult))
		{
			Log.d(Tag, "signIn result is empty");
			return;
		}
		try
		{
			HuaweiIdSignInResult signInResult = new HuaweiIdSignInResult().fromJson(jsonSignInResult);

			if (0 == signInResult.getStatus().getStatusCode())
			{
				Log.d(Tag, "signIn success.");
				Log.d(Tag, "signIn result received");
				mSignInHuaweiId = signInResult.getSignInHuaweiId();
			}
			else
			{
				Log.d(Tag, "signIn failed: " + signInResult.getStatus().getStatusCode());
				mSignInHuaweiId = null;
			}
		}
		catch (org.json.JSONException e)
		{
			Log.d(Tag, "Failed to convert json from signInResult.");
			mSignInHuaweiId = null;
		}
	}

	/**
	 * 获取实名认证信息
	 */
	public static void getCertificateIntent(){
		// Connects, requests the certification intent and starts it only when the status code is 0
		// and an intent is returned; a null apiClient ends the flow without a log.
		ConnectClientSupport.get().connect(TactileUnityPlayerNativeActivity.getinstance(), new ConnectClientSupport.IConnectCallBack() {
			@Override
			public void onResult(HuaweiApiClient apiClient) {
				if (apiClient != null) {
					PendingResult<CertificateIntentResult> pendingRst = HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(apiClient);
					pendingRst.setResultCallback(new ResultCallback<CertificateIntentResult>() {
						@Override
						public void onResult(CertificateIntentResult result) {
							if (result == null || result.getStatus() == null) {
								Log.d(Tag, "result is null");
								return;
							}

							int code = result.getStatus().getStatusCode();
							if (code == 0) {
								Intent certificationIntent = result.getCertificationIntent();
								if (certificationIntent != null) {
									TactileUnityPlayerNativeActivity.getinstance().startActivity(certificationIntent);
								}
							}else{
								Log.d(Tag, "result:" + code);
							}

						}
					});
				}
			}
		});
	}

	/**
	 * Connection callback that shows the float window only while the activity exists and is not
	 * finishing, logging the returned status code.
	 */
	private static class IShowFloatConnectCallBack implements ConnectClientSupport.IConnectCallBack {
		private TactileUnityPlayerNativeActivity activity;

		private IShowFloatConnectCallBack(TactileUnityPlayerNativeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(HuaweiApiClient apiClient) {
			// 判断activity是否为空或者finish
			if(apiClient != null && activity != null && !activity.isFinishing()){
				Log.i(Tag, "IShowFloatConnectCallBack onResult");
				PendingResult<ShowFloatWindowResult> pendingRst = HuaweiGame.HuaweiGameApi.showFloatWindow(apiClient, TactileUnityPlayerNativeActivity.getinstance());
				pendingRst.setResultCallback(new ResultCallback<ShowFloatWindowResult>() {
					@Override
					public void onResult(ShowFloatWindowResult showFloatWindowResult) {
						int code = showFloatWindowResult.getStatus().getStatusCode();
						Log.i(Tag, " showFloatWindowResult code:" + code);
					}
				});
			}
		}
	}

	/**
	 * Counterpart that hides the float window under the same activity checks and does not wait for
	 * a result.
	 */
	private static class IHideFloatConnectCallBack implements ConnectClientSupport.IConnectCallBack {
		private Activity activity;

		private IHideFloatConnectCallBack(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(HuaweiApiClient apiClient) {
			// 判断activity是否为空或者finish
			if(apiClient != null && activity != null && !activity.isFinishing()){
				Log.i(Tag, "IHideFloatConnectCallBack onResult");
				HuaweiGame.HuaweiGameApi.hideFloatWindow(apiClient, TactileUnityPlayerNativeActivity.getinstance());
			}
		}
	}


	/**
	 * 检查更新
	 */
	public static void checkUpdate(){

		// 获取AppUpdateClient实例
		AppUpdateClient client = JosApps.getAppUpdateClient(TactileUnityPlayerNativeActivity.getinstance());
		// 调用JOS服务提供的检查更新接口,传入当前Activity对象和开发者自定义的CheckUpdateCallBack对象
		client.checkAppUpdate(TactileUnityPlayerNativeActivity.getinstance(), new UpdateCallBack(TactileUnityPlayerNativeActivity.getinstance()));

	}
	/**
	 * Latest upgrade info stored by UpdateCallBack and read by checkUpdatePop to build the update
	 * dialog.
	 */
	private static ApkUpgradeInfo apkUpgradeInfo;

	/**
	 * Receives the JOS update check result; only onUpdateInfo acts, and only when the intent
	 * carries an ApkUpgradeInfo, while the error callbacks just log.
	 */
	private static class UpdateCallBack implements CheckUpdateCallBack {

		private TactileUnityPlayerNativeActivity apiActivity;

		private UpdateCallBack(TactileUnityPlayerNativeActivity activity) {
			this.apiActivity = activity;
		}

		@Override
		public void onUpdateInfo(Intent intent) {
			if (intent != null) {
				// Missing status or failcause extras read as DEFAULT_VALUE, -1, and are only
				// logged.
				int status = intent.getIntExtra("status", DEFAULT_VALUE);
				int rtnCode = intent.getIntExtra("failcause", DEFAULT_VALUE);
				String rtnMessage = intent.getStringExtra("failreason");
				Serializable info = intent.getSerializableExtra("updatesdk_update_info");
				if (info instanceof ApkUpgradeInfo) {
					Log.d(Tag, "There is a new update");
					apkUpgradeInfo = (ApkUpgradeInfo) info;
					if (apkUpgradeInfo != null) {
						checkUpdatePop();
					}
				}
				Log.d(Tag,  "onUpdateInfo status: " + status
						+ ", rtnCode: " + rtnCode
						+ ", rtnMessage: " + rtnMessage);
			}
		}

		@Override
		public void onMarketInstallInfo(Intent intent) {
			Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
			Log.d(Tag, "check update failed");
		}

		@Override
		public void onMarketStoreError(int responseCode) {
			Log.d(Tag, "check update failed");
		}

		@Override
		public void onUpdateStoreError(int responseCode) {
			Log.d(Tag, "check update failed");
		}
	}

	/**
	 * Shows the update dialog for apkUpgradeInfo, so it must run after UpdateCallBack has stored a
	 * value.
	 */
	public static void checkUpdatePop(){
		// 获取AppUpdateClient实例
		AppUpdateClient client = JosApps.getAppUpdateClient(TactileUnityPlayerNativeActivity.getinstance());
		// 对于非静默安装升级包，调用JOS服务提供的弹框提示
		client.showUpdateDialog(TactileUnityPlayerNativeActivity.getinstance(), apkUpgradeInfo, false);
	}



}
