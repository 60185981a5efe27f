/*
 * Continuation state for ProfileServiceProxy.patchProfile: o keeps the incoming value in result,
 * ORs Integer.MIN_VALUE into label so it goes negative, and calls patchProfile(null, null, this).
 */
package com.github.kr328.clash.service.remote;

public final class ProxyPatchProfileContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final ProfileServiceProxy this$0;

    public ProxyPatchProfileContinuation(ProfileServiceProxy profileServiceProxy, ca.c_2 continuation) {
        super(continuation);
        this.this$0 = profileServiceProxy;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.patchProfile(null, null, this);
    }
}
