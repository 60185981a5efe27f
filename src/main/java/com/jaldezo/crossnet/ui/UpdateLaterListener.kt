/*
 * Handles the later button by storing the update's versionCode under
 * bootstrap_update_shown_version, the key MainActivityCallback checks. A show-once update is then
 * not offered again for that version; nothing else happens on this path.
 */
package com.jaldezo.crossnet.ui

import android.content.Context
import android.content.DialogInterface
import com.jaldezo.crossnet.bean.BootstrapData

class UpdateLaterListener(
    private val activity: MainActivity,
    private val update: BootstrapData.BootstrapUpdate
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        with(activity) {
            mContext.applicationContext.getSharedPreferences(
                "bootstrap_cache", Context.MODE_PRIVATE)
                .edit().putInt("bootstrap_update_shown_version",
                    update.versionCode).apply()
        }
    }
}
