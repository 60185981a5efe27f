/*
 * Shows the loading overlay on the assigned MainActivity and then queues a DispatchTask on the
 * shared executor. Unless skipNextLoading consumes the call, it clears pending hide and timeout
 * callbacks on the activity's mainHandler, stamps the show time, starts the pulse animation, sets
 * the first scan label and posts the scan-status runnable and a 20-second timeout. activity must
 * be assigned before showLoading runs.
 */
package com.jaldezo.crossnet.presenter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.ui.MainActivity

import base.BaseActivity

import concurrent.AppExecutors as TaskExecutor

import app.tasks.DispatchTask

class LoadingPresenter {

    lateinit var activity: MainActivity

    /** The pending retry after an empty list, so a new result can cancel it. */
    @JvmField
    var retryTask: Runnable? = null

    fun showLoading(context: BaseActivity) {
        // All overlay state comes from activity; the context parameter only reaches the
        // DispatchTask.
        val ctx = activity
        val finishAction = ctx.loadingTimeoutTask
        val handler = ctx.mainHandler

        // The skip flag is one-shot: it suppresses a single show and is reset here, yet the task
        // below still runs.
        if (ctx.skipNextLoading) {
            ctx.skipNextLoading = false
        } else {
            ctx.loadingVisible = true
            // Removing earlier callbacks first keeps a previous show's hide or timeout from
            // cutting this one short.
            handler.removeCallbacks(ctx.hideLoadingAction)
            handler.removeCallbacks(finishAction)

            ctx.loadingShownAt = SystemClock.elapsedRealtime()

            val scanRunnable = ctx.scanStatusRunnable
            ctx.loadingOverlay?.let { layer ->
                ctx.applyLoadingTheme()
                layer.visibility = View.VISIBLE

                ctx.loadingPulseGlow?.apply {
                    clearAnimation()
                    val pulseAnim = AnimationUtils.loadAnimation(
                        ctx,
                        R.anim.ms_loading_pulse,
                    )
                    startAnimation(pulseAnim)
                }

                ctx.scanStatusIndex = 0

                var cities = ctx.serverLabels()
                // If serverLabels() is empty, the resource list is used. The next check still covers
                // an empty resource array.
                if (cities.isEmpty()) {
                    // Example: serverLabels() returning ["Lisbon", "Oslo"] skips this and the
                    // label becomes scanning_city with "Lisbon".
                    cities = ctx.resources.getStringArray(R.array.loading_scan_status)
                        .toList()
                }

                if (cities.isNotEmpty()) {
                    layer.findViewById<TextView>(R.id.tv_loading_scan)
                        ?.text = ctx.getString(
                        R.string.scanning_city,
                        cities[0],
                    )
                } else {
                    layer.findViewById<TextView>(R.id.tv_loading_scan)
                        ?.text = ctx.getString(R.string.scanning_city_placeholder)
                }

                // Removing before posting keeps one scan runnable queued; its first run comes 900
                // ms later.
                handler.removeCallbacks(scanRunnable)
                handler.postDelayed(scanRunnable, 900L)
            }

            // The 20 s timeout is posted even when loadingOverlay is null.
            handler.postDelayed(finishAction, 20_000)
        }

        TaskExecutor.instance.execute(
            DispatchTask(
                this,
                context,
                12,
                false,
            ),
        )
    }

    companion object {
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
