/*
 * Keeps process-wide flags and the preferences holder in one object.
 */
package runtime

import storage.SharedPrefsHolder

/** Process-wide state: the preferences holder and whether the VPN service runs. */
object AppGlobals {
    /** Set by the VPN service while it runs. */
    @Volatile
    @JvmStatic
    var clashRunning = false

    /**
     * Another name for clashRunning: reading or writing it reads or writes that flag.
     */
    @JvmStatic
    var active: Boolean
        get() = clashRunning
        set(value) {
            clashRunning = value
        }

    val prefs: SharedPrefsHolder
        get() = SharedPrefsHolder.get()

    @JvmStatic
    fun init() {
        // Builds one holder so that the preferences file is opened at startup.
        SharedPrefsHolder.get()
    }

    @JvmStatic
    fun get(): AppGlobals = this

    @JvmStatic
    fun getInstance(): AppGlobals = this
}
