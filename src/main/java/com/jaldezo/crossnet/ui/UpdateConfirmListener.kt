/*
 * Handles the update-now button. For an optional update it first records the version under the key
 * that MainActivityCallback checks for show-once updates. It then opens the update URL through
 * MainActivity.openLink with the browser action.
 */
package com.jaldezo.crossnet.ui

import android.content.Context
import android.content.DialogInterface
import com.jaldezo.crossnet.bean.BootstrapData

class UpdateConfirmListener(
    private val force: Boolean,
    private val activity: MainActivity,
    private val update: BootstrapData.BootstrapUpdate
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // An optional update is offered only once per version
        if (!force) {
            activity.mContext.applicationContext.getSharedPreferences(
                "bootstrap_cache", Context.MODE_PRIVATE)
                .edit().putInt("bootstrap_update_shown_version",
                    update.versionCode).apply()
        }
        // A null url becomes an empty string before it reaches openLink.
        activity.openLink("browser", update.url.orEmpty())
    }
}
