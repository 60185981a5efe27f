/*
 * Int constants, of which only ic_logo_service is a blank final set in the static block; the rest
 * have literal initialisers and are inlined into using classes, so changing one of those needs
 * those classes rebuilt.
 */
package com.github.kr328.clash.service;

public abstract class DrawableIds {

    /**
     * Not a compile-time constant, so unlike the fields below it, it cannot serve as a switch case
     * label.
     */
    public static final int ic_logo_service;

    public static final int notification_action_background = 2131231014;

    public static final int notification_bg = 2131231015;

    public static final int notification_bg_low = 2131231016;

    public static final int notification_bg_low_normal = 2131231017;

    public static final int notification_bg_low_pressed = 2131231018;

    public static final int notification_bg_normal = 2131231019;

    public static final int notification_bg_normal_pressed = 2131231020;

    public static final int notification_icon_background = 2131231021;

    /**
     * The values are not strictly consecutive: notification_icon_background is 2131231021 and this
     * one is 2131231023.
     */
    public static final int notification_template_icon_bg = 2131231023;

    public static final int notification_template_icon_low_bg = 2131231024;

    public static final int notification_tile_bg = 2131231025;

    public static final int notify_panel_notification_icon_bg = 2131231026;

    static {
        ic_logo_service = 2131230914;
    }
}
