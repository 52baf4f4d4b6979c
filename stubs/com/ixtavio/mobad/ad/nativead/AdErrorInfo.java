/**
 * Stand-in for the mediation SDK's AdErrorInfo (the mediation SDK is not available here): the code and message of a failed native ad, as the host's listener receives them.
 */
package com.ixtavio.mobad.ad.nativead;

public class AdErrorInfo {

    public final int code;
    public final String msg;

    public AdErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
