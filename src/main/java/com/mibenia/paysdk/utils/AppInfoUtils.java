/*
 * Reads the app's own package name and the app key stored in its manifest meta-data.
 */
package com.mibenia.paysdk.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppInfoUtils {
    public static final String APP_KEY = "MIBENIA_APPKEY";

    public static String getAppMetaData(Application app) {
        try {
            Bundle data = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Returns null when the manifest has no meta-data, when the key is absent, or when the
            // package is not found, so callers must handle null.
            return data == null ? null : data.getString(APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppPackageName(Application app) {
        return app.getPackageName();
    }
}
