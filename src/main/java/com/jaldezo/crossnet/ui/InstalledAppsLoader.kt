/*
 * Builds the app list that AppListUpdater shows, keeping the order of the sorted
 * installed-application list.
 */
package com.jaldezo.crossnet.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.jaldezo.crossnet.App
import java.util.Collections
import model.AppEntry

/**
 * 加载已安装应用列表（非系统应用及已更新的系统应用）
 */
class InstalledAppsLoader {

    fun load(): ArrayList<AppEntry> {
        val pm = App.getInstance().packageManager
        // The package manager is assigned to d_2's field before any appEntry call below.
        com.bumptech.glide.d_2.packageManager = pm

        // From API 24 MATCH_UNINSTALLED_PACKAGES is used; earlier versions use
        // GET_UNINSTALLED_PACKAGES.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PackageManager.MATCH_UNINSTALLED_PACKAGES
        } else {
            PackageManager.GET_UNINSTALLED_PACKAGES
        }

        val installedApps = pm.getInstalledApplications(flags)

        // 按显示名称对应用排序
        Collections.sort(installedApps, ApplicationInfo.DisplayNameComparator(pm))

        // Sorting happens before filtering, so the result keeps display-name order.
        val result = ArrayList<AppEntry>()

        for (appInfo in installedApps) {
            // An app with FLAG_SYSTEM is only kept if it also has FLAG_UPDATED_SYSTEM_APP. One
            // with FLAG_SYSTEM alone is left out, and any app without FLAG_SYSTEM is kept.
            if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) > 0) {
                if ((appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    val appEntry = com.bumptech.glide.d_2.appEntry(appInfo)
                    result.add(appEntry)
                }
            } else {
                val appEntry = com.bumptech.glide.d_2.appEntry(appInfo)
                result.add(appEntry)
            }
        }

        return result
    }
}
