package config

/**
 * Stand-in for the remote configuration source, which is not here: values the service may tune,
 * at their defaults (no connect delay).
 */
class RemoteConfig(private val connectDelayMs: Long) {
    /** Extra wait before a connect starts, in ms. */
    fun connectDelay(): Long = connectDelayMs

    companion object {
        @JvmStatic
        val current = RemoteConfig(0L)
    }
}
