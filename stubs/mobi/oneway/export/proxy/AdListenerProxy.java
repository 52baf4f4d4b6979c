/**
 * Stand-in for OneWay's export AdListenerProxy (the OneWay ad network is not available here): a
 * java.lang.reflect.Proxy that implements the SDK's listener interfaces and passes each call on to
 * the app's listener, to its method of the same name. Without proxying across loaders the method
 * must have the very same parameter types; with it (classes handed in from another loader) the
 * name and the number of parameters pick the method. A listener that is missing the method or
 * throws is reported, never thrown back into the SDK.
 */
package mobi.oneway.export.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.report.ErrorReporter;
import mobi.oneway.export.util.ExceptionUtil;

public class AdListenerProxy implements InvocationHandler {
	private final Object listener;
	private final AdType type;
	private final boolean acrossLoaders;

	private AdListenerProxy(Object listener, AdType type, boolean acrossLoaders) {
		this.listener = listener;
		this.type = type;
		this.acrossLoaders = acrossLoaders;
	}

	public static Object create(Object listener, Class[] interfaces, AdType type, boolean proxyEnabled) {
		return Proxy.newProxyInstance(interfaces[0].getClassLoader(), interfaces,
				new AdListenerProxy(listener, type, proxyEnabled));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return "AdListenerProxy(" + type + ", " + listener + ")";
			}
		}
		try {
			Method target = target(method);
			if (!Modifier.isPublic(target.getDeclaringClass().getModifiers())) {
				// e.g. an anonymous listener class: its public methods are reached this way
				target.setAccessible(true);
			}
			return target.invoke(listener, args);
		} catch (Exception e) {
			ErrorReporter.report(PluginErrorType.shell_error_listener,
					type + " " + method.getName() + ": " + ExceptionUtil.describe(e));
			return null;
		}
	}

	private Method target(Method method) throws NoSuchMethodException {
		if (!acrossLoaders) {
			return listener.getClass().getMethod(method.getName(), method.getParameterTypes());
		}
		for (Method m : listener.getClass().getMethods()) {
			if (m.getName().equals(method.getName())
					&& m.getParameterTypes().length == method.getParameterTypes().length) {
				return m;
			}
		}
		throw new NoSuchMethodException(method.getName());
	}
}
