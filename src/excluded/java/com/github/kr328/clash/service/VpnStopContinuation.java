/*
 * For VpnController#stopVpn this object carries two spill fields, a label and a result; o stores
 * its argument, flags label and calls stopVpn on this$0 with two nulls and itself.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#stopVpn.
public final class VpnStopContinuation extends ca.c_2 {
    Object spill0;
    Object spill1;
    int label;
    Object result;
    final VpnController this$0;

    public VpnStopContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.stopVpn(null, null, this);
    }
}
