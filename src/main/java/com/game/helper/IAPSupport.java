/*
 * Checks purchase data against an RSA signature using a public key held as a Base64 string, and
 * builds price-carrying purchase requests for the HMS in-app purchase SDK. doCheck keeps no state:
 * it rebuilds the key on every call and turns each exception it catches into false, so callers see
 * a single boolean. The request builder fills fixed currency, country, channel and catalog fields
 * and takes the amount and product name from its caller.
 */
package com.game.helper;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

class IAPSupport {

	private static final String TAG = "HMS_LOG_CipherUtil";

	private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

	/**
	 * Base64 text of an X.509 SubjectPublicKeyInfo structure; doCheck decodes it with
	 * Base64.DEFAULT and hands it to an RSA KeyFactory, so it must stay in that encoding.
	 */
	private static final String PUBLIC_KEY = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAqt9S8F+NEWzcmX7KAV6GJGRie0ZvNE1F91RpJABecJWMFVljtmLB3MnrQEHvDv+NpNNObbuzy3ZEB3T0K1Vd5qKtTzfLPldrGPyqpV6tnlvTuFd2pUR9ZH1/R57LGysxZnK+siMGB60CNVCCaFhFHQ2BhfxspCx2QCmBo+ghUnf/Yuovryu9Zhy/rWnCe9SeoMQLJZJl5yi16lpt7uWnxexc0evHOqwgcE3LeC5ChoFV9vaf+7Ly9ypyXHsDCLxnrbwmA+8uUOqmZShEfKkkVE/gs2X1WhWTdiDOoSGFtuQwQgDdB81xYQsSfUyaKIjnqZuLMlYwgmH8Q7wY/PL/bA8mRMQI9qiCa2AHQFZjUDsl5IUlTDIgFVZVgk1FKIfedRaZwYfdq3OhkjLZHm43lt6t6sWqgg1u0REbIpJUM3+pkWdVMDkvG5pleckLDxG622ox0sAKZvIulK8Azjp7HqLLkIX0MD8bYoSsD8395RYshkA5hTnTcOSqVh8/OSEZAgMBAAE=";

	/**
	 * RSA验签名检查
	 *
	 * @param content   待签名数据
	 * @param sign      签名值
	 * @return 布尔值
	 */
	static boolean doCheck(String content, String sign) {
		// 排查publicKey是否空
		if (TextUtils.isEmpty(PUBLIC_KEY)) {
			// With no key there is nothing to verify against, so the check returns false rather
			// than throwing.
			Log.e(TAG, "publicKey is null");
			return false;
		}

		try {
			// 初始化公钥
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);

			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

			// 验证公钥
			signature.initVerify(pubKey);
			// The signature covers the UTF-8 bytes of content, so the caller must pass the
			// purchase data exactly as it was signed; any change in characters or whitespace makes
			// verify return false.
			signature.update(content.getBytes("utf-8"));

			// The signature string is Base64-decoded before comparison, and a mismatch returns
			// false without an exception.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));

		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "doCheck NoSuchAlgorithmException" + e);
		} catch (InvalidKeySpecException e) {
			Log.e(TAG, "doCheck InvalidKeySpecException" + e);
		} catch (InvalidKeyException e) {
			Log.e(TAG, "doCheck InvalidKeyException" + e);
		} catch (SignatureException e) {
			Log.e(TAG, "doCheck SignatureException" + e);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "doCheck UnsupportedEncodingException" + e);
		}
		// Reached only after one of the caught exceptions has been logged, so each of those
		// failures reports an unverified signature.
		return false;
	}
	//创建GetBuyIntentWithPriceReq
	static GetBuyIntentWithPriceReq createGetBuyIntentWithPriceReq(String number,String productName) {
		GetBuyIntentWithPriceReq getBuyIntentWithPriceReq = new GetBuyIntentWithPriceReq();
		getBuyIntentWithPriceReq.currency = "CNY";
		//透传字段
		getBuyIntentWithPriceReq.developerPayload = "test";
		getBuyIntentWithPriceReq.priceType = 0;
		getBuyIntentWithPriceReq.sdkChannel = "1";

		// The amount is stored as the caller's string, unchanged and unparsed. The product id set
		// below comes from the clock, so a request made 1500 ms after the epoch gets id "1500",
		// and two requests made in the same millisecond share an id.
		getBuyIntentWithPriceReq.productName = productName;
		//实际要支付的金额
		getBuyIntentWithPriceReq.amount = number;
		//根据当前毫秒数生成平台上不存在的ProductID
		getBuyIntentWithPriceReq.productId = String.valueOf(System.currentTimeMillis());
		getBuyIntentWithPriceReq.serviceCatalog = "X6";
		//国家代码（ISO 3166-1 定义的2字码）
		getBuyIntentWithPriceReq.country = "CN";
		return getBuyIntentWithPriceReq;
	}

}
