/*
 * When group details arrive, publishes the group's network name and passphrase together with the
 * proxy host and port. They go out both as a broadcast limited to the service's own package and as
 * the shared status text.
 */
package app.wifi.relay;

import android.content.Intent;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import app.proxy.ProxyBroadcastReceiver;
import wl.com.baselib.net.proxy.WifiDirectService;

public final class ProxyInfoListener implements WifiP2pManager.GroupInfoListener {
    public final ProxyBroadcastReceiver holder;

    public ProxyInfoListener(ProxyBroadcastReceiver h) {
        this.holder = h;
    }

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup group) {
        // Skipped while stopping, after the manager has been cleared, or when no group exists, so
        // late callbacks publish nothing.
        if (!WifiDirectService.stopping && WifiDirectService.p2pManager != null && group != null) {
            String ssid = group.getNetworkName();
            String pass = group.getPassphrase();
            // The cast requires the receiver's target to be a WifiDirectService, or a
            // ClassCastException is thrown.
            WifiDirectService service = (WifiDirectService) this.holder.target;
            Intent localIntent = new Intent();
            localIntent.setAction("com.jaldezo.crossnet.action.PROXY_SUCCESS");
            localIntent.setPackage(service.getPackageName());
            localIntent.putExtra("ssid", ssid);
            localIntent.putExtra("pass", pass);
            localIntent.putExtra("proxy_host", "192.168.49.1");
            localIntent.putExtra("proxy_port", WifiDirectService.port);
            service.sendBroadcast(localIntent);
            WifiDirectService.status = "SSID:\r\n" + ssid + "\r\n\r\nPASS:\r\n" + pass + "\r\n\r\nSet Proxy to:\r\n" + "192.168.49.1" + ":" + WifiDirectService.port;
        }
    }
}
