/*
 * Wraps calls to the HMS in-app purchase client: static factories build the request objects, and
 * the query methods send them and react in success and failure listeners that run when the
 * returned Task completes. Startup runs through initIap, which checks billing support and, on
 * success, fetches owned purchases and product details. Each owned purchase found is passed with
 * its signature to consumePurchase, which verifies it through IAPSupport.doCheck before asking for
 * it to be consumed, then tells the user by toast or dialog. No state is kept between calls; each
 * method fetches its own client from the context it is given.
 */
package com.game.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.IsBillingSupportedResult;
import com.huawei.hms.support.api.iap.SkuDetailResult;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapApiException;
import com.huawei.hms.support.api.iap.json.IapClient;

import dk.jaltator.player.TactileUnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IapRequestHelper {
    private static final String TAG = "AppHelper";

    /**
     * 创建带价格参数的GetBuyIntentWithPriceReq对象
     *
     * @return 带参数的GetBuyIntentWithPriceReq对象
     */
    public static GetBuyIntentWithPriceReq createGetBuyIntentWithPriceReq() {
        GetBuyIntentWithPriceReq req = new GetBuyIntentWithPriceReq();
        // Every field is a literal, so each call builds an identical request; unlike the builder
        // in IAPSupport, the product id here never varies.
        req.productId = "NoPmsProduct8888";
        req.priceType = 0;
        req.currency = "CNY";
        req.developerPayload = "12345678";
        req.sdkChannel = "1";
        req.productName = "product";
        req.amount = "0.01";
        req.serviceCatalog = "X38";
        req.country = "CN";

        return req;
    }


    /**
     * Builds a purchase request for a product known by id; type is copied into priceType unchanged
     * and the payload is fixed.
     */
    public static GetBuyIntentReq createGetBuyIntentReq(int type, String skuId) {
        GetBuyIntentReq req = new GetBuyIntentReq();
        req.productId = skuId;
        req.priceType = type;
        req.developerPayload = "test";
        return req;
    }

    /**
     * 创建商品消耗请求
     *
     * @param inappPurchaseData 已购商品信息
     * @return 商品消耗请求对象
     */
    public static ConsumePurchaseReq createConsumePurchaseReq(String inappPurchaseData) {

        // Starts empty so that a malformed JSON string, caught and ignored below, still yields a
        // request with an empty token instead of an exception; optString likewise returns an empty
        // string when the key is absent.
        String purchaseToken = "";
        try {
            JSONObject inappPurchaseDataJson = new JSONObject(inappPurchaseData);
            purchaseToken = inappPurchaseDataJson.optString("purchaseToken");
        } catch (JSONException e) {
        }

        ConsumePurchaseReq req = new ConsumePurchaseReq();
        req.purchaseToken = purchaseToken;
        return req;
    }

    public static GetPurchaseReq createGetPurchaseReq(int type) {
        GetPurchaseReq req = new GetPurchaseReq();
        req.priceType = type;
        return req;
    }

    public static SkuDetailReq createGetSkuDetailReq(int type, ArrayList<String> productList) {
        SkuDetailReq req = new SkuDetailReq();
        req.priceType = type;
        // The caller's list is assigned by reference, so later changes to it are visible through
        // the request.
        req.skuIds = productList;
        return req;
    }

    public static void initIap(Activity activity) {

        // The purchase and product queries run only if this billing check succeeds.
        isBillingSupported(activity);
    }

    public static void isBillingSupported(final Activity activity) {
        Log.i(TAG, "call isBillingSupported");

        IapClient mClient = Iap.getIapClient(activity);

        Task<IsBillingSupportedResult> task = mClient.isBillingSupported();
        task.addOnSuccessListener(new OnSuccessListener<IsBillingSupportedResult>() {
            @Override
            public void onSuccess(IsBillingSupportedResult result) {
                // Type 0 is passed so that getPurchase's consume loop runs; purchases it finds are
                // consumed with purchaseStatus 0, which leads to the missed-order dialog.
                getPurchase(activity, 0);
                queryProductInfo(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "isBillingSupported fail");
                // Only IapApiException carries a status code; any other exception is just logged
                // by its message.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Log.d("isBillingSupported", "returnCode: " + returnCode);

                    if (returnCode == 60050) {
                        Status status = apiException.getStatus();
                    }
                } else {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    public static void queryProductInfo(final Context context) {
        // Queries one product id fixed here, with type 0.
        ArrayList<String> products = new ArrayList<>();
        products.add("doubleballNO1");
        getSkuDetails(context, products, 0);
    }

    public static void getSkuDetails(final Context context, ArrayList<String> products, int type) {
        Log.i(TAG, "query product");
        IapClient mClient = Iap.getIapClient(context);

        // The request is built from the caller's list and type; the success listener returns early
        // on a null result.
        Task<SkuDetailResult> task = mClient.getSkuDetail(createGetSkuDetailReq(type, products));
        task.addOnSuccessListener(new OnSuccessListener<SkuDetailResult>() {
            @Override
            //商品查询结果.
            public void onSuccess(SkuDetailResult result) {
                Log.i(TAG, "getSkuDetail, success");
                if (result == null) {
                    return;
                }

                result.getSkuList();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The raw exception message is shown to the user before the exception type is
                // inspected.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                //未成功得到查询结果.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "getSkuDetail, returnCode: " + returnCode);
                    //未登录帐号
                    if (returnCode == 60050){
                        Log.i(TAG, "you are not logged in");
                    }
                } else {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 跳转到华为页面.
     */
    private static void startResolutionForResult(Activity activity, Status status, int reqCode) {
        // A null status offers no resolution, so the method logs and returns without starting
        // anything.
        if (status == null) {
            Log.e(TAG, "status is null");
            return;
        }

        //是否有可跳转的解决页面.
        if (status.hasResolution()) {
            // hasResolution is checked first; startResolutionForResult opens the SDK page with
            // reqCode, and its SendIntentException is only logged.
            try {
                status.startResolutionForResult(activity, reqCode);
            } catch (IntentSender.SendIntentException exp) {
                Log.e(TAG, exp.getMessage());
            }
        } else {
            Log.e(TAG, "intent is null");
        }
    }

    public static void getPurchase(final Context context, final int type) {
        Log.i(TAG, "call getPurchase");

        IapClient mClient = Iap.getIapClient(context);
        Task<GetPurchasesResult> task = mClient.getPurchases(createGetPurchaseReq(type));

        task.addOnSuccessListener(new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                if (result == null) {
                    Log.i(TAG, "result is null");
                    return;
                }

                Log.i(TAG, "getPurchases, success");
                // Consuming happens only for type 0 queries with a non-null data list; results for
                // other types are logged as success and go no further.
                if (result.getInAppPurchaseDataList() != null && type == 0) {
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    List<String> inAppSignature = result.getInAppSignature();
                    // Data and signature lists are paired by index, so inAppSignature must hold at
                    // least as many entries as the data list or get(i) throws. Each pair starts
                    // its own asynchronous consume with purchaseStatus 0; for two owned items, two
                    // consume tasks run without waiting for each other.
                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        consumePurchase(context, inAppPurchaseDataList.get(i), inAppSignature.get(i), 0);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "Failure"+e.getMessage(),Toast.LENGTH_SHORT).show();
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "getPurchase, returnCode: " + returnCode);

                } else {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    public static void getPurchaseHistory(final Context context) {
        Log.i(TAG, "call getPurchaseHistory");
        IapClient mClient = Iap.getIapClient(context);
        // Queries with type 0; on success it shows a toast and writes a log line without reading
        // the result.
        Task<GetPurchasesResult> task = mClient.getPurchaseHistory(createGetPurchaseReq(0));
        task.addOnSuccessListener(new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                Toast.makeText(context, "getPurchaseHistory, success", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "getPurchaseHistory, success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    Log.i(TAG, "getPurchaseHistory, returnCode: " + returnCode);
                } else {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * purchaseStatus only decides the message after a successful consume: 1 shows a success toast,
     * any other value shows the missed-order dialog.
     */
    public static void consumePurchase(final Context context, String purchaseData, String signature, final int purchaseStatus) {
        Log.i(TAG, "call consumePurchase");
        IapClient mClient = Iap.getIapClient(context);
        // Consumption is requested only when the signature verifies; on false the method returns
        // without logging, and the purchase stays unconsumed.
        boolean doCheck = IAPSupport.doCheck(purchaseData, signature); //false signature fail true signature success
        if (doCheck) {
            Log.i(TAG, "verify success");
            // The consume request carries only the purchaseToken parsed from purchaseData, which
            // is empty if the data is not valid JSON.
            Task<ConsumePurchaseResult> task = mClient.consumePurchase(createConsumePurchaseReq(purchaseData));
            task.addOnSuccessListener(new OnSuccessListener<ConsumePurchaseResult>() {
                @Override
                public void onSuccess(ConsumePurchaseResult result) {

                    Log.i(TAG, "consumePurchase success");
                    if (purchaseStatus == 1){
                        Toast.makeText(context, "购买成功，商品已经下发paySuccess "+purchaseStatus, Toast.LENGTH_SHORT).show();
                    }else {
                        // The dialog is built on the Unity activity instance rather than the
                        // passed context, so that activity must exist when this callback runs.
                        new AlertDialog.Builder(TactileUnityPlayerNativeActivity.getinstance()).setMessage("你购买的道具或者金币有漏单情况，请确认并请留意道具或金币变化情况！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        AppHelper.getPurchases();
                                        Toast.makeText(context,"漏单商品已下发！",Toast.LENGTH_LONG).show();
                                    }
                                })
                                .show();
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        int returnCode = apiException.getStatusCode();
                        Log.i(TAG, "consumePurchase fail,returnCode: " + returnCode);
                    } else {
                        Log.e(TAG, e.getMessage());
                    }
                }
            });
        }
    }

}
