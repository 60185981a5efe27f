/*
 * Compile-time constants, so Java and Kotlin callers share the same strings.
 */
package com.jaldezo.crossnet.ui

/** The share switch's broadcast: with EXTRA_WIFI_NAME it starts the share, without it stops it. */
object ProxyConstants {
    const val ACTION_START_PROXY = "com.jaldezo.crossnet.action.START_PROXY"
    const val EXTRA_WIFI_NAME = "wifi_name"
}
