/**
 * Stand-in for the OneWay SDK's OWInterstitialAdListener (the OneWay ad network is not available here):
 * the calls of OWInterstitialAd, those of every full-screen ad.
 */
package mobi.oneway.sdk;

public interface OWInterstitialAdListener extends OWAdListener {
}
