/*
 * Does the same last-match lookup only while dispatcher.c is null, and discards the result.
 */
package androidx.activity

import functions.Callback

class g0_2(val dispatcher: q0_2) : kotlin.jvm.internal.j_2(1), Callback {
    override fun invoke(backEvent: Any?): Any {
        backEvent as b_2
        if (dispatcher.c == null)
            dispatcher.b.lastOrNull(androidx.fragment.app.a0_2::a)
        return Unit
    }
}
