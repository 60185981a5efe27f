/*
 * Turns a view click into one of two link actions, chosen by the kind given to the private
 * constructor. The MainActivity constructor lets the caller pick the kind, and kinds 0 and 1 both
 * pass action and URL to MainActivity.openLink. The SettingsActivity constructor fixes kind to 2.
 * That kind logs an analytics event, then opens the profile link item's URL with an ACTION_VIEW
 * intent or in PrivacyActivity, depending on action.
 */
package com.jaldezo.crossnet.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import base.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.bean.BootstrapData
import toast.ToastHelper
import util.ProfileLinkUtils
import app.core.util.SnackbarUtils

/**
 * kind decides how context and payload are cast in onClick. Each kind must be paired with the
 * activity and payload types its constructor supplies, or the cast throws ClassCastException at
 * click time.
 */
class LinkClickListener private constructor(
    private val kind: Int,
    private val context: BaseActivity,
    private val action: String,
    private val payload: Any?
) : View.OnClickListener {

    constructor(activity: MainActivity, action: String, url: String, kind: Int) :
        this(kind, activity, action, url)

    constructor(activity: SettingsActivity, item: BootstrapData.BootstrapProfileLinkItem, action: String) :
        this(2, activity, action, item)

    override fun onClick(v: View?) {
        val action = action
        val payload = payload
        when (kind) {
            0 -> {
                val activity = context as MainActivity
                val url = payload as String
                activity.openLink(action, url)
                return
            }
            1 -> {
                val activity = context as MainActivity
                val url = payload as String
                activity.openLink(action, url)
                return
            }
            else -> {
                val activity = context as SettingsActivity
                val item = payload as BootstrapData.BootstrapProfileLinkItem
                with(activity) {
                    val itemId = item.id
                    // The event is logged before the blank-URL check, so an item with a null or
                    // blank URL is still counted; for example, item id 7 is recorded as
                    // profile_link_7.
                    FirebaseAnalytics.getInstance(applicationContext)
                        .logEvent("settings_item", Bundle().apply { putString("item", "profile_link_$itemId") })
                    val url = item.url.orEmpty()
                    if (url.isBlank()) {
                        return@with
                    }
                    // An action other than browser, topic or webview does nothing after the event
                    // is logged.
                    when (action) {
                        "browser", "topic" -> try {
                            // If starting the VIEW intent throws, for example because no app
                            // handles the URL, the catch clears SnackbarUtils.currentRef and shows
                            // a toast.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: Exception) {
                            // Close any visible snackbar before showing the toast
                            (SnackbarUtils.currentRef?.get() as l7.k_2?)?.a(3)
                            SnackbarUtils.currentRef = null
                            ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.no_network))
                        }
                        "webview" -> startActivity(Intent(activity, PrivacyActivity::class.java).apply {
                            putExtra("extra_url", url)
                            putExtra("extra_title", ProfileLinkUtils.linkTitle(activity, item))
                        })
                    }
                }
                return
            }
        }
    }
}
