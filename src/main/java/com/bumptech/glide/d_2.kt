package com.bumptech.glide

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import model.AppEntry
import com.jaldezo.crossnet.util.AppUtil
import core.AppContext

/** Small app-wide helpers that callers reach under this name. */
abstract class d_2 {
    companion object {
        /** Verbose logging of the proxy core (cx_log_prefs/verbose_enabled). */
        @JvmField
        @Volatile
        var d = false

        /** The PackageManager the installed-app entries are read with. */
        @JvmField
        var a_3: PackageManager? = null

        @JvmStatic
        fun y(resId: Int): String = AppContext.get().getString(resId)

        /** An app-list entry, enabled while the package is not disallowed. */
        @JvmStatic
        fun o(applicationInfo: ApplicationInfo): AppEntry {
            AppUtil.packageManager = a_3
            return AppUtil.createAppInfo(applicationInfo)
        }
    }
}
