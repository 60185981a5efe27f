/*
 * Three callbacks chosen by kind. Kind 0 binds bootstrap profile links into a SettingsActivity
 * that is not finishing. Kind 1 returns a Boolean for a notice, using target as a set of read ids.
 * The secondary constructor builds kind 2, which takes a Throwable and calls e(null) on its
 * target.
 */
package com.jaldezo.crossnet.ui

import com.jaldezo.crossnet.bean.BootstrapData

class SettingsCallback(
    private val kind: Int,
    private val target: Any
) : Function1<Any?, Any?> {

    constructor(target: xa.c_2, extra: xa.b_2) : this(2, target)

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val activity = target as SettingsActivity
                val data = input as BootstrapData
                val bootstrap = data
                with(activity) {
                    if (isFinishing) {
                        return@with
                    }
                    bindProfileLinks(bootstrap.profileLinks)
                }
                return Unit
            }
            1 -> {
                val readIds = target as Set<*>
                val item = input as BootstrapData.BootstrapNoticeItem
                // Returns true when the notice cannot be dismissed or its id is not in readIds;
                // for example, a dismissible notice whose id is already read returns false.
                return !item.isDismissible || item.id !in readIds
            }
            else -> {
                val c = target as xa.c_2
                input as Throwable
                c.e(null)
                return Unit
            }
        }
    }
}
