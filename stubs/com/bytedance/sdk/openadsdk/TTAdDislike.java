/**
 * Stand-in for Pangle's TTAdDislike (the Pangle ad network is not available here): the answer of
 * the dislike dialog that an ad's close mark opens.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
	interface DislikeInteractionCallback {
		void onSelected(int position, String value);

		void onCancel();
	}
}
