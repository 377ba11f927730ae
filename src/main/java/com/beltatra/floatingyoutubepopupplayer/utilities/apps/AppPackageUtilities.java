/*
 * Decides whether the installed YouTube app is new enough. The package manager's entry for
 * YouTube's package is copied into an AppPackage, and its versionName is compared with the minimum
 * one dotted part at a time, as integers. A missing app counts as not up to date.
 */
package com.beltatra.floatingyoutubepopupplayer.utilities.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads installed apps into AppPackage and checks the YouTube app's version.
 */
public class AppPackageUtilities {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * The lowest YouTube version the YouTube Android Player API works with.
     */
    private static final String YOUTUBE_MINIMUM_VERSION = "4.2.16";

    /**
     * Returns the installed package, or null when it is not installed.
     */
    private static AppPackage getInstalledPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks only for the basic package fields. An uninstalled package throws
            // NameNotFoundException rather than returning null.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            AppPackage app = new AppPackage();
            app.appname = String.valueOf(info.applicationInfo.loadLabel(pm));
            app.pname = info.packageName;
            app.versionName = info.versionName;
            app.versionCode = info.versionCode;
            return app;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when the YouTube app is installed at the minimum version or newer.
     */
    public static boolean isYouTubeUpToDate(Context context) {
        AppPackage youtube = getInstalledPackage(context, YOUTUBE_PACKAGE);
        // For example, an installed "19.45.38" against "4.2.16" compares 19 with 4 first and
        // returns 15, so the check passes.
        return youtube != null && compareVersions(youtube.versionName, YOUTUBE_MINIMUM_VERSION) >= 0;
    }

    /**
     * Compares dotted version names part by part as numbers; a missing or non-numeric part counts
     * as 0.
     */
    private static int compareVersions(String a, String b) {
        // String.valueOf turns a null versionName into "null". Its first part has no leading
        // digits and reads as 0, so such an app counts as older than the minimum.
        String[] pa = String.valueOf(a).split("\\.");
        String[] pb = b.split("\\.");
        // The shorter name is padded with zeros: "4.2" against "4.2.16" ends with 0 − 16 = −16.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = leadingNumber(pa, i) - leadingNumber(pb, i);
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    private static int leadingNumber(String[] parts, int index) {
        if (index >= parts.length)
            return 0;
        // Keeps only the digits that start the part, so "16-beta" gives 16, and "beta" gives an
        // empty string, which is taken as 0.
        String digits = parts[index].replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
