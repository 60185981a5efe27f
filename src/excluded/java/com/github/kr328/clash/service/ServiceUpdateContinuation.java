/*
 * Two spill fields, a label and a result serve VpnController#update; o stores its argument, ORs
 * the sign bit into label and calls update on this$0 with null and this object.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#update.
public final class ServiceUpdateContinuation extends ca.c_2 {
    Object spill0;
    Object spill1;
    int label;
    Object result;
    final VpnController this$0;

    public ServiceUpdateContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.update(null, this);
    }
}
