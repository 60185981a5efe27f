/*
 * Reacts to the result of a Wi-Fi Direct group creation request by updating the status text and
 * flags held as statics on WifiDirectService. On failure it only records the reason code, and only
 * while the service is not stopping. On success it removes the group again if a stop began
 * meanwhile. Otherwise it starts the proxy server and a one-minute watchdog the first time, sets
 * reconnecting and cancels any pending group timer.
 */
package app.wifi.relay;

import android.net.wifi.p2p.WifiP2pManager;

import java.util.Timer;

import wl.com.baselib.net.proxy.WifiDirectService;

public final class GroupCreateListener implements WifiP2pManager.ActionListener {
    /**
     * Service instance, used only to remove the group when success arrives after stopping has
     * begun.
     */
    public final WifiDirectService wds;

    public GroupCreateListener(WifiDirectService w) {
        this.wds = w;
    }

    @Override
    public final void onFailure(int reason) {
        if (!WifiDirectService.stopping) {
            WifiDirectService.status = "Error : Create Group failed\r\nreason=" + reason + "\r\nRestarting in 3 seconds...";
        }
    }

    @Override
    public final void onSuccess() {
        // Checked first because a stop can begin while creation is in flight, and the new group
        // must then be taken down.
        if (WifiDirectService.stopping) {
            this.wds.removeWifiGroup();
            return;
        }
        WifiDirectService.status = "Success : Create Group";
        if (!WifiDirectService.stopping) {
            if (WifiDirectService.ready) {
                WifiDirectService.reconnecting = true;
                if (WifiDirectService.groupTimer != null) {
                    WifiDirectService.groupTimer.cancel();
                    WifiDirectService.groupTimer = null;
                }
            } else {
                // Start the proxy server once and check it for inactivity every minute.
                if (WifiDirectService.proxyServer == null) {
                    ProxyServer proxyServer = new ProxyServer();
                    ProxyServer.lastActivity = System.currentTimeMillis();
                    WifiDirectService.proxyServer = proxyServer;
                    proxyServer.start();
                    WifiDirectService.pollTimer = new Timer();
                    WifiDirectService.pollTimer.schedule(new WatchdogTask(this.wds, 0), 60000, 60000);
                }
                WifiDirectService.reconnecting = true;
                if (WifiDirectService.groupTimer != null) {
                    WifiDirectService.groupTimer.cancel();
                    WifiDirectService.groupTimer = null;
                }
            }
        }
    }
}
