// Stand-in for Firebase Crashlytics (not served): writes breadcrumbs and exceptions to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Local replacement: never sends anything anywhere and never throws. */
public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        try {
            Log.i(TAG, String.valueOf(message));
        } catch (RuntimeException ignored) {
            // logging must never break the caller
        }
    }

    public void recordException(Throwable throwable) {
        try {
            if (throwable == null) {
                Log.w(TAG, "recordException(null)");
            } else {
                Log.e(TAG, "recorded exception", throwable);
            }
        } catch (RuntimeException ignored) {
            // logging must never break the caller
        }
    }
}
