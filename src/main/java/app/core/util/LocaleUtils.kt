/*
 * Keeps the user's chosen language tag in shared preferences and derives from it a display label,
 * a layout direction and the two-valued language code sent with requests. savedLanguage reads and
 * normalizes the stored tag, and the other methods build on it.
 */
package app.core.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.jaldezo.crossnet.R
import java.util.Locale

/**
 * LocaleUtils - 语言设置与应用。
 */
object LocaleUtils {
    /**
     * Each option pairs a label resource with a tag; the first entry is the fallback in
     * languageLabel.
     */
    val languages = listOf(
        LanguageOption(R.string.theme_follow_system, "system"),
        LanguageOption(R.string.lang_english, "en"),
        LanguageOption(R.string.lang_zh_cn, "zh-CN"),
        LanguageOption(R.string.lang_zh_tw, "zh-TW"),
        LanguageOption(R.string.lang_japanese, "ja"),
        LanguageOption(R.string.lang_korean, "ko"),
        LanguageOption(R.string.lang_french, "fr"),
        LanguageOption(R.string.lang_german, "de"),
        LanguageOption(R.string.lang_spanish, "es"),
        LanguageOption(R.string.lang_russian, "ru"),
        LanguageOption(R.string.lang_persian, "fa"),
        LanguageOption(R.string.lang_arabic, "ar"),
        LanguageOption(R.string.lang_turkish, "tr")
    )

    fun applyLayoutDirection(activity: Activity) {
        val locales = AppCompatDelegate.getApplicationLocales()
        // An empty application-locale list yields null at index 0, so the JVM default locale is
        // used instead.
        val direction = TextUtils.getLayoutDirectionFromLocale(locales[0] ?: Locale.getDefault())
        activity.window.decorView.layoutDirection = direction
        // The content view may not exist yet; the ?. then skips it while the decor view is still
        // updated.
        activity.findViewById<View>(android.R.id.content)?.apply {
            layoutDirection = direction
        }
    }

    @JvmStatic
    fun currentLanguageCode(context: Context): String {
        // The result is only "zh" or "en": "zh-TW" gives "zh", "fr" gives "fr" and then "en", and
        // "system" uses the device language.
        val tag = savedLanguage(context)
        val deviceLang = if (isSystemTag(tag)) {
            Locale.getDefault().language
        } else if (tag.startsWith("zh", ignoreCase = true)) {
            "zh"
        } else {
            tag.substringBefore('-').lowercase(Locale.US)
        }
        return if (deviceLang.startsWith("zh")) "zh" else "en"
    }

    fun languageLabel(activity: Context): String {
        val tag = savedLanguage(activity)
        // Matching ignores case; an unknown tag falls back to the first option.
        val option = languages.firstOrNull { it.tag.equals(tag, ignoreCase = true) } ?: languages.first()
        return activity.getString(option.labelRes)
    }

    fun isSystemTag(tag: String): Boolean {
        return tag.isBlank() || tag.equals("system", ignoreCase = true)
    }

    fun normalizeTag(tag: String?): String {
        // Null, blank or "system" in any case becomes "system"; any other tag is returned
        // unchanged.
        return if (tag.isNullOrBlank() || tag.equals("system", ignoreCase = true)) "system" else tag
    }

    fun savedLanguage(context: Context): String {
        return normalizeTag(
            context.getSharedPreferences("huaren_user_data", Context.MODE_PRIVATE)
                .getString("app_language", "system")
        )
    }
}
