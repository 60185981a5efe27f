package com.github.kr328.clash.service.model

import types.ProfileType
import java.util.UUID

/** A proxy profile: [v] is its uuid, [w] its name; its config is files/imported/<uuid>/config.yaml. */
data class Profile(
    val v: UUID,
    val w: String,
    val type: ProfileType,
    val source: String,
    val interval: Long
)
