/*
 * Plain holder for one app's name, package name, version name and version code, with empty and
 * zero defaults.
 */
package com.beltatra.floatingyoutubepopupplayer.utilities.apps;

public class AppPackage {
    public String appname = "";
    public String pname = "";
    public String versionName = "";
    public int versionCode = 0;
}
