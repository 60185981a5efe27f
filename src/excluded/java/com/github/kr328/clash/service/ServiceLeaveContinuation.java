/*
 * Three spill fields, a label and a result back VpnController#leave; o stores the resumed value,
 * ORs Integer.MIN_VALUE into label and returns whatever leave on this$0 returns when given this
 * object.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#leave.
public final class ServiceLeaveContinuation extends ca.c_2 {
    Object spill0;
    Object spill1;
    Object spill2;
    int label;
    Object result;
    final VpnController this$0;

    public ServiceLeaveContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.leave(this);
    }
}
