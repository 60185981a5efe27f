/*
 * Handles three asynchronous results for MainActivity, with kind selecting how the input is cast.
 * Kind 0 applies a server the user picked and turns auto-connect off; if a connection is active or
 * starting, it stops the service and schedules a reconnect 600 ms later. Kind 1 takes bootstrap
 * data, stores and may show its notice, and may open an update prompt wired to
 * UpdateConfirmListener, UpdateLaterListener and UpdateDismissListener. Any other kind passes a
 * native ad to showNativeAd.
 */
package com.jaldezo.crossnet.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.internal.ads.k2_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.bean.BootstrapData
import model.Server
import prefs.PrefsProvider
import proxy.ProxyActions
import storage.SharedPrefsHolder
import toast.ToastHelper
import app.core.util.LocaleUtils
import app.core.util.SnackbarUtils

class MainActivityCallback(
    private val activity: MainActivity,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val server = input as Server
                val currentServer = server
                with(activity) {
                    // Only protocol 2 servers are accepted; any other value leaves every selection
                    // field untouched and shows the incorrect-protocol toast.
                    if (currentServer.protocol != 2) {
                        // Close any visible snackbar before showing the toast
                        (SnackbarUtils.currentRef?.get() as l7.k_2?)?.a(3)
                        SnackbarUtils.currentRef = null
                        ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.toast_incorrect_protocol))
                    } else {
                        val id = currentServer.id
                        val country = currentServer.country
                        FirebaseAnalytics.getInstance(applicationContext).logEvent("node_select", Bundle().apply {
                            putLong("server_id", id)
                            // The country is cut to its first 36 characters, and a null country
                            // becomes an empty string, so the analytics parameter never gets null.
                            putString("country", country?.take(36) ?: "")
                            putBoolean("from_smart", false)
                        })
                        // Picking a server by hand turns auto-connect off in three places (the
                        // check box, the activity field and the auto_connect preference) so they
                        // agree.
                        checkBox.isChecked = false
                        autoConnect = false
                        (PrefsProvider.instance().store as SharedPrefsHolder).prefs.edit()
                            .putBoolean("auto_connect", false).apply()
                        selectedServerId = currentServer.id
                        // Concatenating with an empty string turns a null country into the text
                        // "null".
                        selectedCountry = "" + currentServer.country
                        // English users get titleEn, then title, then an empty string; other users
                        // get title or an empty string, never titleEn.
                        selectedServerName = if (isEnglishUser) (currentServer.titleEn ?: currentServer.title ?: "") else (currentServer.title ?: "")
                        selectionNote = ""
                        showSelectedServer(currentServer)
                        serverListAdapter.select(selectedServerId)
                        setMode("secure")
                        // A hot switch happens when the tunnel is connected, still starting, or in
                        // the connecting state; otherwise the new selection is only shown and
                        // nothing reconnects here.
                        val shouldHotSwitch = connected || starting || connectionState == "connecting"
                        if (shouldHotSwitch) {
                            // The three flags are raised before the stop request is broadcast, so
                            // they are already set when ACTION_STOP goes out.
                            switchingServer = true
                            ignoreDisconnect = true
                            ignoreStop = true
                            stopTimers()
                            stopSpeedUpdates()
                            stopTimers()
                            // Ask the running service to stop before reconnecting to the new node
                            com.github.kr328.clash.service.util.SelfBroadcast.send(cxVpn.context, Intent(ProxyActions.ACTION_STOP))
                            updateConnectionState("connecting")
                            val nowServer = tvNowServer.text?.toString().orEmpty()
                            // The switching text is set only when tvNowServer has text, so an
                            // empty label leaves tvStatusSub unchanged.
                            if (nowServer.isNotEmpty()) tvStatusSub.text = getString(R.string.vpn_switching_to, nowServer)
                            // The reconnect runs on mainHandler as MainActivityTask kind 0, 600 ms
                            // after the stop request rather than right away.
                            mainHandler.postDelayed(MainActivityTask(activity, currentServer, 0), 600L)
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val data = input as BootstrapData
                val bootstrap = data
                // Bootstrap data that arrives while the activity is finishing is ignored, so no
                // notice or dialog is attached to a closing activity.
                if (activity.isFinishing) {
                    return Unit
                }
                with(activity) {
                    val notice = bootstrap.notice
                    bootstrapNotice = notice
                    // The notice is always stored in bootstrapNotice but shown only if noticeView
                    // already exists.
                    if (noticeView != null) showNotice(notice)
                    // An update is considered only when it is enabled and its versionCode is above
                    // 58; for example, 60 passes and 58 does not.
                    bootstrap.update?.takeIf { it.isEnabled && 58 < it.versionCode }?.let { update ->
                        val shouldForceUpdate = update.isForce || 58 < update.minSupportedVersionCode
                        // Forced updates skip the shown-version check, so isShowOncePerVersion
                        // never suppresses them.
                        if (!shouldForceUpdate && update.isShowOncePerVersion) {
                            // This version was already offered once
                            if (mContext.applicationContext.getSharedPreferences(
                                    "bootstrap_cache", Context.MODE_PRIVATE)
                                    .getInt("bootstrap_update_shown_version", -1) == update.versionCode) {
                                // The stored version is written by UpdateLaterListener, and by
                                // UpdateConfirmListener for optional updates.
                                return Unit
                            }
                        }
                        // updateDialogShown is set before show(), so another bootstrap result
                        // arriving while it stays true does not open a second prompt.
                        if (!updateDialogShown) {
                            val context = mContext
                            // The title comes from the field matching the locale if non-blank,
                            // then the other language's field if non-blank, then the
                            // bootstrap_update_title string. For example, a non-English locale
                            // with a blank title and a set titleEn gets titleEn.
                            val title = update.titleEn.takeIf { LocaleUtils.language(context) == "en" && !it.isNullOrBlank() }
                                ?: update.title.takeIf { LocaleUtils.language(context) != "en" && !it.isNullOrBlank() }
                                ?: update.title.takeIf { LocaleUtils.language(context) == "en" && !it.isNullOrBlank() }
                                ?: update.titleEn.takeIf { LocaleUtils.language(context) != "en" && !it.isNullOrBlank() }
                                ?: context.getString(R.string.bootstrap_update_title)
                            // The body follows the same order, but the fallback fields are taken
                            // even when blank, and only an all-null result becomes an empty
                            // string.
                            val body = update.messageEn.takeIf { LocaleUtils.language(context) == "en" && !it.isNullOrBlank() }
                                ?: update.message.takeIf { LocaleUtils.language(context) != "en" && !it.isNullOrBlank() }
                                ?: update.message.takeIf { LocaleUtils.language(context) == "en" }
                                ?: update.messageEn.takeIf { LocaleUtils.language(context) != "en" }
                                ?: ""
                            val builder = k2_2(mContext)
                            val params = builder.x as h.d_2
                            params.d = title
                            params.f = body
                            // params.k is true only for optional updates, and only optional
                            // updates get the later label and UpdateLaterListener.
                            params.k = !shouldForceUpdate
                            params.g = getString(R.string.bootstrap_update_now)
                            params.h = UpdateConfirmListener(shouldForceUpdate, activity, update)
                            if (!shouldForceUpdate) {
                                params.i = getString(R.string.bootstrap_update_later)
                                params.j = UpdateLaterListener(activity, update)
                            }
                            updateDialogShown = true
                            params.l = UpdateDismissListener(activity)
                            builder.i().show()
                        }
                    }
                }
                return Unit
            }
            else -> {
                val ad = input as NativeAd
                val nativeAd = ad
                with(activity) { showNativeAd(nativeAd) }
                return Unit
            }
        }
    }
}
