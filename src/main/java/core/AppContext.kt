/*
 * Stores the Application once attach is called at startup; application() and get() then return it
 * from anywhere.
 */
package core

import android.app.Application
import android.content.Context

/** Holds the running Application for code that has no Context of its own. */
object AppContext {
    @JvmStatic
    var application: Application? = null

    @JvmStatic
    fun attach(app: Application) {
        application = app
    }

    /**
     * Throws IllegalStateException when called before attach.
     */
    @JvmStatic
    fun application(): Application = application ?: throw IllegalStateException("Application not attached")

    @JvmStatic
    fun get(): Context = application()
}
