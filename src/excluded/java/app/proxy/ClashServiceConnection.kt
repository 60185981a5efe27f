/*
 * Receives binding events for its ClashServiceBinder owner, putting the service interface into the
 * owner's holder on connect and clearing it on disconnect.
 */
package app.proxy

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.github.kr328.clash.service.remote.m0_2
import com.github.kr328.clash.service.remote.o0_2

class ClashServiceConnection(@JvmField val owner: ClashServiceBinder) : ServiceConnection {
    @JvmField
    var lastDisconnectMillis: Long = -1L

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        val holder = owner.serviceHolder
        // A binder that already implements m0_2 is stored as is; any other is wrapped in o0_2.
        val provider = if (service is m0_2) {
            service
        } else {
            o0_2(service)
        }
        holder.s(provider)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        val holder = owner.serviceHolder
        holder.s(null)

        val now = System.currentTimeMillis()
        // A disconnect within RETRY_WINDOW_MS of the previous one unbinds and reports failure. The
        // first disconnect never matches because the start value is -1, while one 4 000 ms after
        // another does.
        if (now - lastDisconnectMillis < ClashServiceBinder.RETRY_WINDOW_MS) {
            val application = owner.application
            val connection = owner.connection
            try {
                application.unbindService(connection)
            } catch (e: Exception) {
                // Ignored.
            }
            holder.s(null)
            owner.callback.onBindFailed()
        }

        lastDisconnectMillis = System.currentTimeMillis()
    }
}
