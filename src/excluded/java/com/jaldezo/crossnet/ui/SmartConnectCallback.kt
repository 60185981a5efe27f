/*
 * Callback that finishes a smart connect: it asks ServerSelector.firstReachable to pick from the
 * candidate ids, maps the returned id back to its Server, logs analytics and updates the
 * activity's selection and UI. If the server has no config, it fetches one and stops there. If
 * already connected, it stops the proxy and posts MainActivityAction kind 5 after 600 ms so the
 * VPN restarts with the new config; otherwise it starts the VPN at once.
 */
package com.jaldezo.crossnet.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import m9.Server
import app.core.util.ServerSelector
import app.core.util.SnackbarUtils
import r2.ToastHelper
import u3.ProxyActions

class SmartConnectCallback(val activity: MainActivity, val candidates: ArrayList<Server>) : () -> Unit {
    override fun invoke() {
        // Cleared before the isFinishing check, so the flag is reset even when the activity is
        // closing.
        activity.isSmartConnecting = false
        if (activity.isFinishing) {
            return
        }
        val serverIds = ArrayList<Long>(candidates.size)
        val serverListIterator = candidates.iterator()
        while (serverListIterator.hasNext()) {
            serverIds.add(serverListIterator.next().id)
        }
        // Pair of (server id, latency) for the best reachable server
        val best = ServerSelector.firstReachable(serverIds)
        var selected: Server? = null
        // If no candidate has the returned id, selected stays null and the failure path runs even
        // though best is not null.
        if (best != null) {
            val bestId = best.first
            val serverListIterator2 = candidates.iterator()
            while (true) {
                if (!serverListIterator2.hasNext()) {
                    break
                }
                val serverObj = serverListIterator2.next()
                val serverIdVal: Long = serverObj.id
                if (serverIdVal == bestId) {
                    selected = serverObj
                    break
                }
            }
        }
        if (selected == null) {
            activity.tvSmartLatency.setText(activity.getString(R.string.latency_timeout))
            val failedBundle = Bundle()
            failedBundle.putBoolean("ok", false)
            FirebaseAnalytics.getInstance(activity.applicationContext).logEvent("smart_connect_result", failedBundle)
            SnackbarUtils.snackbarRef?.get()?.dismiss(3)
            SnackbarUtils.snackbarRef = null
            ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.smart_connect_failed))
            return
        }
        // best cannot be null here, because selected is only set inside the best != null branch;
        // when latency is null, latency_ms is left out of the bundle.
        val latency: Int? = best!!.second
        val resultBundle = Bundle()
        resultBundle.putBoolean("ok", true)
        if (latency != null) {
            resultBundle.putInt("latency_ms", latency)
        }
        FirebaseAnalytics.getInstance(activity.applicationContext).logEvent("smart_connect_result", resultBundle)
        activity.tvSmartLatency.setText(activity.getString(R.string.latency_ms, latency))
        val snackMsg = activity.getString(R.string.smart_connect_picked, latency)
        // The toast is shown only when the formatted message is not blank.
        if (!snackMsg.isBlank()) {
            SnackbarUtils.snackbarRef?.get()?.dismiss(3)
            SnackbarUtils.snackbarRef = null
            ToastHelper.show(0, snackMsg)
        }
        val selectedServerId = selected.id
        val selectedCountry: String? = selected.country
        val nodeSelectBundle = Bundle()
        nodeSelectBundle.putLong("server_id", selectedServerId)
        // Keeps at most 36 characters: a 40-character label becomes its first 36, a 10-character
        // one stays whole, and null becomes "".
        val safeCountry: String = if (selectedCountry != null) {
            val length = selectedCountry.length
            selectedCountry.substring(0, if (36 <= length) 36 else length)
        } else {
            ""
        }
        nodeSelectBundle.putString("country", safeCountry)
        nodeSelectBundle.putBoolean("from_smart", true)
        FirebaseAnalytics.getInstance(activity.applicationContext).logEvent("node_select", nodeSelectBundle)
        activity.selectedServerId = selected.id
        // String concatenation turns a null country into the text "null".
        activity.selectedCountry = "" + selected.country
        val selectedDisplayName: String
        // For Chinese the name falls back from nameCn to name to "".
        selectedDisplayName = if (activity.isChinese) {
            selected.nameCn ?: selected.name ?: ""
        } else {
            selected.name ?: ""
        }
        activity.selectedServerName = selectedDisplayName
        activity.nodeConfig = selected.config ?: ""
        activity.autoConnectPending = false
        activity.showSelectedServer(selected)
        activity.serverListAdapter.setSelectedId(activity.selectedServerId)
        activity.setStatusMode("secure")
        // Arms the interstitial that the else branch of MainActivityAction shows once connected.
        activity.showAdOnConnect = true
        // With no config, connecting is left to fetchNodeConfig.
        if (TextUtils.isEmpty(activity.nodeConfig)) {
            activity.fetchNodeConfig(selected)
            return
        }
        if (activity.isConnected) {
            // Stop the running proxy, then reconnect with the picked server
            activity.cancelConnect()
            activity.cancelConnect()
            val vpn = activity.cxVpn
            com.github.kr328.clash.service.util.SelfBroadcast.send(vpn.context, Intent(ProxyActions.ACTION_STOP))
            // The 600 ms delay falls between the stop broadcast and kind 5, which checks
            // isConnected again before starting.
            activity.handler.postDelayed(MainActivityAction(activity, 5), 600L)
            return
        }
        activity.startVpn(activity.nodeConfig)
    }
}
