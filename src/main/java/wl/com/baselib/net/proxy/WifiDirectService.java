/*
 * Runs the Wi-Fi Direct share as a started service. A START intent registers one not-exported
 * receiver for the p2p actions and the app's stop and status actions. It then asks the system for
 * a group while a two-second watchdog timer waits to retry. A STOP intent is either forwarded as a
 * broadcast to that receiver, which tears the share down, or stops the service when nothing is
 * registered. The shared state sits in static volatile fields, so the timer threads and the
 * listener callbacks read the same values; stopTimers and resetConnection each clear their own
 * part of it.
 */
package wl.com.baselib.net.proxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.IBinder;

import com.github.kr328.clash.service.util.SelfBroadcast;

import java.util.Timer;

import app.proxy.ProxyBroadcastReceiver;
import app.wifi.relay.GroupCreateListener;
import app.wifi.relay.GroupRemoveListener;
import app.wifi.relay.ProxyConnection;
import app.wifi.relay.ProxyServer;
import app.wifi.relay.WatchdogTask;

/**
 * Shares the connection over Wi-Fi Direct: a group other devices join, and a proxy they set to
 * 192.168.49.1:port, the core's LAN port while the VPN runs (ready) or else the relay on 8000.
 * The state is static: the group listeners, the watchdogs and the p2p receiver share it.
 */
public class WifiDirectService extends Service {
    public static volatile String status = "Ready";
    /**
     * Set back to false on every accepted START.
     */
    public static volatile boolean stopping;
    public static volatile boolean ready;
    /** True once the group is created. */
    public static volatile boolean reconnecting;
    public static volatile int port = ProxyServer.PORT;
    public static volatile Timer groupTimer;
    public static volatile Timer pollTimer;
    public static volatile ProxyServer proxyServer;
    public static volatile WifiP2pManager p2pManager;
    public static volatile WifiP2pManager.Channel p2pChannel;

    /**
     * Non-null exactly while a share is registered. It blocks a second START, chooses how STOP is
     * handled, and is unregistered in onDestroy.
     */
    private ProxyBroadcastReceiver receiver;

    /**
     * Cancels each timer that exists and nulls its field, so a second call finds nothing to
     * cancel.
     */
    public static void stopTimers() {
        if (groupTimer != null) {
            groupTimer.cancel();
            groupTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /** Ends the relay and its connections; the group counts as not created until it is again. */
    public static void resetConnection() {
        reconnecting = false;
        // The field is cleared before the socket is closed, so other readers of proxyServer stop
        // seeing the server it is shutting down.
        ProxyServer server = proxyServer;
        proxyServer = null;
        if (server != null && server.serverSocket != null) {
            // A failing close is ignored, and the open connections are still closed below.
            try {
                server.serverSocket.close();
            } catch (Exception e) {
            }
        }
        // Iterates over the array snapshot from toArray rather than the live collection, so
        // changes to the collection during the closes do not disturb the loop.
        for (Object connection : ProxyServer.connections.toArray()) {
            ((ProxyConnection) connection).close();
        }
    }

    public void createWifiGroup() {
        // The watchdogs clear the manager and channel before they create the group again.
        if (p2pManager == null) {
            p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        }
        if (p2pChannel == null) {
            // Passing the main looper delivers the p2p listener callbacks on the main thread; the
            // null argument registers no channel-lost listener.
            p2pChannel = p2pManager.initialize(this, getMainLooper(), null);
        }
        // A group not created by then is made again; with the watchdog's 1 s pause that is the
        // "3 seconds" a failed creation's status tells.
        groupTimer = new Timer();
        groupTimer.schedule(new WatchdogTask(this, 1), 2000);
        p2pManager.createGroup(p2pChannel, new GroupCreateListener(this));
    }

    /**
     * Does nothing until createWifiGroup has made a manager and a channel.
     */
    public void removeWifiGroup() {
        if (p2pManager != null && p2pChannel != null) {
            p2pManager.removeGroup(p2pChannel, new GroupRemoveListener());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches neither branch, so the call only
        // returns.
        String action = intent != null ? intent.getAction() : null;
        if ("com.jaldezo.crossnet.action.STOP".equals(action)) {
            // The receiver tears the share down on this broadcast and the screen clears what it
            // shows; with no share running there is nothing to undo.
            if (receiver != null) {
                SelfBroadcast.send(this, new Intent(action));
            } else {
                stopSelf();
            }
        } else if ("com.jaldezo.crossnet.action.START".equals(action) && receiver == null) {
            stopping = false;
            receiver = new ProxyBroadcastReceiver(13, this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            // The app's own stop and status actions share this receiver with the system's p2p
            // actions.
            filter.addAction("com.jaldezo.crossnet.action.STOP");
            filter.addAction("com.jaldezo.crossnet.action.GET_STATUS");
            // The system's p2p broadcasts still arrive; other apps' broadcasts do not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
            // The group is requested only after the receiver is registered, so the p2p broadcasts
            // that follow reach it.
            createWifiGroup();
        }
        // Not sticky: if the process is killed, the system does not restart the service, so a
        // share is never resumed on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only unregisters the receiver; the group, the timers and the relay connections are left
        // to the other methods.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
