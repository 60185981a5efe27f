/*
 * Continuation state for ProfileSyncer's sync with one spill field; o stores its argument in
 * result, marks label and calls the static ProfileSyncer.syncProfile$suspendImpl with this$0
 * first, then null, null, false, null and this object.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of ProfileSyncer's profile sync.
public final class ProfileUpdateContinuation extends ca.c_2 {
    Object spill0;
    int label;
    Object result;
    final ProfileSyncer this$0;

    public ProfileUpdateContinuation(ProfileSyncer profileSyncer, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = profileSyncer;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        // A label of 0 becomes Integer.MIN_VALUE, -2147483648, after this step.
        this.label |= Integer.MIN_VALUE;
        return ProfileSyncer.syncProfile$suspendImpl(this.this$0, null, null, false, null, this);
    }
}
