/*
 * Continuation state for ProfileManagerProxy.deleteProfile: o keeps the incoming value in result,
 * ORs Integer.MIN_VALUE into label (2 becomes -2147483646) and calls deleteProfile with a null
 * uuid and itself.
 */
package com.github.kr328.clash.service.remote;

public final class DeleteProfileContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final ProfileManagerProxy this$0;

    public DeleteProfileContinuation(ProfileManagerProxy profileManagerProxy, ca.c_2 continuation) {
        super(continuation);
        this.this$0 = profileManagerProxy;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.deleteProfile(null, this);
    }
}
