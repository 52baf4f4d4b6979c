/**
 * Stand-in for HMS IAP's IapClient (HUAWEI IAP is not available here). Every answer comes on the
 * main looper. A buy request with price gives the pay page and the order, signed with this
 * stand-in's own key (made here, so no app's key verifies it). The pay page's answer reads unpaid,
 * unless a test's own call sets paid; then the purchase is owned until consumed. A test or the
 * console may make the next buy request fail with a code (e.g. 60055, pay protocol not agreed),
 * whose status opens the page that resolves it.
 */
package com.huawei.hms.support.api.iap.json;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.IsBillingSupportedResult;
import com.huawei.hms.support.api.iap.SkuDetailResult;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IapClient {
	public static final int ORDER_NOT_PAID = 1;
	public static final int BAD_REQUEST = 2;
	public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
	public static final String ACTION_RESOLVE = "com.huawei.hms.iap.RESOLVE";

	private static boolean sPaid;
	private static int sFailCode;
	private static KeyPair sKeyPair;
	private static final Map<String, String> sProducts = new HashMap<>();
	// {purchase data, signature, purchase token, price type}
	private static final List<String[]> sOwned = new ArrayList<>();
	private static final List<String[]> sHistory = new ArrayList<>();

	IapClient() {
	}

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void setFailCode(int code) {
		sFailCode = code;
	}

	public Task<IsBillingSupportedResult> isBillingSupported() {
		return Task.forResult(new IsBillingSupportedResult(new Status(0)));
	}

	public Task<GetBuyIntentResult> getBuyIntentWithPrice(GetBuyIntentWithPriceReq req) {
		if (sFailCode != 0) {
			int code = sFailCode;
			sFailCode = 0;
			Intent page = new Intent(ACTION_RESOLVE).putExtra("returnCode", code);
			return Task.forException(new IapApiException(new Status(code, "buy refused", page)));
		}
		if (TextUtils.isEmpty(req.productId) || !isAmount(req.amount)) {
			return Task.forException(new IapApiException(new Status(BAD_REQUEST, "no product or amount", null)));
		}
		Map<String, Object> order = new HashMap<>();
		order.put("orderId", UUID.randomUUID().toString());
		order.put("productId", req.productId);
		order.put("productName", req.productName);
		order.put("price", req.amount);
		order.put("currency", req.currency);
		order.put("country", req.country);
		order.put("priceType", req.priceType);
		order.put("developerPayload", req.developerPayload);
		String data = new JSONObject(order).toString();
		sProducts.put(req.productId, data);
		Intent page = new Intent(ACTION_PAY).putExtra("paymentData", data);
		return Task.forResult(new GetBuyIntentResult(new Status(0, null, page), data, sign(data)));
	}

	public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
		if (data == null) {
			return null;
		}
		if (!sPaid) {
			return new BuyResultInfo(ORDER_NOT_PAID, null, null);
		}
		String token = UUID.randomUUID().toString();
		JSONObject purchase;
		try {
			String order = data.getStringExtra("paymentData");
			purchase = new JSONObject(order == null ? "{}" : order);
			purchase.put("purchaseToken", token);
			purchase.put("purchaseTime", System.currentTimeMillis());
		} catch (JSONException e) {
			return new BuyResultInfo(BAD_REQUEST, null, null);
		}
		String text = purchase.toString();
		String[] owned = {text, sign(text), token, String.valueOf(purchase.optInt("priceType"))};
		sOwned.add(owned);
		sHistory.add(owned);
		return new BuyResultInfo(0, text, owned[1]);
	}

	public Task<GetPurchasesResult> getPurchases(GetPurchaseReq req) {
		return Task.forResult(purchases(sOwned, req.priceType));
	}

	public Task<GetPurchasesResult> getPurchaseHistory(GetPurchaseReq req) {
		return Task.forResult(purchases(sHistory, req.priceType));
	}

	public Task<SkuDetailResult> getSkuDetail(SkuDetailReq req) {
		if (req.skuIds == null || req.skuIds.isEmpty()) {
			return Task.forException(new IapApiException(new Status(BAD_REQUEST, "no products asked for", null)));
		}
		List<String> details = new ArrayList<>();
		for (String id : req.skuIds) {
			if (sProducts.containsKey(id)) {
				details.add(sProducts.get(id));
			}
		}
		return Task.forResult(new SkuDetailResult(new Status(0), details));
	}

	public Task<ConsumePurchaseResult> consumePurchase(ConsumePurchaseReq req) {
		for (String[] owned : sOwned) {
			if (owned[2].equals(req.purchaseToken)) {
				sOwned.remove(owned);
				return Task.forResult(new ConsumePurchaseResult(new Status(0)));
			}
		}
		return Task.forException(new IapApiException(new Status(BAD_REQUEST, "purchase not owned", null)));
	}

	private static GetPurchasesResult purchases(List<String[]> list, int priceType) {
		List<String> data = new ArrayList<>();
		List<String> signatures = new ArrayList<>();
		for (String[] owned : list) {
			if (owned[3].equals(String.valueOf(priceType))) {
				data.add(owned[0]);
				signatures.add(owned[1]);
			}
		}
		return new GetPurchasesResult(new Status(0), data, signatures);
	}

	private static boolean isAmount(String amount) {
		try {
			return Double.parseDouble(amount) > 0;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}

	private static synchronized String sign(String data) {
		try {
			if (sKeyPair == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				sKeyPair = generator.generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA256WithRSA");
			signature.initSign(sKeyPair.getPrivate());
			signature.update(data.getBytes("utf-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
