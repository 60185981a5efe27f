/*
 * Interface to the running service, grouped around profiles, per-slot configuration overrides,
 * providers and proxy queries, status and log subscriptions, and traffic, tunnel and UI state.
 * Most methods are plain calls that may throw RemoteException, while fetchProfile and patchProfile
 * take a continuation last and return Object.
 */
package com.github.kr328.clash.service.remote;

import android.os.RemoteException;

import com.github.kr328.clash.core.model.ConfigurationOverride;
import com.github.kr328.clash.core.model.ProviderList;
import com.github.kr328.clash.core.model.ProxyGroup;
import com.github.kr328.clash.core.model.TunnelState;
import com.github.kr328.clash.core.model.UiConfiguration;

import java.util.List;

import z3.p0_2;

public interface ClashService {
    boolean checkPermission(String str, String str2);

    Object fetchProfile(String str, ba.f continuation);

    ConfigurationOverride getOverride(slots.OverrideSlot slot);

    ProviderList getProviders() throws RemoteException;

    ProxyGroup queryProxyGroup(String str, p0_2 sort) throws RemoteException;

    List queryProxies(boolean enabled) throws RemoteException;

    void registerStatusObserver(slots.OverrideSlot slot) throws RemoteException;

    void setOverride(slots.OverrideSlot slot, ConfigurationOverride configurationOverride);

    Object patchProfile(z3.g0_2 patch, String str, ba.f continuation);

    void subscribeLogs(LogListener logListener) throws RemoteException;

    long getTotalTraffic() throws RemoteException;

    TunnelState getTunnelState() throws RemoteException;

    UiConfiguration getUiConfiguration() throws RemoteException;
}
