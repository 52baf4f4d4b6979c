/**
 * Stand-in for the mediation SDK's LoadController (the mediation SDK is not available here): each
 * load() runs the adapter's load task with a fresh callback, which settles that load once, as a
 * success or a failure, and logs how it ended.
 */
package com.ixtavio.cmn.load;

import android.util.Log;

public class LoadController {

    private static final String TAG = "LoadController";

    public interface LoadTask {
        void execute(Callback callback);
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private final LoadTask task;
    private int loads;

    public LoadController(LoadTask task) {
        this.task = task;
    }

    public void load() {
        final int number = ++loads;
        Log.d(TAG, "load " + number + " started");
        task.execute(new Callback() {
            private boolean settled;

            @Override
            public void onSuccess() {
                settle("succeeded");
            }

            @Override
            public void onFailure() {
                settle("failed");
            }

            private void settle(String how) {
                if (!settled) {
                    settled = true;
                    Log.d(TAG, "load " + number + " " + how);
                }
            }
        });
    }
}
