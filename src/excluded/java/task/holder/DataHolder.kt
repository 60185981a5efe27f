/*
 * Several unrelated jobs share this one holder, and each expects its own layout of `self`,
 * `param1` and `param2`. With a rewound file descriptor it probes image headers and decodes
 * bitmaps. It also finds and calls public socket methods by reflection, posts lifecycle events to
 * a handler, runs a shared database statement in a transaction, schedules upload jobs through the
 * platform JobScheduler and writes the active profile preference. Each method casts the three
 * fields to the types its matching constructor stored, so calling a method meant for a different
 * layout throws ClassCastException.
 */
package task.holder

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ClipDescription
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.os.PersistableBundle
import android.util.Base64
import android.util.Log
import androidx.lifecycle.l_2
import androidx.lifecycle.n0_2
import androidx.lifecycle.u_2
import androidx.lifecycle.v_2
import androidx.room.p_2
import androidx.room.w_2
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.github.kr328.clash.service.data.m_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.ads.bg
import com.google.android.gms.internal.ads.vq
import com.google.android.gms.internal.ads.zzbyy
import com.google.android.gms.internal.measurement.c_2
import com.jaldezo.crossnet.db.CrossDatabase
import d3.x_2
import d3.z_2
import h4.r_2
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.Adler32
import javax.net.ssl.SSLSocket
import a5.o_2
import app.bridge.a0_2
import app.bridge.k3
import app.bridge.n3_2
import app.bridge.o0_2
import o4.d_2
import o4.h_2
import u0.f
import j4.b_2

// Holds up to three values (`self, param1, param2`) whose meaning depends on [mode]; each
// constructor fills them for one use and the methods below read them back.
class DataHolder(
    val mode: Int,
) : x_2, b_2, o0_2, f {

    /**
     * The fields stay mutable after construction: `postWhenStarted` replaces `param2` on every
     * call, and `clone` fills a fresh holder's fields one by one.
     */
    var self: Any? = null
    var param1: Any? = null
    var param2: Any? = null

    /**
     * Stores the values unchanged. The reflective socket methods need `self` to be the required
     * return type or null, `param1` the method name and `param2` the parameter-type array.
     */
    constructor(
        self: Any?,
        param1: Any?,
        param2: Any?,
        mode: Int,
    ) : this(mode) {
        this.self = self
        this.param1 = param1
        this.param2 = param2
    }

    constructor(config: e6.e_2) : this(3) {
        self = config.w as String?
        param1 = config.x as String?
        param2 = config.y as zzbyy?
    }

    /**
     * `I` reads these back and passes the name and items to the callback stored in `param2`.
     */
    constructor(callback: k3?, name: String?, items: ArrayList<*>?) : this(11) {
        self = name
        param1 = items
        param2 = callback
    }

    /**
     * The no-argument `Handler()` binds to the calling thread's Looper, so this constructor must
     * run on a thread that has one. `postWhenStarted` posts to that handler.
     */
    constructor(context: v_2) : this(1) {
        self = u_2(context)
        param1 = Handler()
    }

    /**
     * `runInTransaction` uses the statement holder in `param2`. The `14` passed to it is kept as
     * given.
     */
    constructor(database: CrossDatabase) : this(0) {
        self = database
        param1 = com.github.kr328.clash.service.data.c_2(database)
        param2 = com.github.kr328.clash.service.data.e_2(database, 14)
    }

    constructor(handle: Runnable) : this(14) {
        self = handle
        param1 = CopyOnWriteArrayList<Any>()
        param2 = HashMap<Any, Any>()
    }

    /**
     * `arrayPool` and `items` each go through `q3.f.c` before being stored. The descriptor is
     * wrapped so that `c`, `h` and `e` can rewind it and read from the start.
     */
    constructor(descriptor: ParcelFileDescriptor, items: ArrayList<*>?, arrayPool: x2.f?) : this(6) {
        q3.f.c(arrayPool, "Argument must not be null")
        self = arrayPool
        q3.f.c(items, "Argument must not be null")
        param1 = items
        param2 = ParcelFileDescriptorRewinder(descriptor)
    }

    /**
     * Both fields point at the same empty list.
     */
    constructor() : this(2) {
        self = Collections.EMPTY_LIST
        param1 = self
    }

    /**
     * The incoming `name` and `map` are ignored. The callback gets `true`, the code, error and
     * data, plus the name and items stored at construction.
     */
    override fun I(name: String?, code: Int, error: Throwable?, data: ByteArray?, map: Map<*, *>?) {
        (param2 as k3).B(true, code, error, data, self as String?, param1 as ArrayList<*>?)
    }

    override fun a(): Uri? {
        return self as Uri?
    }

    override fun b() {
    }

    /**
     * Each parser is tried in list order and the first result other than -1 is returned. An empty
     * list or all misses gives -1. Each parser gets a new stream over a freshly rewound
     * descriptor. The `finally` step rewinds again, so the next parser and later calls also start
     * at offset 0.
     */
    override fun c(): Int {
        val fd = (self as x2.f)
        val pm = (param1 as List<u2.e_2>)
        val dh = param2 as ParcelFileDescriptorRewinder

        for (filetype in pm) {
            var builderStream: z_2? = null
            try {
                builderStream = z_2(FileInputStream(dh.rewindAndGet().fileDescriptor), fd)
                val value = filetype.b(builderStream, fd)
                if (value != -1) return value
            } finally {
                // Errors from closing the stream are dropped so they cannot hide a result or stop
                // the loop.
                try { builderStream?.close() } catch (e: IOException) { }
                dh.rewindAndGet()
            }
        }
        return -1
    }

    /**
     * Only mode 5 can be cloned. It clones `self`, `param1` and every element of `param2` into a
     * new list, so the copy shares none of these objects with the original. Every other mode
     * throws CloneNotSupportedException.
     */
    @Throws(CloneNotSupportedException::class)
    public fun clone(): Any {
        when (mode) {
            5 -> {
                val original = (self as c_2).clone() as c_2
                val copy = DataHolder(5)
                copy.self = original
                copy.param1 = (param1 as c_2).clone() as c_2
                copy.param2 = ArrayList<Any?>()

                // Deep-copy every stored entry
                val items = param2 as ArrayList<*>
                for (item in items) {
                    (copy.param2 as ArrayList<Any?>).add((item as c_2).clone() as c_2)
                }
                return copy
            }
            else -> throw CloneNotSupportedException()
        }
    }

    override fun d(): Uri? {
        return param2 as Uri?
    }

    override fun e(options: BitmapFactory.Options?): Bitmap? {
        // The descriptor is rewound first, so decoding starts at the beginning whatever earlier
        // probes have read.
        return BitmapFactory.decodeFileDescriptor((param2 as ParcelFileDescriptorRewinder).rewindAndGet().fileDescriptor, null, options)
    }

    override fun f(): Any? {
        return null
    }

    override fun g() {
    }

    /**
     * Each call reads all three stored providers again and builds a new `r_2` from their current
     * values.
     */
    override fun get(): Any? {
        return r_2(
            k8.a_2(),
            a0_2(5),
            ((self as o_2).get() as m4.b_2?),
            ((param1 as i8.c_2).get() as bg?),
            ((param2 as vq).get() as m_2?)
        )
    }

    override fun getDescription(): ClipDescription? {
        return param1 as ClipDescription?
    }

    /**
     * This is the same rewind-probe-rewind loop as `c`. It stops at the first type that is not
     * UNKNOWN and returns UNKNOWN when no parser matches.
     */
    override fun h(): ImageHeaderParser.ImageType {
        val type = (self as x2.f)
        val pm = (param1 as List<u2.e_2>)
        val dh = param2 as ParcelFileDescriptorRewinder

        for (filetype in pm) {
            var builderStream: z_2? = null
            try {
                builderStream = z_2(FileInputStream(dh.rewindAndGet().fileDescriptor), type)
                val value = filetype.c(builderStream)
                if (value != ImageHeaderParser.ImageType.UNKNOWN) return value
            } finally {
                try { builderStream?.close() } catch (e: IOException) { }
                dh.rewindAndGet()
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN
    }

    /**
     * `database.b()` runs before the statement is taken and `database.c()` runs before it
     * executes. The `finally` block calls `k()` and hands the statement back to its holder even
     * when `f()` or `o()` throws.
     */
    fun runInTransaction() {
        val database = self as p_2
        database.b()
        val sharedStatement: w_2 = param2 as com.github.kr328.clash.service.data.e_2
        val statement = sharedStatement.a()
        database.c()
        try {
            statement.f()
            database.o()
        } finally {
            database.k()
            sharedStatement.c(statement)
        }
    }

    /**
     * Returns null when the method is missing, is not public, or has a return type that cannot be
     * assigned to `self`. A null `self` skips the return-type check.
     */
    fun findCompatibleMethod(socketClass: Class<*>): Method? {
        val methodName = param1 as String

        var underlyingSocketMethod: Method? = null
        try {
            underlyingSocketMethod = socketClass.getMethod(methodName, *(param2 as Array<Class<*>?>))
            // Only public methods are accepted
            if (underlyingSocketMethod != null && (underlyingSocketMethod.modifiers and 1) == 0) {
                underlyingSocketMethod = null
            }
        } catch (e: NoSuchMethodException) {
        }
        if (underlyingSocketMethod == null) return null
        val returnType = self as Class<*>?
        return if (returnType != null && !returnType.isAssignableFrom(underlyingSocketMethod.returnType)) {
            null
        } else underlyingSocketMethod
    }

    /**
     * A missing method raises AssertionError naming the method and socket. An
     * IllegalAccessException is wrapped as the cause of an AssertionError. An
     * InvocationTargetException is not caught and reaches the caller.
     */
    fun invokeMethod(sslSocket: SSLSocket, vararg args: Any?): Any? {
        val methodName = param1 as String
        val findCompatibleMethod = findCompatibleMethod(sslSocket.javaClass)
        if (findCompatibleMethod == null) throw AssertionError("Method $methodName not supported for object $sslSocket")
        return try {
            findCompatibleMethod.invoke(sslSocket, *args)
        } catch (castError: IllegalAccessException) {
            val assertionError = AssertionError("Unexpectedly could not call: $findCompatibleMethod")
            assertionError.initCause(castError)
            throw assertionError
        }
    }

    /**
     * A missing method is skipped without error. If the invoked method throws, a RuntimeException
     * is rethrown as is, and any other throwable becomes the cause of an AssertionError.
     */
    fun invokeMethodQuietly(sslSocket: SSLSocket, vararg args: Any?) {
        val findCompatibleMethod = findCompatibleMethod(sslSocket.javaClass) ?: return
        try {
            findCompatibleMethod.invoke(sslSocket, *args)
        } catch (castError: IllegalAccessException) {
            // ignored: only public methods are looked up
        } catch (e: InvocationTargetException) {
            val targetException = e.targetException
            if (targetException is RuntimeException) {
                throw targetException
            }
            val assertionError = AssertionError("Unexpected exception")
            assertionError.initCause(targetException)
            throw assertionError
        }
    }

    /**
     * The pending `n0_2` from the previous call, if any, runs synchronously first. Then a new one
     * replaces it and goes to the front of the handler queue, ahead of messages already waiting.
     */
    fun postWhenStarted(event: l_2) {
        val prem = param2 as n0_2?
        prem?.run()
        val next = n0_2(self as u_2, event)
        param2 = next
        (param1 as Handler).postAtFrontOfQueue(next)
    }

    /**
     * The job id is the Adler32 checksum, truncated to Int, of the package name, backend name,
     * priority as four big-endian bytes, and the extras bytes when present. The same context
     * therefore always maps to the same id. When `async` is false, scheduling is skipped if a job
     * with that id is already pending at the same or a later attempt.
     */
    fun scheduleUpload(applicationContext: h4.i, attemptNumber: Int, async: Boolean) {
        val retryPolicy = param2 as n4.a_2
        val context = self as Context
        val builder = ComponentName(context, JobInfoSchedulerService::class.java)
        val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
        val originalCheckSum = Adler32().apply {
            update(context.packageName.toByteArray(Charset.forName("UTF-8")))
            update(applicationContext.a.toByteArray(Charset.forName("UTF-8")))
            update(
                ByteBuffer.allocate(4).putInt(
                    r4.a_2.a(applicationContext.c)
                ).array()
            )
            if (applicationContext.b != null) update(applicationContext.b)
        }.value.toInt()

        if (!async) {
            val allJobs = jobScheduler.allPendingJobs
            for (jobInfo in allJobs) {
                val pendingAttempt: Int = jobInfo.extras.getInt("attemptNumber")
                if (jobInfo.id != originalCheckSum) continue
                if (pendingAttempt >= attemptNumber) {
                    a.a_2.j(applicationContext, "JobInfoScheduler", "Upload for context %s is already scheduled. Returning...")
                    return
                }
                // Only the first job with a matching id is checked. If its attempt is lower, the
                // scan stops and a new job is scheduled under the same id.
                break
            }
        }
        val cursor = ((param1 as d_2) as h_2).e().rawQuery(
            "SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
            arrayOf(applicationContext.a, r4.a_2.a(applicationContext.c).toString())
        )
        // When no row matches, the next request time is 0. The cursor is closed on every path.
        val scheduleDuration: Long = try { if (cursor.moveToNext()) cursor.getLong(0) else 0L } finally { cursor.close() }

        val schedulableBuilder = JobInfo.Builder(originalCheckSum, builder)
        schedulableBuilder.setMinimumLatency(retryPolicy.a(applicationContext.c, scheduleDuration, attemptNumber))
        val set = (retryPolicy.b[applicationContext.c] as n4.b_2).c
        if (set.contains(n4.c_2.NETWORK_UNMETERED)) {
            // 2 is `JobInfo.NETWORK_TYPE_UNMETERED` and 1 is `NETWORK_TYPE_ANY`, so an unmetered
            // flag narrows the job to unmetered networks and otherwise any connection is accepted.
            schedulableBuilder.setRequiredNetworkType(2)
        } else {
            schedulableBuilder.setRequiredNetworkType(1)
        }
        if (set.contains(n4.c_2.DEVICE_CHARGING)) {
            schedulableBuilder.setRequiresCharging(true)
        }
        if (set.contains(n4.c_2.DEVICE_IDLE)) {
            schedulableBuilder.setRequiresDeviceIdle(true)
        }
        val persistableBundle = PersistableBundle()
        persistableBundle.putInt("attemptNumber", attemptNumber)
        persistableBundle.putString("backendName", applicationContext.a)
        persistableBundle.putInt("priority", r4.a_2.a(applicationContext.c))
        if (applicationContext.b != null) {
            // Flag 0 is `Base64.DEFAULT`. Extras are stored as text because the bundle holds them
            // as a string.
            persistableBundle.putString("extras", Base64.encodeToString(applicationContext.b, 0))
        }
        schedulableBuilder.setExtras(persistableBundle)
        val schedulableJobInfo = schedulableBuilder.build()
        val logArgs = arrayOf<Any?>(
            applicationContext, originalCheckSum, retryPolicy.a(applicationContext.c, scheduleDuration, attemptNumber), scheduleDuration, attemptNumber
        )
        // Level 3 is `Log.DEBUG`, so the message is formatted only when debug logging is on for
        // that tag.
        if (Log.isLoggable(a.a_2.r("JobInfoScheduler"), 3)) {
            Log.d(a.a_2.r("JobInfoScheduler"), String.format(
                "Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                *logArgs
            ))
        }
        // The platform replaces any scheduled job that has the same id, so a later attempt takes
        // the place of an earlier one.
        jobScheduler.schedule(schedulableJobInfo)
    }

    /**
     * `property` is not read. The value goes through `param1.g` and the result is saved under
     * `active_profile`. `apply()` writes it to disk in the background.
     */
    fun setActiveProfile(value: Any?, property: na.d_2) {
        val prefsHolder = (self as n3_2).v as tb.a_2
        val activeProfile = (param1 as b4.d_2).g(value) as String?
        val prefsPut = prefsHolder.a.edit()
        prefsPut.putString("active_profile", activeProfile)
        prefsPut.apply()
    }
}
