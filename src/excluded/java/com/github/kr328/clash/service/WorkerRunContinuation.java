/*
 * Continuation for ProfileWorker's run with one int spill and three Object spills besides label
 * and result; o stores its argument, sets label's top bit and calls the static
 * ProfileWorker.access$runWorker with this$0, null and this object.
 */
package com.github.kr328.clash.service;

// Holds the suspended state of ProfileWorker's worker run.
public final class WorkerRunContinuation extends ca.c_2 {
    int intSpill0;
    Object spill0;
    Object spill1;
    Object spill2;
    int label;
    Object result;
    final ProfileWorker this$0;

    public WorkerRunContinuation(ProfileWorker profileWorker, ca.c_2 _completion) {
        super(_completion);
        this.this$0 = profileWorker;
    }

    @Override
    public final Object o(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return ProfileWorker.access$runWorker(this.this$0, null, this);
    }
}
