/*
 * Checks how the language tag saved in the user data preferences maps to a language code,
 * restoring the default locale after each test because the system choice reads it.
 */
package app.core.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    private void saveTag(String tag) {
        // commit writes synchronously, so the next read sees the tag.
        context.getSharedPreferences("huaren_user_data", Context.MODE_PRIVATE).edit().putString("app_language", tag).commit();
    }

    @Test
    public void savedTagGivesZhOrEnAndSystemFollowsTheDevice() {
        // With no saved tag the choice is system, so the device default, set to Simplified Chinese
        // next, decides the code.
        assertEquals("system", LocaleUtils.INSTANCE.savedLanguage(context));
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh", LocaleUtils.currentLanguageCode(context));
        saveTag("zh-TW");
        assertEquals("zh", LocaleUtils.currentLanguageCode(context));
        // A non-Chinese tag such as ja gives en.
        saveTag("ja");
        assertEquals("en", LocaleUtils.currentLanguageCode(context));
        // A blank tag counts as unset.
        saveTag("  ");
        assertEquals("system", LocaleUtils.INSTANCE.savedLanguage(context));
    }
}
