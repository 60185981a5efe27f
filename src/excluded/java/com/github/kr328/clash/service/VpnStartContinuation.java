/*
 * Holds three spill fields, a label and a result for VpnController#startVpn; o records the resumed
 * value, sets label's sign bit and calls startVpn(null, this) on this$0, returning what it
 * returns.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#startVpn.
public final class VpnStartContinuation extends ca.c_2 {
    Object spill0;
    Object spill1;
    Object spill2;
    int label;
    Object result;
    final VpnController this$0;

    public VpnStartContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.startVpn(null, this);
    }
}
