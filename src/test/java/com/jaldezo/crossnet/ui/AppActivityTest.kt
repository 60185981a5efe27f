/*
 * Exercises the per-app screen with three packages installed before each test. It covers the
 * sorted list, search, the row switch, the intelligent option and the close-all / proxy-all
 * button, each read back through PreferenceUtil's disallowed set. open() builds the activity and
 * waits for the background load to end before any assertion.
 */
package com.jaldezo.crossnet.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.appslist.AppViewHolder
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.util.PreferenceUtil
import model.AppEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.SharedPrefsHolder

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The preference singletons outlive Robolectric's per-test application: drop them on both ends. */
    @Before
    @After
    fun freshPrefs() {
        // Cleared before and after each test, so no test reads the disallowed set another one
        // saved.
        PreferenceUtil.instance = null
    }

    @Before
    fun installApps() {
        // Installed out of label order, so the assertions check the screen's own sorting.
        install("com.example.zeta", "Zeta")
        install("com.example.alpha", "Alpha")
        install("com.example.maps", "Maps")
    }

    private fun install(pkg: String, label: String) {
        val info = PackageInfo()
        info.packageName = pkg
        // nonLocalizedLabel is the label the package manager reports, which the list shows and
        // sorts by.
        info.applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(info)
    }

    /** Opens the screen and waits until the list has loaded off the main thread. */
    private fun open(): AppActivity {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // A GONE progress bar marks the end of the load. The loop waits up to 10 s, idling the
        // looper so results posted from the background reach the screen; after the deadline it
        // returns anyway and the assertions decide.
        while (activity.progressBar?.visibility != View.GONE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle runs whatever the load's end posted.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The adapter's items are AppEntry, and the cast fails on anything else.
     */
    private fun labels(activity: AppActivity) = activity.adapter.items.map { (it as AppEntry).label }

    /**
     * A row that isn't laid out gives null, and the cast then fails.
     */
    private fun row(activity: AppActivity, pos: Int) = activity.rvApp.findViewHolderForAdapterPosition(pos) as AppViewHolder

    private fun disallowed() = PreferenceUtil.getInstance().getDisallowedApps()

    @Test
    fun listsInstalledAppsByLabelWithoutItselfAndSearchNarrows() {
        val activity = open()
        // Alphabetical whatever the install order, and only the three installed apps.
        assertEquals(listOf("Alpha", "Maps", "Zeta"), labels(activity))
        // " MAP" finds Maps: the search ignores the leading space and the case.
        activity.etSearch.setText(" MAP")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Maps"), labels(activity))
    }

    @Test
    fun rowSwitchAndIntelligentSwitchAreSaved() {
        val activity = open()
        // Row 0 is Alpha; one tap disallows it and a second allows it again.
        row(activity, 0).switchView.performClick()
        assertEquals(setOf("com.example.alpha"), disallowed())
        row(activity, 0).switchView.performClick()
        assertTrue(disallowed().isEmpty())

        // The intelligent option saves its flag and adds packages of its own to the disallowed
        // set, here one that isn't even installed.
        activity.findViewById<View>(R.id.check_intelli).performClick()
        assertTrue(SharedPrefsHolder.get().prefs.getBoolean("intelligent", false))
        assertTrue(disallowed().contains("com.tencent.mm"))
    }

    @Test
    fun closeAllDisallowsEveryAppAndReopeningShowsThemOff() {
        val activity = open()
        activity.etSearch.setText("map")
        // Close all acts on every app, not only the search's match: all three end up disallowed.
        activity.findViewById<View>(R.id.btn_close_all).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("com.example.alpha", "com.example.maps", "com.example.zeta"), disallowed())
        // Row 0 under the "map" search is Maps.
        assertFalse(row(activity, 0).switchView.isChecked)
        activity.finish()

        // A new instance reads the saved set, so every switch starts off.
        val reopened = open()
        assertEquals(3, reopened.adapter.itemCount)
        for (pos in 0 until 3) {
            assertFalse((reopened.adapter.items[pos] as AppEntry).isEnabled)
            assertFalse(row(reopened, pos).switchView.isChecked)
        }
    }

    @Test
    fun proxyAllAfterCloseAllClearsTheListAndTurnsEverySwitchOn() {
        val activity = open()
        val button = activity.findViewById<TextView>(R.id.btn_close_all)
        button.performClick()
        // After close all, the button offers proxy all; the second tap clears the set and restores
        // the label.
        assertEquals(app.getString(R.string.proxy_all), button.text.toString())
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(disallowed().isEmpty())
        assertEquals(app.getString(R.string.close_all), button.text.toString())
        for (pos in 0 until 3) assertTrue(row(activity, pos).switchView.isChecked)
    }
}
