/*
 * A static facade over an interstitial ad class that PluginLoader loads by name when this class
 * initializes. Each call finds the target method by reflection, builds a fresh instance with the
 * no-argument constructor and invokes it. Listeners are wrapped by AdListenerProxy into the loaded
 * listener interface. If loading failed the calls do nothing, and any reflection error goes to
 * ErrorReporter instead of being thrown.
 */
package mobi.oneway.export.adapter;

import android.app.Activity;

import java.lang.reflect.Method;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.PluginLoader;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.proxy.AdListenerProxy;
import mobi.oneway.export.report.ErrorReporter;
import mobi.oneway.export.util.ExceptionUtil;

public class InterstitialAdBridge {
	private static Class adClass;
	private static Class listenerClass;
	/**
	 * Nothing in this class changes it, so listeners here are always wrapped with proxying off;
	 * the other bridges switch it on in setClasses.
	 */
	private static boolean proxyEnabled = false;

	static {
		try {
			adClass = PluginLoader.loadClass("mobi.oneway.sdk.OWInterstitialAd");
			listenerClass = PluginLoader.loadClass("mobi.oneway.sdk.OWInterstitialAdListener");
		} catch (Exception e) {
			// When adClass is left null, every public method returns early without reporting
			// anything further.
			ErrorReporter.report( PluginErrorType.shell_error_reflectClass, ExceptionUtil.describe(e));
		}
	}

	public static void show(Activity instance) {
		try {
			if (adClass == null) {
				return;
			}
			Method metd = adClass.getMethod("show", new Class[] { Activity.class });
			// A new instance is built on every call, so this side keeps nothing between calls;
			// newInstance needs an accessible no-argument constructor, or it throws and the error
			// is reported.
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
	
	public static void init(Activity instance,OWInterstitialAdListener listener) {
		try {
			if (adClass == null) {
				return;
			}
			Method metd = adClass.getMethod("init", new Class[] {Activity.class, listenerClass });
			Object instanceobj = adClass.newInstance();
			metd.invoke(instanceobj, new Object[] {instance,wrapListener(listener)});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return;
	}

	public static void setListener(OWInterstitialAdListener listener) {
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
			// The unboxing cast throws if the call returns null or a non-Boolean; the catch
			// reports it and false is returned.
			retBool=(Boolean) metd.invoke(instanceobj, new Object[] {});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return retBool;
	}
	
	private static Object wrapListener(OWInterstitialAdListener listener) {
		if (listener == null) {
			return null;
		}
		try {
			// Any failure while building the proxy quietly gives null, which the callers then pass
			// to the loaded method as the listener.
			return AdListenerProxy.create(listener, new Class[] { listenerClass } ,AdType.interstitial,  proxyEnabled);
		} catch (Exception e) {
			return null;
		}
	}
}
