/*
 * Binds the app to RemoteService with BIND_AUTO_CREATE, and the paired ClashServiceConnection
 * fills serviceHolder once the service connects. If bindService throws, the binding is undone, the
 * holder is cleared and the callback is told of the failure.
 */
package app.proxy

import android.app.Application
import android.content.Context
import android.content.Intent
import com.github.kr328.clash.service.RemoteService
import com.google.android.gms.internal.measurement.r4_2
import global.AppContext
import java.util.concurrent.TimeUnit

class ClashServiceBinder(
    @JvmField val application: Application,
    @JvmField val callback: ServiceBindCallback,
) {
    @JvmField
    val serviceHolder: r4_2 = r4_2(4)

    @JvmField
    val connection: ClashServiceConnection = ClashServiceConnection(this)

    fun bindRemoteService() {
        val connection = this.connection
        val application: Context = this.application
        try {
            val app = AppContext.application()
            application.bindService(Intent(app, RemoteService::class.java), connection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            // Unbinding a connection that never bound can throw too, so that error is swallowed
            // and the callback is still reached.
            try {
                application.unbindService(connection)
            } catch (ignored: Exception) {
                // Ignored.
            }
            serviceHolder.s(null)
            callback.onBindFailed()
        }
    }

    companion object {
        /**
         * A window of 10 000 ms inside which a second disconnect counts as a failed bind.
         */
        @JvmField
        val RETRY_WINDOW_MS: Long = TimeUnit.SECONDS.toMillis(10)
    }
}
