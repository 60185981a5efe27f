package com.github.kr328.clash.core.model

import logging.LogLevel

/** Settings laid over the profile's config; null leaves the profile's value. */
data class ConfigurationOverride(
    /** allow-lan */
    var B: Boolean? = null,
    /** mixed-port */
    var z: Int? = null,
    /** bind-address */
    var C: String? = null,
    /** log-level */
    var E: LogLevel? = null
)
