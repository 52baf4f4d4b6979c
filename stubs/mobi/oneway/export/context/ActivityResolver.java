/**
 * Stand-in for OneWay's export ActivityResolver (the OneWay ad network is not available here): the
 * activity the SDK should hold, i.e. the outermost one when the given activity is embedded in a
 * parent.
 */
package mobi.oneway.export.context;

import android.app.Activity;

public class ActivityResolver {
	private static final ActivityResolver INSTANCE = new ActivityResolver();

	public static ActivityResolver getInstance() {
		return INSTANCE;
	}

	public Activity resolve(Activity activity) {
		while (activity != null && activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}
}
