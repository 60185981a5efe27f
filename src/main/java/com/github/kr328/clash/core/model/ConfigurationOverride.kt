package com.github.kr328.clash.core.model

import logging.LogLevel

/** Settings laid over the profile's config; null leaves the profile's value. */
data class ConfigurationOverride(
    /** allow-lan */
    var allowLan: Boolean? = null,
    /** mixed-port */
    var mixedPort: Int? = null,
    /** bind-address */
    var bindAddress: String? = null,
    /** log-level */
    var logLevel: LogLevel? = null
)
