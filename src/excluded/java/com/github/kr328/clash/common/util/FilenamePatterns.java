package com.github.kr328.clash.common.util;

import pa.f;

public abstract class FilenamePatterns {

    // Matches runs of characters other than '*', '&', '%', line breaks and '/'.
    public static final f invalidChars;

    static {
        // Doubled backslashes hand the pattern the \n and \r escapes rather than literal line
        // breaks.
        invalidChars = new f("[^*&%\\n\\r/]+");
    }
}
