package dk.jaltator.player;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** A plugin named in the manifest's meta-data by a test: it records the callbacks it receives. */
public class RecordingPlugin extends Plugin
{
	/**
	 * Static so the test can read it without the plugin instance. The test clears it before each
	 * start.
	 */
	public static final List<String> calls = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }

	@Override
	protected void onStart() { calls.add("onStart"); }

	@Override
	protected void onResume() { calls.add("onResume"); }

	@Override
	protected void onPause() { calls.add("onPause"); }

	@Override
	protected void onWindowFocusChanged(boolean hasFocus) { calls.add("onWindowFocusChanged " + hasFocus); }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) { calls.add("onActivityResult " + requestCode); }

	@Override
	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("onRequestPermissionsResult " + requestCode); }

	@Override
	protected void onKeyDown(int keyCode, android.view.KeyEvent event) { calls.add("onKeyDown " + keyCode); }

	/** Named as a UnityPlayerActivityProxy by a test: its static callbacks are called. */
	public static class Proxy
	{
		/**
		 * Static, because a proxy's callbacks are called on the class with no instance.
		 */
		public static void onStop() { calls.add("static onStop"); }
	}
}
