/*
 * Fetches startup configuration over HTTP on a background thread and hands the result to
 * registered callbacks on the main thread. startFetch can start work only once, because of the
 * started flag. refresh may run many times but returns while the running flag shows a fetch in
 * progress. Both start a thread that calls deliver, which calls fetch, posts the outcome to the
 * success or failure listeners, and then clears running.
 */
package app.core.util

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Handler
import android.os.Looper
import http.HttpClient
import okhttp3.Request.Builder as RequestBuilder
import com.google.gson.Gson
import com.jaldezo.crossnet.bean.BootstrapApiResponse
import com.jaldezo.crossnet.bean.BootstrapData
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Bootstrap Fetcher for fetching startup configurations.
 */
object BootstrapFetcher {

    /**
     * One shared parser, used by fetch to read the response envelope.
     */
    val gson = Gson()
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write lists let callers add or remove callbacks while the main thread is iterating
     * them.
     */
    val listeners = CopyOnWriteArrayList<(BootstrapData) -> Unit>()
    val failureListeners = CopyOnWriteArrayList<() -> Unit>()
    /**
     * Set once by startFetch, so every later startFetch call returns without fetching.
     */
    val started = AtomicBoolean(false)
    /** True while a fetch runs, so refresh starts no second one. */
    val running = AtomicBoolean(false)

    fun startFetch(context: ContextWrapper) {
        val appCtx = context.applicationContext
        // compareAndSet checks and sets in one atomic step, so two concurrent first calls cannot
        // both start a fetch.
        if (!started.compareAndSet(false, true)) return
        // Marked before the thread starts, so a refresh arriving meanwhile is skipped.
        running.set(true)
        val t = Thread { deliver(appCtx) }
        t.name = "bootstrap-fetch"
        t.start()
    }

    /** Fetches again (on every resume of the main screen) unless a fetch is still running. */
    fun refresh(context: Context) {
        val appCtx = context.applicationContext
        // A refresh that finds a fetch running returns at once and does not queue another.
        if (!running.compareAndSet(false, true)) return
        val t = Thread { deliver(appCtx) }
        t.name = "bootstrap-fetch"
        t.start()
    }

    private fun deliver(appCtx: Context) {
        try {
            val data = fetch(appCtx)
            // Listeners always run on the main thread. A null result reaches the failure
            // listeners too.
            mainHandler.post {
                if (data != null) {
                    listeners.forEach { it(data) }
                } else {
                    failureListeners.forEach { it() }
                }
            }
        } catch (e: Throwable) {
            // Anything thrown by fetch, including errors, is reported to the failure listeners and
            // not rethrown.
            mainHandler.post { failureListeners.forEach { it() } }
        } finally {
            // Cleared in finally so a failed fetch does not block later refresh calls.
            running.set(false)
        }
    }

    /**
     * Returns null on a non-2xx status, a missing or blank body, an envelope without success
     * status or data, or any Exception raised during the request or parsing.
     */
    fun fetch(context: Context): BootstrapData? {
        val lang = LocaleUtils.currentLanguageCode(context)
        // A system property, when set, replaces the default base URL.
        val baseUrl = System.getProperty("crossnet.bootstrap.url") ?: "https://bootstrap.example/app/bootstrap"
        
        val urlBuilder = Uri.parse(baseUrl).buildUpon()
        urlBuilder.appendQueryParameter("platform", "android")
        urlBuilder.appendQueryParameter("version_code", 58.toString())
        urlBuilder.appendQueryParameter("version_name", "0.5.8")
        urlBuilder.appendQueryParameter("lang", lang)
        urlBuilder.appendQueryParameter("channel", "release")
        urlBuilder.appendQueryParameter("package", "com.jaldezo.crossnet")
        // The device id is generated on first use, persisted and reused by later fetches; this
        // block runs outside the try, so exceptions here reach deliver.
        val dataPrefs = context.applicationContext.getSharedPreferences("bootstrap_cache", Context.MODE_PRIVATE)
        var deviceId = dataPrefs.getString("bootstrap_device_id", null)
        if (deviceId.isNullOrBlank()) {
            deviceId = UUID.randomUUID().toString()
            dataPrefs.edit().putString("bootstrap_device_id", deviceId).apply()
        }
        urlBuilder.appendQueryParameter("device_id", deviceId)

        val url = urlBuilder.build().toString()

        return try {
            val client = HttpClient.client
            val requestBuilder = RequestBuilder()
            requestBuilder.url(url)
            val request = requestBuilder.build()
            val response = HttpClient.execute(request)
            // A 304 or 500 status, for example, yields null just like a missing response.
            if (response == null || response.code !in 200..299) {
                return null
            }
            val body = response.body?.string()
            if (body.isNullOrBlank()) {
                return null
            }
            val envelope = gson.fromJson(body, BootstrapApiResponse::class.java)
            if (envelope == null || !envelope.isStatus || envelope.data == null) {
                return null
            }
            envelope.data
        } catch (exception: Exception) {
            null
        }
    }

}
