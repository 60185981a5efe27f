package com.github.kr328.clash.core.model

/** Progress of a profile commit; the app's commits report none. */
class FetchStatus
