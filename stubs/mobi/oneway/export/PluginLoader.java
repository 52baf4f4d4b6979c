/**
 * Stand-in for OneWay's export shell PluginLoader (the OneWay ad network is not available here):
 * loads an SDK class by name. The SDK stand-in (mobi.oneway.sdk) ships with the app, so the
 * shell's own class loader holds it; a name it lacks throws ClassNotFoundException.
 */
package mobi.oneway.export;

public class PluginLoader {

	public static Class loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, PluginLoader.class.getClassLoader());
	}
}
