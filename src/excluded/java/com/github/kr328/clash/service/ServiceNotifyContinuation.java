/*
 * For VpnController#showNotification this keeps three spill fields, a label and a result; o writes
 * result, sets label's top bit and calls showNotification on this$0 with null and itself.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#showNotification.
public final class ServiceNotifyContinuation extends ca.c_2 {
    Object spill0;
    Object spill1;
    Object spill2;
    int label;
    Object result;
    final VpnController this$0;

    public ServiceNotifyContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        // A label of 1 reads as -2147483647 after this OR.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.showNotification(null, this);
    }
}
