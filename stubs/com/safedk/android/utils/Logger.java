// Stand-in for SafeDK's logger, which the ad SDK's build step calls from the app's code; SafeDK is
// served nowhere. It writes each line to android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
