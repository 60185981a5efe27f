/*
 * Sends the app's broadcasts so that only receivers in its own package get them. The passed intent
 * itself is changed to carry the package.
 */
package com.github.kr328.clash.service.util

import android.content.Context
import android.content.Intent

object SelfBroadcast {
    /** Sends [intent] as a broadcast to the app's own package only. */
    @JvmStatic
    fun send(context: Context, intent: Intent) {
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }
}
