/*
 * Fills AppActivity's app list from InstalledAppsLoader, doing the load on the IO dispatcher and
 * the view work after withContext returns. Entries whose package starts with
 * "com.jaldezo.crossnet" are dropped, allApps is replaced, and the current search text is applied
 * again through filter.
 */
package com.jaldezo.crossnet.ui

import android.view.View
import android.widget.Toast
import com.jaldezo.crossnet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.AppEntry
import app.core.util.SnackbarUtils
import toast.ToastHelper

class AppListUpdater(private val appActivity: AppActivity) {

    suspend fun update() {
        val apps = withContext(Dispatchers.IO) {
            InstalledAppsLoader().load()
        }

        // The load can outlast the activity, so once the activity is finishing no view is touched.
        if (appActivity.isFinishing) return

        appActivity.progressBar?.visibility = View.GONE
        appActivity.rvApp.visibility = View.VISIBLE

        if (apps != null) {
            val selfApps = ArrayList<AppEntry>()
            for (app in apps) {
                // Entries with a null package name are skipped here, so they stay in the list. The
                // prefix match is case sensitive.
                val pkg = app.packageName ?: continue
                if (pkg.startsWith("com.jaldezo.crossnet", false)) {
                    selfApps.add(app)
                }
            }

            // Removal goes by AppEntry equality, so every entry equal to a matched one leaves the
            // list.
            apps.removeAll(selfApps.toSet())

            appActivity.allApps.clear()
            appActivity.allApps.addAll(apps)

            // Running the filter again with the box's current text keeps what the user typed
            // applied to the new list. Null text counts as empty.
            appActivity.filter(appActivity.etSearch.text?.toString() ?: "")
        } else {
            if (appActivity != null) {
                // 先关闭当前显示的提示
                SnackbarUtils.dismissCurrent()
                SnackbarUtils.currentSnackbar = null
                ToastHelper.show(Toast.LENGTH_SHORT, com.bumptech.glide.d_2.getString(R.string.app_list_loading))
            }
        }
    }
}
