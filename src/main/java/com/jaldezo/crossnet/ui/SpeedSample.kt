/*
 * Download and upload speeds, each held as formatted text.
 */
package com.jaldezo.crossnet.ui

data class SpeedSample(
    val downText: String,
    val upText: String
)
