/**
 * Stand-in for the OneWay SDK's OWRewardedAdListener (the OneWay ad network is not available
 * here): the calls of every full-screen ad, and the reward.
 */
package mobi.oneway.sdk;

public interface OWRewardedAdListener extends OWAdListener {
	/** The ad was watched to its end: the reward is earned (before onAdClose). */
	void onAdFinish(String placement);
}
