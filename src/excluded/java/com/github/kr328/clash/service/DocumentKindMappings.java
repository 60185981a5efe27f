/*
 * Fills an int array once, when the class loads, indexed by DocumentKind ordinal: ordinals 0, 1
 * and 2 get 1, 2 and 3.
 */
package com.github.kr328.clash.service;

import com.github.kr328.clash.service.document.DocumentKind;

// Maps DocumentKind ordinals to branch indices for switches over the enum.
public abstract class DocumentKindMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The length comes from DocumentKind.values(), but only slots 0 to 2 are written, so any
        // slot past index 2 keeps the default 0.
        int[] mappings = new int[DocumentKind.values().length];
        try {
            mappings[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mappings[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mappings[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mappings;
    }
}
