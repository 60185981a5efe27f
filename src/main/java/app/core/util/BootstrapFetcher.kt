package app.core.util

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.config.Defaults
import app.http.RequestBuilder
import app.net.HttpClient
import app.thread.PriorityThread
import com.google.gson.Gson
import com.jaldezo.crossnet.bean.BootstrapApiResponse
import com.jaldezo.crossnet.bean.BootstrapData
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer

/**
 * Bootstrap Fetcher for fetching startup configurations.
 */
object BootstrapFetcher {

    val gson = Gson()
    val mainHandler = Handler(Looper.getMainLooper())
    val listeners = CopyOnWriteArrayList<Consumer<BootstrapData>>()
    val failureListeners = CopyOnWriteArrayList<Consumer<Throwable>>()
    val started = AtomicBoolean(false)

    fun startFetch(context: ContextWrapper) {
        // The application context is taken so the worker thread does not keep the caller alive.
        val appCtx = context.applicationContext
        // Only the first call starts a fetch. The flag is never cleared here, so later calls do
        // nothing, even after a failure.
        if (!started.compareAndSet(false, true)) return
        val t = PriorityThread(0) {
            try {
                val data = fetch(appCtx)
                // Listeners always run on the main thread. A null result reaches the failure
                // listeners as a RuntimeException.
                mainHandler.post {
                    if (data != null) {
                        listeners.forEach { it.accept(data) }
                    } else {
                        failureListeners.forEach { it.accept(RuntimeException("Bootstrap request failed.")) }
                    }
                }
            } catch (e: Throwable) {
                // Throwables that escape fetch, including Errors, also go to the failure listeners
                // on the main thread.
                mainHandler.post { failureListeners.forEach { it.accept(e) } }
            }
        }
        t.name = "bootstrap-fetch"
        t.start()
    }

    fun fetch(context: Context): BootstrapData? {
        val lang = LocaleUtils.currentLanguageCode(context)
        val baseUrl = "https://bootstrap.example/app/bootstrap"
        
        val urlBuilder = Uri.parse(baseUrl).buildUpon()
        urlBuilder.appendQueryParameter("platform", "android")
        urlBuilder.appendQueryParameter("version_code", 58.toString())
        urlBuilder.appendQueryParameter("version_name", "0.5.8")
        urlBuilder.appendQueryParameter("lang", lang)
        urlBuilder.appendQueryParameter("channel", "release")
        urlBuilder.appendQueryParameter("package", "com.jaldezo.crossnet")
        val dataPrefs = context.applicationContext.getSharedPreferences("bootstrap_cache", Context.MODE_PRIVATE)
        var deviceId = dataPrefs.getString("bootstrap_device_id", null)
        // The device id is created once and persisted. A blank stored value is replaced as if
        // missing.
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
            val level = Defaults.logLevel
            val response = HttpClient.execute(request)
            // A missing or non-2xx response yields null instead of throwing.
            if (response == null || response.code !in 200..299) {
                (response?.code ?: "null").toString()
                return null
            }
            val body = response.body?.string()
            if (body.isNullOrBlank()) {
                return null
            }
            val envelope = gson.b(BootstrapApiResponse::class.java, body) as BootstrapApiResponse?
            if (envelope == null || !envelope.isStatus || envelope.data == null) {
                envelope?.msg
                return null
            }
            envelope.data
        } catch (exception: Exception) {
            exception.message
            Defaults.logLevel
            null
        }
    }

}
