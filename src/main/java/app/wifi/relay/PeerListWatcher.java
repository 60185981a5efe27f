/*
 * Peer list callback that ignores every result, so discovered peers trigger nothing.
 */
package app.wifi.relay;

import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

public final class PeerListWatcher implements WifiP2pManager.PeerListListener {
    @Override
    public final void onPeersAvailable(WifiP2pDeviceList list) {
    }
}
