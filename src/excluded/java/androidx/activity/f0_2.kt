/*
 * Takes the last entry of dispatcher.b accepted by the a0_2::a test and stores it in dispatcher.c,
 * possibly null. If c was already set, dispatcher.b() is called first.
 */
package androidx.activity

import functions.Callback

class f0_2(val dispatcher: q0_2) : kotlin.jvm.internal.j_2(1), Callback {
    override fun invoke(backEvent: Any?): Any {
        backEvent as b_2
        dispatcher.b.lastOrNull(androidx.fragment.app.a0_2::a)
            .let {
                if (dispatcher.c != null) dispatcher.b()
                dispatcher.c = it
            }
        return Unit
    }
}
