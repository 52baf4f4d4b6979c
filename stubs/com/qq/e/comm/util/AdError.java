/**
 * Stand-in for Tencent GDT's AdError (the ad network is not available here): the code and message
 * of a failed request. check() is the stand-in's placement check, made before every load: a
 * placement id is empty (code 4001) or, when it is not all digits as GDT's ids are, unknown (4002).
 */
package com.qq.e.comm.util;

import android.text.TextUtils;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static AdError check(String posId) {
        if (TextUtils.isEmpty(posId)) {
            return new AdError(4001, "placement id is empty");
        }
        if (!TextUtils.isDigitsOnly(posId)) {
            return new AdError(4002, "unknown placement id " + posId);
        }
        return null;
    }
}
