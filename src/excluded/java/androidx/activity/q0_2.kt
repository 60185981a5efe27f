/*
 * Routes a back press to one registered callback, falling back to the Runnable a when there is
 * none. The method a(...) attaches a lifecycle-bound cancellable to a callback and then calls e(),
 * which rescans b for entries whose a flag is set. On API 33 and up, a change in that result makes
 * d(enabled) register or unregister the platform callback d with the dispatcher e, and field f
 * records whether d is currently registered. The method c() then handles the press itself.
 */
package androidx.activity

import android.os.Build
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import collect.CallbackDeque
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.ui.MainActivity
import notice.ToastHelper
import app.core.util.SnackbarUtils
import widget.MessageBar

class q0_2(@JvmField val a: Runnable) {
    @JvmField
    val b = CallbackDeque<androidx.fragment.app.a0_2>()

    @JvmField
    var c: androidx.fragment.app.a0_2? = null

    @JvmField
    var d: OnBackInvokedCallback? = null

    @JvmField
    var e: OnBackInvokedDispatcher? = null

    /**
     * True only while d is registered with e, so d() never registers it twice or unregisters it
     * when it is absent.
     */
    @JvmField
    var f = false

    /**
     * Result of the last scan in e(); d() is called only when this flips.
     */
    @JvmField
    var g = false

    init {

        if (Build.VERSION.SDK_INT >= 33) {
            // Below API 33, d stays null, so d() never registers anything.
            this.d = if (Build.VERSION.SDK_INT>= 34) {
                    n0_2.a.a(f0_2(this), g0_2(this), h0_2(this), i0_2(this))
            } else {
                    l0_2.a.a(j0_2(this))
            }
        };
    }

     fun e() {
        val f = g
        val any = b.any { it.a }
        g = any
        if (any != f && Build.VERSION.SDK_INT >= 33) {
            d(any)
        }
    }

     fun d(enabled: Boolean) {
        val e = this.e
        val d1 = d
        // Without both a dispatcher and a platform callback, the call does nothing.
        if (e != null && d1 != null) {
            val a = l0_2.a
            if (enabled && !f) {
                a.b(e, 0, d1)
                f = true
                return
            }
            if (!enabled && f) {
                a.c(e, d1)
                f = false
            }
        }
    }

     fun b() {
        val callback = c ?: b.lastOrNull { it.a }
        c = null
    }

     fun c() {
        // A pending c takes priority over the newest enabled entry of b, and it is cleared so that
        // it applies to one press only.
        val f = c ?: b.lastOrNull { it.a }
        c = null
        if (f != null) {
            when (f.d) {

                0 -> {
                    val ht = f.e as androidx.fragment.app.i0_2;
                    ht.x(true)
                    if (ht.h.a) {

                     ht.L() } else {
                        ht.g.c();
                    };
                }

                
                else -> {
                    val mainActivity = f.e as com.jaldezo.crossnet.ui.MainActivity
                    if (mainActivity.secureMode) { mainActivity.switchMode("secure") }
                    else {
                        // For example, a press at 10,000 ms stores that time; a press at 11,500 ms
                        // is 1,500 ms later, so the session is cleared and the activity finishes,
                        // while one at 12,500 ms only restarts the window and shows the toast.
                        if (System.currentTimeMillis() - mainActivity.lastBackPressTime < 2000L) { mainActivity.clearSession(); mainActivity.finish() }
                        else {
                            mainActivity.lastBackPressTime = System.currentTimeMillis()
                            (SnackbarUtils.currentSnackbar?.get() as MessageBar?)?.onEvent(3)
                            SnackbarUtils.currentSnackbar = null
                            ToastHelper.show(0, com.bumptech.glide.d_2.getString(com.jaldezo.crossnet.R.string.tap_again_exit))
                        }
                    }
                }
            }
            // A handled press skips the fallback Runnable.
            return
        }
        a.run()
    }

    fun a(lifecycleOwner: androidx.lifecycle.s_2, onBackPressedCallback: androidx.fragment.app.a0_2) {
        val lifecycle = lifecycleOwner.e()
        // A destroyed owner gets no cancellable and leaves the enabled state unchanged.
        if (lifecycle.d === androidx.lifecycle.m_2.DESTROYED) return
         val cancellable = `OnBackPressedDispatcher$LifecycleOnBackPressedCancellable`(this, lifecycle, onBackPressedCallback)
        onBackPressedCallback.b.add(cancellable)
        e()
        // Bound reference to e(), named for reflection.
        onBackPressedCallback.c = p0_2(0, this, q0_2::class.java, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0)
    }
}
