/*
 * Routes clicks on SettingsActivity rows by kind. The rows close the screen, handle battery
 * optimization, toggle the connection log switch, open the app filter, Wi-Fi share and theme
 * screens, show a language picker, and show an about entry. Each screen-opening row, the language
 * row and the about row log a settings_item event with the row name. The about row also hides a
 * gesture: it counts taps in the activity's pendingCount and timestamp fields. Seven taps, each
 * within 2.5 seconds of the last, flip the connection log row's visibility and show a toast in
 * place of the about dialog.
 */
package com.jaldezo.crossnet.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.google.android.gms.internal.ads.k2_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import dialog.DialogParams
import toast.ToastHelper
import app.core.util.LocaleUtils
import util.MessageHolder

internal class SettingsClickListener(
    private val activity: SettingsActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.finish()
                return
            }

            1 -> {
                // Which of the two calls runs depends only on isBatteryOptimizationIgnored.
                if (activity.isBatteryOptimizationIgnored()) {
                    activity.openBatterySettings()
                } else {
                    activity.requestIgnoreBatteryOptimization()
                }
                return
            }

            2 -> {
                activity.switchCxLog.toggle()
                return
            }

            3 -> {
                val appBundle = Bundle()
                appBundle.putString("item", "app_filter")
                FirebaseAnalytics.getInstance(activity.applicationContext)
                    .logEvent("settings_item", appBundle)
                activity.startActivity(Intent(activity, AppActivity::class.java))
                return
            }

            4 -> {
                val bundle = Bundle()
                bundle.putString("item", "wifi_share")
                FirebaseAnalytics.getInstance(activity.applicationContext)
                    .logEvent("settings_item", bundle)
                activity.startActivity(Intent(activity, ProxyActivity::class.java))
                return
            }

            5 -> {
                val bundle2 = Bundle()
                bundle2.putString("item", "theme")
                FirebaseAnalytics.getInstance(activity.applicationContext)
                    .logEvent("settings_item", bundle2)
                activity.startActivity(Intent(activity, ThemeSettingsActivity::class.java))
                return
            }

            6 -> {
                val bundle3 = a_2.h("item", "language")
                FirebaseAnalytics.getInstance(activity.applicationContext)
                    .logEvent("settings_item", bundle3)
                val languages = LocaleUtils.languages
                // labels keeps the order of LocaleUtils.languages, so an index in the list maps
                // back to the same language.
                val labels = languages.map { activity.getString(it.labelRes) }.toTypedArray()
                val saved = LocaleUtils.savedLanguage(activity)
                var checked = -1
                val iter = languages.iterator()
                var i = 0
                // Finds the first language whose tag matches the saved one, ignoring case; for
                // example, a saved "EN" matches the tag "en". checked stays -1 when nothing
                // matches.
                while (iter.hasNext()) {
                    if ((iter.next().tag.equals(saved, ignoreCase = true))) {
                        checked = i
                        break
                    }
                    i++
                }
                // With no match, such as a saved tag that is not in the list, the first entry is
                // preselected.
                if (checked < 0) checked = 0
                val builder = k2_2(activity)
                val params = builder.x as DialogParams
                params.title = params.context.getText(R.string.settings_language) //语言
                val onLanguageChosen = SettingsDialogClickListener(activity, 0)
                // The cast holds because each label is a String, and String is a CharSequence.
                params.items = labels as Array<CharSequence>
                // SettingsDialogClickListener kind 0 handles the chosen index.
                params.itemsListener = onLanguageChosen
                params.checkedItem = checked
                params.singleChoice = true
                params.negativeText = params.context.getText(android.R.string.cancel)
                params.negativeListener = null
                builder.i().show()
                return
            }

            else -> {
                val now = System.currentTimeMillis()
                // A gap of more than 2500 ms restarts the count. For example, taps at t, t+1000
                // and t+4000 ms give counts 1, 2 and then 1.
                if (now - activity.timestamp > 2500L) activity.pendingCount = 0
                activity.timestamp = now
                // Seven quick taps toggle the connection log row.
                if (++activity.pendingCount >= 7) {
                    activity.pendingCount = 0
                    val logRow = activity.findViewById<View>(R.id.row_cx_log)
                    // A missing row counts as hidden, so the seventh tap then asks to reveal it.
                    val revealed = logRow != null && logRow.visibility == View.VISIBLE
                    activity.setCxLogVisible(!revealed)
                    val msg = if (!revealed) {
                        activity.getString(R.string.settings_cx_log_unlocked)
                    } else {
                        activity.getString(R.string.settings_cx_log_hidden)
                    }
                    if (msg != null && !msg.isBlank()) {
                        // Any message already held in MessageHolder is dismissed and the reference
                        // cleared before the new toast, so the two do not stack.
                        val ref = MessageHolder.current
                        if (ref != null) {
                            val shown = ref.get()
                            if (shown != null) {
                                shown.dismiss(3)
                            }
                        }
                        MessageHolder.current = null
                        ToastHelper.show(0, msg)
                    }
                } else {
                    val aboutBundle = a_2.h("item", "about")
                    FirebaseAnalytics.getInstance(activity.applicationContext)
                        .logEvent("settings_item", aboutBundle)
                    val builder = k2_2(activity)
                    val params = builder.x as DialogParams
                    params.title = params.context.getText(R.string.settings_about)
                    // Two literal values fill the format arguments of the about string.
                    params.message = activity.getString(
                        R.string.settings_about_version,
                        "0.5.8",
                        58
                    )
                    params.positiveText = params.context.getText(android.R.string.ok)
                    params.positiveListener = null
                    builder.i().show()
                }
                return
            }
        }
    }

}
