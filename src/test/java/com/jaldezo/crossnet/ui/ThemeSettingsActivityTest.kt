/*
 * Clicks the theme screen's mode card and accent swatches, then checks the ints saved in
 * preferences, the process-wide night mode and e_2.themeModeChanged. Night mode is global in
 * AppCompatDelegate, so it is kept before each test and put back after it.
 */
package com.jaldezo.crossnet.ui

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.bumptech.glide.e_2
import com.jaldezo.crossnet.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.SharedPrefsHolder

@RunWith(RobolectricTestRunner::class)
class ThemeSettingsActivityTest {
    private var nightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED

    /** The mode the application applied on start, which the next one applies again. */
    @Before
    fun keepNightMode() {
        nightMode = AppCompatDelegate.getDefaultNightMode()
    }

    @After
    fun restoreNightMode() {
        AppCompatDelegate.setDefaultNightMode(nightMode)
        // Cleared, so a later test's assertTrue shows that its own click set the flag.
        e_2.themeModeChanged = false
        // The open screens recreate now, not in the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open() = Robolectric.buildActivity(ThemeSettingsActivity::class.java).setup().get()

    /**
     * Gives -1 for a key that was never written, so a missing save fails the equality checks.
     */
    private fun saved(key: String) = SharedPrefsHolder.get().prefs.getInt(key, -1)

    @Test
    fun lightCardSavesModeAndTurnsNightOff() {
        open().findViewById<View>(R.id.card_mode_light).performClick()
        assertEquals(1, saved("theme_mode"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertTrue(e_2.themeModeChanged)
    }

    @Test
    fun accentsAreSavedAndBackFinishes() {
        val activity = open()
        activity.findViewById<View>(R.id.accent_cyber).performClick()
        // The second click overwrites the first, so the key holds only the last accent picked:
        // cyber gives 2, ocean gives 1.
        assertEquals(2, saved("accent_mode"))
        activity.findViewById<View>(R.id.accent_ocean).performClick()
        assertEquals(1, saved("accent_mode"))
        activity.findViewById<View>(R.id.btn_theme_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
