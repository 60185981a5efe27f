/*
 * Provides two parsing helpers. getLocalizedTitle chooses a profile link title for the current
 * language, falling back to the other-language field. parseDate turns a numeric string or an
 * ISO-8601 style timestamp into a long, or returns null.
 */
package app.core.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jaldezo.crossnet.bean.BootstrapData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.text.StringsKt;

public abstract class ParseUtils {

    public static String getLocalizedTitle(Context context, BootstrapData.BootstrapProfileLinkItem item) {
        String result;

        // For English the non-blank English title comes first, otherwise the non-blank native
        // title. The fallback field is checked only for null, not blankness. Example: language
        // "de", title "  ", titleEn "Home" gives "Home". Both fields null gives "".
        if (LocaleUtils.currentLanguageCode(context).equals("en")) {
            String titleEn = item.getTitleEn();
            result = titleEn != null && !StringsKt.isBlank(titleEn) ? titleEn : null;
            if(!Objects.isNull(result))
                return result;
            String title = item.getTitle();
            if (title != null)
                return title;
        } else {
            String title = item.getTitle();
            result = title != null && !StringsKt.isBlank(title) ? title : null;
            if(!Objects.isNull(result))
                return result;
            String titleEn = item.getTitleEn();
            if (titleEn != null)
                return titleEn;
        }

        return "";
    }

    @Nullable
    public static Long parseDate(@Nullable String raw) {
        if (raw == null || StringsKt.isBlank(raw)) return null;
        // A number is returned as is with its fraction truncated: "12.9" gives 12 and "1.5e3"
        // gives 1500. No unit conversion is applied.
        Number num = StringsKt.toDoubleOrNull(raw.trim());
        if (num != null) return num.longValue();
        // Patterns are tried in order; X accepts a zone designator such as Z or +02:00, and the
        // last pattern takes a literal Z read as UTC.
        String[] formats = {
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ss'Z'"
        };
        for (String fmt : formats) {
            try {
                // A new formatter is made for each attempt, and a string that fails one pattern
                // moves on to the next; null is returned if none match.
                SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(raw);
                if (d != null) return d.getTime();
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
