/*
 * Holds an executor, a lock object, a flag that starts false and an empty list of actions.
 */
package androidx.activity

import java.util.concurrent.Executor

class a0_2(executor: Executor, callback: n_2?) {
    @JvmField
    var c = false

    @JvmField
    val a: Executor = executor

    @JvmField
    val b = Any()

    @JvmField
    val d = ArrayList<() -> Unit>()
}
