/*
 * Backs VpnController#startTimer with one long spill and five Object spills besides label and
 * result; o stores the value it gets, flags label and calls startTimer on this$0 with null, null,
 * null, 0L, null and itself.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#startTimer.
public final class ServiceTimerContinuation extends ca.c_2 {
    long longSpill0;
    Object spill0;
    Object spill1;
    Object spill2;
    Object spill3;
    Object spill4;
    int label;
    Object result;
    final VpnController this$0;

    public ServiceTimerContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        // A label of 0 becomes -2147483648 here; o returns startTimer's result as is.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.startTimer(null, null, null, 0L, null, this);
    }
}
