/*
 * Int constants; the four with initialisers are compile-time constants copied into classes that
 * use them, while color_clash is set in the static block and read at run time.
 */
package com.github.kr328.clash.service;

public abstract class ColorIds {

    public static final int androidx_core_ripple_material_light = 2131099675;

    public static final int androidx_core_secondary_text_default_material_light = 2131099676;

    public static final int color_clash;

    public static final int notification_action_color_filter = 2131100698;

    public static final int notification_icon_bg_color = 2131100699;

    static {
        color_clash = 2131099706;
    }
}
