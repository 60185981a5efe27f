/*
 * One class implements several callback interfaces: kind selects the behaviour, and target holds
 * the object each method casts and works on. The two-argument constructor stores a given target,
 * the flag constructor leaves it null, and the single-argument constructor creates one from kind.
 * Each method casts target to the type it needs, so an instance is only usable through the
 * interface that matches what its target holds. Menu events branch on kind 4, which means an
 * ActionMenuView target, against every other kind, which means a Toolbar target.
 */
package app.dispatch

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.b0_2
import androidx.profileinstaller.ProfileInstallReceiver
import com.github.kr328.clash.core.bridge.LogcatInterface
import app.boot.g0_2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadPoolExecutor
import n.l_2
import n6.n_2

// Shared callback whose behaviour depends on [kind]; [target] holds the object it works on.
class TaskHolder : m1.e_2, n.j_2, j4.b_2, LogcatInterface {

    /**
     * Fixed at construction. e and c compare it with 4, and the single-argument constructor
     * compares it with 3 and 7.
     */
    val kind: Int
    var target: Any? = null

    /**
     * Always returns false and ignores its arguments.
     */
    fun f(i: Int, j: Int, bundle: Bundle?): Boolean {
        return false
    }

    /**
     * Synchronized on this instance, and target must be a ThreadPoolExecutor. Any exception from
     * the cast or from execute, such as a rejection, is printed and does not reach the caller.
     */
    @Synchronized
    fun execute2(runnable: Runnable?) {
        try {
            (target as ThreadPoolExecutor).execute(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun received(jsonPayload: String) {
        (target as sa.e_2).a(cb.b_2.d.a(jsonPayload, z3.b0_2.a))
    }

    constructor(kind: Int, obj: Any?) {
        this.kind = kind;
        this.target = obj
    }

    /**
     * target must yield a Context from its get(). A null package name throws instead of being
     * returned.
     */
    override fun get(): Any? {
        val packageName = ((target as v9.a_2).get() as Context).packageName
        if (packageName != null) {
            return packageName
        }
        throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Both return null for every i.
     */
    fun a(i: Int): q0.i? = null
    fun d(i: Int): q0.i? = null

    /**
     * flag is not read, and target stays null until it is assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                target = n_2()
            }

            7 -> {
                // On API 26 and above q0.k_2 is built, below that q0.j_2; both receive this
                // instance.
                target = if (Build.VERSION.SDK_INT >= 26) q0.k_2(this) else q0.j_2(this)
            }

            else -> {
                // Every kind other than 3 and 7 wraps a fresh TaskHolder(3), whose own target is
                // an n_2.
                target = TaskHolder(3)
            }
        }
    }


    /**
     * Every code i reaches setResultCode, and target must be a ProfileInstallReceiver.
     */
    override fun h(i: Int, obj: Any?) {
        if (i == 6 || i == 7 || i == 8) {
            val error = obj as Throwable?
        }
        (target as ProfileInstallReceiver).setResultCode(i)
    }


    override fun e(menu: l_2?) {
        when (kind) {
            4 -> {
                (target as ActionMenuView).Q?.e(menu)
            }

            else -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.v.O
                // Providers are notified only when there is no presenter or its h() returns false.
                // m0 receives the menu in both cases.
                if (presenter == null || !presenter.h()) {
                    for (provider in toolbar.e0.x as CopyOnWriteArrayList<b0_2>) {
                        provider.a.s()
                    }
                }
                toolbar.m0?.e(menu)
            }
        }
    }

    override fun c(menu: l_2?, menuItem: MenuItem?): Boolean {
        when (kind) {
            4 -> {
                // If no listener is set on the ActionMenuView, the item is reported as not
                // handled.
                val itemClickListener = (target as ActionMenuView).V ?: return false
                val toolbar = (itemClickListener as l2.g_2).v as Toolbar
                // any stops at the first provider whose o() returns true, so later providers are
                // not called, and the toolbar listener is skipped.
                val handledByProvider = (toolbar.e0.x as CopyOnWriteArrayList<b0_2>).any { provider -> provider.a.o() }
                if (handledByProvider) {
                    return true
                }
                val onMenuItemSelected = toolbar.g0
                // With no g0 set, the result is false. Otherwise the item goes to
                // onMenuItemSelected with feature id 0.
                return onMenuItemSelected != null && ((onMenuItemSelected as l2.e_2).w as g0_2).g.onMenuItemSelected(0, menuItem)
            }

            else -> {
                return false
            }
        }
    }
}
