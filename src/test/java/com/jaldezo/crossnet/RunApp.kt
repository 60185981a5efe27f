/*
 * Runs the real app end to end from the command line. main() starts the local gateway, passes its
 * URL, the bootstrap URL and the steps through system properties, runs the single test through
 * JUnit and exits with 0 or 1. The test installs a few packages and launches through Device. It
 * then plays each step against the current screen and lets the device settle before printing the
 * visible texts.
 */
package com.jaldezo.crossnet

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.service.TunBuilderShadow
import com.github.kr328.clash.service.TunFdShadow
import gate.GateServer
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts the app as a device would, with Robolectric as the device: the local gateway and
 * bootstrap server, then the manifest's launcher activity under the real App. Each argument is a
 * step on the visible screen: tap:ID, row:LIST_ID=POSITION, type:ID=TEXT, menu:ID, back, wait:MS,
 * tick:MS (the main looper alone moves on MS, as while the loading overlay shows), locale:TAG (the
 * language the system gives the app, e.g. the per-app language it keeps), restart (the process and the launcher again, saved data kept), saved:KEY=VALUE (a setting an
 * earlier run saved), stopserver, shot:NAME. The screen's texts are printed after every step, the
 * app's log goes to the output, and a screenshot is written to target/NAME.png (start.png first).
 * Not a test (Surefire runs only *Test classes).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = [TunBuilderShadow::class, TunFdShadow::class, WifiDirectShadow::class])
class RunApp {
    companion object {
        // The test runs in Robolectric's own class loader: what main() hands it goes through the
        // system properties.
        @JvmStatic
        fun main(args: Array<String>) {
            // Port 0 lets the gateway take any free port, and start returns the URL to reach it.
            val gate = GateServer()
            val url = gate.start(0)
            // The server object itself goes into the properties map, not a string, so the
            // stopserver step can reach it. That step calls stop by reflection because inside the
            // test the class comes from another loader.
            System.getProperties()["crossnet.run.server"] = gate
            System.setProperty("crossnet.gate.url", url)
            System.setProperty("crossnet.bootstrap.url", "$url/app/bootstrap")
            // Steps are joined by newlines, so a step may hold spaces, colons or equals signs, but
            // not a newline.
            System.setProperty("crossnet.run.steps", args.joinToString("\n"))
            // Failures are printed rather than thrown, so the gateway is still stopped before the
            // exit code is set.
            val result = JUnitCore.runClasses(RunApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            gate.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    /**
     * The default device grants VPN consent and runs the services the app starts.
     */
    private val device = Device()
    private val activity get() = device.current

    @Test
    fun run() {
        // The app's log is printed to standard output alongside the printed screens.
        ShadowLog.stream = System.out
        // A few apps on the device, for the per-app list.
        for ((pkg, label) in listOf("com.android.chrome" to "Chrome", "org.telegram.messenger" to "Telegram", "com.tencent.mm" to "WeChat")) {
            // Installed before the launch, so the app's per-app list sees them.
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; name = label; nonLocalizedLabel = label }
            })
        }
        launch()
        show("start")
        // Blank lines are skipped, so with no steps the run only shows the start screen.
        for (step in System.getProperty("crossnet.run.steps", "").split('\n').filter { it.isNotBlank() }) {
            // Everything after the first colon, or empty for steps without one such as back.
            // Example: row:rv_server=1 gives list id rv_server and position 1; for type, only the
            // first equals sign splits, so TEXT may itself hold one.
            val arg = step.substringAfter(':', "")
            // Noted before the step, so the settle after it can stop as soon as the overlay newly
            // comes up.
            val wasLoading = loading()
            // Each branch acts on the current screen, with views found by id name. A row whose
            // view holder isn't laid out fails the !!, and an unknown step ends the run with an
            // exception. tick moves only the main looper and skips the settle, so no screens,
            // services or consent are handled. restart closes every screen and service and runs
            // the Application's onCreate again in the same process, with preferences and files
            // kept. shot skips both the settle and the printing.
            when (step.substringBefore(':')) {
                "tap" -> activity.findViewById<View>(id(arg)).performClick()
                "row" -> activity.findViewById<RecyclerView>(id(arg.substringBefore('='))).let { list ->
                    list.findViewHolderForAdapterPosition(arg.substringAfter('=').toInt())!!.itemView.performClick()
                }
                "type" -> activity.findViewById<EditText>(id(arg.substringBefore('='))).setText(arg.substringAfter('='))
                "menu" -> shadowOf(activity).clickMenuItem(id(arg))
                "back" -> activity.onBackPressed()
                "wait" -> device.settle(arg.toLong())
                "tick" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(arg.toLong()))
                "locale" -> RuntimeEnvironment.setQualifiers("+$arg")
                "saved" -> saved(arg.substringBefore('='), arg.substringAfter('='))
                "restart" -> { device.close(); RuntimeEnvironment.getApplication().onCreate(); launch() }
                "stopserver" -> System.getProperties()["crossnet.run.server"]!!.let { it.javaClass.getMethod("stop").invoke(it) }
                "shot" -> { screenshot(arg); continue }
                else -> throw IllegalArgumentException("unknown step $step")
            }
            // When the step brings the loading overlay up, the screen is printed as it shows.
            if (step.substringBefore(':') != "tick") device.settle(1500) { !wasLoading && loading() }
            // Printed after the settle, so what shows is the screen the step led to, or the
            // loading overlay if it came up.
            println("== after $step")
            show(null)
        }
    }

    /** What an earlier run saved in the app's settings (huaren_user_data). */
    private fun saved(key: String, value: String) {
        // Written through the current activity into the same preferences file the app reads.
        val edit = activity.getSharedPreferences("huaren_user_data", Context.MODE_PRIVATE).edit()
        // Example: 30 is saved as an Int, true as a Boolean and anything else as a String, so a
        // numeric value can't be saved as text.
        when {
            value.toIntOrNull() != null -> edit.putInt(key, value.toInt())
            value == "true" || value == "false" -> edit.putBoolean(key, value.toBoolean())
            else -> edit.putString(key, value)
        }
        // commit writes at once, so the value is in place for the next step.
        edit.commit()
    }

    /**
     * Resolves an id name to its resource id in the app's package; an unknown name gives 0.
     */
    private fun id(name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    /** The launcher activity, then the activity it starts. */
    private fun launch() {
        device.launch(com.github.kr328.clash.MainActivity::class.java)
        // The loading overlay is printed as it shows while the list loads.
        device.settle(3000) { loading() }
        // The first settle waits up to 3 s for the overlay; if it came up, it is printed once. The
        // second settle always runs its full 3 s so the load can finish.
        if (loading()) {
            println("== loading")
            show(null)
        }
        device.settle(3000)
    }

    /**
     * isShown is also false when an ancestor is hidden, and a missing view counts as not loading.
     */
    private fun loading() = activity.findViewById<View>(id("overlay_server_loading"))?.isShown == true

    private fun show(shot: String?) {
        println("== ${activity.javaClass.name}")
        print(activity.window.decorView, "")
        if (shot != null) screenshot(shot)
    }

    private fun screenshot(shot: String) {
        val root = activity.window.decorView
        // coerceAtLeast(1) is needed because createBitmap refuses a zero size, which a screen not
        // yet laid out has.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Relative to the working directory; the target directory has to exist, or opening the
        // stream fails.
        val file = File("target/$shot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${file.path}")
    }

    /**
     * Walks the view tree depth first, skipping hidden views along with their children. Only
     * TextViews, subclasses included, with non-blank text print as name: text; the name is empty
     * when the view has no id or the id has no entry name.
     */
    private fun print(view: View, indent: String) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            val name = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
            println("$indent$name: ${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
