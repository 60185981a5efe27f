/*
 * Runs one action chosen by the integer v. Each branch casts w to the type that action needs, so a
 * v paired with the wrong kind of w throws ClassCastException when run. Values 0 through 17 have
 * their own branches, and any other value goes to the carousel branch. Most branches forward a
 * single call. The longer ones flush marked key-value changes (9) and build emoji metadata from a
 * fetched font, reporting the outcome under a lock (4).
 */
package androidx.activity

import android.app.Activity
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import bootstrap.BootstrapListeners
import callbacks.DispatchCallback
import com.github.kr328.clash.service.data.EmojiMetadata
import com.github.kr328.clash.service.data.TaskHolder
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.jaldezo.crossnet.bean.BootstrapData
import com.jaldezo.crossnet.ui.ProxyActivity
import com.jaldezo.crossnet.widget.EmeraldWaveView
import endicon.ClearIconDelegate
import endicon.DropdownIconDelegate
import functions.Action
import functions.Callback
import host.HostActivity
import launch.ActivityLauncher
import logging.LogConfig
import metadata.KeyValueStore
import metadata.KeyValues
import services.SystemServices
import session.SessionMetadata
import sheet.SettleRunnable
import taskimpl.TaskImpl
import tasks.Task
import tracing.TraceSupport
import typeface.TypefaceSupport
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class d_2(@JvmField val v: Int, @JvmField val w: Any?) : Runnable {

    /**
     * Writes a snapshot of the KeyValues held in holder.w to the session store, but only when that
     * reference is marked. When it is unmarked, keys stays null and no write happens.
     */
    private fun a() {
        val holder = this.w as androidx.room.j_2
        val pendingRef = holder.x as AtomicReference<Any?>
        var keys: Map<String, Any?>? = null
        // holder.x is cleared first, whatever the mark turns out to be.
        pendingRef.set(null)
        // The mark check, the snapshot and the mark reset all happen in one block on the holder's
        // monitor, so other code that synchronizes on holder cannot interleave between them.
        synchronized(holder) {
            if ((holder.w as AtomicMarkableReference<KeyValues>).isMarked) {
                keys = (holder.w as AtomicMarkableReference<KeyValues>).reference.snapshot()
                val marked = holder.w as AtomicMarkableReference<KeyValues>
                marked.set(marked.reference, false) // clear marked ref
            }
        }

        // The store write runs after the monitor is released.
        if (keys != null) {
            val target = holder.y as SessionMetadata
            (target.store as KeyValueStore).write(target.id as String, keys, holder.v)
        }
    }

    override fun run() {
        when (v) {
            0 -> (w as HostActivity).invalidateOptionsMenu()
            // Runs the pending Runnable at most once: after a normal run the field is nulled, so a
            // later dispatch finds null and does nothing.
            1 -> (w as k_2).run {
                val pending = this.w
                if (pending != null) {
                    pending.run()
                    this.w = null
                }
            }

            2 -> {
                val activity = w as r_2
                try {
                    r_2.f(activity)
                } catch (e: IllegalStateException) {
                    // Only these two exceptions are swallowed, matched by their exact message
                    // text; any other IllegalStateException or NullPointerException is rethrown.
                    if (e.message != "Can not perform this action after onSaveInstanceState") {
                        throw e
                    }
                } catch (e: NullPointerException) {
                    if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        throw e
                    }
                }
            }

            3 -> s_2.a(w as s_2)
            4 -> {
                val loader = w as androidx.emoji2.text.s_2
                // With no callback in C there is nothing to report to, so the branch returns
                // before fetching the font.
                synchronized(loader.y) {
                    if (loader.C == null) {
                        return
                    }
                }
                try {
                    val font = loader.d()
                    val status = font.status
                    if (status == 2) {
                        synchronized(loader.y) {}
                    }
                    // Any non-zero status becomes an exception, and the outer catch reports it
                    // through C like any other failure.
                    if (status != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($status)")
                    }
                    // The two Trace sections are nested. On success the inner section ends and
                    // then the outer one; on failure each catch ends one section before
                    // rethrowing, so each section that was begun is ended once.
                    val metadata: EmojiMetadata = try {
                        TraceSupport.level
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.v
                        val fonts = arrayOf(font)
                        val typeface = TypefaceSupport.impl.createTypeface(context, fonts, 0)
                        val buffer = com.bumptech.glide.d_2.E(loader.v, font.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        val created = try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(typeface, com.bumptech.glide.e_2.F(buffer))
                        } catch (e: Throwable) {
                            TraceSupport.level
                            Trace.endSection()
                            throw e
                        }
                        Trace.endSection()
                        created
                    } catch (e: Throwable) {
                        TraceSupport.level
                        Trace.endSection()
                        throw e
                    }
                    Trace.endSection()
                    // The outcome is delivered under loader.y, the same lock used for the C check
                    // at the start. b() follows delivery on both the success and the failure path.
                    synchronized(loader.y) {
                        loader.C?.D(metadata)
                    }
                    loader.b()
                } catch (e: Throwable) {
                    synchronized(loader.y) {
                        loader.C?.C(e)
                    }
                    loader.b()
                }
            }

            5 -> (w as androidx.lifecycle.d0_2).run {
                // Example: with w = 0 and v = 0, it sets x, sends ON_PAUSE, then sends ON_STOP and
                // sets y. With w = 0 and v = 1, only ON_PAUSE is sent.
                if (this.w == 0) {
                    x = true
                    A.d(androidx.lifecycle.l_2.ON_PAUSE)
                }
                if (this.v == 0 && x) {
                    A.d(androidx.lifecycle.l_2.ON_STOP)
                    y = true
                }
            }

            6 -> (w as com.google.android.material.timepicker.e_2).m()

            7 -> {
                val activity: Activity = w as ProxyActivity
                ProxyActivity.requestCode
                if (!activity.isFinishing) {
                    ActivityLauncher.open(activity)
                }
            }

            8 -> {
                val view = w as View
                (SystemServices.get(view.context, InputMethodManager::class.java) as InputMethodManager).showSoftInput(view, 1)
            }

            9 -> a()

            10 -> (w as SettleRunnable).run {
                posted = false
                val sheetBehavior = behavior as SideSheetBehavior<*>
                val dragHelper = sheetBehavior.i_2
                // While the drag helper keeps settling, the same state is scheduled again. Once it
                // stops, r(state) is applied only when h equals 2.
                if (dragHelper != null && dragHelper.keepSettling())
                    schedule(state)
                else if (sheetBehavior.h == 2)
                    sheetBehavior.r(state)
            }

            // Runs each Action in list order; an exception from one stops the rest.
            11 -> for (task in (w as kotlin.jvm.internal.r_2<*>).element as List<Action>)
                task.invoke()

            12 -> (w as ClearIconDelegate).animateIcon(true)
            // Copies the popup's current showing state into both the icon's checked state and
            // popupShowing.
            13 -> (w as DropdownIconDelegate).run {
                textView.isPopupShowing.let { isShowing ->
                    setIconChecked(isShowing)
                    popupShowing = isShowing
                }
            }

            14 -> (w as TextInputLayout).y.requestLayout()

            15 -> {
                val holder = w as TaskHolder
                val task = holder.task as Task
                // Adds, as a listener on the holder's task, a DispatchCallback built from kind 11
                // and this holder. The task must be a TaskImpl.
                val callback = DispatchCallback(11, holder)
                (task as TaskImpl).addListener(callback)
            }

            16 -> {
                val data = w as BootstrapData
                val iterator = BootstrapListeners.listeners.iterator()
                while (iterator.hasNext()) {
                    val listener = iterator.next() as Callback
                    // Each listener runs in its own try block, so an Exception from one is dropped
                    // and the remaining listeners still run. Errors are not caught.
                    try {
                        listener.invoke(data)
                    } catch (e: Exception) {
                        e.message
                        LogConfig.level
                    }
                }
            }

            17 -> EmeraldWaveView.animateStep(w as EmeraldWaveView)

            else -> (w as CarouselLayoutManager).l0()
        }
    }
}
