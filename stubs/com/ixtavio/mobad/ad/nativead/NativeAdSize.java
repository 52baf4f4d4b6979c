/**
 * Stand-in for the mediation SDK's NativeAdSize (the mediation SDK is not available here): the size the host asks a native ad to take, in dp (0 for full width or automatic height).
 */
package com.ixtavio.mobad.ad.nativead;

public class NativeAdSize {

    public final int width;
    public final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
