/*
 * One Runnable with two jobs chosen by mode. Mode 0 connects the activity to the given server. Any
 * other mode requests a lease for the server's key, then posts the follow-up step to the
 * activity's handler: one runnable on success and a MainActionRunnable on failure.
 */
package com.jaldezo.crossnet.ui;

import android.os.Handler;

import com.jaldezo.crossnet.net.SecureGateClient;

import logging.Defaults;

import model.Server;

public final class LeaseCheckRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Server item;

    public LeaseCheckRunnable(MainActivity mainActivity, Server server, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.item = server;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Server item = this.item;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                MainActivity mainActivity = activity;
                Server item2 = item;
                // Nothing happens while the activity is finishing, so a closing screen starts no
                // connection.
                if (!mainActivity.isFinishing()) {
                    mainActivity.stopRequested = false;
                    mainActivity.connect(item2);
                }
                return;
            }
            default: {
                MainActivity mainActivity = activity;
                Server server = item;
                Handler handler = mainActivity.handler;
                try {
                    SecureGateClient secureGateClient = SecureGateClient.INSTANCE;
                    SecureGateClient.Lease lease = secureGateClient.lease(mainActivity, server.getKey());
                    // A lease is accepted only if leaveValid accepts it, its support string is
                    // non-null, and pa.m_2.U returns false for that string; in every other case
                    // control falls through to the throw.
                    if (secureGateClient.leaseValid(lease)) {
                        String support = lease.getSupport();
                        if (support != null && !pa.m_2.U(support)) {
                            handler.post(new androidx.emoji2.text.m_2(mainActivity, server, lease, 2));
                            return;
                        }
                    }
                    // Throwing here sends an invalid lease to the same catch block as any
                    // exception from lease or leaseValid, so each failure ends in exactly one post
                    // of MainActionRunnable with mode 4.
                    throw new IllegalStateException("lease invalid");
                } catch (Throwable e) {
                    e.getMessage();
                    int level = Defaults.level;
                    handler.post(new MainActionRunnable(mainActivity, 4));
                }
                return;
            }
        }
    }
}
