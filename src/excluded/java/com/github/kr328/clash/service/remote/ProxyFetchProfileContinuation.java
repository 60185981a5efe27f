/*
 * Continuation state for ProfileServiceProxy.fetchProfile: o stores the incoming value in result,
 * sets label's sign bit, and calls fetchProfile with a null first argument and itself as the
 * continuation.
 */
package com.github.kr328.clash.service.remote;

public final class ProxyFetchProfileContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final ProfileServiceProxy this$0;

    public ProxyFetchProfileContinuation(ProfileServiceProxy profileServiceProxy, ca.c_2 continuation) {
        super(continuation);
        this.this$0 = profileServiceProxy;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchProfile(null, this);
    }
}
