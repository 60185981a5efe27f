/*
 * Two-stage latency probe with the stage chosen by mode. Mode 0 asks SecureGateClient to prepare
 * probe endpoints for the server list. It then keeps only the servers that have no cached latency
 * and a resolvable address, and posts a mode 1 copy of itself with that subset to the activity's
 * handler. Mode 1 passes its list to ServerSelector.probeAll with the same timestamp, callback and
 * options. Both stages stop when the activity is finishing.
 */
package com.jaldezo.crossnet.ui;

import com.jaldezo.crossnet.net.SecureGateClient;

import j$.util.concurrent.ConcurrentHashMap;

import logging.Defaults;

import model.Server;

import app.core.util.ServerSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ProbeRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final List list;
    public final long timestamp;
    public final LatencyCallback onDone;
    public final HeaderItem options;

    public ProbeRunnable(MainActivity mainActivity, List list, long j, LatencyCallback callback, HeaderItem headerItem, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.list = list;
        this.timestamp = j;
        this.onDone = callback;
        this.options = headerItem;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity mainActivity = activity;
                List servers = list;
                long j = timestamp;
                try {
                    // The values 20 and 3 are passed through unchanged; any failure is caught and
                    // only its message is read, so the filtering below still runs.
                    SecureGateClient.INSTANCE.prepareProbeEndpoints(mainActivity, servers, j, 20, 3);
                } catch (Throwable e) {
                    e.getMessage();
                    int level = Defaults.level;
                }
                if (!mainActivity.isFinishing()) {
                    Iterable iterable = servers;
                    Collection unprobed = new ArrayList();
                    Iterator iterator = iterable.iterator();
                    while (iterator.hasNext()) {
                        Object element = iterator.next();
                        Server server = (Server) element;
                        ConcurrentHashMap cache = ServerSelector.cache;
                        // keep servers that have no latency yet but can be resolved
                        if (ServerSelector.latencyOf(server.getKey()) == null && ServerSelector.resolveAddress(server) != null) {
                            unprobed.add(element);
                        }
                    }
                    // An empty subset posts nothing, so if every server already has a latency or
                    // cannot be resolved, no second stage is queued.
                    if (!((List) unprobed).isEmpty()) {
                        mainActivity.handler.post(new ProbeRunnable(mainActivity, (List) unprobed, j, onDone, options, 1));
                    }
                }
                return;
            }
            default: {
                // This cast needs the list to be an ArrayList, which holds for the subset that the
                // mode 0 stage builds and posts.
                ArrayList servers = (ArrayList) list;
                MainActivity mainActivity = activity;
                long j = timestamp;
                if (!mainActivity.isFinishing()) {
                    ServerSelector.probeAll(servers, j, false, onDone, options);
                }
            }
        }
    }
}
