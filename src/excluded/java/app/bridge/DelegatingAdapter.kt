/*
 * Routes each interface callback to the single wrapped delegate by casting it to the type that
 * callback needs, so an instance only serves the interfaces that match what it was built with; a
 * mismatched non-null delegate makes the cast throw ClassCastException. The secondary constructors
 * choose the delegate: a list or a descriptor cache by kind, a ContextHolder, a settings file, a
 * content provider client, or the given function. The cache methods keep a two-level map keyed by
 * descriptor. The bounds methods measure the edges of the children and parent of an
 * ItemLayoutManager. The hover pair schedules and cancels delayed work on the popup's handler,
 * using the menu as the token.
 */
package app.bridge

import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.accessibility.ViewCommand
import app.backend.ServiceBundle
import app.clock.TimeSource
import app.common.ContextHolder
import app.corecompat.ProviderClient
import app.factory.ObjectBuilder
import app.files.FileStore
import app.functions.Producer
import app.functions.UnaryFunction
import app.injection.Factory
import app.insets.InsetsTracker
import app.menu.MenuEntry
import app.menu.MenuItemModel
import app.menu.MenuModel
import app.menu.MenuPopup
import app.provider.ValueSource
import app.recycler.BoundsCallback
import app.recycler.ItemLayoutManager
import app.recycler.ItemLayoutParams
import app.result.ResultFailure
import app.schema.EventsDatabase
import app.tasks.CompleteListener
import app.tasks.PendingTask
import app.tasks.SuccessListener
import app.tasks.TaskSignal
import app.viewcompat.InsetsListener
import app.viewcompat.ViewHelper
import app.viewcompat.ViewInsets
import app.widget.HoverListener
import app.widget.ScrollCallback
import com.google.android.material.behavior.SwipeDismissBehavior
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Wraps one object and exposes it through several callback interfaces; each
 * callback casts [legacyDelegate] to the type it works with.
 */
open class DelegatingAdapter(@JvmField val legacyDelegate: Any?) :
      EventLogger,
      InsetsListener,
      ProviderClient,
      HoverListener,
      CompleteListener,
      ScrollCallback,
      BoundsCallback,
      Factory,
      ViewCommand,
      ObjectBuilder,
      SuccessListener {

      // Kind 3 holds a list; any other kind holds a descriptor cache.
      constructor(kind: Int) : this(
        if (kind == 3) ArrayList<Any?>() else ConcurrentHashMap<Any?, Any?>(1)
      )

      constructor(context: android.content.Context) : this(
        ContextHolder(context, 3)
      )

      /**
       * The delegate becomes the file com.crashlytics.settings.json inside the store's rootDir;
       * constructing a File only names the path and neither reads nor creates it.
       */
      constructor(store: FileStore) : this(
            java.io.File(store.rootDir as File, "com.crashlytics.settings.json")
      )

      constructor(callback: UnaryFunction) : this(callback as kotlin.jvm.internal.j_2)

      /**
       * acquireUnstableContentProviderClient returns null when no provider matches the URI, which
       * is why close() and query() accept a null delegate.
       */
      constructor(context: android.content.Context, uri: android.net.Uri) : this(
        context.contentResolver.acquireUnstableContentProviderClient(uri)
      )

      /**
       * Only the left, top and right insets are copied before the tracker updates; the insets
       * object is returned unchanged.
       */
      override fun onApplyInsets(view: View, insets: ViewInsets): ViewInsets {
            val tracker = legacyDelegate as InsetsTracker
            tracker.leftInset = insets.leftInset()
            tracker.topInset = insets.topInset()
            tracker.rightInset = insets.rightInset()
            tracker.update()
            return insets
      }

      /**
       * Outer left edge of a child is its left minus the decoration inset and the left margin,
       * e.g. left 100, decoration 8 and margin 12 give 80.
       */
      override fun getChildStart(view: View): Int {
            val layoutParams = view.layoutParams as ItemLayoutParams
            return view.left - (view.layoutParams as ItemLayoutParams).decorInsets.left - layoutParams.leftMargin
      }

      override fun onStateChanged(state: Int) {
      }

      /**
       * A null or empty appId drops the event. A warning naming the event is written only when the
       * host has a registry.
       */
      override fun logEvent(appId: String?, name: String?, params: Bundle?) {
            val host = legacyDelegate as AnalyticsHost
            if (TextUtils.isEmpty(appId)) {
                  val registry = host.registry
                  if (registry != null) {
                        val log = registry.log
                        ServiceRegistry.checkInitialized(log)
                        log.warning.log(name, "AppId not known when logging event")
                  }
                  return
            }
            // Otherwise this adapter and the event's appId, name and params are packed into a b_2
            // object, which is posted to the host's scheduler instead of being handled inside this
            // call.
            host.scheduler().post(com.google.android.gms.ads.nonagon.signalgeneration.b_2(this, appId, name, params))
      }

      /**
       * A null delegate makes this a no-op.
       */
      override fun close() {
            val client = legacyDelegate as android.content.ContentProviderClient?
            client?.release()
      }

      /**
       * Returns false without touching the view when behavior.r rejects it. Otherwise it moves the
       * view one full width sideways, makes it transparent and calls onDismiss on b when b is set.
       */
      @Suppress("UNCHECKED_CAST")
      override fun perform(view: View): Boolean {
            val behavior = legacyDelegate as SwipeDismissBehavior<View>
            if (!behavior.r(view)) {
                  return false
            }
            val rtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val swipeDir = behavior.e
            // Direction e is read against the layout direction. A value of 0 under RTL or 1 under
            // LTR moves the view left by its width, e.g. width 400 gives an offset of -400; every
            // other combination moves it right by the width.
            if ((swipeDir == 0 && rtl) ||
                  (swipeDir == 1 && !rtl)
            ) {
                  ViewHelper.offsetLeftAndRight(view, -view.width)
            } else {
                  ViewHelper.offsetLeftAndRight(view, view.width)
            }
            view.alpha = 0f
            behavior.b?.onDismiss(view)
            return true
      }

      /**
       * Cancels only the callbacks posted with this menu as their token, which includes the
       * delayed one that onHoverEnter schedules for it.
       */
      override fun onHoverExit(menu: MenuModel, item: MenuItem) {
            (legacyDelegate as MenuPopup).handler.removeCallbacksAndMessages(menu)
      }

/**
 * Maps the finished task onto the continuation. With no exception, a canceled task passes null to
 * p and any other task passes result() to e. An exception is wrapped by ResultFailure.of and
 * passed to e.
 */
@Suppress("UNCHECKED_CAST")
override fun onComplete(task: PendingTask) {
      val continuation = legacyDelegate as kotlinx.coroutines.i<Any?>
      val exception = task.exception()
      if (exception == null) {
            if (task.canceled) {
                  continuation.p(null)
            } else {
                  continuation.e(task.result())
            }
      } else {
            continuation.e(ResultFailure.of(exception))
      }
}

override fun build(): Any {
      val holder = legacyDelegate as com.google.android.gms.internal.consent_sdk.o_2
      return ServiceBundle(holder.c as TimeSource, holder.d as com.github.kr328.clash.service.data.p_2)
}

/**
 * Builds a new EventsDatabase on each call, from the context the ValueSource returns and the
 * current schemaVersion.
 */
override fun get(): Any {
      val context = (legacyDelegate as ValueSource).get() as Context
      return EventsDatabase(EventsDatabase.schemaVersion, context, "com.google.android.datatransport.events")
}

/**
 * The result is ignored. The delegate is itself a DelegatingAdapter, and the task of the
 * TaskSignal held one level further down is completed.
 */
override fun onSuccess(result: Any?) {
      ((legacyDelegate as DelegatingAdapter).legacyDelegate as TaskSignal).task.complete()
}

/**
 * Together with getParentEnd, this bounds the area inside the padding, e.g. width 1080 with
 * padding 24 on each side gives the range 24 to 1056.
 */
override fun getParentStart(): Int =
        (legacyDelegate as ItemLayoutManager).getPaddingLeft()

/**
 * Queries with the fixed selection "query = ?" filled from selectionArgs, with no sort order and
 * no cancellation signal. A null client or a RemoteException yields null.
 */
override fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = legacyDelegate as android.content.ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
      } catch (e: RemoteException) {
            null
      }
}

override fun getParentEnd(): Int {
        val manager = legacyDelegate as ItemLayoutManager
        return manager.width - manager.getPaddingRight()
}

override fun getChildAt(index: Int): View? =
        (legacyDelegate as ItemLayoutManager).getChildAt(index)

override fun onSelected(position: Int) {
}

/**
 * This mirrors getChildStart on the right side: right 300, decoration 8 and margin 12 give 320.
 */
override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return view.right + (view.layoutParams as ItemLayoutParams).decorInsets.right + layoutParams.rightMargin
}

override fun onHoverEnter(menu: MenuModel, item: MenuItemModel) {
        val popup = legacyDelegate as MenuPopup
        val handler = popup.handler
        // Clearing every pending callback first leaves only the latest hover's delayed action
        // queued from these hover methods.
        handler.removeCallbacksAndMessages(null)
        val entries = popup.items
        val size = entries.size
        // Finds the hovered menu by identity. A menu that is not among the popup's items ends the
        // call with nothing scheduled.
        var index = (0 until size).firstOrNull { (entries[it] as MenuEntry).menu === menu } ?: -1
        if (index == -1) {
              return
        }
        // The entry after the hovered one is passed on, or null when the hovered menu is last. For
        // example, with 3 entries and a match at index 2, index becomes 3 and next is null.
        index++
        val next = if (index < entries.size) entries[index] as MenuEntry else null
        // Posted 200 ms ahead on the uptime clock with the menu as the token, so onHoverExit for
        // the same menu can still cancel it before it runs.
        handler.postAtTime(
              com.google.android.gms.ads.nonagon.signalgeneration.b_2(this, next, item, menu, 14, false),
              menu,
              SystemClock.uptimeMillis() + 200L
        )
}

override fun onScrolled(position: Int, positionOffset: Float) {
}

/**
 * Two-level lookup: the outer map, keyed by descriptor, holds an inner map whose value sits under
 * the key i.a. A missing descriptor or a missing key gives null.
 */
@Suppress("UNCHECKED_CAST")
open fun getCached(descriptor: kotlinx.serialization.descriptors.e_2): Any? {
      val map = (legacyDelegate as ConcurrentHashMap<Any?, Any?>)[descriptor] as Map<*, *>?
      val value = map?.get(kotlinx.serialization.json.internal.i.a)
      if (value == null) {
            return null
      }
      return value
}

      /** Returns the cached value for [descriptor], creating it with [factory] on a miss. */
      @Suppress("UNCHECKED_CAST")
      open fun getOrPutCached(descriptor: kotlinx.serialization.descriptors.e_2, factory: Producer): Any {
            // A hit returns the cached value without calling factory. On a miss, the inner map is
            // created with capacity 1 the first time the descriptor appears, and the produced
            // value is stored under i.a and returned.
            val existing = getCached(descriptor)
            if (existing != null) return existing
            val value = factory.produce()
            val cache = legacyDelegate as ConcurrentHashMap<Any?, Any?>
            var entries = cache[descriptor]
            if (entries == null) {
                  entries = ConcurrentHashMap<Any?, Any?>(1)
                  cache[descriptor] = entries
            }
            (entries as MutableMap<Any?, Any?>)[kotlinx.serialization.json.internal.i.a] = value
            return value
      }

      /**
       * When there is a child at index, it is passed to RecyclerView.I and its animation is
       * cleared before removal. A null child skips that step, but removeViewAt is still called.
       */
      open fun removeChildView(index: Int) {
            val recyclerView = legacyDelegate as RecyclerView
            val child = recyclerView.getChildAt(index)
            if (child != null) {
                  RecyclerView.I(child)
                  child.clearAnimation()
            }
            recyclerView.removeViewAt(index)
      }
}
