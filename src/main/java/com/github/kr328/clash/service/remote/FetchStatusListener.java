/*
 * Callback that receives each FetchStatus change while a profile fetch runs; it may throw
 * RemoteException.
 */
package com.github.kr328.clash.service.remote;

import android.os.RemoteException;

import com.github.kr328.clash.core.model.FetchStatus;

public interface FetchStatusListener {
    void onStatusChanged(FetchStatus fetchStatus) throws RemoteException;
}
