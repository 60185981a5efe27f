/*
 * Continuation state for DocumentStore.checkDocument, with three L$ slots, the boolean Z$0, label
 * and result; o keeps the incoming value, ORs Integer.MIN_VALUE into label (1 becomes -2147483647)
 * and calls checkDocument(null, false, this).
 */
package com.github.kr328.clash.service.document;

public final class DocumentCheckContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    Object L$2;
    boolean Z$0;
    int label;
    Object result;
    final DocumentStore this$0;

    public DocumentCheckContinuation(DocumentStore documentStore, ca.c_2 continuation) {
        super(continuation);
        this.this$0 = documentStore;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.checkDocument(null, false, this);
    }
}
