/*
 * Continuation state for DocumentStore.resolveFile: o stores the incoming value in result, sets
 * label's sign bit and calls resolveFile(null, this), so resolveFile's checked
 * FileNotFoundException propagates out through o.
 */
package com.github.kr328.clash.service.document;

import java.io.FileNotFoundException;

public final class DocumentFileContinuation extends ca.c_2 {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final DocumentStore this$0;

    public DocumentFileContinuation(DocumentStore documentStore, ca.c_2 continuation) {
        super(continuation);
        this.this$0 = documentStore;
    }

    @Override
    public final Object o(Object obj) throws FileNotFoundException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveFile(null, this);
    }
}
