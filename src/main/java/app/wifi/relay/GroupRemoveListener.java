/*
 * Reports the outcome of a group removal request through the shared status text, including the
 * reason code on failure.
 */
package app.wifi.relay;

import android.net.wifi.p2p.WifiP2pManager;

import wl.com.baselib.net.proxy.WifiDirectService;

public final class GroupRemoveListener implements WifiP2pManager.ActionListener {
    @Override
    public final void onSuccess() {
        WifiDirectService.status = "Ready";
    }

    @Override
    public final void onFailure(int reason) {
        WifiDirectService.status = "Error : removeGroup() failed\r\nreason=" + reason;
    }
}
