/**
 * Stand-in for OneWay's export ExceptionUtil (the OneWay ad network is not available here): one
 * line for a failure, naming the cause that a reflective call wrapped.
 */
package mobi.oneway.export.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

public class ExceptionUtil {

	public static String describe(Throwable e) {
		while ((e instanceof InvocationTargetException || e instanceof UndeclaredThrowableException)
				&& e.getCause() != null) {
			e = e.getCause();
		}
		return e.getClass().getName() + ": " + e.getMessage();
	}
}
