/*
 * Action that calls dispatcher.b() and returns Unit.
 */
package androidx.activity

import functions.Action

class i0_2(val dispatcher: q0_2) : kotlin.jvm.internal.j_2(0), Action {
    override fun invoke(): Any {
        dispatcher.b()
        return Unit
    }
}
