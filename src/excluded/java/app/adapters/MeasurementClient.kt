/*
 * Wraps the platform attribution-reporting MeasurementManager in suspend functions. The manager is
 * looked up once, when the client is built. The calls that reach it pass a CallbackExecutor and a
 * ServerViewHolder built around the coroutine's continuation. The coroutine stays suspended until
 * the platform invokes that callback, and it can be cancelled while it waits.
 */
package app.adapters

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import app.compat2.ServerViewHolder
import app.measurement.MeasurementApi
import kotlinx.coroutines.suspendCancellableCoroutine

class MeasurementClient(context: Context) : MeasurementApi() {
    /**
     * Kotlin checks the platform-typed result against this non-null property, so a null from
     * getSystemService fails the constructor rather than a later call.
     */
    val manager: MeasurementManager = context.getSystemService(
        MeasurementManager::class.java
    )

    suspend fun deleteRegistrations(request: DeletionParams): Unit = suspendCancellableCoroutine {
        DeletionRequest.Builder()
        throw NullPointerException()
    }


    /**
     * The status comes back only through the callback, so the suspend call resumes once the
     * platform reports it.
     */
    suspend fun getMeasurementApiStatus(): Int = suspendCancellableCoroutine { continuation ->
        manager.getMeasurementApiStatus(
            CallbackExecutor(0),
            ServerViewHolder(continuation)
        )
    }


    suspend fun registerWebSource(request: HeaderViewHolder): Unit = suspendCancellableCoroutine {
        throw NullPointerException()
    }


    suspend fun registerWebTrigger(request: AppGlobals): Unit = suspendCancellableCoroutine {
        throw NullPointerException()
    }


    /**
     * inputEvent may be null. The platform then registers the source without a user input event
     * tied to it.
     */
    suspend fun registerSource(
        attributionSource: Uri,
        inputEvent: InputEvent?
    ): Unit = suspendCancellableCoroutine { continuation ->
        manager.registerSource(
            attributionSource,
            inputEvent,
            CallbackExecutor(0),
            ServerViewHolder(continuation)
        )
    }

    /**
     * Same suspend-and-callback pattern as registerSource, with only the trigger Uri passed.
     */
    suspend fun registerTrigger(trigger: Uri): Unit = suspendCancellableCoroutine { continuation ->
        manager.registerTrigger(
            trigger,
            CallbackExecutor(0),
            ServerViewHolder(continuation)
        )
    }

}
