/**
 * Stand-in for Pangle's AdSlot (the Pangle ad network is not available here): what one ad request
 * asks for: the code id, how many ads, and the express view's size in dp.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
	String codeId;
	boolean supportDeepLink;
	int adCount = 1;
	float expressWidth;
	float expressHeight;
	int imageWidth;
	int imageHeight;

	public static class Builder {
		private final AdSlot slot = new AdSlot();

		public Builder setCodeId(String codeId) {
			slot.codeId = codeId;
			return this;
		}

		public Builder setSupportDeepLink(boolean supportDeepLink) {
			slot.supportDeepLink = supportDeepLink;
			return this;
		}

		public Builder setAdCount(int adCount) {
			slot.adCount = adCount;
			return this;
		}

		public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
			slot.expressWidth = widthDp;
			slot.expressHeight = heightDp;
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			slot.imageWidth = width;
			slot.imageHeight = height;
			return this;
		}

		public AdSlot build() {
			return slot;
		}
	}
}
