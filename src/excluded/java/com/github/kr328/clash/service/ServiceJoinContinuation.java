/*
 * Keeps two spill fields, a label and a result for VpnController#join; o saves its argument, sets
 * label's sign bit and calls join on this$0 with this object as the only argument, returning what
 * join returns.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#join.
public final class ServiceJoinContinuation extends ca.c_2 {
    Object spill0;
    Object spill1;
    int label;
    Object result;
    final VpnController this$0;

    public ServiceJoinContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.join(this);
    }
}
