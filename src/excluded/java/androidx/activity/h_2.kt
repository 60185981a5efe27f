/*
 * On ON_CREATE only, gets the activity's OnBackInvokedDispatcher through i.a.a, stores it in
 * dispatcher.e and then calls dispatcher.d with dispatcher.g.
 */
package androidx.activity

import android.window.OnBackInvokedDispatcher

class h_2(@JvmField val v: q0_2, @JvmField val w: r_2) : androidx.lifecycle.q_2 {
    override fun a(source: androidx.lifecycle.s_2?, event: androidx.lifecycle.l_2?) {
        val activity = this.w
        if (event == androidx.lifecycle.l_2.ON_CREATE) {
            val invoker: OnBackInvokedDispatcher = i.a.a(activity)
            val dispatcher = this.v
            dispatcher.e = invoker
            dispatcher.d(dispatcher.g)
        }
    }
}
