/*
 * Lifecycle observer whose branch is chosen by v. With 0, it cancels pending input events at
 * ON_STOP. With 1, it tears down the host at ON_DESTROY. With any other value, it sets the
 * tracker's foreground flag from ON_START and ON_STOP. All other events are ignored.
 */
package androidx.activity

import android.app.Activity
import host.HostActivity
import visibility.ForegroundTracker

class e_2(@JvmField val v: Int, @JvmField val w: Any?) : androidx.lifecycle.q_2 {
    override fun a(source: androidx.lifecycle.s_2?, event: androidx.lifecycle.l_2?) {
        when (v) {
            0 -> {
                val activity: Activity = w as HostActivity
                if (event == androidx.lifecycle.l_2.ON_STOP) {
                    // peekDecorView does not create a decor view, so if none exists yet there is
                    // nothing to cancel.
                    val decorView = activity.window?.peekDecorView()
                    decorView?.cancelPendingInputEvents()
                }
            }

            1 -> {
                val host = w as HostActivity
                if (event == androidx.lifecycle.l_2.ON_DESTROY) {
                    host.contextHelper.context = null
                    // The store is cleared only when the activity is not being recreated for a
                    // configuration change, so it is kept across such a change.
                    if (!host.isChangingConfigurations) {
                        host.store().clear()
                    }

                    // The reporter is removed both as a posted callback and as a draw listener, so
                    // neither can run after destroy.
                    val reporter = host.drawReporter
                    val activity = reporter.y
                    activity.window.decorView.removeCallbacks(reporter)
                    activity.window.decorView.viewTreeObserver.removeOnDrawListener(reporter)
                }
            }

            else -> {
                val tracker = w as ForegroundTracker
                if (event == androidx.lifecycle.l_2.ON_START) {
                    tracker.inForeground = true
                } else if (event == androidx.lifecycle.l_2.ON_STOP) {
                    tracker.inForeground = false
                }
            }
        }
    }
}
