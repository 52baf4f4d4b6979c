/**
 * Stand-in for the esdk mediation SDK's ADSourceParam (the mediation SDK is not available here):
 * the ad source the host hands to an agent's loadAdSource, here just the network's app id.
 */
package esdk;

public class ADSourceParam {
	private final String appId;

	public ADSourceParam(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
