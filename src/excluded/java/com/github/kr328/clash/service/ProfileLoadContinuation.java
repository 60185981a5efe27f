/*
 * Carries four spill fields, a label and a result for ProfileManager#loadProfile; o calls
 * loadProfile on this$0 again, passing null first and this object as the continuation.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of ProfileManager#loadProfile.
public final class ProfileLoadContinuation extends ca.c_2 {
    Object spill0;
    Object spill1;
    Object spill2;
    Object spill3;
    int label;
    Object result;
    final ProfileManager this$0;

    public ProfileLoadContinuation(ProfileManager profileManager, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = profileManager;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        // OR-ing in Integer.MIN_VALUE keeps the low bits, so label 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadProfile(null, this);
    }
}
