/*
 * Continuation for ProfileManager's profile initialisation: it keeps the manager in this$0 plus
 * one spill field, a label and the last result, and o re-enters the static
 * ProfileManager.access$initProfiles with this object.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of ProfileManager's profile initialisation.
public final class ProfileInitContinuation extends ca.c_2 {
    Object spill0;
    int label;
    Object result;
    final ProfileManager this$0;

    public ProfileInitContinuation(ProfileManager profileManager, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = profileManager;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        // Only the top bit is set, so a label of 1 becomes -2147483647; nothing in this class
        // clears it again.
        this.label |= Integer.MIN_VALUE;
        return ProfileManager.access$initProfiles(this.this$0, this);
    }
}
