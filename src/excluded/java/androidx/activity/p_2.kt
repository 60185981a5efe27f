/*
 * Wraps many unrelated jobs in one Runnable so any of them can be posted to a handler or executor
 * as a single object. The caller picks the job with v and passes its two operands in w and x. Some
 * jobs chain. Case 3 filters servers and posts a new p_2 with case 4 to the activity's main
 * handler. Case 5 samples traffic and hands the result on through the same handler. Cases 1 and 7
 * wrap a task so a follow-up call runs even on failure. The else case completes a future from a
 * Callable. Shared state lives in the passed objects, such as the activity's smart-connect flag
 * and traffic totals and AdManager's banner fields.
 */
package androidx.activity

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.StrictMode
import android.os.SystemClock
import app.ads.AdManager
import banner.BannerHost
import com.github.kr328.clash.core.bridge.Bridge
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.net.SecureGateClient
import com.jaldezo.crossnet.ui.LatencyCallback
import com.jaldezo.crossnet.ui.MainActivity
import com.jaldezo.crossnet.ui.SmartConnectCallback
import com.jaldezo.crossnet.ui.SpeedDisplay
import com.jaldezo.crossnet.ui.SpeedSample
import components.LateProvider
import components.LazyValueSet
import delivery.DeliveryRuntime
import delivery.Destination
import dispatch.TaskDispatcher
import executors.PriorityThreadFactory
import executors.ResultFuture
import fonts.TypefaceCallback
import model.Server
import notice.ToastHelper
import prefs.FlagStore
import providers.ProviderHandler
import providers.ValueProvider
import reports.ReportSender
import textutil.StringChecks
import transport.SendPriority
import app.core.util.ServerSelector
import app.core.util.SnackbarUtils
import widget.MessageBar
import app.dispatch.TaskHolder
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/**
 * One Runnable whose work is chosen by v; w and x are cast to different types in each case, so
 * they must match the case given.
 */
class p_2(
    @JvmField val w: Any?,
    @JvmField val v: Int,
    @JvmField val x: Any?
) : Runnable {

    /**
     * Holds w's lock so the change of values from null to a set cannot race this call: before that
     * change the provider is queued, after it the value is read at once.
     */
    private fun a() {
        val w = this.w as LazyValueSet
        val x = this.x as ValueProvider
        synchronized(w) {
            if (w.values == null) {
                w.providers.add(x)
            } else {
                // x.get() runs while w is still locked.
                w.values!!.add(x.get())
            }
        }
    }

    /**
     * Any v not listed below, negative ones included, reaches the else branch, which needs a
     * Callable and a TaskHolder.
     */
    override fun run() {
        // Each branch declares its own w and x, which shadow the fields, with the casts its job
        // needs. A pair of the wrong types fails with ClassCastException at the branch's first
        // cast.
        when (v) {
            0 -> {
                // Posted here by q_2 when the dispatcher is built off the main looper, so this
                // registration runs on the main thread.
                val w = this.w as r_2
                val x = this.x as q0_2
                w.lifecycleRegistry.a(
                    h_2(x, w)
                )
            }

            1 -> {
                val w = this.w as Runnable
                val x = this.x as androidx.room.y_2
                // The finally makes x.b() run even when w.run() throws; case 7 does the same with
                // the roles swapped.
                try {
                    w.run()
                } finally {
                    x.b()
                }
            }

            2 -> {
                val w = this.w as FlagStore
                val x = this.x as String
                w.setFlag(x, false)
            }

            3 -> {
                val w = this.w as List<Server>
                val x = this.x as MainActivity
                // Servers are leased one at a time in list order, so lb keeps the input order. The
                // passing Server objects are changed in place by setSupport and setIp.
                val lb = java.util.ArrayList<Server>()
                w.forEach { s ->
                    try {
                        // A server is dropped without a report if the lease throws, is invalid, or
                        // has blank support.
                        val lease = SecureGateClient.lease(x, s.getId())
                        if (SecureGateClient.leaseValid(lease)) {
                            val support = lease.support
                            if (support != null && !StringChecks.isBlank(support)) {
                                s.setSupport(lease.support)
                                // A null ip is stored as an empty string.
                                s.setIp(lease.ip ?: "")
                                lb.add(s)
                            }
                        }
                    } catch (e: Throwable) {
                    }
                }
                // The filtered list goes back to the activity's main handler as case 4.
                x.mainHandler.post(
                    p_2(x, 4, lb)
                )
            }

            4 -> {
                val w = this.w as MainActivity
                val x = this.x as ArrayList<Server>
                when {
                    // A finishing activity only has its flag cleared; no views are touched.
                    w.isFinishing -> {
                        w.smartConnecting = false
                    }
                    // An empty list means no server passed: record ok=false, dismiss the current
                    // message bar and show the failure toast.
                    x.isEmpty() -> {
                        w.smartConnecting = false
                        w.tvSmartLatency.text = w.getString(R.string.latency_timeout)
                        val ok = android.os.Bundle().apply { putBoolean("ok", false) }
                        FirebaseAnalytics.getInstance(w.applicationContext).logEvent("smart_connect_result", ok)
                        (SnackbarUtils.currentSnackbar?.get() as MessageBar?)?.onEvent(3)
                        SnackbarUtils.currentSnackbar = null
                        ToastHelper.show(0, com.bumptech.glide.d_2.getString(R.string.smart_connect_failed))
                    }
                    else -> {
                        // The non-empty case probes every passed server, and the results go to
                        // LatencyCallback and SmartConnectCallback. smartConnecting is not cleared
                        // in this branch.
                        ServerSelector.probeAll(
                            x,
                            w.probeSettings,
                            true,
                            LatencyCallback(w, 1),
                            SmartConnectCallback(w, x)
                        )
                    }
                }
            }

            // Only the fallback path reads or writes lastSampleTime and the stored totals. After a
            // run of successful native reads, the next fallback sample therefore measures from the
            // last fallback sample.
            5 -> {
                val w = this.w as MainActivity
                val x = this.x as SpeedDisplay
                // The native calls pack two counters into the low and high 32 bits.
                val speed = try {
                    // Example: low 32 bits holding 500 and high 32 bits holding 200 put 500
                    // through unpackTraffic into the first SpeedSample field and 200 into the
                    // second, the same halves the fallback uses for down and up. The mask keeps
                    // the low half unsigned, and ushr shifts in zeros.
                    val packed = Bridge.nativeQueryTrafficNow()
                    SpeedSample(MainActivity.formatSpeed(MainActivity.unpackTraffic(packed and 0xffffffffL)), MainActivity.formatSpeed(MainActivity.unpackTraffic(packed ushr 32)))
                } catch (e: Throwable) {
                    // Fallback: rate from two cumulative totals. Example: download total goes from
                    // 1,000,000 to 3,000,000 over 2000 ms, so dts is 2.0 and dd is 1,000,000 per
                    // second.
                    try {
                        val packed2 = Bridge.nativeQueryTrafficTotal()
                        val down = MainActivity.unpackTraffic(packed2 and 0xffffffffL)
                        val up = MainActivity.unpackTraffic(packed2 ushr 32)
                        val now = SystemClock.elapsedRealtime()
                        // dt is the previous sample's timestamp, not a duration. Zero or less
                        // means no earlier sample has been stored.
                        val dt = w.lastSampleTime
                        // The first sample has no previous time and reports zero, but still stores
                        // the totals below.
                        val rates = if (dt <= 0) "0.0 Mb/s" to "0.0 Mb/s" else {
                            // The floor of 1 ms stops a division by zero.
                            val dts = (now - dt).coerceAtLeast(1).toDouble() / 1000.0
                            // A total that drops yields 0 instead of a negative rate.
                            val dd = ((down - w.lastDownloadTotal).coerceAtLeast(0)/dts).toLong()
                            val du = ((up - w.lastUploadTotal).coerceAtLeast(0)/dts).toLong()
                            MainActivity.formatSpeed(dd) to MainActivity.formatSpeed(du)
                        }
                        // The totals and time are stored whether or not a rate was computed, so
                        // the next sample has a baseline.
                        w.lastDownloadTotal = down
                        w.lastUploadTotal = up
                        w.lastSampleTime = now
                        SpeedSample(rates.first, rates.second)
                    } catch (e2: Throwable) {
                        // Both native calls failed, so zero rates are shown.
                        SpeedSample("0.0 Mb/s", "0.0 Mb/s")
                    }
                }
                // The sample is passed on with w and x through w's main handler rather than used
                // on this thread.
                w.mainHandler.post(
                    androidx.emoji2.text.m_2(w, speed, x, 3)
                )
            }

            6 -> {
                val w = this.w as TypefaceCallback
                val x = this.x as Typeface
                w.onTypefaceReady(x)
            }

            7 -> {
                val w = this.w as androidx.room.y_2
                val x = this.x as Runnable
                try {
                    x.run()
                } finally {
                    w.b()
                }
            }

            8 -> {
                val w = this.w as ReportSender
                val x = this.x as CountDownLatch
                try {
                    // Any Exception here is swallowed, including a ClassCastException from a
                    // transportHolder value that is not a Destination.
                    val publisher = (w.transportHolder.value as Destination).withPriority(SendPriority.HIGHEST)
                    DeliveryRuntime.getInstance().uploader.upload(publisher, 1)
                } catch (e: Exception) {
                }
                // Exceptions from the upload are swallowed above, so this count-down still runs
                // after a failed upload.
                x.countDown()
            }

            9 -> {
                val w = this.w as BannerHost
                val x = this.x as Context
                // activityHolder is cleared before the check, so it is null after this case
                // whether or not a reload happens.
                AdManager.activityHolder = null
                // Reload only when a banner is loaded, none is pending, and the stored banner is
                // this same host object.
                if (AdManager.bannerLoaded && !AdManager.bannerPending) {
                    // A null ref never equals w, so a replaced or cleared banner reference skips
                    // the reload.
                    val ref = AdManager.bannerRef?.get() as BannerHost?
                    if (ref === w) {
                        AdManager.loadCollapsibleBanner(w, x)
                    }
                }
            }

            10 -> {
                val w = this.w as JobInfoSchedulerService
                val x = this.x as JobParameters
                // false asks the job scheduler not to reschedule the job.
                w.jobFinished(x, false)
            }

            11 -> {
                val w = this.w as kotlinx.coroutines.i<Unit>
                val x = this.x as TaskDispatcher
                w.D(x, Unit)
            }

            12 -> {
                val w = this.w as LateProvider
                val x = this.x as ValueProvider
                // A delegate still equal to the EMPTY sentinel is the only accepted state. Any
                // other value means a provider was already set.
                if (w.delegate !== LateProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val a1: ProviderHandler?
                synchronized(w) {
                    // The pending handler is taken and cleared and the delegate set in one locked
                    // step, so the handler is handed out at most once from here.
                    a1 = w.handler
                    w.handler = null
                    w.delegate = x
                }
                // The handler runs outside the lock. If no handler was waiting, the !! throws
                // NullPointerException after the delegate is already set.
                a1!!.handle(x)
            }

            13 -> {
                a()
            }

            14 -> {
                val w = this.w as PriorityThreadFactory
                val x = this.x as Runnable
                // Priority and StrictMode policy apply to the thread running this, before the task
                // runs.
                android.os.Process.setThreadPriority(w.priority)
                // A null threadPolicy leaves the thread's current StrictMode policy in place.
                w.threadPolicy?.let {
                    StrictMode.setThreadPolicy(it)
                }
                // Neither the priority nor the policy is restored after x.run(), so both stay on
                // this thread for whatever runs on it next.
                x.run()
            }

            else -> {
                val w = this.w as Callable<*>
                val x = this.x as TaskHolder
                // x.target must be a ResultFuture. Whatever the Callable returns, null included,
                // becomes the future's result.
                val w1 = x.target as ResultFuture
                // An Exception becomes the future's failure; an Error is not caught and leaves
                // run().
                try {
                    w1.set(w.call())
                } catch (y: Exception) {
                    w1.setException(y)
                }
            }
        }
    }
}
