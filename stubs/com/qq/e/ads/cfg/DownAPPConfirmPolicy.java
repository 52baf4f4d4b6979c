/**
 * Stand-in for Tencent GDT's DownAPPConfirmPolicy (the ad network is not available here): when the
 * user is asked before an app download starts.
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
