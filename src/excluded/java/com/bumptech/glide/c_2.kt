/*
 * Mixes unrelated helpers around an abstract base whose subclasses supply the abstract operations
 * on views, futures and typefaces. The companion keeps the process Application in a, which A sets
 * and u finds by reflection when it is not yet known. It also keeps a one-way flag b that R clears
 * after the first NoSuchMethodError. The accent helpers read accent_mode from the shared
 * preference store on every call, so a changed setting shows in the next drawable or tint built.
 * Other helpers map ad request bundles, await a task from a coroutine and locate a ZIP end record
 * by scanning backwards.
 */
package com.bumptech.glide

import adsconfig.FlagRegistry

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.emoji2.text.o_2

import app.bridge.DelegatingAdapter

import callbacks.IndexedCallback

import color.ColorUtil

import colors.SerialKind

import com.google.android.gms.ads.internal.client.zzm
import com.google.android.gms.internal.ads.ag
import com.google.android.gms.internal.ads.ij0
import com.google.android.gms.internal.ads.v70
import com.google.android.gms.internal.ads.vr
import com.google.android.gms.internal.ads.zk0
import com.google.firebase.sessions.p_2
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.ui.MainActivity

import coroutine.EmptyContext
import coroutine.Interceptor
import coroutine.InterceptorKey
import coroutine.Resumable

import coroutineimpl.InterceptableResumable
import coroutineimpl.ResumableBase

import dispatch.DispatchedResumable

import events.AdEventRunnable

import executors.DirectExecutor

import fontres.FamilyEntry

import fonts.FontEntry

import function.TwoArgFunction

import futures.FutureBase
import futures.ListenerNode
import futures.WaiterNode

import java.util.concurrent.ConcurrentHashMap

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.zip.ZipException

import kotlinx.coroutines.s_2
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

import prefs.PreferenceStore

import settings.SettingsHolder

import tasks.CompletionListener
import tasks.ListenerEntry
import tasks.TaskImpl

import text.StatusFormatter

import transition.ViewGroupLayoutCompat

import util.ActivityTracker
import util.PoolFactory
import util.ThreadPools

import views.ContextHolder

/**
 * Subclasses implement the abstract members; q, p and s give default typeface handling built on
 * temporary files from d_2 and a weight-and-slant score.
 */
abstract class c_2 {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(value: Int)

    abstract fun C(throwable: Throwable)
    abstract fun D(data: com.github.kr328.clash.service.data.i)
    open fun F(view: View, state: Int) {}
    abstract fun G(state: Int)
    abstract fun H(view: View, left: Int, top: Int)
    abstract fun I(view: View, xvel: Float, yvel: Float)
    abstract fun L(first: WaiterNode, second: WaiterNode)
    abstract fun M(item: WaiterNode, thread: Thread)
    abstract fun U(view: View, pointerId: Int): Boolean
    abstract fun e(host: FutureBase, previous: ListenerNode, current: ListenerNode): Boolean
    abstract fun f(host: FutureBase, oldValue: Any?, newValue: Any?): Boolean
    abstract fun g(host: FutureBase, min: WaiterNode, max: WaiterNode): Boolean
    abstract fun i(view: View, left: Int): Int
    abstract fun j(view: View, top: Int): Int
    open fun x(view: View): Int = 0
    open fun y(): Int = 0
    abstract fun n(context: Context, family: FamilyEntry, resources: Resources, resourceId: Int): Typeface?
    open fun q(context: Context, resources: Resources, resourceId: Int, name: String, style: Int): Typeface? {
        // The temporary file is deleted in finally on every path, success included. A missing
        // file, a failed copy or a RuntimeException while loading each give null.
        val file = d_2.z(context) ?: return null
        try {
            if (!d_2.k(file, resources, resourceId)) {
                return null
            }

            return Typeface.createFromFile(file.getPath())
        } catch (e: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    open fun p(context: Context, stream: InputStream): Typeface? {
        // Same flow as q, except the temporary file is filled from stream through d_2.l instead of
        // from a resource id.
        val file = d_2.z(context) ?: return null
        try {
            if (!d_2.l(file, stream)) {
                return null
            }

            return Typeface.createFromFile(file.getPath())
        } catch (e: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }
    abstract fun o(context: Context, variations: Array<FontEntry>, flags: Int): Typeface?

    // Picks the font closest to the requested weight and slant; null when there are no fonts.
    open fun s(fonts: Array<FontEntry>, flags: Int): FontEntry? {
        IndexedCallback(15)
        // Bit 1 of flags picks the bold weight 700 over the regular 400, and bit 2 asks for
        // italic.
        val targetWeight = if ((flags and 1) == 0) 400 else 700
        val isTargetItalic = (flags and 2) != 0

        var result: FontEntry? = null
        var minQuality = Int.MAX_VALUE
        for (font in fonts) {
            // Weight distance counts double and a slant mismatch adds only 1, so weight dominates:
            // with flags 3 (700 italic), a 700 upright font scores 1 and beats a 600 italic font
            // at 200.
            val weightQuality = 2 * Math.abs(font.weight - targetWeight)
            val slopeQuality = if (font.italic == isTargetItalic) 0 else 1
            val quality = weightQuality + slopeQuality
            // The strict comparison keeps the first of several equally scored fonts.
            if (result == null || minQuality > quality) {
                result = font
                minQuality = quality
            }
        }

        return result
    }

    companion object {
        /**
         * Process Application once A has registered it; null until then, and read first by u.
         */
        @JvmField
        var a: Application? = null

        /**
         * Cleared by R after the first NoSuchMethodError, so devices below API 29 stop retrying
         * that call.
         */
        @JvmField
        var b = true

        /**
         * Registers application as the current one. On the first call it stores it, attaches the
         * ActivityTracker lifecycle callbacks and runs a one-off Runnable on a pooled executor. A
         * later, different instance clears the tracked activities and moves the callbacks from the
         * old Application to the new one. Null or the same instance does nothing.
         */
        @JvmStatic
        fun A(application: Application?) {
            if (application != null) {
                val current = a
                if (current == null) {
                    a = application
                    val watcher = ActivityTracker.INSTANCE
                    application.registerActivityLifecycleCallbacks(watcher)
                    val instance = arrayOf<Runnable>(o_2(2))[0]
                    val pools = ThreadPools.pools
                    // Reuse the cached executor for these keys, creating it on first use.
                    val executor: ExecutorService = synchronized(pools) {
                        // Executors sit in ThreadPools.pools keyed by -2 and then by 5. Holding
                        // the pools lock across check and create lets concurrent callers share a
                        // single executor.
                        val pool = pools[-2]
                        if (pool == null) {
                            val created = ConcurrentHashMap<Int, ExecutorService>()
                            val newExecutor = PoolFactory.create()
                            created[5] = newExecutor
                            pools[-2] = created
                            newExecutor
                        } else {
                            var existing = pool[5]
                            if (existing == null) {
                                existing = PoolFactory.create()
                                pool[5] = existing
                            }
                            existing
                        }
                    }
                    executor.execute(instance)
                    return
                }
                if (current != application) {
                    val prev = current
                    val watcher2 = ActivityTracker.INSTANCE
                    // Clearing before the swap keeps activities of the old Application out of the
                    // tracker's list.
                    watcher2.activityList.clear()
                    prev.unregisterActivityLifecycleCallbacks(watcher2)
                    a = application
                    application.registerActivityLifecycleCallbacks(watcher2)
                }
            }
        }

        /**
         * Returns the intercepted form of a continuation, cached in interceptedRef so each one is
         * wrapped only once. With an Interceptor in its context it is wrapped in
         * DispatchedResumable; without one, the continuation itself is cached and returned.
         * Anything that is not an InterceptableResumable comes back unchanged.
         */
        @JvmStatic
        fun B(f: Resumable): Resumable {
            val continuation = f as? InterceptableResumable
            if (continuation != null) {
                val result = continuation.interceptedRef
                if (result == null) {
                    val result2 = continuation.context.get(InterceptorKey.KEY) as Interceptor?
                    val intercepted: Resumable = if (result2 != null) {
                        DispatchedResumable(result2 as s_2, continuation)
                    } else {
                        continuation
                    }
                    continuation.interceptedRef = intercepted
                    return intercepted
                }
                return result
            }
            return f
        }

        /**
         * Color for content drawn on the accent: white for accent_mode 1 or 2, ms_on_primary for
         * any other stored value, including the default 0.
         */
        @JvmStatic
        fun E(context: Context): Int {
            val mode = (SettingsHolder.getInstance().store as PreferenceStore).preferences.getInt("accent_mode", 0)
            val colorRes = if (mode != 1 && mode != 2) R.color.ms_on_primary else android.R.color.white
            return SerialKind.getColor(context, colorRes)
        }

        @JvmStatic
        fun J(serverUrl: String): InetSocketAddress {
            val url = URL("https://$serverUrl")
            return InetSocketAddress(InetAddress.getByName(url.host), url.port)
        }

        /**
         * Accent color for modes 1 and 2; any other stored value falls back to ms_primary. The
         * rings, pills, tints and strokes below call it, so they all follow one setting.
         */
        @JvmStatic
        fun K(context: Context): Int {
            val colorRes = when ((SettingsHolder.getInstance().store as PreferenceStore).preferences.getInt("accent_mode", 0)) {
                1 -> R.color.ms_accent_ocean
                2 -> R.color.ms_accent_cyber
                else -> R.color.ms_primary
            }
            return SerialKind.getColor(context, colorRes)
        }

        /**
         * Resolves attrRes in the context's theme, following references to the final value; null
         * when the theme does not define it.
         */
        @JvmStatic
        fun N(context: Context, attrRes: Int): TypedValue? {
            val outValue = TypedValue()
            return if (context.theme.resolveAttribute(attrRes, outValue, true)) {
                outValue
            } else {
                null
            }
        }

        /**
         * Type 18 is TypedValue.TYPE_INT_BOOLEAN; any other type, or no value at all, returns
         * fallback.
         */
        @JvmStatic
        fun O(context: Context, attrRes: Int, fallback: Boolean): Boolean {
            val resolvedAttribute = N(context, attrRes)
            return if (resolvedAttribute != null && resolvedAttribute.type == 18) resolvedAttribute.data != 0 else fallback
        }

        /**
         * Mandatory form of N: a missing attribute throws IllegalArgumentException naming caller
         * and the attribute's resource name.
         */
        @JvmStatic
        fun P(attr: Int, context: Context, caller: String): TypedValue {
            return N(context, attr) ?: throw IllegalArgumentException(
                String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    caller,
                    context.resources.getResourceName(attr)
                )
            )
        }

        /**
         * Transparent oval with a 3dp accent stroke. The width is truncated to whole pixels with a
         * 1px minimum; density 0.3 gives 0.9, then 0, then 1.
         */
        @JvmStatic
        fun Q(activity: MainActivity): GradientDrawable {
            val density = activity.resources.displayMetrics.density
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0)
                val strokeWidth = (3 * density).toInt()
                setStroke(if (strokeWidth >= 1) strokeWidth else 1, K(activity))
            }
        }

        /**
         * On API 29 and above the call is made directly. Below that it is tried only while b is
         * true, and the first NoSuchMethodError clears b, so later calls on that device do
         * nothing.
         */
        @JvmStatic
        fun R(group: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                ViewGroupLayoutCompat.setLayoutSuppressed(group, suppress)
                return
            }
            if (b) {
                try {
                    ViewGroupLayoutCompat.setLayoutSuppressed(group, suppress)
                } catch (e: NoSuchMethodError) {
                    b = false
                }
            }
        }

        /**
         * ColorStateList uses the first matching state set, so the checked entry must come before
         * the empty set, which matches every state and serves as the unchecked fallback.
         */
        @JvmStatic
        fun S(checkBox: CompoundButton?) {
            if (checkBox == null) return
            val context = checkBox.context
            val colors = intArrayOf(K(context), SerialKind.getColor(context, R.color.ms_outline_variant))
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            checkBox.buttonTintList = ColorStateList(states, colors)
        }

        /**
         * Thumb and track colors are read from accent_mode when this runs, so a switch must be
         * tinted again after the setting changes.
         */
        @JvmStatic
        fun T(switchView: SwitchCompat?) {
            if (switchView == null) return

            val context = switchView.context
            val thumbColors = intArrayOf(E(context), SerialKind.getColor(context, R.color.ms_on_surface_variant))
            val thumbStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            switchView.thumbTintList = ColorStateList(thumbStates, thumbColors)

            val trackColors = intArrayOf(K(context), SerialKind.getColor(context, R.color.ms_outline_variant))
            val trackStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            switchView.trackTintList = ColorStateList(trackStates, trackColors)
        }

        /**
         * Casts to JsonPrimitive and throws IllegalArgumentException, naming the element's class,
         * for any other kind of element.
         */
        @JvmStatic
        fun w(element: JsonElement): JsonPrimitive =
            element as? JsonPrimitive
                ?: throw IllegalArgumentException("Element ${element::class} is not a JsonPrimitive")

        /**
         * Comparison ignores case: "TRUE" gives true, while "1", "yes" or any other content gives
         * null.
         */
        @JvmStatic
        fun v(element: JsonPrimitive): Boolean? = when {
            element.content.equals("true", ignoreCase = true) -> true
            element.content.equals("false", ignoreCase = true) -> false
            else -> null
        }

        /**
         * query_info_type comes from the nested AdMob adapter bundle when that bundle exists, else
         * from the top level. If the nested bundle lacks the key, the top level is not consulted.
         * Missing, empty or unknown values map to SCAR_REQUEST_TYPE_UNSPECIFIED.
         */
        @JvmStatic
        fun V(adRequestInfo: Bundle): zk0 {
            var aBundle = adRequestInfo.getBundle("com.google.ads.mediation.admob.AdMobAdapter")
            val str = if (aBundle != null) aBundle.getString("query_info_type") else adRequestInfo.getString("query_info_type")

            if (TextUtils.isEmpty(str)) {
                return zk0.SCAR_REQUEST_TYPE_UNSPECIFIED
            }

            return when (str) {
                "requester_type_0" -> zk0.SCAR_REQUEST_TYPE_ADMOB
                "requester_type_1" -> zk0.SCAR_REQUEST_TYPE_INBOUND_MEDIATION
                "requester_type_2" -> zk0.SCAR_REQUEST_TYPE_GBID
                "requester_type_3" -> zk0.SCAR_REQUEST_TYPE_GOLDENEYE
                "requester_type_4" -> zk0.SCAR_REQUEST_TYPE_YAVIN
                "requester_type_5" -> zk0.SCAR_REQUEST_TYPE_UNITY
                "requester_type_6" -> zk0.SCAR_REQUEST_TYPE_PAW
                "requester_type_7" -> zk0.SCAR_REQUEST_TYPE_GUILDER
                "requester_type_8" -> zk0.SCAR_REQUEST_TYPE_GAM_S2S
                else -> zk0.SCAR_REQUEST_TYPE_UNSPECIFIED
            }
        }

        /**
         * Shortens requester_type_N to its digit, so "requester_type_3" gives "3". Null or empty
         * input gives "unspecified", and any other string is returned as it is.
         */
        @JvmStatic
        fun W(queryInfoType: String?): String {
            if (TextUtils.isEmpty(queryInfoType)) {
                return "unspecified"
            }
            return when (queryInfoType) {
                "requester_type_0" -> "0"
                "requester_type_1" -> "1"
                "requester_type_2" -> "2"
                "requester_type_3" -> "3"
                "requester_type_4" -> "4"
                "requester_type_5" -> "5"
                "requester_type_6" -> "6"
                "requester_type_7" -> "7"
                "requester_type_8" -> "8"
                else -> queryInfoType ?: ""
            }
        }

        /**
         * A null request or a null x bundle gives "unspecified"; otherwise the bundle's
         * query_info_type, which may itself be null.
         */
        @JvmStatic
        fun X(adRequestInfo: zzm?): String? {
            val extras = adRequestInfo?.x ?: return "unspecified"
            return extras.getString("query_info_type")
        }

        /**
         * Does nothing unless the flag ag.A6 reads true; otherwise it wraps adSdkApi, name and
         * params in an AdEventRunnable and hands it to vr.a.execute.
         */
        @JvmStatic
        fun Y(adSdkApi: v70, name: String, vararg params: Pair<*, *>) {
            if (!(FlagRegistry.instance.flagReader.read(ag.A6) as Boolean)) return
            vr.a.execute(AdEventRunnable(adSdkApi, name, params, 5, false))
        }

        /**
         * Returns 2 whenever r is set. Otherwise it encodes which of d.N and d.S are non-null:
         * neither gives 1, only N gives 3, only S gives 4 and both give 5.
         */
        @JvmStatic
        fun Z(adRequest: ij0): Int {
            if (adRequest.r) {
                return 2
            }
            val info = adRequest.d
            val hasMediationAdapters = info.N != null
            val hasMediationExtras = info.S != null
            return if (!hasMediationAdapters && !hasMediationExtras) {
                1
            } else if (hasMediationAdapters && hasMediationExtras) {
                5
            } else if (hasMediationAdapters) {
                3
            } else {
                4
            }
        }

        /**
         * Checks the first size slots; the first null throws NullPointerException with the message
         * "at index i". A size larger than the array throws ArrayIndexOutOfBoundsException
         * instead.
         */
        @JvmStatic
        fun h(size: Int, array: Array<Any?>) {
            for (i in 0 until size) if (array[i] == null) throw NullPointerException(StringBuilder(20).append("at index ").append(i).toString())
        }

        /**
         * Appends comma-separated placeholders, so 3 gives "?,?,?"; a count of 0 or less appends
         * nothing.
         */
        @JvmStatic
        fun c(placeholdersCount: Int, sb: StringBuilder) {
            for (i in 0 until placeholdersCount) {
                sb.append("?")
                if (i < placeholdersCount - 1) {
                    sb.append(",")
                }
            }
        }

        /**
         * Reads an int presence marker: nonzero means creator reads the object that follows, and
         * zero gives null. The writer must have written the same marker, or every later read is
         * shifted.
         */
        @JvmStatic
        fun <T> a(parcel: Parcel, creator: Parcelable.Creator<T>): T? =
            if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null

        /**
         * Maps a single-bit type to its bit index, from 1 to 0 up to 256 to 8, so 16 gives 4. Any
         * other value, including combinations such as 3, throws IllegalArgumentException.
         */
        @JvmStatic
        fun z(type: Int): Int = when (type) {
            1 -> 0
            2 -> 1
            4 -> 2
            8 -> 3
            16 -> 4
            32 -> 5
            64 -> 6
            128 -> 7
            256 -> 8
            else -> throw IllegalArgumentException(StatusFormatter.format(type, "type needs to be >= FIRST and <= LAST, type="))
        }

        /**
         * Accent-filled rectangle whose 999dp corner radius is large enough to round the ends
         * fully at usual heights, giving a pill.
         */
        @JvmStatic
        fun r(view: ContextHolder): GradientDrawable {
            val density = view.resources.displayMetrics.density
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 999.0f * density
                setColor(K(view))
            }
        }

        /**
         * Container color: fixed literal colors for modes 1 and 2, so they ignore the theme; the
         * ms_primary_container resource otherwise.
         */
        @JvmStatic
        fun l(activity: MainActivity): Int = when ((SettingsHolder.getInstance().store as PreferenceStore).preferences.getInt("accent_mode", 0)) {
            1 -> Color.parseColor("#2563EB")
            2 -> Color.parseColor("#9333EA")
            else -> SerialKind.getColor(activity, R.color.ms_primary_container)
        }

        /**
         * Radial glow in l's color: the three stops carry alpha from e_2.e of 85 and then 34, and
         * end in transparent 0 at a 400dp radius.
         */
        @JvmStatic
        fun b(activity: MainActivity): GradientDrawable {
            val accentColor = l(activity)
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColors(intArrayOf(ColorUtil.setAlpha(accentColor, e_2.e(85, 0, 255)), ColorUtil.setAlpha(accentColor, e_2.e(34, 0, 255)), 0))
                gradientType = GradientDrawable.RADIAL_GRADIENT
                gradientRadius = 400.0f * activity.resources.displayMetrics.density
            }
        }

        /**
         * Oval filled with l's container color and ringed by a 4dp K stroke, at least 1px wide.
         */
        @JvmStatic
        fun k(activity: MainActivity): GradientDrawable {
            val primaryColor = l(activity)
            val strokeColor = K(activity)
            val density = activity.resources.displayMetrics.density
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(primaryColor)
                val strokeWidth = (4.0f * density).toInt()
                setStroke(if (strokeWidth >= 1) strokeWidth else 1, strokeColor)
            }
        }

        /**
         * A block that is a ResumableBase builds its coroutine itself through create. Other blocks
         * go to b_2 when completion runs in EmptyContext, and to c_2 with the context otherwise.
         */
        @JvmStatic
        fun m(receiver: Resumable, completion: Resumable, block: TwoArgFunction): Resumable =
            if (block is ResumableBase) block.create(completion, receiver)
            else {
                val context = completion.context
                if (context === EmptyContext.INSTANCE) kotlin.coroutines.intrinsics.b_2(completion, receiver, block)
                else kotlin.coroutines.intrinsics.c_2(completion, context, block, receiver)
            }

        // Returns the task's result right away when it is done, otherwise suspends until it completes.
        @JvmStatic
        fun d(task: TaskImpl, continuation: p_2): Any? {
            // The exception is checked before the canceled flag, so a task with both reports its
            // exception. A canceled task without one throws CancellationException.
            if (task.isComplete()) {
                val exception = task.getException()
                if (exception != null) {
                    throw exception
                }
                if (task.canceled) {
                    throw CancellationException("Task $task was cancelled normally.")
                }
                return task.getResult()
            }
            // The continuation goes through B first, so it resumes through the dispatcher when its
            // context has one. The listener is added to listenerQueue before flushIfComplete runs,
            // so it is already queued if the task finished after the isComplete check.
            return kotlinx.coroutines.i(1, B(continuation)).apply {
                u()
                task.listenerQueue.add(ListenerEntry(DirectExecutor.INSTANCE as Executor, DelegatingAdapter(this) as CompletionListener))
                task.flushIfComplete()
            }.t()
        }

        // Scans backwards from the end of the file for the End Of Central Directory record.
        @JvmStatic
        @Throws(IOException::class)
        fun t(file: RandomAccessFile): com.google.android.gms.internal.ads.g_2 {
            val length = file.length()
            // The end record has a fixed part of 22 bytes, so a shorter file is rejected and the
            // scan starts at length - 22.
            val centralDirectoryEndOffset = length - 22
            if (centralDirectoryEndOffset < 0) {
                throw ZipException("File too short to be a zip file: ${file.length()}")
            }
            // The scan goes no lower than length - 65558, clamped to 0; a 100-byte file is
            // searched from offset 78 down to 0.
            val endOfZipComment = length - 65558
            val searchLimit = if (endOfZipComment < 0) 0 else endOfZipComment
            // readInt reads big-endian while ZIP fields are little-endian, so the signature is
            // byte-reversed once here instead of reversing every read.
            val reverseBytes = java.lang.Integer.reverseBytes(101010256)
            var n = centralDirectoryEndOffset
            do {
                file.seek(n)
                if (file.readInt() == reverseBytes) {
                    // Skips the four 2-byte disk and entry-count fields of the record.
                    file.skipBytes(2)
                    file.skipBytes(2)
                    file.skipBytes(2)
                    file.skipBytes(2)
                    val obj = com.google.android.gms.internal.ads.g_2(0)
                    // The next two little-endian 4-byte fields, by the ZIP layout the central
                    // directory size and then its offset, are reversed and masked to unsigned
                    // longs in b and a.
                    obj.b = java.lang.Integer.reverseBytes(file.readInt()).toLong() and 0xffffffffL
                    obj.a = java.lang.Integer.reverseBytes(file.readInt()).toLong() and 0xffffffffL
                    return obj
                }
                n--
            } while (n >= searchLimit)
            throw ZipException("End Of Central Directory signature not found")
        }

        /**
         * Returns a when it is set. Otherwise it calls getApplication by reflection on the
         * ActivityThread from ActivityTracker, registers the result through A, and throws
         * NullPointerException "reflect failed." if a is still null.
         */
        @JvmStatic
        fun u(): Application {
            val current = a
            if (current != null) {
                return current
            }

            // Any reflection exception is printed and treated as no Application, which leaves the
            // null check below to throw.
            val application: Application? = try {
                val cls = Class.forName("android.app.ActivityThread")
                val c = ActivityTracker.getActivityThread()
                if (c != null) cls.getMethod("getApplication").invoke(c) as Application? else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            A(application)

            if (a == null) {
                throw NullPointerException("reflect failed.")
            }

            // Looks up the current process name; the result is not used.
            var packageName = ""
            try {
                val pid = android.os.Process.myPid()
                // The /proc cmdline file is tried first; any failure leaves the name empty and
                // passes on to the fallbacks.
                val bufferedReader = BufferedReader(FileReader(File("/proc/$pid/cmdline")))
                packageName = bufferedReader.readLine().trim()
                bufferedReader.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (TextUtils.isEmpty(packageName)) {
                try {
                    // This nested u() returns at once, because a was set above.
                    val am = (u().getSystemService("activity") as? ActivityManager)
                    if (am != null) {
                        val runningAppProcesses = am.runningAppProcesses
                        if (runningAppProcesses != null && runningAppProcesses.isNotEmpty()) {
                            val myPid = android.os.Process.myPid()
                            for (processInfo in runningAppProcesses) {
                                if (processInfo.pid == myPid) {
                                    if (processInfo.processName != null) {
                                        packageName = processInfo.processName
                                        break
                                    }
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {}

                if (TextUtils.isEmpty(packageName)) {
                    // The last fallback reads mLoadedApk and mActivityThread by reflection and
                    // calls getProcessName; exceptions are printed and ignored.
                    try {
                        val app = u()
                        val loadedApkField = app.javaClass.getField("mLoadedApk")
                        loadedApkField.isAccessible = true
                        val loadedApk = loadedApkField.get(app)
                        val activityThreadField = loadedApk.javaClass.getDeclaredField("mActivityThread")
                        activityThreadField.isAccessible = true
                        val activityThread = activityThreadField.get(loadedApk)
                        val processName = activityThread.javaClass.getDeclaredMethod("getProcessName").invoke(activityThread) as String?
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // a was checked non-null above, and nothing in between reassigns it.
            return a!!
        }
    }
}
