/**
 * Stand-in for Tencent GDT's ADSize (the ad network is not available here): an express ad's size in
 * dp, FULL_WIDTH and AUTO_HEIGHT taking the parent's width and the content's height.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
