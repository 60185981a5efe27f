/*
 * Continuation for VpnController#isRunning holding one Object spill, one boolean spill, a label
 * and a result; o saves its argument, sets label's top bit and calls isRunning(null, false, this)
 * on this$0.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#isRunning.
public final class ServiceStateContinuation extends ca.c_2 {
    Object spill0;
    boolean spill1;
    int label;
    Object result;
    final VpnController this$0;

    public ServiceStateContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.isRunning(null, false, this);
    }
}
