/**
 * Stand-in for OneWay's export SplashListenerProxy (the OneWay ad network is not available here):
 * the same java.lang.reflect.Proxy as AdListenerProxy, for the splash listener, whose ad type is
 * always splash.
 */
package mobi.oneway.export.proxy;

import mobi.oneway.export.enums.AdType;

public class SplashListenerProxy {

	public static Object create(Object listener, Class[] interfaces, boolean proxyEnabled) {
		return AdListenerProxy.create(listener, interfaces, AdType.splash, proxyEnabled);
	}
}
