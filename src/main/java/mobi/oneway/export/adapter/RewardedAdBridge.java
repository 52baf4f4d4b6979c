/*
 * A reflection facade over the rewarded ad class, which the static block loads by name together
 * with its listener interface. Each public method returns quietly if the ad class is absent.
 * Otherwise it finds the method by signature, invokes it on a newly built instance, and sends any
 * exception to ErrorReporter. init resolves the activity through ActivityResolver and wraps the
 * listener as a rewarded-type proxy, and setClasses can swap the classes and enable proxying
 * later.
 */
package mobi.oneway.export.adapter;

import android.app.Activity;

import java.lang.reflect.Method;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.PluginLoader;
import mobi.oneway.export.context.ActivityResolver;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.proxy.AdListenerProxy;
import mobi.oneway.export.report.ErrorReporter;
import mobi.oneway.export.util.ExceptionUtil;

public class RewardedAdBridge   {
	private static Class adClass;
	private static Class listenerClass;
	private static boolean proxyEnabled = false;

	static {
		try {
			adClass = PluginLoader.loadClass("mobi.oneway.sdk.OWRewardedAd");
			listenerClass = PluginLoader.loadClass("mobi.oneway.sdk.OWRewardedAdListener");
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectClass, ExceptionUtil.describe(e));
		}
	}


	public static void show(Activity instance) {
		try {
			if (adClass == null) {
				return;
			}
			// Both show variants target a method named show, told apart only by their parameter
			// types: (Activity) versus (Activity, String).
			Method metd = adClass.getMethod("show", new Class[] {Activity.class});
			Object instanceobj = adClass.newInstance();
			metd.invoke(instanceobj, new Object[] {instance});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return;

	}

	public static void showWithPlacement(Activity instance, String placementId) {
		try {
			if (adClass == null) {
				return;
			}
			Method metd = adClass.getMethod("show", new Class[] { Activity.class, String.class });
			Object instanceobj = adClass.newInstance();
			metd.invoke(instanceobj, new Object[] {instance, placementId});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return;

	}
	
	
	public static void init(Activity instance,OWRewardedAdListener listener) {
		try {
			if (adClass == null) {
				return;
			}
			Method metd = adClass.getMethod("init", new Class[] {Activity.class, listenerClass });
			Object instanceobj = adClass.newInstance();
			Activity activity = ActivityResolver.getInstance().resolve(instance);
			metd.invoke(instanceobj, new Object[] {activity,wrapListener(listener)});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return;
	}

	/**
	 * Swaps both classes together and sets proxyEnabled; all three are plain static fields with no
	 * locking.
	 */
	public static void setClasses(Class newAdClass,Class newListenerClass) {
		adClass=newAdClass;
		listenerClass=newListenerClass;
		proxyEnabled=true;
	}
	public static void setListener(OWRewardedAdListener listener) {
		try {
			if (adClass == null) {
				return;
			}
			Method metd = adClass.getMethod("setListener", new Class[] {listenerClass });
			Object instanceobj = adClass.newInstance();
			metd.invoke(instanceobj, new Object[] {wrapListener(listener)});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return;
	}

	public static boolean isReady() {
		boolean retBool=false;
		try {
			if (adClass == null) {
				return retBool;
			}
			Method metd = adClass.getMethod("isReady", new Class[] {});
			Object instanceobj = adClass.newInstance();
			// An empty parameter array matches only a public no-argument isReady, and its result
			// is unboxed to a primitive.
			retBool=(Boolean) metd.invoke(instanceobj, new Object[] {});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return retBool;
	}
	
	/**
	 * Tags the proxy with AdType.rewarded. A null listener and a failed proxy both give null,
	 * which init and setListener pass on unchanged.
	 */
	static  Object wrapListener(OWRewardedAdListener listener) {
		if (listener == null) {
			return null;
		}
		try {
			return AdListenerProxy.create(listener, new Class[] { listenerClass } ,AdType.rewarded,  proxyEnabled);
		} catch (Exception e) {
			return null;
		}
	}
	
}
