/*
 * Builds an array sized to DocumentRoot.values() and sets Configuration's slot to 1 and Providers'
 * slot to 2, so any unlisted ordinal reads 0, and a NoSuchFieldError for a missing constant also
 * leaves that slot at 0.
 */
package com.github.kr328.clash.service.document;

// Maps DocumentRoot ordinals to switch case numbers.
public abstract class DocumentRootMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[DocumentRoot.values().length];
        try {
            is[DocumentRoot.Configuration.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            is[DocumentRoot.Providers.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = is;
    }
}
