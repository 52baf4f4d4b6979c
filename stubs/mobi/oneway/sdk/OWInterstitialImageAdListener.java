/**
 * Stand-in for the OneWay SDK's OWInterstitialImageAdListener (the OneWay ad network is not available here):
 * the calls of OWInterstitialImageAd, those of every full-screen ad.
 */
package mobi.oneway.sdk;

public interface OWInterstitialImageAdListener extends OWAdListener {
}
