/*
 * A reflection facade over the splash ad class, loaded by name with its listener interface when
 * this class initializes. Both show variants resolve the activity through ActivityResolver, wrap
 * the listener with SplashListenerProxy, and call the loaded class's show on a new instance,
 * reporting any exception instead of throwing it. setClasses can replace the classes and turn
 * proxying on.
 */
package mobi.oneway.export.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.PluginLoader;
import mobi.oneway.export.context.ActivityResolver;
import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.proxy.SplashListenerProxy;
import mobi.oneway.export.report.ErrorReporter;
import mobi.oneway.export.util.ExceptionUtil;

public class SplashAdBridge {
	private static Class adClass;
	private static Class listenerClass;
	private static boolean proxyEnabled = false;

	static {
		try {
			adClass = PluginLoader.loadClass("mobi.oneway.sdk.OWSplashAd");
			listenerClass = PluginLoader.loadClass("mobi.oneway.sdk.OWSplashAdListener");
		} catch (Exception e) {
			ErrorReporter.report(PluginErrorType.shell_error_reflectClass, ExceptionUtil.describe(e));
		}
	}
	
	private static Object wrapListener(OWSplashAdListener listener) {
		if (listener == null) {
			return null;
		}
		try {
			// Unlike the other bridges, this proxy takes no ad-type argument.
			return SplashListenerProxy.create(listener, new Class[] { listenerClass }, proxyEnabled);
		} catch (Exception e) {
			return null;
		}
	}

	public static void show(Activity instance,ViewGroup viewGroup,OWSplashAdListener listener) {
		try {
			if (adClass == null) {
				return;
			}
			Method metd = adClass.getMethod("show", new Class[] {Activity.class, ViewGroup.class, listenerClass });
			Object instanceobj = adClass.newInstance();
			Activity activity = ActivityResolver.getInstance().resolve(instance);
			// The listener goes in the same call as the view group, so splash ads need no separate
			// init or setListener step.
			metd.invoke(instanceobj, new Object[] {activity,viewGroup,wrapListener(listener)});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return;
	}
	
	public static void showWithTimeout(Activity instance,ViewGroup viewGroup,OWSplashAdListener listener,long timeout) {
		try {
			if (adClass == null) {
				return;
			}
			// This overload is matched by a trailing primitive long parameter; the boxed timeout
			// passed to invoke is unboxed by reflection.
			Method metd = adClass.getMethod("show", new Class[] {Activity.class, ViewGroup.class, listenerClass ,long.class});
			Object instanceobj = adClass.newInstance();
			Activity activity = ActivityResolver.getInstance().resolve(instance);
			metd.invoke(instanceobj, new Object[] {activity,viewGroup,wrapListener(listener),timeout});
		} catch (Exception e) {
			ErrorReporter.report( PluginErrorType.shell_error_reflectMethod, ExceptionUtil.describe(e));
		} 
		return;
	}
	
	public static void setClasses(Class newAdClass,Class newListenerClass) {
		adClass=newAdClass;
		listenerClass=newListenerClass;
		proxyEnabled=true;
	}

}
