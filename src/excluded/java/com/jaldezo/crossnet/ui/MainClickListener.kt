/*
 * Routes taps on MainActivity's views to a handler chosen by the mode given at construction, so
 * one class serves many views. Modes 0 to 8 are fixed. They dismiss the bootstrap notice, toggle
 * switchSortLatency, run the connect/disconnect button, open the servers or secure pages, open
 * SettingsActivity, or force a server refresh. Any other mode runs smart connect. Every handler
 * reads and writes the activity's public fields, so those fields must be filled before a tap
 * arrives. The connect path picks a server and then calls either connect or connectFallback on the
 * activity.
 */
package com.jaldezo.crossnet.ui

import app.ads.AdManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.google.android.gms.internal.ads.k2_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.presenter.LoadingPresenter
import concurrent.TaskExecutors
import config.AppSettings
import java.util.Collections
import model.Server
import proxy.ProxyActions
import app.core.util.SnackbarUtils
import storage.SharedPrefsHolder
import toast.ToastHelper

class MainClickListener(
    private val activity: MainActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Without a notice there is nothing to dismiss, so the tap does nothing.
                val banner = activity.bootstrapNotice ?: return
                val ctx = activity.mContext
                val id = banner.id
                // A blank id is not recorded, but the notice is still hidden below. The stored set
                // is copied into a new mutable set before adding, because the set returned by
                // getStringSet should not be changed in place. Adding an id that is already
                // present leaves the set as it was.
                if (!id.isBlank()) {
                    val prefs = ctx.applicationContext.getSharedPreferences(
                        "bootstrap_cache",
                        Context.MODE_PRIVATE
                    )
                    val existing = prefs.getStringSet(
                        "bootstrap_dismissed_notices",
                        emptySet()
                    ) ?: emptySet()
                    val updated = existing.toMutableSet()
                    updated.add(id)
                    ctx.applicationContext.getSharedPreferences(
                        "bootstrap_cache",
                        Context.MODE_PRIVATE
                    ).edit().putStringSet("bootstrap_dismissed_notices", updated).apply()
                }
                // Passing null hides the banner whether or not its id was saved.
                activity.showBootstrapNotice(null)
            }
            1 -> activity.switchSortLatency.toggle()
            2 -> {
                // The connect request flag is set first, even when the tap ends up disconnecting
                // or cancelling.
                activity.connectRequested = true
                val launcher = activity.notificationPermissionLauncher
                // On Android 13 and later the notification check runs first. When it fails, the
                // permission name is passed to the launcher's a0, but the tap carries on into the
                // connect logic without waiting for an answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val hasNotificationPermission =
                        e0.j0_2(activity).a() &&
                            f8.t1_2.g(activity, "android.permission.POST_NOTIFICATIONS") == 0
                    if (!hasNotificationPermission) {
                        launcher.a0("android.permission.POST_NOTIFICATIONS")
                    }
                }

                // When the VPN is connected, the tap asks for confirmation instead of
                // disconnecting at once. The yes button goes to MainDialogClickListener with mode
                // 1, and the no button goes to a listener that does nothing.
                if (activity.vpnConnected) {
                    FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
                        "vpn_disconnect_tap",
                        null
                    )
                    // The confirm text and both labels are set on the builder held in the dialog's
                    // x field before the result of dialog.i() is shown.
                    val dialog = k2_2(activity.mContext)
                    val builder = dialog.x as h.d_2
                    builder.f = activity.getString(R.string.connection_close_confirm)
                    builder.g = activity.getString(R.string.yes)
                    builder.h = MainDialogClickListener(activity, 1)
                    builder.i = activity.getString(R.string.no)
                    builder.j = NoOpClickListener()
                    dialog.i().show()
                } else {
                    // A tap while a connect is underway, or while the state string is
                    // "connecting", falls to the else branch below and cancels it instead of
                    // starting another.
                    if (!activity.connectInProgress && activity.connectionState != "connecting") {
                        FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
                            "vpn_connect_tap",
                            null
                        )
                        AdManager.onConnectTap(activity)

                        // In auto mode the server is chosen by serverIndex, otherwise by
                        // selectedServerId. A null result leads to connectFallback.
                        val server = if (activity.autoConnect) {
                            // An empty list ends the handler right after connectFallback, so no
                            // index is read.
                            if (activity.servers.isEmpty()) {
                                activity.connectFallback()
                                return
                            }

                            // The index only advances when it is neither 0 nor the last slot. With
                            // 5 servers, index 2 becomes 3, while index 0 and index 4 stay as they
                            // are.
                            if (activity.serverIndex != 0 && activity.serverIndex < activity.servers.size - 1) {
                                activity.serverIndex++
                            }

                            val index = activity.serverIndex
                            // A negative or too large index gives null instead of throwing.
                            if (index >= 0 && index < activity.servers.size) {
                                activity.servers[index]
                            } else {
                                null
                            }
                        } else if (activity.selectedServerId >= 0) {
                            var matchedServer: Server? = null
                            for (candidate in activity.servers) {
                                if (candidate.id == activity.selectedServerId) {
                                    matchedServer = candidate
                                    break
                                }
                            }
                            matchedServer
                        } else {
                            null
                        }

                        // 状态 2 表示节点可用
                        if (server != null && server.status == 2) {
                            // The name is stored before connect is called.
                            activity.currentServerName = server.name.toString()
                            activity.connect(server)
                        } else {
                            // This branch covers both a null server and any server whose status is
                            // not 2.
                            activity.connectFallback()
                        }
                    } else {
                        // Cancelling sets the stop flag and clears the pending retry before jobs
                        // are cancelled, then asks the proxy service to stop.
                        activity.stopRequested = true
                        activity.retryPending = false
                        activity.cancelConnectJobs()
                        activity.hideConnectProgress()
                        // A failing stop broadcast is swallowed, so the state below is still reset
                        // to "connect".
                        runCatching {
                            com.github.kr328.clash.service.util.SelfBroadcast.send(
                                activity.cxVpn.application,
                                Intent(ProxyActions.ACTION_STOP)
                            )
                        }
                        activity.updateConnectionState("connect")
                    }
                }
            }
            // Modes 3 and 6 do the same thing, as do modes 5 and 7.
            3 -> activity.openPage("servers")
            4 -> activity.openPage("secure")
            5 -> {
                FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
                    "settings_item",
                    androidx.privacysandbox.ads.adservices.java.internal.a_2.h("item", "settings")
                )
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
            }
            6 -> activity.openPage("servers")
            7 -> {
                FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
                    "settings_item",
                    androidx.privacysandbox.ads.adservices.java.internal.a_2.h("item", "settings")
                )
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
            }
            8 -> {
                // The retry counter and failure flag are reset so the refresh counts from zero,
                // then the loading view is shown on mContext. The held snackbar, if any, gets a(3)
                // and the holder is cleared before the toast.
                activity.refreshRetryCount = 0
                activity.refreshFailed = false
                val loadingPresenter: LoadingPresenter = activity.ooPresenter
                loadingPresenter.showLoading(activity.mContext)
                SnackbarUtils.currentSnackbar?.get()?.a(3)
                SnackbarUtils.currentSnackbar = null
                ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.action_update_server))
            }
            else -> {
                // Smart connect is logged on every tap, even one that is ignored because a scan is
                // running.
                FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
                    "smart_connect_tap",
                    null
                )
                // While smartConnectScanning is true, another tap only repeats the scanning toast,
                // so no second probe task is started.
                if (activity.smartConnectScanning) {
                    SnackbarUtils.currentSnackbar?.get()?.a(3)
                    SnackbarUtils.currentSnackbar = null
                    ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.smart_connect_scanning))
                } else {
                    // Only servers with status 2 are candidates. They pass through x9.f.d0, are
                    // shuffled in place, and then x9.f.a0 with probeCount 5 gives the probe list.
                    // Because of the shuffle, which servers are probed differs from tap to tap.
                    val candidates = ArrayList<Server>()
                    for (server in activity.servers) {
                        if (server.status == 2) {
                            candidates.add(server)
                        }
                    }
                    val pool = x9.f.d0(candidates)
                    Collections.shuffle(pool)
                    val probeCount = 5
                    val probeList = x9.f.a0(pool, probeCount)
                    // With no usable server there is no scan: the flag stays false and a failure
                    // toast is shown.
                    if (probeList.isEmpty()) {
                        SnackbarUtils.currentSnackbar?.get()?.a(3)
                        SnackbarUtils.currentSnackbar = null
                        ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.str_get_node_failed))
                    } else {
                        // Starting a scan also turns on auto connect, both in the activity and in
                        // the stored "auto_connect" preference, and checks checkBox to match.
                        activity.smartConnectScanning = true
                        activity.checkBox.setChecked(true)
                        activity.autoConnect = true
                        (AppSettings.getInstance().store as SharedPrefsHolder).prefs.edit()
                            .putBoolean("auto_connect", true).apply()
                        activity.tvSmartLatency.setText(activity.getString(R.string.latency_measuring))
                        SnackbarUtils.currentSnackbar?.get()?.a(3)
                        SnackbarUtils.currentSnackbar = null
                        ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.smart_connect_scanning))
                        // The probe list, the number 3 and the activity are given to
                        // androidx.activity.p_2, which is passed to TaskExecutors.shared.execute.
                        TaskExecutors.shared.execute(androidx.activity.p_2(probeList, 3, activity))
                    }
                }
            }
        }
    }
}
