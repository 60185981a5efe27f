/*
 * Collects the broadcast action strings of the VPN service and the app, each built from one shared
 * prefix.
 */
package intents

/**
 * Actions of the VPN service's broadcasts. They go to the app's own package only (service.util.SelfBroadcast.send);
 * callers also name this object constants.Intents, actions/proxy/u3.ProxyActions.
 */
object ProxyActions {
    private const val PREFIX = "com.jaldezo.crossnet.intent.action."

    /** Either stop action ends the VPN service. */
    const val ACTION_REQUEST_STOP = PREFIX + "VPN_REQUEST_STOP"
    const val ACTION_STOP = PREFIX + "VPN_STOP"

    /**
     * The VPN service sends STARTED after each start and STOPPED when it ends, so receivers learn
     * of both states.
     */
    const val ACTION_STARTED = PREFIX + "VPN_STARTED"
    const val ACTION_STOPPED = PREFIX + "VPN_STOPPED"
    const val ACTION_SERVICE_RESET = PREFIX + "SERVICE_RESET"
    const val ACTION_CONFIG_CHANGED = PREFIX + "CONFIG_CHANGED"
    const val ACTION_UPDATE_COMPLETED = PREFIX + "UPDATE_COMPLETED"
    const val ACTION_UPDATE_FAILED = PREFIX + "UPDATE_FAILED"
    const val ACTION_LOADED = PREFIX + "PROFILE_LOADED"
}
