/*
 * Adapts one untyped target object to many unrelated interfaces: reading big-endian shorts and
 * skipping bytes from an InputStream, decoding serialized values in order from a Parcel,
 * forwarding DataStore, WebView factory, consent, network and logging calls, writing a JSON
 * request body, handling permission results, building ViewModels from initializers and mapping app
 * set ID errors. The kind chosen at construction decides which branch a shared method such as a(),
 * build() or toString() takes. Each method casts target to the type it needs, so the caller must
 * pair each instance only with methods that match its target, or the cast throws
 * ClassCastException.
 */
package app.wrapper

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Base64
import android.util.JsonWriter
import android.webkit.WebView
import android.widget.TextView
import androidx.datastore.core.DataStore
import androidx.datastore.core.m0_2
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.l0_2
import androidx.lifecycle.o0_2
import androidx.lifecycle.q0_2
import appset.AppSetIdClient
import boundary.ProxyFactory
import com.google.android.gms.internal.ads.bg
import com.google.android.gms.internal.ads.mu0
import com.google.android.gms.internal.ads.pm
import com.google.android.gms.internal.ads.s7_2
import com.google.android.gms.internal.ads.t7_2
import com.google.android.gms.internal.ads.yr
import com.google.android.gms.internal.consent_sdk.i0_2
import com.google.android.gms.internal.consent_sdk.k0
import com.google.android.gms.internal.measurement.r4_2
import com.google.firebase.sessions.j0_2
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.ui.ProxyActivity
import com.jaldezo.crossnet.ui.ProxyStartTask
import common.PermissionCallback
import common.ToastUtil
import consentinfo.ConsentHolder
import crash.CrashHandler
import crash.CrashRecordTask
import crash.TaskAwaiter
import decoding.StructureDecoder
import decoding.ValueDecoder
import enums.Ordinals
import events.EventTransformer
import fragments.FragmentHolder
import fragments.HostFragment
import inject.Provider
import java.io.IOException
import java.io.InputStream
import java.lang.ref.Reference
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference
import json.HashUtil
import json.JsonWritable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.w_2
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.w0_2
import loader.Converter
import loader.ConverterLoader
import loader.FetcherFactory
import loader.Loader
import loader.LoaderFactory
import loader.LoaderRegistry
import loader.UnitLoader
import loading.DialogHolder
import measurement.ConsentCodes
import measurement.ConsentState
import measurement.EventListener
import measurement.EventLogger
import measurement.LevelTable
import measurement.LogSource
import measurement.NetworkCallback
import measurement.NetworkResponseHandler
import module.ModuleRegistry
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import popup.Dismissible
import popup.PopupDialog
import reader.ByteReader
import reader.EndOfStreamException
import remote.UrlModelLoader
import results.PendingResult
import runtime.TransportRuntime
import serialization.Deserializer
import serialization.NullableDeserializer
import signals.SignalSource
import support.ModelCache
import support.WebViewFactoryAdapter
import tasks.ResultTask
import tasks.TaskContinuation
import text.TextViewHelper
import transport.Encoding
import transport.Event
import transport.Priority
import transport.TransportFactory
import viewmodel.Extras
import viewmodel.Initializer

/**
 * Each method reads its state from target, and some also check kind; no other fields are shared
 * between methods.
 */
class ParcelWrapper : WebViewFactoryAdapter, FetcherFactory, LoaderFactory, ValueDecoder, StructureDecoder,
    DataStore<Preferences>, mu0, k0, SignalSource, i0_2, PermissionCallback, ByteReader, s7_2, JsonWritable,
    TaskContinuation, q0_2, FragmentHolder, NetworkCallback, EventListener {

    // Selects which of the behaviours below this instance provides
    val kind: Int
    /**
     * Holds the object every method casts before use; it is mutable, so a kind that starts with
     * null here needs it assigned before use.
     */
    var target: Any? = null

    /**
     * The caller is responsible for passing a target whose type matches the methods that kind will
     * be used with.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 6 marks the Parcel-backed decoder; every decode and read method below consumes bytes
     * from this Parcel.
     */
    constructor(target: Parcel) {
        this.kind = 6
        this.target = target
        val map = HashMap<Any, Any>()
        val map2 = HashMap<Any, Any>()
        val map3 = HashMap<Any, Any>()
        val map4 = HashMap<Any, Any>()
        val map5 = HashMap<Any, Any>()
        ModuleRegistry(map, map2, map3, map4, map5)
    }

    /**
     * Presets target from kind: 3 gets Converter(7), which build() wraps in a ConverterLoader; 4
     * gets a HashMap; 9 gets ModelCache(4), which build() wraps in a UrlModelLoader; 29 leaves
     * target null; every other kind gets the HashSet that snapshot() expects. For example, kind 5
     * receives a HashSet, but build() returns UnitLoader(this) without reading it.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> this.target = Converter(7)
            4 -> this.target = HashMap<Any, Any>()
            9 -> this.target = ModelCache(4)
            29 -> {
            }
            else -> this.target = HashSet<Any>()
        }
    }

    /**
     * Kind 22 instances serve as the ViewModel factory in n(), which scans this array.
     */
    constructor(initializers: Array<Initializer>) {
        this.kind = 22
        this.target = initializers
    }

    /**
     * Kind 1 wraps the view in a TextViewHelper.
     */
    constructor(view: TextView) {
        this.kind = 1
        this.target = TextViewHelper(view)
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        val hi = readStreamByte()
        val lo = readStreamByte()

        val r = (hi.toInt() shl 8) or lo.toInt()
        return r
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        val stream = this.target as InputStream
        if (n <= 0L) return 0L

        var remaining = n

        while (remaining > 0) {
            val skipped = stream.skip(remaining)

            if (skipped <= 0L) {
                if (stream.read() == -1) break

                remaining -= 1L
            } else {
                remaining -= skipped
            }
        }
        return n - remaining
    }

    @Throws(IOException::class)
    override fun readStreamByte(): Short {
        val stream = this.target as InputStream
        val value = stream.read()

        if (value == -1) {
            throw EndOfStreamException()
        } else {
            return value.toShort()
        }
    }

    companion object {
        /**
         * Volatile, so a write to instance becomes visible to other threads without locking.
         */
        @Volatile
        var instance: ParcelWrapper? = null

        @JvmStatic
        fun forConsentValue(value: String?): ParcelWrapper {
            val state = if (!TextUtils.isEmpty(value) && value!!.length <= 1) {
                ConsentCodes.fromCode(value[0])
            } else {
                ConsentState.UNINITIALIZED
            }
            return ParcelWrapper(26, state)
        }
    }

    /**
     * Exposes the target's x property as the preferences flow, cast unchecked.
     */
    override val data: Flow<Preferences>
        get() {
            @Suppress("UNCHECKED_CAST")
            return (this.target as m0_2).x as Flow<Preferences>
        }

    /**
     * Passes the transform to the target's u function, casting both its input and its result to
     * Preferences.
     */
    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences {
        val store = this.target as m0_2
        return store.u { transform(it as Preferences) } as Preferences
    }

    /**
     * Locks the set only while wrapping it; the returned read-only view is backed by the set, so
     * later additions show through it.
     */
    fun snapshot(): Set<Any?> {
        synchronized(this.target as HashSet<*>) {
            @Suppress("UNCHECKED_CAST")
            return Collections.unmodifiableSet(this.target as HashSet<Any?>)
        }
    }

    /**
     * Takes the TransportFactory from the Provider and opens the transport with JSON encoding,
     * using an EventTransformer over this instance to encode each event. It then schedules the
     * event at default priority.
     */
    fun logSessionEvent(event: j0_2) {
        val factory = (this.target as Provider).get() as TransportFactory
        val encoding = Encoding("json")
        val transformer = EventTransformer(this)
        (factory as TransportRuntime).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .schedule(Event(event, Priority.DEFAULT), com.google.gson.internal.g_2(26))
    }

    /**
     * Under the handler's lock, submits a CrashRecordTask stamped with the current time to the
     * handler's background executor and blocks until it finishes. Exceptions from waiting are
     * discarded, so the caller's crash handling continues even when recording fails.
     */
    fun handleUncaughtException(settings: bg, thread: Thread, throwable: Throwable) {
        val handler = this.target as CrashHandler
        synchronized(handler) {
            Objects.toString(throwable)
            thread.name
            val currentTimeMillis = System.currentTimeMillis()
            val task = handler.backgroundWorker.executor.submit(
                CrashRecordTask(handler, currentTimeMillis, throwable, thread, settings)
            )
            try {
                TaskAwaiter.await(task)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Maps level through Ordinals and LevelTable to a log channel. For channels 2 and 3,
     * fromService is checked before fromClient: level mapping to 3 with fromService false and
     * fromClient true picks clientWarn. The argument count chooses the call: with one argument f
     * receives it before the message, two or three go to h or i, and zero or more than three log
     * only the message through g.
     */
    fun logWithLevel(level: Int, message: String?, args: List<*>, fromService: Boolean, fromClient: Boolean) {
        val source = this.target as LogSource
        val log: pm = when (LevelTable.byOrdinal[Ordinals.ordinalOf(level)]) {
            1 -> source.logger().verbose
            2 -> if (fromService) {
                source.logger().serviceError
            } else if (!fromClient) {
                source.logger().error
            } else {
                source.logger().clientError
            }
            3 -> if (fromService) {
                source.logger().serviceWarn
            } else if (!fromClient) {
                source.logger().warn
            } else {
                source.logger().clientWarn
            }
            4 -> source.logger().debug
            else -> source.logger().info
        }
        val size = args.size
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    log.g(message)
                    return
                }
                log.i(message, args[0], args[1], args[2])
                return
            }
            log.h(message, args[0], args[1])
            return
        }
        log.f(args[0], message)
    }

    /**
     * Kind 12 builds a ConsentHolder with kind 11 from the source's v field; any other kind casts
     * the target's a() result to Application and passes it to l_2.
     */
    override fun a(): Any? {
        when (this.kind) {
            12 -> {
                val source = this.target as com.google.android.gms.internal.consent_sdk.b_2
                return ConsentHolder(11, source.v as com.google.android.gms.internal.consent_sdk.b_2)
            }
            else -> {
                val application = (this.target as k0).a() as Application
                return com.google.android.gms.internal.consent_sdk.l_2(application)
            }
        }
    }

    /**
     * Requests banner signals through S3 with an empty Bundle and zero, then returns the pending
     * result reached through its b.d().
     */
    override fun loadSignals(): PendingResult {
        val generator = this.target as com.google.android.gms.ads.nonagon.signalgeneration.j_2
        return generator.S3(generator.x, null, "BANNER", null, null, 0, null, Bundle(), null).b.d() as PendingResult
    }

    /**
     * Kind 23 appends the hosted fragment; every other kind uses the default form.
     */
    override fun toString(): String {
        when (kind) {
            23 -> return super.toString() + "{fragment=" + (this.target as HostFragment) + "}"
            else -> {
                return super.toString()
            }
        }
    }

    /**
     * Target must be the WebView provider factory boundary for this method and the two below.
     */
    override fun getSupportedFeatures(): Array<String> {
        return (this.target as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * The created provider is wrapped by ProxyFactory so callers receive an object implementing
     * WebViewProviderBoundaryInterface.
     */
    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        return ProxyFactory.create(
            WebViewProviderBoundaryInterface::class.java,
            (this.target as WebViewProviderFactoryBoundaryInterface).createWebView(view)
        ) as WebViewProviderBoundaryInterface
    }

    /**
     * The statics object is wrapped the same way as the created WebView provider.
     */
    override fun getStatics(): StaticsBoundaryInterface {
        return ProxyFactory.create(
            StaticsBoundaryInterface::class.java,
            (this.target as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    @Throws(IOException::class)
    override fun writeTo(writer: JsonWriter) {
        writer.name("params").beginObject()
        val body = this.target as ByteArray
        val length = body.size
        val encoded = Base64.encodeToString(body, 0)
        if (length < 10000) {
            writer.name("body").value(encoded)
        } else {
            val digest = HashUtil.digest(encoded, "MD5")
            if (digest != null) {
                writer.name("bodydigest").value(digest)
            }
        }
        writer.name("bodylength").value(length.toLong())
        writer.endObject()
    }

    /**
     * Clears the pending flag, then passes a ProxyStartTask for the activity's scope to w_2.p. It
     * dismisses the popup only if the reference still holds it, clears the holder, and shows the
     * success toast.
     */
    override fun onGranted() {
        val activity = this.target as ProxyActivity
        activity.requestingPermission = false
        w_2.p(activity.scope, null, ProxyStartTask(activity, null), 3)
        val reference: Reference<*>? = DialogHolder.reference
        if (reference != null) {
            val dialog: Dismissible? = reference.get() as PopupDialog?
            dialog?.dismiss(3)
        }
        DialogHolder.reference = null
        ToastUtil.show(1, com.bumptech.glide.d_2.getString(R.string.str_success))
    }

    /**
     * Cleans up the dialog the same way as onGranted, shows the denied toast and turns the switch
     * off.
     */
    override fun onDenied() {
        val activity = this.target as ProxyActivity
        val reference: Reference<*>? = DialogHolder.reference
        if (reference != null) {
            val dialog: Dismissible? = reference.get() as PopupDialog?
            dialog?.dismiss(3)
        }
        DialogHolder.reference = null
        ToastUtil.show(1, com.bumptech.glide.d_2.getString(R.string.str_permission_denied))
        activity.switchEnable.isChecked = false
    }

    /**
     * Forwards every argument unchanged to the response handler.
     */
    override fun onComplete(source: String?, status: Int, error: Throwable?, body: ByteArray?, headers: Map<*, *>?) {
        (this.target as NetworkResponseHandler).handleResponse(source, status, error, body, headers)
    }

    /**
     * Builds the fetcher from the target ContentResolver, the uri and the constant 0.
     */
    override fun buildFetcher(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(this.target as ContentResolver, uri, 0)
    }

    /**
     * Each call replaces the previously stored value.
     */
    override fun S(value: com.google.android.gms.internal.consent_sdk.g_2) {
        @Suppress("UNCHECKED_CAST")
        (this.target as AtomicReference<Any?>).set(value)
    }

    override fun y(value: t7_2) {
        (this.target as yr).c(value)
    }

    /**
     * Only a null or empty origin is accepted; any other origin throws. The event is always logged
     * as "_err" with origin "auto" and the current time, and the name passed in is not used.
     */
    override fun onEvent(origin: String?, name: String?, params: Bundle?) {
        val logger = this.target as EventLogger
        if (!TextUtils.isEmpty(origin)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        logger.logEvent("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    /**
     * Always throws, because creation here works only through n, which receives the extras.
     */
    override fun e(modelClass: Class<*>): o0_2 {
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }

    /**
     * Scans every initializer without stopping at the first match, so when two share a class the
     * last one wins. A matching initializer that returns null still ends in
     * IllegalArgumentException.
     */
    override fun n(modelClass: Class<*>, extras: Extras): o0_2 {
        @Suppress("UNCHECKED_CAST")
        val initializers = this.target as Array<Initializer>
        var viewModel: l0_2? = null
        for (initializer in initializers) {
            if (initializer.modelClass == modelClass) {
                viewModel = initializer.initializer(extras) as l0_2?
            }
        }
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class " + modelClass.name)
        }
        return viewModel
    }

    /**
     * Only a failed, non-canceled task with a d_2 exception is changed. Codes 43001, 43002, 43003
     * and 17 are retried by fetching fresh info from the client's AppSetIdClient. Code 43000
     * becomes an internal-error failure and code 15 a timeout failure, each in a new task. Other
     * codes, other exception types, successes and cancellations return the original task.
     */
    override fun then(task: ResultTask): Any? {
        val client = this.target as r4_2
        var result = task
        if (!result.isSuccessful() && !result.canceled) {
            val exception = result.getException()
            if (exception is com.google.android.gms.common.api.d_2) {
                val code = exception.b()
                if (code != 43001 && code != 43002 && code != 43003 && code != 17) {
                    if (code == 43000) {
                        val error = Exception("Failed to get app set ID due to an internal error. Please try again later.")
                        val failed = ResultTask()
                        failed.setException(error)
                        return failed
                    }
                    if (code == 15) {
                        val error = Exception("The operation to get app set ID timed out. Please try again later.")
                        val failed = ResultTask()
                        failed.setException(error)
                        return failed
                    }
                } else {
                    result = (client.x as AppSetIdClient).fetchInfo()
                }
            }
        }
        return result
    }

    /**
     * Kind 3 wraps the preset Converter and kind 5 returns a UnitLoader over this instance; every
     * other kind, such as 9, expects a ModelCache target.
     */
    override fun build(registry: LoaderRegistry): Loader {
        when (this.kind) {
            3 -> {
                return ConverterLoader(1, this.target as Converter)
            }
            5 -> {
                return UnitLoader(this)
            }
            else -> {
                return UrlModelLoader(this.target as ModelCache)
            }
        }
    }

    /**
     * The Parcel stores no field names, so every read advances its position, and values must be
     * decoded in the same order and width in which they were written.
     */
    override fun decodeCollectionSize(descriptor: SerialDescriptor): Int {
        val parcel = this.target as Parcel
        return parcel.readInt()
    }

    /**
     * The element index is read as a plain int from the stream rather than tracked by the decoder.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        val parcel = this.target as Parcel
        return parcel.readInt()
    }

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        val parcel = this.target as Parcel
        return parcel.readLong()
    }

    /**
     * Reads a full int and keeps its low 16 bits, so 70000 becomes 4464.
     */
    override fun decodeShortElement(descriptor: w0_2, index: Int): Short {
        val i = readShort()
        return i
    }

    override fun decodeCharElement(descriptor: w0_2, index: Int): Char {
        return readChar()
    }

    override fun decodeFloatElement(descriptor: w0_2, index: Int): Float {
        val parcel = this.target as Parcel
        return parcel.readFloat()
    }

    override fun decodeDoubleElement(descriptor: w0_2, index: Int): Double {
        val parcel = this.target as Parcel
        return parcel.readDouble()
    }

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean {
        return decodeBoolean()
    }

    override fun decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: Deserializer,
        previousValue: Any?
    ): Any? {
        return deserializer.deserialize(this)
    }

    override fun decodeNullableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: NullableDeserializer,
        previousValue: Any?
    ): Any? {
        // A flag byte precedes values whose type is not nullable by itself
        if (!deserializer.getDescriptor().c() && !this.decodeBoolean()) {
            // A zero flag byte yields null without consuming any value bytes.
            return null
        }
        return deserializer.deserialize(this)
    }

    override fun decodeMark(): Boolean {
        // No marker byte is consumed, so callers always go on to decode a value.
        return true
    }

    override fun decodeNotNullMark(): Boolean {
        // Consumes one flag byte, where any nonzero value means a value follows.
        return decodeBoolean()
    }

    override fun decodeSerializableValue(deserializer: Deserializer): Any? {
        return deserializer.deserialize(this)
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        val parcel = this.target as Parcel
        return parcel.readInt()
    }

    override fun readShort(): Short {
        val parcel = this.target as Parcel
        val i = parcel.readInt()
        val i2 = i.toShort()
        return i2
    }

    /**
     * No header is read here and endStructure reads nothing, so nested structures lie flat in the
     * Parcel.
     */
    override fun beginStructure(descriptor: SerialDescriptor): StructureDecoder {
        return this
    }

    override fun readDouble2(): Double {
        val parcel = this.target as Parcel
        return parcel.readDouble()
    }

    override fun readFloatValue(): Float {
        val parcel = this.target as Parcel
        return parcel.readFloat()
    }

    override fun decodeByteElement(descriptor: w0_2, index: Int): Byte {
        val b = readByte2()
        return b
    }

    override fun readByte2(): Byte {
        val parcel = this.target as Parcel
        val b = parcel.readByte()
        return b
    }

    override fun readLong2(): Long {
        val parcel = this.target as Parcel
        return parcel.readLong()
    }

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return readString2()
    }

    override fun readString2(): String {
        val parcel = this.target as Parcel
        val value = parcel.readString()
        // A null string read from the Parcel throws NullPointerException here instead of being
        // returned.
        return value!!
    }

    override fun decodeBoolean(): Boolean {
        val parcel = this.target as Parcel
        // Any nonzero byte decodes as true.
        return parcel.readByte() != 0.toByte()
    }

    override fun decodeEnumIndex(enumDescriptor: SerialDescriptor): Int {
        // The enum constant is identified by an int ordinal read from the Parcel.
        return this.readIntValue()
    }

    override fun readIntValue(): Int {
        val parcel = this.target as Parcel
        return parcel.readInt()
    }

    override fun readChar(): Char {
        val parcel = this.target as Parcel
        // The int is truncated to its low 16 bits, so 65 decodes as 'A'.
        val b = parcel.readInt()

        return b.toChar()
    }

    override fun endStructure(descriptor: SerialDescriptor) {
    }
}
