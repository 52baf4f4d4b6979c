/*
 * A launcher trampoline activity that forwards its start to TactileUnityPlayerNativeActivity and
 * then finishes at once. It does this on creation and on each new intent. Its extras go with the
 * launch, and whether UnityPlayer.currentActivity is set decides whether an extra multiple-task
 * flag is added.
 */
package dk.jaltator.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class TactileActivityProxy extends Activity{
	
    protected static final String TAG = "dk.jaltator.player.TactileActivityProxy";
    private static Activity instance;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        launchMainActivity();
        // Set after launchMainActivity has already called finish(), so getinstance() can hand back
        // an activity that is finishing.
        instance = this;
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
		launchMainActivity();
	}
    
    private void launchMainActivity(){
        Intent launchIntent = new Intent(TactileActivityProxy.this, TactileUnityPlayerNativeActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Extras come from getIntent(), the intent that created this activity; the argument given
        // to onNewIntent is not read here.
        launchIntent.putExtras(getIntent()); //copy intent extras from proxy activity
        
        if(UnityPlayer.currentActivity != null){
        	Log.i(TAG,"activity already running, resuming activity");
        }else{
        	// With no Unity activity yet, MULTIPLE_TASK combined with NEW_TASK makes the system
        	// start a fresh task instead of bringing an existing one forward.
        	launchIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        	Log.i(TAG,"activity not running, starting new activity in new task");
        }
        startActivity(launchIntent);
        finish();
    }
    
    public static Activity getinstance(){
    	return instance;
    }
}
