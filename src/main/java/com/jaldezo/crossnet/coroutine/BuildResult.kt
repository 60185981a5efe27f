/*
 * Carries YAML config text together with a proxy name as one value.
 */
package com.jaldezo.crossnet.coroutine

data class BuildResult(val yaml: String, val proxyName: String)
