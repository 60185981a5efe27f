/*
 * Keeps the process-wide App instance and, during startup, applies the saved language, the saved
 * theme mode and the verbose-log flag, then runs global setup and starts a bootstrap fetch.
 * attachBaseContext runs first: it sets the JVM default Locale and AppContext.application.
 * onCreate then sets instance, so getInstance and context throw a NullPointerException until it
 * has run. The saved language tag is read in both hooks, and onCreate also gives AppCompatDelegate
 * an empty locale list for the system tag so the system locale applies.
 */
package com.jaldezo.crossnet

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import core.AppContext
import storage.SharedPrefsHolder as ServerViewHolder
import java.util.Locale
import storage.SharedPrefsHolder
import runtime.AppGlobals
import core.AppContext as ContextHolder
import app.core.util.BootstrapFetcher
import app.core.util.LocaleUtils

/** Application entry point; keeps the global instance. */
class App : Application() {
    companion object {
        /**
         * Java callers see this getter as current().
         */
        @get:JvmName("current")
        var instance: App? = null
            private set

        @JvmStatic
        fun getInstance(): App = instance!!

        @JvmStatic
        fun context(): Context = instance!!

        fun get(): App {
            if (instance == null) {
                instance = App()
            }
            return instance!!
        }
    }

    fun attachBase(context: Context?) {
        super.attachBaseContext(context)
        ContextHolder.attach(this)
    }

    override fun attachBaseContext(base: Context?) {
        attachBase(base)
        ContextHolder.attach(this)
        val tag = LocaleUtils.savedLanguage(this)
        if (!LocaleUtils.isSystemTag(tag)) {
            Locale.setDefault(Locale.forLanguageTag(tag))
        }
        AppContext.application = this
        // Load the verbose log flag from the log preferences.
        val context = base!!
        // Set here, before onCreate, so logging already follows the stored flag; a missing
        // verbose_enabled key yields false, and a null base throws at the line above.
        d_2.verboseLogging = (context.applicationContext ?: context)
            .getSharedPreferences("cx_log_prefs", Context.MODE_PRIVATE)
            .getBoolean("verbose_enabled", false)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        val tag = LocaleUtils.savedLanguage(this)
        if (LocaleUtils.isSystemTag(tag)) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        } else {
            Locale.setDefault(Locale.forLanguageTag(tag))
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
        }

        // Apply the saved theme mode.
        val themeMode = (ServerViewHolder.get().store as SharedPrefsHolder).prefs
            .getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_YES)
        // themeMode is MODE_NIGHT_YES when no theme_mode was saved.
        e_2.applyThemeMode(themeMode)

        // Read again from the same cx_log_prefs file, so the flag matches what is stored when
        // onCreate runs.
        d_2.verboseLogging = (applicationContext ?: this)
            .getSharedPreferences("cx_log_prefs", Context.MODE_PRIVATE)
            .getBoolean("verbose_enabled", false)
        // Runs only after locale, theme and log flag are applied; the bootstrap fetch starts last.
        AppGlobals.init()

        BootstrapFetcher.startFetch(this)
    }
}
