/**
 * Stand-in for OneWay's export PluginErrorType (the OneWay ad network is not available here): what
 * kind of failure ErrorReporter reports.
 */
package mobi.oneway.export.enums;

public enum PluginErrorType {
	/** An SDK class could not be loaded. */
	shell_error_reflectClass,
	/** An SDK method could not be found or called, or threw. */
	shell_error_reflectMethod,
	/** The app's listener could not be reached or threw. */
	shell_error_listener
}
