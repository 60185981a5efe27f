package com.bumptech.glide

import androidx.appcompat.app.AppCompatDelegate
import storage.SharedPrefsHolder

/**
 * Theme-mode and YAML helpers (the app's members of the merged class kept in src/excluded/java).
 */
abstract class e_2 {
    companion object {
        /**
         * 저장된 테마 모드가 바뀌었을 때 true로 설정됩니다.
         */
        @JvmField
        @Volatile
        var themeModeChanged = false

        /**
         * 테마 모드를 저장하고 적용합니다.
         */
        @JvmStatic
        fun saveThemeMode(mode: Int) {
            // The stored value defaults to MODE_NIGHT_YES when nothing has been saved. An unchanged mode writes
            // nothing and leaves the flag as it was.
            if (SharedPrefsHolder.getInstance().preferences.getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_YES) == mode)
                applyThemeMode(mode)
            else {
                SharedPrefsHolder.getInstance().putInt(mode, "theme_mode")
                // The flag is raised before the mode is applied.
                themeModeChanged = true
                applyThemeMode(mode)
            }
        }

        /**
         * 설정된 테마 모드를 적용합니다.
         */
        @JvmStatic
        fun applyThemeMode(mode: Int) {
            // Only the no and yes modes are kept; every other stored value follows the system.
            val nightMode = when (mode) {
                AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.MODE_NIGHT_NO
                AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            // AppCompat recreates the open activities only when the mode really changes.
            if (AppCompatDelegate.getDefaultNightMode() == nightMode) return
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }

        /**
         * Appends the map to the builder as indented YAML-style text.
         */
        @JvmStatic
        fun appendYaml(builder: StringBuilder, map: Map<*, *>, indent: Int, listItem: Boolean) {
            val padding = " ".repeat(indent)
            var firstEntry = true
            for (entry in map.entries) {
                // Keys must be Strings, or the cast throws.
                val key = entry.key as String
                val value = entry.value
                val prefix: String
                if (listItem && firstEntry) {
                    // The first key of a list item gets "- " two columns left of its indent. Items
                    // are called with indent + 4, so the dash sits at indent + 2, level with
                    // scalar items. For indent 0, a list of maps under "a" prints "a:", then "  -
                    // k: v", with the item's later keys at four spaces.
                    prefix = " ".repeat(indent - 2) + "- "
                    firstEntry = false
                } else {
                    prefix = padding
                }
                if (value is Map<*, *>) {
                    builder.append("$prefix$key:")
                    builder.append('\n')
                    appendYaml(builder, value, indent + 2, false)
                } else if (value is List<*>) {
                    builder.append("$prefix$key:")
                    builder.append('\n')
                    for (item in value) {
                        if (item is Map<*, *>) {
                            appendYaml(builder, item, indent + 4, true)
                            continue
                        }
                        builder.append(" ".repeat(indent + 2) + "- " + quoteYaml(item))
                        builder.append('\n')
                    }
                } else if (value !is Boolean && value !is Number) {
                    builder.append("$prefix$key: " + quoteYaml(value))
                    builder.append('\n')
                } else {
                    // Booleans and numbers are written bare, so they keep their type when read
                    // back.
                    builder.append("$prefix$key: $value")
                    builder.append('\n')
                }
            }
        }

        /**
         * Quotes the value when it contains special characters or would otherwise be read as a boolean or a number.
         */
        @JvmStatic
        fun quoteYaml(value: Any?): String {
            val text = value?.toString() ?: ""
            if (text.length != 0) {
                for (i in 0 until text.length) {
                    val ch = text[i]
                    if (":\n#{}[],&*?|>!%@`'\\\"".contains(ch) || isSpace(ch)) {
                        // Backslashes are escaped before quotes, so the backslashes added for
                        // quotes are not doubled.
                        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
                    }
                }
                // Text such as "true" or "1.5" is quoted so it stays a string when read back.
                if (text.toBooleanStrictOrNull() == null && text.toDoubleOrNull() == null) {
                    return text
                }
            }
            // Reached for empty text or for text that parses as a boolean or number. Empty text
            // becomes a pair of quotes.
            return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
        }

        @JvmStatic
        fun isSpace(ch: Char): Boolean {
            return Character.isWhitespace(ch) || Character.isSpaceChar(ch)
        }

        @JvmStatic
        fun coerceIn(value: Int, minimum: Int, maximum: Int): Int {
            if (minimum > maximum) throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + "."
            )
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        /**
         * Compares two nullable [Comparable] objects, `null` is "less" than any non-null value.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T : Comparable<*>> compareValues(first: T?, second: T?): Int {
            // Both null compare equal here, and null sorts before any value.
            if (first === second) return 0
            if (first == null) return -1
            if (second == null) return +1

            return (first as Comparable<Any>).compareTo(second)
        }
    }
}
