/*
 * An Application subclass that stores the application context in a static field, so static code
 * such as getMetaDataValue can read manifest meta-data. onCreate logs, calls
 * DexBridge.appClassOnCreateBefore, and then runs the static helper. That helper runs the
 * superclass onCreate, saves the context, and uses reflection to ask Audience Network whether this
 * is its ads process. getMetaDataValue depends on that saved context, so it only works after
 * onCreate.
 */
package com.fenrorel.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;

public class LeyiApplication extends MultiDexApplication {
    private static Context mApplicationContext;
    public static String getMetaDataValue(String name)
    {
        String retVal = null;
        try {
            ApplicationInfo ai = mApplicationContext.getPackageManager().getApplicationInfo(mApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Returns null when the key is absent or its value is not a string.
            retVal = bundle.getString(name);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public static void safedk_LeyiApplication_onCreate_9b26742ecc73137bbb6891aed7695eea(LeyiApplication application) {
        application.super$onCreate();
        mApplicationContext = application.getApplicationContext();
		
        try {
            // Reflection keeps the Audience Network class optional; if it is missing, the catch
            // only prints the stack trace.
            Class AN = Class.forName("com.facebook.ads.AudienceNetworkAds");
            java.lang.reflect.Method meth = AN.getMethod("isInAdsProcess", Context.class);
            boolean isInAdsProcess = (boolean) meth.invoke(null, application);
            if (isInAdsProcess) {
                return;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/fenrorel/application/LeyiApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_LeyiApplication_onCreate_9b26742ecc73137bbb6891aed7695eea(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
