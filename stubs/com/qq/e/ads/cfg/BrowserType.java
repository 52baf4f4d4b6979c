/**
 * Stand-in for Tencent GDT's BrowserType (the ad network is not available here): where an ad's
 * landing page opens; Inner is the app's own browser.
 */
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
