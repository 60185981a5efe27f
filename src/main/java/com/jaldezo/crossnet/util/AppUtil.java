/*
 * Builds an AppEntry from an installed application's label, icon and package name, marking it
 * checked unless the package is in PreferenceUtil's disallowed set.
 */
package com.jaldezo.crossnet.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import model.AppEntry;

public class AppUtil {
    /**
     * Must be assigned before createAppInfo is called, since both the label and the icon are
     * loaded through it.
     */
    public static PackageManager packageManager;
    public static AppEntry createAppInfo(ApplicationInfo applicationInfo){
        String label = (String) applicationInfo.loadLabel(packageManager);
        Drawable icon = applicationInfo.loadIcon(packageManager);
        String pkg = applicationInfo.packageName;
        AppEntry appInfo = new AppEntry();
        appInfo.setAppLabel(label);
        appInfo.setAppIcon(icon);
        appInfo.setPkgName(pkg);
        appInfo.setChecked(!PreferenceUtil.getInstance().getDisallowedApps().contains(pkg));
        return appInfo;
    }
}
