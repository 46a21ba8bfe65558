// Stand-in for SafeDK's start-up hook, which the ad SDK's build step calls from Application.onCreate;
// SafeDK is served nowhere. It only logs the call.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
