/*
 * A reflection facade over the interstitial image ad class, loaded by name when this class
 * initializes. It follows the same pattern as the plain interstitial bridge: look up the method,
 * build a new instance, invoke it, and report any exception to ErrorReporter. Unlike that bridge,
 * init first passes the activity through ActivityResolver. setClasses lets other code replace both
 * loaded classes and turn listener proxying on.
 */
package mobi.oneway.export.adapter;

import android.app.Activity;

import java.lang.reflect.Method;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.PluginLoader;
import mobi.oneway.export.context.ActivityResolver;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.proxy.AdListenerProxy;
import mobi.oneway.export.report.ErrorReporter;
import mobi.oneway.export.util.ExceptionUtil;

public class InterstitialImageAdBridge {
	private static Class adClass;
	private static Class listenerClass;
	private static boolean proxyEnabled = false;

	static {
		try {
			adClass = PluginLoader.loadClass("mobi.oneway.sdk.OWInterstitialImageAd");
			listenerClass = PluginLoader.loadClass("mobi.oneway.sdk.OWInterstitialImageAdListener");
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectClass, ExceptionUtil.describe(e));
		}
	}

	public static void show(Activity instance) {
		try {
			if (adClass == null) {
				return;
			}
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
	
	public static void init(Activity instance,OWInterstitialImageAdListener listener) {
		try {
			if (adClass == null) {
				return;
			}
			Method metd = adClass.getMethod("init", new Class[] {Activity.class, listenerClass });
			Object instanceobj = adClass.newInstance();
			// Only init resolves the activity; show and showWithPlacement pass the caller's
			// activity unchanged.
			Activity activity = ActivityResolver.getInstance().resolve(instance);
			metd.invoke(instanceobj, new Object[] {activity,wrapListener(listener)});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return;
	}
	
	/**
	 * Replaces the classes found in the static block without a null check. Later calls look up
	 * methods on the new classes, and a null ad class turns every method into a no-op.
	 */
	public static void setClasses(Class newAdClass,Class newListenerClass) {
		adClass=newAdClass;
		listenerClass=newListenerClass;
		// Once set to true it stays true, since nothing here resets it; wrapListener passes it on
		// to AdListenerProxy.create.
		proxyEnabled=true;
	}

	public static void setListener(OWInterstitialImageAdListener listener) {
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
			// False is returned when adClass is null, on any reflection error, or when the call
			// itself returns false.
			retBool=(Boolean) metd.invoke(instanceobj, new Object[] {});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return retBool;
	}
	
	/**
	 * This is package-private, unlike the private version in the plain interstitial bridge, so
	 * other classes in this package can call it.
	 */
	static Object wrapListener(OWInterstitialImageAdListener listener) {
		if (listener == null) {
			return null;
		}
		try {
			return AdListenerProxy.create(listener, new Class[] { listenerClass } ,AdType.interstitialimage,  proxyEnabled);
		} catch (Exception e) {
			return null;
		}
	}
}
