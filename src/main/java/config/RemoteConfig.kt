package config

/** Values the service may tune; no remote source is set up, so the defaults apply. */
class RemoteConfig(private val connectDelayMs: Long) {
    /** Extra wait before a connect starts, in ms. */
    fun connectDelay(): Long = connectDelayMs

    companion object {
        @JvmStatic
        val current = RemoteConfig(0L)
    }
}
