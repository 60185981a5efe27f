package com.github.kr328.clash.common.util;

import kotlin.text.Regex;

public abstract class FilenamePatterns {

    // Matches runs of characters other than '*', '&', '%', line breaks and '/'.
    public static final Regex invalidChars;

    static {
        // Doubled backslashes hand the pattern the \n and \r escapes rather than literal line
        // breaks.
        invalidChars = new Regex("[^*&%\\n\\r/]+");
    }
}
