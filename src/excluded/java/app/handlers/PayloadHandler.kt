/*
 * One class implements many unrelated callback and encoder interfaces. Which role an instance
 * plays is decided by kind and by the untyped payload. Most methods cast payload to the type their
 * role expects, so calling a method that belongs to another role fails at that cast. The secondary
 * constructors set payload up for particular roles: a manifest metadata Bundle, a Parcel, an
 * 8-byte ByteBuffer, a parser pool or a migration map. As a serialization encoder it writes
 * primitives straight into a Parcel. Ad, crash-logging, permission, insets and image-loading
 * callbacks are forwarded to whatever object payload holds.
 */
package app.handlers

import android.app.Service
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.Pair
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.WorkDatabase
import app.adload.AdLoadListener
import app.ads.AdRequestConfig
import app.adsinternal.AdRuntime
import app.adutil.AdExecutors
import app.adutil.AdLog
import app.adview.AdOverlay
import app.bridge.EventLogger
import app.bridge.FetchCallback
import app.bridge.FetchHandler
import app.bridge.MeasurementRuntime
import app.callbacks.InitCallback
import app.codec.EncoderSupport
import app.common.AdErrorInfo
import app.common.AdFlags
import app.config.Defaults
import app.connector.LoggerTarget
import app.coordinator.ChildLayoutParams
import app.core.util.SnackbarUtils
import app.crash.CrashController
import app.crash.CrashLogger
import app.crash.LogTask
import app.crash.ReportUploader
import app.encoding.ElementEncoder
import app.encoding.ValueEncoder
import app.events.EventReceiver
import app.feedback.ResultCallback
import app.feedback.ToastHelper
import app.fragments.FragmentCallback
import app.fragments.FragmentRef
import app.gif.HeaderParser
import app.loader.AssetFetcherProvider
import app.loader.AssetLoader
import app.loader.Loader
import app.loader.LoaderFactory
import app.loader.LoaderRegistry
import app.loader.UriContentLoader
import app.loader.UriFetcherProvider
import app.migrations.MigrationStep
import app.options.KeyUpdater
import app.permission.PermissionCallback
import app.prefs.PreferenceEntry
import app.serial.ValueSerializer
import app.settings.CrashSettings
import app.snackbar.MessageBar
import app.taskapi.PendingTask
import app.taskapi.TaskContinuation
import app.tasks.InitTask
import app.taskutil.TaskHelpers
import app.utils.CollectionUtils
import app.viewcompat.InsetsListener
import app.viewcompat.ViewCompatRegistry
import app.viewcompat.ViewInsets
import app.viewcompat.ViewInsetsImpl
import app.widget.ActionCallback
import app.widget.StateCallback
import com.google.android.gms.ads.nonagon.signalgeneration.j_2
import com.google.android.gms.ads.nonagon.signalgeneration.r_2
import com.google.android.gms.internal.ads.ag
import com.google.android.gms.internal.ads.av
import com.google.android.gms.internal.ads.bh
import com.google.android.gms.internal.ads.so
import com.google.android.gms.internal.ads.yu0
import com.google.android.gms.internal.consent_sdk.h0_2
import com.google.android.gms.internal.consent_sdk.i0_2
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.ui.ProxyActivity
import com.jaldezo.crossnet.ui.ProxyAddressUpdater
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.w0_2
import org.json.JSONException
import org.json.JSONObject

class PayloadHandler(val kind: Int, var payload: Any?) : LoaderFactory, AssetFetcherProvider, UriFetcherProvider,
    ValueEncoder, ElementEncoder, LoggerTarget, EventReceiver, InsetsListener, av, TaskContinuation,
    yu0, PermissionCallback, i0_2, ResultCallback, KeyUpdater, ActionCallback, StateCallback, FragmentCallback,
    FetchCallback {

    /**
     * Does nothing until setLogger has stored a CrashLogger in payload. After that, each event is
     * handed to the logger's worker as JSON with the "$A$:" prefix. A JSONException drops the
     * event without any report.
     */
    override fun onEvent(name: String, params: Bundle) {
        val logger = payload as CrashLogger?
        if (logger != null) {
            try {
                val message = "\$A\$:" + bundleToJson(name, params)
                val core = logger.core
                // Stamps the entry with milliseconds since the core started. For example, a
                // startTime of 1000 and a current time of 4500 give 3500.
                val elapsed = System.currentTimeMillis() - core.startTime
                // The write runs on the worker's executor, so onEvent returns before the entry is
                // logged.
                core.worker.executor.submit(LogTask(core, elapsed, message, 0))
            } catch (e: JSONException) {
            }
        }
    }



    companion object {
        /**
         * Serializes an event name and its [Bundle] parameters into a JSON string.
         *
         * @param name The name of the event.
         * @return The serialized JSON object as a string.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun bundleToJson(
            name: String?,
            bundle: Bundle
        ): String {
            val json = JSONObject()
            val params = JSONObject()
            // Each value goes in as its own object. JSONObject.put removes the key when the value
            // is null, so null-valued parameters are missing from the output, for example
            // {"name":"x","parameters":{"a":1}}.
            for (key in bundle.keySet()) {
                params.put(key, bundle[key])
            }
            // A null name likewise leaves the "name" key out of the result.
            json.put("name", name)
            json.put("parameters", params)
            return json.toString()
        }

        @JvmStatic
        fun initializeAds(
            context: Context,
            config: AdRequestConfig,
            onSdkInit: InitCallback
        ) {
            ag.a(context)
            // The InitTask is handed to the background executor only when both flags read true.
            // Otherwise so(...).n receives the callback directly.
            if (bh.j.s() as Boolean) {
                if (AdFlags.instance.store.get(ag.La) as Boolean) {
                    AdExecutors.background.execute(
                        InitTask(
                            context,
                            config,
                            onSdkInit,
                            21,
                            false
                        )
                    )
                    // This return keeps the direct path below from also running after the task has
                    // been queued.
                    return
                }
            }
            so(context, 0, config.request).n(onSdkInit)
        }
    }

    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: ValueSerializer<T>,
        value: T?
    ) {
        // Null handling is left to EncoderSupport, which receives this encoder, so any marker
        // bytes it writes land in the same Parcel.
        EncoderSupport.encodeNullable(this, serializer, value)
    }

    override fun onApplyWindowInsets(view: View, v: ViewInsets): ViewInsets {
        val insets: ViewInsetsImpl = v.impl
        var dispatched = v
        val coordinatorLayout = payload as CoordinatorLayout
        // Work is done only when these insets differ from the ones last stored in I. A repeated
        // identical dispatch returns v untouched, with no relayout.
        if (!Objects.equals(coordinatorLayout.I, v)) {
            coordinatorLayout.I = v
            // J is true when there is a top system-window inset. If J is false and there is no
            // background, setWillNotDraw(true) lets the layout skip drawing.
            coordinatorLayout.J =
                v.getSystemWindowInsetTop() > 0
            coordinatorLayout.setWillNotDraw(!coordinatorLayout.J && coordinatorLayout.background == null)
            // Children are offered the insets only when they arrive unconsumed.
            if (!insets.isConsumed()) {
                val childCount: Int = coordinatorLayout.getChildCount()
                var i: Int = 0
                // Visits the children in index order. Each child that fits system windows and has
                // a behavior receives the result of the previous behavior. The first behavior that
                // consumes the insets ends the walk, and later children get nothing.
                while (true) {
                    if (i < childCount) {
                        val childAt: View = coordinatorLayout.getChildAt(i)
                        ViewCompatRegistry.weakViews
                        val behavior = (childAt.getLayoutParams() as ChildLayoutParams).behavior
                        if (childAt.getFitsSystemWindows() && behavior != null) {
                            dispatched = behavior.onApplyWindowInsets(coordinatorLayout, childAt, dispatched)
                            if (dispatched.impl.isConsumed()) break
                        }
                        i++
                    } else {
                        break
                    }
                }
            }
            // Layout is requested on every change of insets, whether or not a child consumed them.
            coordinatorLayout.requestLayout()
        }
        // Returns the insets left after the last behavior that ran, or v unchanged when none ran.
        return dispatched
    }

    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: ValueSerializer<T>,
        value: T
    ) {
        serializer.serialize(this, value)
    }

    /**
     * A collection is written as its size followed by its elements, so the reading side must read
     * the int count first.
     */
    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): ElementEncoder {
        encodeInt(collectionSize)
        beginStructure(descriptor)
        return this
    }

    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) {
        // An enum is written as its element index in the descriptor, so reordering the constants
        // changes the encoded numbers.
        encodeInt(index)
    }



    override fun buildFetcher(model: AssetManager, path: String): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.k_2(model, path, 0)
    }

    /**
     * Every primitive is written straight into the Parcel in call order, with no names or tags. A
     * reader must use the same order and types.
     */
    override fun encodeInt(value: Int) {
        (payload as Parcel).writeInt(value)
    }


    /**
     * Dismisses any snackbar still referenced, then clears the reference so a later callback does
     * not touch it again. It then shows the denial toast and switches the toggle back off.
     */
    override fun onPermissionDenied() {
        val activity = payload as ProxyActivity
        (SnackbarUtils.currentSnackbar?.get() as MessageBar?)?.dismiss(3)
        SnackbarUtils.currentSnackbar = null
        ToastHelper.show(1, com.bumptech.glide.d_2.getString(R.string.str_permission_denied))
        activity.switchEnable.isChecked = false
    }



    override fun onFetchComplete(name: String, code: Int, error: Throwable?, bytes: ByteArray?, headers: Map<String, List<String>>?) {
        (payload as FetchHandler).handleFetch(name, code, error, bytes, headers)
    }


    override fun buildFetcher(model: Uri): com.bumptech.glide.load.data.e_2 {
        // payload must hold the ContentResolver here. The Uri is passed on as the model to load.
        return com.bumptech.glide.load.data.a_2(
            payload as ContentResolver,
            model,
            1
        )
    }




    override fun encodeInline(inlineDescriptor: SerialDescriptor): ValueEncoder {
        return this
    }

    /**
     * Replaces payload with the logger, which is what makes onEvent start logging. After this,
     * roles that cast payload to another type fail.
     */
    override fun setLogger(logger: CrashLogger) {
        payload = logger
    }

    override fun encodeLong(value: Long) {
        (payload as Parcel).writeLong(value)
    }

    /**
     * This method and the other descriptor-taking element writers ignore the descriptor and index
     * and write only the value.
     */
    override fun encodeDoubleElement(descriptor: w0_2, index: Int, value: Double) {
        encodeDouble(value)
    }

    /**
     * Ignores all four arguments and only calls a0 on the overlay's web view, when one is present.
     */
    override fun O(name: String, index: Int, value: String, isSkipped: Boolean) {
        (payload as AdOverlay).webView?.a0()
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeLong(value)
    }

    /**
     * Returning true writes properties even when they hold their defaults. Every value of a type
     * therefore produces the same element sequence, which this tagless format needs.
     */
    override fun shouldEncodeDefaults(descriptor: SerialDescriptor): Boolean {
        return true
    }

    override fun encodeString(value: String) {
        (payload as Parcel).writeString(value)
    }


    fun nextJobSchedulerId(limit: Int): Int {
        var result = 0
        // Locks on the class rather than the instance, so all instances share one lock and two
        // threads cannot take the same stored id.
        synchronized(PayloadHandler::class.java) {
            val databaseInstance = payload as WorkDatabase
            databaseInstance.c()
            val currentId = try {
                val storedId: Long? =
                    databaseInstance.r()
                        .w("next_job_scheduler_id")
                result = 0
                // A missing stored id counts as 0. The stored successor wraps from Int.MAX_VALUE
                // to 0, so the increment cannot overflow. For example, a stored 41 returns 41 and
                // stores 42.
                val id = storedId?.toInt() ?: 0
                val newId = if (id == Int.MAX_VALUE) 0 else id + 1
                databaseInstance.r()
                    .z(PreferenceEntry("next_job_scheduler_id", newId))
                databaseInstance.o()
                id
            } finally {
                databaseInstance.k()
            }
            // An id outside 0..limit is not returned: the result stays 0 and the stored counter is
            // reset to 1. For example, with limit 100, an id of 101 returns 0 and stores 1, and
            // the next call returns 1.
            if (currentId >= 0 && currentId <= limit) {
                result = currentId
            } else {
                // Reset the job ID generator
                (payload as WorkDatabase)
                    .r().z(
                        PreferenceEntry("next_job_scheduler_id", 1)
                    )
            }
        }
        return result
    }


    fun addMigrations(vararg migrations: MigrationStep) {
        // Each step is indexed first by its start version, then by its end version in a TreeMap
        // sorted by end version. A later step with the same start and end replaces the earlier
        // one.
        for (p in migrations) {
            val currentVersion = p.startVersion
            val targetVersion = p.endVersion
            // payload must be the LinkedHashMap that the one-argument constructor creates for
            // kinds other than 16, 17 and 23.
            var migrations: TreeMap<Int, MigrationStep>? =
                (payload as LinkedHashMap<Int, TreeMap<Int, MigrationStep>>)[currentVersion]

            if (migrations == null) {
                migrations = TreeMap()
                (payload as LinkedHashMap<Int, TreeMap<Int, MigrationStep>>)[currentVersion] = migrations
            }
            if (migrations.containsKey(targetVersion)) {
                Objects.toString(migrations[targetVersion])
                p.toString()
            }
            migrations[targetVersion] = p
        }
    }


    fun isSessionsEnabled(): Boolean? {
        val bundle = payload as Bundle
        // Returns null rather than false when the metadata lacks the key, so callers can tell an
        // unset flag from one set to false.
        if (bundle.containsKey("firebase_sessions_enabled")) {
            return bundle.getBoolean("firebase_sessions_enabled")
        } else {
            return null
        }
    }

    /**
     * Clears the state of the passed parser and returns it to the pool.
     */
    @Synchronized
    fun recycle(builder: HeaderParser) {
        // Clearing data and header means a parser taken from the pool again carries nothing over
        // from its previous use. @Synchronized serializes offers made through the same instance.
        builder.data = null
        builder.header = null
        (payload as ArrayDeque<HeaderParser>).offer(builder)
    }

    override fun build(registry: LoaderRegistry): Loader {
        // Kind 2 loads from the AssetManager held in payload. Every other kind builds a
        // UriContentLoader. Both loaders get this instance as their fetcher provider.
        return when (kind) {
            2 -> {
                AssetLoader(payload as AssetManager, 0, this)
            }

            else -> {
                UriContentLoader(this)
            }
        }

    }

    fun getAppMeasurement(): EventLogger =
        MeasurementRuntime.getInstance(payload as Service, null, null).logger
            .also {
                // The logger is checked through checkInitialized before it is returned.
                MeasurementRuntime.checkInitialized(it)
            }

    override fun a_4(): Any? {
        val provider = payload as h0_2?
        if (provider == null) {
            // A missing provider raises IllegalStateException instead of returning null.
            throw IllegalStateException()
        }
        return provider.a_4()
    }

    override fun endStructure(descriptor: SerialDescriptor) {
    }

    override fun encodeNull() {
        // A null is written as a 0 byte, and encodeNotNullMark writes a 1 byte before a present
        // value. A reader checks that byte first.
        encodeByte(0)
    }

    override fun beginStructure(descriptor: SerialDescriptor): ElementEncoder {
        return this
    }

    override fun update(i: ByteArray, arg: Any?, messageDigest: MessageDigest) {
        // arg must be a Long, or this cast fails before anything is digested.
        val longToBuffer = arg as Long
        // Digests the key bytes, then the long as 8 big-endian bytes.
        messageDigest.update(i)
        // The buffer is shared by every call on this instance, so it is locked and rewound before
        // each putLong. Without the rewind, a second call would overflow the 8-byte buffer.
        synchronized(payload as ByteBuffer) {
            (payload as ByteBuffer as Buffer).position(0)
            messageDigest.update((payload as ByteBuffer).putLong(longToBuffer).array())
        }
    }

    override fun onPermissionGranted() {
        val activity = payload as ProxyActivity
        ProxyActivity.requestCode
        Defaults.level
        // awaitingResult is cleared before the update is launched. The launch is asynchronous, so
        // the success toast can appear before ProxyAddressUpdater finishes.
        activity.awaitingResult = false
        activity.scope.launch(block = ProxyAddressUpdater(activity, null))
        (SnackbarUtils.currentSnackbar?.get() as MessageBar?)?.dismiss(3)
        SnackbarUtils.currentSnackbar = null
        ToastHelper.show(1, com.bumptech.glide.d_2.getString(R.string.str_success))
    }

    override fun encodeDouble(value: Double) {
        (payload as Parcel).writeDouble(value)
    }

    override fun encodeShort(value: Short) {
        // Shorts are widened and stored as 4-byte ints, so the reader must read an int.
        encodeInt(value.toInt())
    }

    override fun encodeShortElement(descriptor: w0_2, index: Int, value: Short) {
        encodeInt(value.toInt())

    }

    override fun encodeCharElement(descriptor: w0_2, index: Int, value: Char) {
        // A char is written as its UTF-16 code unit in an int. For example, 'A' is written as 65.
        encodeInt(value.code)
    }

    override fun encodeByte(value: Byte) {
        (payload as Parcel).writeByte(value)
    }

    override fun encodeBoolean(value: Boolean) {
        // true becomes byte 1 and false becomes byte 0.
        encodeByte((if (value) 1 else 0).toByte())
    }

    override fun <T> encodeSerializableValue(serializer: ValueSerializer<T>, value: T) {
        serializer.serialize(this, value)
    }

    override fun encodeIntElement(index: Int, value: Int, descriptor: SerialDescriptor) {
        encodeInt(value)
    }

    override fun encodeFloat(value: Float) {
        (payload as Parcel).writeFloat(value)
    }

    override fun encodeChar(value: Char) {
        encodeInt(value.code)
    }

    override fun q(result: Any?) {
        val second = payload as j_2
        val rendererReference = result as r_2
        AdLog.d("Initialized webview successfully for SDKCore.")
        // The success event is logged, and X is set, only while flag n9 is on. Setting X stops the
        // failure path in v from calling U3 again.
        if (AdFlags.instance.store.get(ag.n9) as Boolean) {
            com.bumptech.glide.c_2.Y(
                second.G, "sgs", Pair("se", "query_g"),
                Pair("ad_format", "BANNER"),
                Pair("rtype", Integer.toString(6)),
                Pair("scar", "true"),
                Pair("sgi_rn", Integer.toString(second.Y.get()))
            )
            second.X.set(true)
        }
    }

    override fun encodeByteElement(descriptor: w0_2, index: Int, value: Byte) {
        encodeByte(value)
    }

    override fun encodeNotNullMark() {
        encodeByte(1)
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 24 adds the fragment, held in payload, to the text.
            24 -> {
                super.toString() + "{fragment=" + (payload as FragmentRef) + "}"
            }

            else -> super.toString()

        }
    }

    override fun then(result: Any?): PendingTask {
        val extractedSignals = result as CrashSettings?
        val sessionManager = (payload as ReportUploader).controller

        // A null settings result finishes at once with a null result. Otherwise the two tasks,
        // submitting pending reports and sending reports on the common executor, are combined
        // through whenAll.
        return if (extractedSignals == null) {
            TaskHelpers.forResult(null)
        } else {
            TaskHelpers.whenAll(
                listOf(
                    CrashController.submitPending(sessionManager),
                    sessionManager.reportManager.send(null, sessionManager.executors.common)
                )
            )
        }
    }

    override fun v(throwable: Throwable) {
        // The failure is reported before the signal event is logged, whatever the flags say.
        AdRuntime.instance.exceptionReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", throwable)
        val second = payload as j_2
        val requestCount: AtomicInteger = second.Y
        com.bumptech.glide.c_2.Y(
            second.G,
            "sgf",
            Pair("sgf_reason", throwable.message),
            Pair("se", "query_g"),
            Pair("ad_format", "BANNER"),
            Pair("rtype", Integer.toString(6)),
            Pair("scar", "true"),
            Pair("sgi_rn", Integer.toString(requestCount.get()))
        )
        val flags = AdFlags.instance
        // U3 is called only while flag n9 is on, no success is recorded in X, and the attempt
        // count read before incrementing is below o9. For example, an o9 of 3 allows calls at
        // counts 0, 1 and 2.
        if (flags.store.get(ag.n9) as Boolean && !second.X.get()) {
            val andIncrement = requestCount.getAndIncrement()
            if (andIncrement < flags.store.get(ag.o9) as Int) {
                second.U3()
            }
        }
    }

    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        encodeByte((if (value) 1 else 0).toByte())

    }

    override fun onAdError(error: AdErrorInfo) {
        (payload as AdLoadListener).onError(error)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeString(value)
    }

    override fun encodeFloatElement(descriptor: w0_2, index: Int, value: Float) {
        encodeFloat(value)
    }

    constructor(kind: Int, isPending: Boolean) : this(kind, null)

    /**
     * Reads the app's manifest metadata. A missing metadata block becomes Bundle.EMPTY, so
     * isSessionsEnabled never sees null. A NameNotFoundException from the package manager is not
     * caught here.
     */
    constructor(context: Context) : this(14, null) {
        val applicationInfo = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        payload = if (applicationInfo.metaData == null) {
            Bundle.EMPTY
        } else {
            applicationInfo.metaData
        }
    }


    /**
     * Kind 4 keeps the Parcel as payload, which is where the encoder methods write.
     */
    constructor(fetchResponse: Parcel) : this(4, fetchResponse) {
        HashMap<Any, Any>()
        HashMap<Any, Any>()
        HashMap<Any, Any>()
        HashMap<Any, Any>()
        HashMap<Any, Any>()
    }

    /**
     * Kind 9 keeps the ReportUploader as payload for then.
     */
    constructor(packageName: ReportUploader, events: String) : this(9, packageName)


    constructor(kind: Int) : this(kind, null) {
        // Picks the payload by kind: 16 is the 8-byte buffer used by update, 17 is a concurrent
        // map, and 23 is an empty parser pool for recycle. Any other kind gets the migration map
        // used by addMigrations.
        payload = when (kind) {
            16 -> ByteBuffer.allocate(8)
            17 -> {
                val map = ConcurrentHashMap<Any, Any>()
                AtomicInteger(0)
                map
            }
            23 -> {
                CollectionUtils.CHARS
                ArrayDeque<HeaderParser>(0)
            }
            else -> LinkedHashMap<Int, TreeMap<Int, MigrationStep>>()
        }
    }


}
