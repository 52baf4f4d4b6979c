/**
 * Part of the Unity stand-in: the bridge through which the game's scripts would call the Java side.
 * It launches the app under Robolectric as Android does, then reads one call a line from standard
 * input and prints the answer and what appeared (messages to Unity, log lines, activities started,
 * dialogs, toasts, notifications). README gives the line syntax. It is not a test.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.Toast;

import dk.jaltator.player.PluginManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs as a JUnit test so that Robolectric builds the Android runtime around session; NATIVE
 * graphics mode makes views really draw, so `shot` writes a picture with content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console
{
	/**
	 * Log tags that report leaves out; lines with any other tag are printed.
	 */
	private static final Set<String> FRAMEWORK_TAGS = new HashSet<>(Arrays.asList("SystemFonts", "OverlayConfig", "LifecycleMonitor", "WindowOnBackDispatcher"));
	/**
	 * Values a line can use as `$name`: results bound by `$name = ...`, the running activity as
	 * `activity`, its controller as `app`, and each argument of the latest listener call as arg0,
	 * arg1 and so on; binding a name again replaces the old value.
	 */
	private final Map<String, Object> saved = new HashMap<>();
	private Activity activity;
	/**
	 * How far report has already printed Robolectric's growing log, dialog and toast lists; each
	 * report starts at these indexes and moves them to the end.
	 */
	private int logsSeen, dialogsSeen, toastsSeen;
	/** Time let pass by `wait` and, per alarm, how much had passed when it was first seen: Robolectric's clock moves, the wall clock does not. */
	private long waitedMillis;
	/**
	 * The first-seen time of each scheduled alarm, in waitedMillis; keyed by object identity, so
	 * two alarms with equal fields keep separate times.
	 */
	private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmsSeen = new java.util.IdentityHashMap<>();
	/**
	 * Identity hash codes of the notifications already printed, because the notification manager
	 * returns all of them on each report.
	 */
	private final Set<Integer> notificationsSeen = new HashSet<>();
	/**
	 * The latest start for result with a non-negative request code, and the activity that made it;
	 * the `result` command answers it, so `result` fails with a NullPointerException before any
	 * such start.
	 */
	private ShadowActivity.IntentForResult lastForResult;
	private Activity lastForResultActivity;

	/**
	 * Runs session through JUnit, prints the trace of each failure and exits with 0 when it passed
	 * and 1 otherwise.
	 */
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Console.class);
		result.getFailures().forEach(f -> System.out.println("console failed: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first activity that answers the app's launcher intent; if none does, get(0) throws
		// and the session fails.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app.getPackageName(), launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		System.out.println("launch " + launch.toUri(0));
		// The launcher activity is treated as a hand-off. Only the first activity it starts
		// becomes the one the console drives, and if it starts none the session ends once its
		// output is printed.
		ActivityController<?> proxy = Robolectric.buildActivity(activityClass(launch), launch).setup();
		Intent next = shadowOf(proxy.get()).getNextStartedActivity();
		report(proxy.get());
		System.out.println("  " + proxy.get().getClass().getSimpleName() + " finishing: " + proxy.get().isFinishing());
		if (next == null)
		{
			System.out.println("no activity was started");
			return;
		}
		System.out.println("start " + next.toUri(0) + " flags=0x" + Integer.toHexString(next.getFlags()));
		// windowFocusChanged(true) after setup gives the activity window focus, as a device would
		// once the window is shown.
		ActivityController<?> controller = Robolectric.buildActivity(activityClass(next), next).setup().windowFocusChanged(true);
		activity = controller.get();
		saved.put("activity", activity);
		saved.put("app", controller);
		report(activity);
		System.out.println("running " + activity.getClass().getName() + " (created, started, resumed, window focused)");

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// Reads until end of input; blank lines and lines starting with # are skipped without
		// echo.
		for (String line; (line = in.readLine()) != null; )
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			System.out.println("> " + line);
			try
			{
				run(tokens(line));
			}
			catch (Throwable t)
			{
				// A failure ends only its own line. An InvocationTargetException from a reflective
				// call is unwrapped, so the printed error is what the called code threw.
				Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
				System.out.println("  error: " + cause);
			}
			// Report also runs after a failed line, so output that appeared before the error is
			// still shown.
			report(activity);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException
	{
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * Commands: `result code [intent-uri]`, `dialog positive|negative`, `click id-name`, `wait
	 * seconds`, `shot file`, and otherwise `target member args...`. A `$name =` prefix is parsed
	 * for any of them, but only the reflective call stores a value.
	 */
	private void run(List<String> t) throws Exception
	{
		String name = null;
		// Example: `$ad = com.example.Ad new *` sets name to "ad" and leaves [com.example.Ad, new,
		// *]. The size check keeps a bare `$x =` from being read as a binding.
		if (t.size() > 2 && t.get(1).equals("=") && t.get(0).startsWith("$"))
		{
			name = t.get(0).substring(1);
			t = t.subList(2, t.size());
		}
		String word = t.get(0);
		if (word.equals("result"))
		{
			// The optional third token is parsed as an intent URI and sent back as the result
			// data; the second token is the result code, e.g. -1 for RESULT_OK.
			Intent data = t.size() > 2 ? Intent.parseUri(t.get(2), 0) : null;
			shadowOf(lastForResultActivity).callOnActivityResult(lastForResult.requestCode, Integer.parseInt(t.get(1)), data);
		}
		else if (word.equals("dialog"))
		{
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// Any word but "positive" presses the negative button of the latest dialog, which must
			// be an AlertDialog.
			dialog.getButton(t.get(1).equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		else if (word.equals("click"))
		{
			// The id is looked up by resource name in the app's package. "clicked: false" means
			// that no shown view had that id, or that the view had no click listener.
			View view = findView(activity.getResources().getIdentifier(t.get(1), "id", activity.getPackageName()));
			System.out.println("  clicked: " + (view != null && view.performClick()));
		}
		else if (word.equals("wait"))
		{
			ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
			// The app's process, as the system would tell it: in the foreground while its activity is resumed, else cached.
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
			// Set once before the loop, so the importance read at the start of this wait holds for
			// all of it.
			process.pid = android.os.Process.myPid();
			process.importance = activity.isResumed() ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
			shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
			// Time moves one second at a time, so alarms are checked after every second and not
			// only at the end.
			for (int s = 0; s < Integer.parseInt(t.get(1)); s++)
			{
				// Records alarms set since the last pass before time moves, so their first-seen
				// time is the time before this second.
				alarms.getScheduledAlarms().forEach(a -> alarmsSeen.putIfAbsent(a, waitedMillis));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				waitedMillis += 1000;
				// Works on a copy, because firing runs app code that can set or cancel alarms.
				for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms()))
				{
					boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
					// RTC alarms are compared with the wall clock plus the time waited since the
					// alarm was first seen; other alarms are compared with
					// SystemClock.elapsedRealtime, which idleFor advances. Example: an RTC alarm
					// set for now+5000 and first seen at waitedMillis 2000 is due once
					// waitedMillis reaches 7000. An alarm missing from alarmsSeen counts as seen
					// now.
					if (alarm.triggerAtTime <= (rtc ? System.currentTimeMillis() + waitedMillis - alarmsSeen.getOrDefault(alarm, waitedMillis) : android.os.SystemClock.elapsedRealtime()))
					{
						System.out.println("  alarm due: " + alarm.operation);
						alarms.fireAlarm(alarm);
					}
				}
			}
		}
		else if (word.equals("shot"))
		{
			View root = topRoot();
			// A window of zero width or height makes createBitmap throw, so `shot` needs a
			// laid-out window.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(t.get(1)))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  saved " + t.get(1) + " (" + root.getWidth() + "x" + root.getHeight() + ")");
		}
		else
		{
			// Needs at least a target and a member name.
			Object value = call(word, t.get(1), t.subList(2, t.size()));
			if (name != null)
			{
				saved.put(name, value);
			}
			// A call on `$x` that returns x itself, such as a setter returning this, prints
			// nothing; any other result is printed, null included.
			if (!(word.startsWith("$") && value == saved.get(word.substring(1))))
			{
				System.out.println("  = " + show(value));
			}
		}
		// Runs the work posted to the main looper before report, so callbacks that the command
		// triggered are shown with it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * For a class name the instance is the plugin that PluginManager holds under that name, if
	 * any; with none, only static members can be called.
	 */
	private Object call(String target, String member, List<String> args) throws Exception
	{
		Object instance = null;
		Class<?> type;
		if (target.startsWith("$"))
		{
			instance = saved.get(target.substring(1));
			if (instance == null)
			{
				throw new IllegalArgumentException("nothing saved as " + target);
			}
			type = instance.getClass();
		}
		else
		{
			type = Class.forName(target);
			instance = PluginManager.instance().getPlugin(target);
		}
		// Public members only, as the game's scripts see them.
		List<Executable> candidates = new ArrayList<>();
		// `new` selects the public constructors; no method can have that name.
		if (member.equals("new"))
		{
			candidates.addAll(Arrays.asList(type.getConstructors()));
		}
		for (Method m : type.getMethods())
		{
			if (m.getName().equals(member) && (instance != null || Modifier.isStatic(m.getModifiers())))
			{
				candidates.add(m);
			}
		}
		// The first candidate that has the right number of parameters and takes every converted
		// argument is called. Overloads of the same arity are tried in getMethods order, which
		// Java leaves unspecified.
		for (Executable e : candidates)
		{
			if (e.getParameterCount() != args.size())
			{
				continue;
			}
			Object[] values;
			try
			{
				values = new Object[args.size()];
				for (int i = 0; i < values.length; i++)
				{
					values[i] = convert(args.get(i), e.getParameterTypes()[i]);
				}
			}
			catch (RuntimeException notThisOne)
			{
				continue;
			}
			// setAccessible lets a public member of a non-public class be invoked.
			e.setAccessible(true);
			if (e instanceof Constructor)
			{
				return ((Constructor<?>) e).newInstance(values);
			}
			return ((Method) e).invoke(Modifier.isStatic(e.getModifiers()) ? null : instance, values);
		}
		// Without a matching method, a public field of that name is read when no arguments were
		// given.
		for (Field f : type.getFields())
		{
			if (f.getName().equals(member) && args.isEmpty())
			{
				return f.get(Modifier.isStatic(f.getModifiers()) ? null : instance);
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + member + " taking " + args.size() + " argument(s) of those types");
	}

	/**
	 * A RuntimeException here tells call to try the next candidate.
	 */
	private Object convert(String arg, Class<?> type) throws RuntimeException
	{
		if (arg.startsWith("$"))
		{
			// An unbound `$name` gives null and is not rejected here.
			Object value = saved.get(arg.substring(1));
			if (value != null && !wrap(type).isInstance(value))
			{
				throw new IllegalArgumentException(arg);
			}
			return value;
		}
		// `*` stands for the running activity when the parameter accepts it, otherwise for a
		// listener when the parameter is an interface.
		if (arg.equals("*") && (Context.class.isAssignableFrom(type) && type.isInstance(activity)))
		{
			return activity;
		}
		if (arg.equals("*") && type.isInterface())
		{
			// Each call on the proxy is printed and its arguments saved as arg0, arg1 and so on,
			// so a later line can use `$arg0`.
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, margs) -> {
				if (method.getDeclaringClass() == Object.class)
				{
					// Object's methods are answered locally: equals and hashCode by identity,
					// toString as "listener" plus the interface name. None of them prints a
					// listener call.
					return method.getName().equals("equals") ? proxy == margs[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener " + type.getSimpleName();
				}
				System.out.println("  listener " + type.getSimpleName() + "." + method.getName() + "(" + (margs == null ? "" : show(margs).replaceAll("^\\[|\\]$", "")) + ")");
				for (int i = 0; margs != null && i < margs.length; i++)
				{
					saved.put("arg" + i, margs[i]);
				}
				Class<?> r = method.getReturnType();
				// A one-element primitive array holds that type's zero value, e.g. 0 for int, and
				// that becomes the return value; void and reference types get null.
				return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
			});
		}
		// `null` gives null only for reference types; for a primitive it falls through, fails to
		// parse and rules that candidate out.
		if (arg.equals("null") && !type.isPrimitive())
		{
			return null;
		}
		Class<?> w = wrap(type);
		// String, CharSequence and Object parameters take the token as it is, so "12" reaches an
		// Object parameter as text.
		if (w == String.class || w == Object.class || w == CharSequence.class)
		{
			return arg;
		}
		if (w == Integer.class) return Integer.valueOf(arg);
		if (w == Long.class) return Long.valueOf(arg);
		if (w == Float.class) return Float.valueOf(arg);
		if (w == Double.class) return Double.valueOf(arg);
		if (w == Short.class) return Short.valueOf(arg);
		if (w == Byte.class) return Byte.valueOf(arg);
		// A char needs exactly one character and a boolean exactly true or false; other text falls
		// through to the final exception.
		if (w == Character.class && arg.length() == 1) return arg.charAt(0);
		if (w == Boolean.class && (arg.equals("true") || arg.equals("false"))) return Boolean.valueOf(arg);
		if (type.isEnum())
		{
			for (Object constant : type.getEnumConstants())
			{
				if (((Enum<?>) constant).name().equals(arg))
				{
					return constant;
				}
			}
		}
		if (type.isArray())
		{
			// Arrays are written comma-separated and each part is converted by the element type:
			// "1,2" gives int[]{1, 2}, "" an empty array, and "1," two parts, the empty second one
			// failing as an int.
			String[] parts = arg.isEmpty() ? new String[0] : arg.split(",", -1);
			Object array = Array.newInstance(type.getComponentType(), parts.length);
			for (int i = 0; i < parts.length; i++)
			{
				Array.set(array, i, convert(parts[i], type.getComponentType()));
			}
			return array;
		}
		if (type == Intent.class)
		{
			try
			{
				// Intents are written as URIs, the same form the output prints.
				return Intent.parseUri(arg, 0);
			}
			catch (java.net.URISyntaxException e)
			{
				throw new IllegalArgumentException(e);
			}
		}
		throw new IllegalArgumentException(arg + " is no " + type.getSimpleName());
	}

	/**
	 * Boxes a primitive type by reading the default element of a one-element array, so int gives
	 * Integer; other types come back unchanged.
	 */
	private static Class<?> wrap(Class<?> type)
	{
		return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
	}

	/**
	 * Arrays are shown element by element, nested ones too, as "[a, b]", intents as their URI, and
	 * anything else by String.valueOf.
	 */
	private static String show(Object value)
	{
		if (value != null && value.getClass().isArray())
		{
			List<String> items = new ArrayList<>();
			for (int i = 0; i < Array.getLength(value); i++)
			{
				items.add(show(Array.get(value, i)));
			}
			return items.toString();
		}
		return value instanceof Intent ? ((Intent) value).toUri(0) : String.valueOf(value);
	}

	/**
	 * Splits on whitespace outside double quotes and drops the quotes: `say "a b" c` gives [say, a
	 * b, c], and `""` gives an empty token. There is no escape, so a token cannot contain a quote.
	 */
	private static List<String> tokens(String line)
	{
		List<String> out = new ArrayList<>();
		StringBuilder b = null;
		boolean quoted = false;
		for (char c : line.toCharArray())
		{
			if (c == '"')
			{
				quoted = !quoted;
				b = b == null ? new StringBuilder() : b;
			}
			else if (Character.isWhitespace(c) && !quoted)
			{
				if (b != null)
				{
					out.add(b.toString());
				}
				b = null;
			}
			else
			{
				b = (b == null ? new StringBuilder() : b).append(c);
			}
		}
		if (b != null)
		{
			out.add(b.toString());
		}
		return out;
	}

	/**
	 * Takes the last root that WindowManagerGlobal names, so a dialog over the activity is what
	 * gets drawn; with no window it throws.
	 */
	private static View topRoot()
	{
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
	}

	private static View findView(int id)
	{
		// Searches roots from last to first and returns the first shown view with the id, so a
		// hidden view in an upper window does not mask a shown one below.
		String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--)
		{
			View view = WindowManagerGlobal.getInstance().getRootView(names[i]).findViewById(id);
			if (view != null && view.isShown())
			{
				return view;
			}
		}
		return null;
	}

	/** Prints what appeared since the last report. */
	private void report(Activity current)
	{
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++)
		{
			ShadowLog.LogItem item = logs.get(logsSeen);
			if (FRAMEWORK_TAGS.contains(item.tag))
			{
				continue;
			}
			System.out.println("  log " + "VVDIWEA".charAt(Math.min(item.type, 7) - 1) + "/" + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
		}
		List<Intent> forResult = new ArrayList<>();
		// Starts with a negative request code are plain starts; they are skipped here and printed
		// by the next loop.
		for (ShadowActivity.IntentForResult r; current != null && (r = shadowOf(current).getNextStartedActivityForResult()) != null; )
		{
			if (r.requestCode >= 0)
			{
				lastForResult = r;
				lastForResultActivity = current;
				forResult.add(r.intent);
				System.out.println("  started for result " + r.requestCode + ": " + r.intent.toUri(0));
			}
		}
		// The application's queue also holds the intents just printed as started for result; those
		// are not printed again.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
		{
			if (!forResult.contains(i))
			{
				System.out.println("  started: " + i.toUri(0));
			}
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// AlertDialogs show their title, message and each visible positive or negative button
		// label; other dialogs show only their class name.
		for (; dialogsSeen < dialogs.size(); dialogsSeen++)
		{
			Dialog d = dialogs.get(dialogsSeen);
			StringBuilder s = new StringBuilder("  dialog: ");
			if (d instanceof AlertDialog)
			{
				s.append(shadowOf((AlertDialog) d).getTitle()).append(" / ").append(shadowOf((AlertDialog) d).getMessage());
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
				{
					Button button = ((AlertDialog) d).getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE)
					{
						s.append(" [").append(button.getText()).append("]");
					}
				}
			}
			else
			{
				s.append(d.getClass().getName());
			}
			System.out.println(s);
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
		{
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
		{
			// add returns true only the first time an identity hash is seen, so each notification
			// is printed once.
			if (notificationsSeen.add(System.identityHashCode(n)))
			{
				System.out.println("  notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT)
						+ " (channel " + n.getChannelId() + ", small icon " + n.getSmallIcon() + ", opens " + n.contentIntent + ")");
			}
		}
	}
}
