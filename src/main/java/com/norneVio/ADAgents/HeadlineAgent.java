package com.norneVio.ADAgents;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * What the Headline (Pangle) agents share: the SDK's ad manager, taken by the latest loadAdSource
 * of any of them.
 */
public class HeadlineAgent {
	/**
	 * One field for all agents: a later load replaces the manager the others use; null before any
	 * load.
	 */
	public static TTAdManager ttAdManager;
}
