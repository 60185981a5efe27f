/*
 * Timer task that tears down and recreates the Wi-Fi Direct group. Mode 0 restarts only after the
 * proxy has been idle, judged by ProxyServer.lastActivity. Any other mode restarts unless a group
 * has already succeeded and set reconnecting. Both paths stop the timers, remove the group, clear
 * the manager and channel, reset the connection, pause one second and then create a new group
 * unless a stop began.
 */
package app.wifi.relay;

import java.util.TimerTask;

import wl.com.baselib.net.proxy.WifiDirectService;

public final class WatchdogTask extends TimerTask {
    /**
     * 0 selects the idle check, and every other value selects the not-yet-created check.
     */
    public final int mode;
    public final WifiDirectService service;

    public WatchdogTask(WifiDirectService s, int m) {
        this.mode = m;
        this.service = s;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Restart the group when the proxy has been idle for 15 minutes.
                if (!WifiDirectService.stopping && WifiDirectService.proxyServer != null) {
                    long now = System.currentTimeMillis();
                    // The comparison is strict: with lastActivity at 0, the check at exactly
                    // 900000 ms does nothing, and the one at 960000 ms restarts.
                    if (ProxyServer.lastActivity < now - 900000 && !WifiDirectService.stopping) {
                        WifiDirectService.stopTimers();
                        this.service.removeWifiGroup();
                        WifiDirectService.p2pManager = null;
                        WifiDirectService.p2pChannel = null;
                        WifiDirectService.resetConnection();
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                        // Rechecked after the pause because a stop may begin during the one-second
                        // sleep.
                        if (!WifiDirectService.stopping) {
                            this.service.createWifiGroup();
                            return;
                        }
                    }
                }
                break;
            default:
                // Restart the group when it has not been created yet.
                if (!WifiDirectService.stopping && !WifiDirectService.reconnecting && !WifiDirectService.stopping) {
                    WifiDirectService.stopTimers();
                    this.service.removeWifiGroup();
                    WifiDirectService.p2pManager = null;
                    WifiDirectService.p2pChannel = null;
                    WifiDirectService.resetConnection();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e2) {
                    }
                    // Same recheck as the idle path, since stopping may be set while this thread
                    // sleeps.
                    if (!WifiDirectService.stopping) {
                        this.service.createWifiGroup();
                        return;
                    }
                }
                break;
        }
    }
}
