package com.github.kr328.clash.service.util

import android.content.Context
import android.content.Intent

object c_2 {
    /** Sends [intent] as a broadcast to the app's own package only. */
    @JvmStatic
    fun h(context: Context, intent: Intent) {
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }
}
