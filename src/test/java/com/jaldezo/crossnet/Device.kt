/*
 * Drives a Robolectric process the way a phone would, for the app's end-to-end runs. The class
 * builds activities itself and keeps its own back stack, with the maps controllers and nightModes
 * in step with it. settle() is the loop that moves things on. Each pass moves the main looper 100
 * ms, opens any activity or service the app asked for, pops finished screens and brings back the
 * one below, drops services that stopped themselves, and answers a pending activity-for-result
 * with the consent choice. frame() swaps a recreated activity in for the old instance everywhere
 * it is held.
 */
package com.jaldezo.crossnet

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowWifiP2pManager
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/**
 * What the device does around the app under Robolectric: frames and the main looper in step with
 * real time (background threads run for real), the activities and services the app starts, the
 * services that stop themselves, and the user's answer to the system's VPN consent screen.
 */
class Device(private val grantConsent: Boolean = true, private val runServices: Boolean = true) {
    /**
     * The screen on top, which steps act on. It stays unset until the first launch, so open() and
     * settle() check isInitialized before reading it.
     */
    lateinit var current: Activity
    /** The controller of each activity built here, to move it through its lifecycle. */
    val controllers = HashMap<Activity, ActivityController<out Activity>>()
    /** The back stack, the top last. */
    private val stack = ArrayList<Activity>()
    /**
     * The default night mode in force when each covered screen was left. popFinished compares it
     * with the mode now to choose between recreating and restarting the screen, and removes the
     * entry when the screen comes back.
     */
    private val nightModes = HashMap<Activity, Int>()
    /**
     * Services created by settle(), at most one per class: a later start of the same class goes to
     * the running controller.
     */
    private val services = ArrayList<ServiceController<out Service>>()
    /**
     * Counts start commands across all services, so each startCommand gets a new, rising id; the
     * first is 1.
     */
    private var startId = 0

    init {
        // Frames come with the clock: the endless animations can't run ahead of it.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Builds the activity with no intent and opens it over the current screen, the same path
     * settle() takes for activities the app starts itself.
     */
    fun <T : Activity> launch(cls: Class<T>): T = open(Robolectric.buildActivity(cls))

    private fun <T : Activity> open(controller: ActivityController<T>): T {
        // The screen below is covered: paused and stopped. Like the system, it is recreated for a new
        // theme only when it comes back (Robolectric can't recreate two screens at once).
        if (::current.isInitialized && !current.isFinishing) {
            // Pause then stop, in the order the system uses for a covered screen; a screen with no
            // controller here is left as it is. Taking the screen off AppCompat's active list
            // keeps a theme change from recreating it while hidden, and popFinished puts it back.
            controllers[current]?.pause()?.stop()
            (current as? AppCompatActivity)?.let { delegates(it.delegate, add = false) }
            // Records the mode now, so a change made by a screen above is spotted when this one
            // returns.
            nightModes[current] = AppCompatDelegate.getDefaultNightMode()
        }
        // setup() runs the activity to resumed and visible. The built activity then becomes
        // current, gets its controller entry and goes on top of the stack.
        return controller.setup().get().also { current = it; controllers[it] = controller; stack.add(it) }
    }

    /** Finished screens go; the one below comes back. */
    private fun popFinished() {
        // Taken before anything is removed, because only the screen that was on top is still
        // resumed and needs pausing and stopping. The screens below it were already stopped by
        // open().
        val top = stack.lastOrNull()
        for (finished in stack.filter { it.isFinishing }) {
            stack.remove(finished)
            // runCatching swallows teardown failures, so one screen that fails to tear down
            // doesn't keep the others from being dropped.
            controllers.remove(finished)?.let { c -> runCatching { if (finished === top) c.pause().stop(); c.destroy() } }
        }
        // The screen below comes back only when the top screen finished; a finished screen lower
        // in the stack just goes.
        if (top != null && top.isFinishing && stack.isNotEmpty()) {
            val below = stack.last()
            // Every screen left in the stack has a controller, since open() and frame() change
            // both together, so the !! holds.
            val controller = controllers[below]!!
            (below as? AppCompatActivity)?.let { delegates(it.delegate, add = true) }
            // Example: the screen below was covered under MODE_NIGHT_YES and the screen above set
            // MODE_NIGHT_NO. The two differ, so the screen is recreated instead of restarted. A
            // missing entry gives null, which differs from any mode, so it also leads to a
            // recreate.
            if (nightModes.remove(below) != AppCompatDelegate.getDefaultNightMode()) {
                current = below
                // Recreated inside frame(), so the new instance replaces the old one in the stack,
                // in controllers and as current.
                frame { controller.recreate() }
            } else {
                current = below
                // Same mode: restart then resume, the way a stopped screen comes back to the
                // front.
                controller.restart().resume()
            }
        }
    }

    /**
     * Runs [step]. A screen recreated for a new theme lays out only with its first frame, which the
     * held-back frames don't give it in time: it gets one, and its focus, here.
     */
    private fun frame(step: () -> Unit) {
        try {
            step()
        } catch (e: NullPointerException) {
            // Moving the main looper 20 ms lets the paused choreographer hand out a frame, which
            // lays out the recreated screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Iterates over a copy because the loop removes and adds entries. A controller whose get()
        // no longer returns the activity it is keyed by has recreated it, and the new instance
        // takes the old one's place in controllers, the stack and current.
        for ((activity, controller) in controllers.entries.toList()) {
            val fresh = controller.get()
            if (fresh === activity) continue
            controllers.remove(activity)
            controllers[fresh] = controller
            stack[stack.indexOf(activity)] = fresh
            if (current === activity) current = fresh
            // Only the top screen gets window focus, and not when it is already finishing.
            if (!fresh.isFinishing && fresh === current) controller.windowFocusChanged(true)
        }
    }

    /** AppCompat's list of the screens a new theme recreates at once. */
    private fun delegates(delegate: AppCompatDelegate, add: Boolean) {
        // Both methods are private statics of AppCompatDelegate. They are reached by reflection
        // and invoked with a null receiver.
        val method = AppCompatDelegate::class.java.getDeclaredMethod(if (add) "addActiveDelegate" else "removeActivityDelegate", AppCompatDelegate::class.java)
        method.isAccessible = true
        method.invoke(null, delegate)
    }

    /** Destroys what is still open, as the end of the process does. */
    fun close() {
        // Each lifecycle call may fail on a screen already paused or destroyed; runCatching lets
        // the rest still run.
        controllers.values.forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
        stack.clear()
        services.forEach { runCatching { it.destroy() } }
        services.clear()
        // Idling runs whatever the destroy calls posted before the next launch or test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs passes until ms of wall-clock time have gone or until() is true, checked before each
     * pass; with the default until() it always runs the full time. Each pass moves the looper 100
     * ms but sleeps only 20 ms, so looper time runs ahead of real time while background threads
     * still get real time to work.
     */
    fun settle(ms: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end && !until()) {
            frame { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // Only intents with an explicit component are opened. An implicit one, such as a
            // browser view, is taken off the queue and dropped.
            app.nextStartedActivity?.takeIf { it.component != null }?.let {
                // The intent goes to the new activity, so it can read its extras.
                open(Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it))
            }
            // Runs on every pass, so a screen finished by any step is gone within one pass.
            popFinished()
            // With runServices false, the started service is taken off the queue but never
            // created, as if the system never brought it up.
            app.nextStartedService?.takeIf { it.component != null && runServices }?.let {
                val cls = Class.forName(it.component!!.className).asSubclass(Service::class.java)
                // A running service gets the new start; otherwise the system creates it.
                val running = services.firstOrNull { s -> s.get().javaClass == cls }
                // The running service gets the new intent, with flags 0.
                if (running != null) running.withIntent(it).startCommand(0, ++startId)
                else services.add(Robolectric.buildService(cls, it).create().startCommand(0, ++startId))
            }
            // A service that stopped itself is destroyed and dropped, so a later start creates it
            // anew.
            services.filter { shadowOf(it.get()).isStoppedBySelf }.forEach { services.remove(it); it.destroy() }
            if (::current.isInitialized) {
                // The VPN consent screen: an empty intent under Robolectric.
                shadowOf(current).nextStartedActivityForResult?.let {
                    // A null prepare result makes VpnService.prepare report consent as already
                    // given, so a later connect needs no consent screen.
                    if (grantConsent) ShadowVpnService.setPrepareResult(null)
                    // Any pending activity-for-result on the current screen gets this answer, with
                    // no data.
                    shadowOf(current).receiveResult(it.intent, if (grantConsent) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
                }
            }
            // Real time for background threads between passes.
            Thread.sleep(20)
        }
    }
}

/** The device's Wi-Fi Direct: a created group gets a network name and passphrase, and the system says so. */
@Implements(WifiP2pManager::class)
class WifiDirectShadow : ShadowWifiP2pManager() {
    /**
     * Lets the platform shadow handle the call first, then puts a fixed group on the channel and
     * sends the connection-changed broadcast, so code listening for it finds the group when it
     * asks.
     */
    @Implementation
    override fun createGroup(c: WifiP2pManager.Channel, al: WifiP2pManager.ActionListener?) {
        super.createGroup(c, al)
        setGroupInfo(c, WifiP2pGroup().apply { networkName = "DIRECT-cn-CrossNet"; passphrase = "x7Kp2m9Q" })
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION))
    }

    @Implementation
    override fun removeGroup(c: WifiP2pManager.Channel, al: WifiP2pManager.ActionListener?) {
        // The group is cleared before the shadow's own handling, so anything the listener triggers
        // already sees no group.
        setGroupInfo(c, null)
        super.removeGroup(c, al)
    }
}
