/*
 * Stand-in for Firebase's crash-report client (com.google.firebase:firebase-crash), which no
 * registry here serves: both calls write to the Android log instead of a crash-report service.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void logcat(int level, String tag, String message) {
        Log.println(level, tag, String.valueOf(message));
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
