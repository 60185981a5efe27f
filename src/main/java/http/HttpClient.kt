/*
 * Wraps one shared OkHttpClient with a 10-second connect timeout and a 15-second read timeout.
 * execute runs a call on the calling thread, and postWithSession posts JSON with the session
 * header.
 */
package http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/** The app's one HTTP client; calls give null instead of throwing when the network fails. */
object HttpClient {
    /** The header the gateway reads the session id from. */
    const val SESSION_HEADER = "X-Session-Id"

    @JvmField
    val JSON: MediaType = "application/json; charset=utf-8".toMediaType()

    @JvmStatic
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Blocks until the response arrives, so it must not run on the main thread. The caller must
     * close a non-null Response, and only IOException is turned into null.
     */
    @JvmStatic
    fun execute(request: Request): Response? = try {
        client.newCall(request).execute()
    } catch (e: IOException) {
        null
    }

    @JvmStatic
    fun postWithSession(url: String, json: String, sid: String): Response? = execute(
        Request.Builder().url(url).header(SESSION_HEADER, sid).post(json.toRequestBody(JSON)).build()
    )
}
