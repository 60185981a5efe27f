/*
 * Five spill fields, a label and a result back VpnController#configure; o records the value it is
 * resumed with, flags label and calls configure on this$0 with four nulls and itself.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of VpnController#configure.
public final class ServiceConfigContinuation extends ca.c_2 {
    Object spill0;
    Object spill1;
    Object spill2;
    Object spill3;
    Object spill4;
    int label;
    Object result;
    final VpnController this$0;

    public ServiceConfigContinuation(VpnController vpnController, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = vpnController;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        // The low bits of label survive the OR and only the sign bit is added, so 3 becomes
        // -2147483645.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.configure(null, null, null, null, this);
    }
}
