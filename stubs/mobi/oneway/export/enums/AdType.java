/**
 * Stand-in for OneWay's export AdType (the OneWay ad network is not available here): the kind of
 * ad a listener proxy serves, named in its reports.
 */
package mobi.oneway.export.enums;

public enum AdType {
	interstitial, interstitialimage, rewarded, splash
}
