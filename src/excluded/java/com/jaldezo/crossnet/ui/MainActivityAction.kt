/*
 * A Runnable that carries out one of several MainActivity actions, chosen by kind, when it is run.
 * It is posted from elsewhere, for example from SmartConnectCallback with a delay. Most branches
 * first check isFinishing so that nothing touches a closing activity. The branches read and write
 * shared activity fields such as pendingConnect, pendingNodeConfig, showAdOnConnect and
 * fetchingNode.
 */
package com.jaldezo.crossnet.ui

import android.content.Intent
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.NativeAd
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.coroutine.ConnectTask
import kotlinx.coroutines.launch
import app.ads.AdManager
import app.core.util.SnackbarUtils
import r2.ToastHelper
import u3.ProxyActions

class MainActivityAction(val activity: MainActivity, val kind: Int) : Runnable {
    /**
     * Each branch ends in Unit so that the when expression fits the Unit return type, and any kind
     * above 8 or below 0 takes the else branch.
     */
    override fun run(): Unit = when (kind) {
        0 -> run {
            if (!activity.isFinishing) {
                val callback = MainActivityCallback(activity, 2)
                // When the SDK is ready, the callback runs only if a cached native ad exists;
                // otherwise nothing is shown.
                if (AdManager.sdkReady.get()) {
                    AdManager.getNativeAd()?.let { callback.invoke(it) }
                } else {
                    // Run once the ad SDK has finished initialising
                    synchronized(AdManager.pendingCallbacks) {
                        AdManager.pendingCallbacks.add(callback)
                    }
                    AdManager.requestConsent(activity)
                }
            }
            Unit
        }

        1 -> run {
            if (!activity.isFinishing) {
                val bannerContainer = activity.findViewById<ViewGroup>(R.id.bottom_ad_bar)
                // The whole ad setup is skipped if the layout has no bottom_ad_bar.
                if (bannerContainer != null) {
                    val bannerAdView = AdManager.showBanner(activity, bannerContainer, activity.findViewById(R.id.ad_slot), activity.findViewById(R.id.premium_banner))
                    activity.bannerAdView = bannerAdView
                    AdManager.loadInterstitial(activity)
                    val listener = MainActivityAdListener(activity, 2)
                    // The listener is registered before the cache is checked, so an ad that loads
                    // later still reaches it; a cached ad is delivered at once and another is then
                    // preloaded.
                    AdManager.mainActivity = listener
                    val cachedNative: NativeAd? = AdManager.getNativeAd()
                    if (cachedNative != null) {
                        listener.onNativeAdLoaded(cachedNative)
                    }
                    AdManager.preloadNativeAd(activity)
                }
            }
            Unit
        }

        2 -> run {
            if (!activity.isFinishing) {
                activity.dataRequested = true
                activity.ooPresenter.loadData(activity.loadParam)
            }
            Unit
        }

        3 -> run {
            activity.refreshUi()
            Unit
        }

        4 -> run {
            if (!activity.isFinishing) {
                // Clears the fetch flag and resets the button so the user can try again.
                activity.fetchingNode = false
                activity.setButtonState("connect")
                // Dismiss the snackbar still on screen before showing the toast
                SnackbarUtils.snackbarRef?.get()?.dismiss(3)
                SnackbarUtils.snackbarRef = null
                ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.str_get_node_failed))
            }
            Unit
        }

        5 -> run {
            if (!activity.isFinishing) {
                // Kind 5 is posted 600 ms after a stop broadcast, so isConnected is checked again
                // at run time before the VPN starts.
                if (!activity.isConnected) {
                    activity.startVpn(activity.nodeConfig)
                }
            }
            Unit
        }

        6 -> run {
            activity.refreshUi()
            Unit
        }

        7 -> run {
            // The pending fields are cleared before any check, so the request is used up even when
            // the activity is finishing or the id is empty.
            val serverId = activity.pendingNodeConfig
            activity.pendingConnect = false
            activity.pendingNodeConfig = null
            if (!activity.isFinishing && serverId != null && serverId.length != 0) {
                if (!activity.isConnected) {
                    val serverName = activity.tvNowServer.text?.toString() ?: activity.getString(R.string.choose_server)
                    val vpn = activity.cxVpn
                    vpn.scope.launch(block = ConnectTask(vpn, serverId, serverName))
                    activity.onConnectStarted()
                }
            }
            Unit
        }

        8 -> run {
            if (!activity.isFinishing) {
                if (!activity.isConnected) {
                    // Acts only while a connect is pending or in progress: it cancels it, sends a
                    // stop broadcast whose failure runCatching swallows, then shows the timeout
                    // message.
                    if (activity.pendingConnect || activity.connectState == "connecting") {
                        activity.cancelConnect()
                        runCatching {
                            val vpn = activity.cxVpn
                            // Ask the proxy service to stop
                            com.github.kr328.clash.service.util.SelfBroadcast.send(vpn.context, Intent(ProxyActions.ACTION_STOP))
                            Unit
                        }
                        val timeoutMsg = activity.getString(R.string.vpn_connect_timeout)
                        activity.showConnectError(timeoutMsg)
                    }
                }
            }
            Unit
        }

        else -> run {
            // showAdOnConnect is cleared on every path, so each time it is set the interstitial
            // can show at most once.
            if (!activity.isFinishing) {
                if (activity.isConnected) {
                    if (activity.showAdOnConnect) {
                        AdManager.showInterstitial(activity, "vpn_connected")
                    }
                    activity.showAdOnConnect = false
                } else {
                    activity.showAdOnConnect = false
                }
            } else {
                activity.showAdOnConnect = false
            }
            Unit
        }
    }
}
