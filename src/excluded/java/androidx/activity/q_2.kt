/*
 * Builds a q0_2 for the owner activity, using d_2(2, owner) as the fallback run when no callback
 * handles a press. On API 33 and up it also hooks the dispatcher to the activity lifecycle, either
 * directly or through the main thread.
 */
package androidx.activity

import android.os.Build
import android.os.Handler
import android.os.Looper
import core.CoreActivity
import functions.Producer
import kotlin.jvm.internal.Lambda
import screens.BaseActivity

public class q_2(owner: BaseActivity) : Lambda<Any?>(0), Producer {
    private val owner: r_2 = owner

    override fun invoke(): q0_2 {
        val dispatcher = q0_2(d_2(2, owner))
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            val activity : CoreActivity = owner
            val looper = android.os.Looper.myLooper()
            val mainLooper = android.os.Looper.getMainLooper()
            // Off the main looper, the lifecycle work is posted to the main thread instead of
            // touching lifecycleRegistry from this thread.
            if (looper != mainLooper) {
                android.os.Handler(android.os.Looper.getMainLooper()).post(p_2(owner, 0, dispatcher))
            } else {
                activity.lifecycleRegistry.a(h_2(dispatcher, owner))
            }
        }
        return dispatcher
    }
}
