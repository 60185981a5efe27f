/*
 * Wraps the app's shared preferences file. Each get() builds a new holder over the same
 * SharedPreferences, and store and prefsHolder are the holder itself.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import core.AppContext

/**
 * The app-wide preferences holder ("huaren_user_data"). Callers reach it as a store, a holder or
 * the preferences themselves, so it answers to each of those names.
 */
class SharedPrefsHolder(context: Context) {
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmField
    val prefsHolder: Any = this

    val store: Any
        get() = this

    val preferences: SharedPreferences
        get() = prefs

    /**
     * Takes the value before the key, unlike SharedPreferences, and apply writes to disk in the
     * background.
     */
    fun putInt(value: Int, key: String) {
        prefs.edit().putInt(key, value).apply()
    }

    /** A copy, so callers may add to it without touching the stored set. */
    fun getStringSet(key: String): MutableSet<String> = HashSet(prefs.getStringSet(key, emptySet()) ?: emptySet())

    /**
     * Returns defaultValue when the key is absent.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    companion object {
        const val NAME = "huaren_user_data"

        /** The framework keeps one SharedPreferences per file, so a holder is cheap to make. */
        @JvmStatic
        fun get(): SharedPrefsHolder = SharedPrefsHolder(AppContext.get())

        @JvmStatic
        fun getInstance(): SharedPrefsHolder = get()
    }
}
