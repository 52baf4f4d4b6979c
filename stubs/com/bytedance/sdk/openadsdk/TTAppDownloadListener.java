/**
 * Stand-in for Pangle's TTAppDownloadListener (the Pangle ad network is not available here): the
 * progress of an app download that a download ad (interaction type 4) starts.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
	void onIdle();

	void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

	void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

	void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

	void onDownloadFinished(long totalBytes, String fileName, String appName);

	void onInstalled(String fileName, String appName);
}
