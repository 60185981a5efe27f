/*
 * Int constants, most with literal initialisers and so inlined into the classes that use them;
 * nf_clash_status, nf_profile_worker and nf_vpn_status are blank finals set in the static block,
 * so callers read them through this class at run time, and changing them needs no rebuild of
 * callers while changing a literal one does.
 */
package com.github.kr328.clash.service;

public abstract class ViewIds {
    public static final int accessibility_action_clickable_span = 2131296290;
    /**
     * Values follow the text order of the names, not the numeric suffix: _1 is 2131296292, then
     * _10 through _19 take 2131296293 to 2131296302, and _2 comes next at 2131296303.
     */
    public static final int accessibility_custom_action_0 = 2131296291;
    public static final int accessibility_custom_action_1 = 2131296292;
    public static final int accessibility_custom_action_10 = 2131296293;
    public static final int accessibility_custom_action_11 = 2131296294;
    public static final int accessibility_custom_action_12 = 2131296295;
    public static final int accessibility_custom_action_13 = 2131296296;
    public static final int accessibility_custom_action_14 = 2131296297;
    public static final int accessibility_custom_action_15 = 2131296298;
    public static final int accessibility_custom_action_16 = 2131296299;
    public static final int accessibility_custom_action_17 = 2131296300;
    public static final int accessibility_custom_action_18 = 2131296301;
    public static final int accessibility_custom_action_19 = 2131296302;
    public static final int accessibility_custom_action_2 = 2131296303;
    public static final int accessibility_custom_action_20 = 2131296304;
    public static final int accessibility_custom_action_21 = 2131296305;
    public static final int accessibility_custom_action_22 = 2131296306;
    public static final int accessibility_custom_action_23 = 2131296307;
    public static final int accessibility_custom_action_24 = 2131296308;
    public static final int accessibility_custom_action_25 = 2131296309;
    public static final int accessibility_custom_action_26 = 2131296310;
    public static final int accessibility_custom_action_27 = 2131296311;
    public static final int accessibility_custom_action_28 = 2131296312;
    public static final int accessibility_custom_action_29 = 2131296313;
    public static final int accessibility_custom_action_3 = 2131296314;
    /**
     * Same ordering: _3 at 2131296314 sits before _30 and _31 at 2131296315 and 2131296316, and _4
     * resumes at 2131296317.
     */
    public static final int accessibility_custom_action_30 = 2131296315;
    public static final int accessibility_custom_action_31 = 2131296316;
    public static final int accessibility_custom_action_4 = 2131296317;
    public static final int accessibility_custom_action_5 = 2131296318;
    public static final int accessibility_custom_action_6 = 2131296319;
    public static final int accessibility_custom_action_7 = 2131296320;
    public static final int accessibility_custom_action_8 = 2131296321;
    public static final int accessibility_custom_action_9 = 2131296322;
    /**
     * From here the values are not contiguous: action_container is 2131296335 while action_divider
     * is 2131296337, so no value can be derived from a neighbour.
     */
    public static final int action_container = 2131296335;
    public static final int action_divider = 2131296337;
    public static final int action_image = 2131296338;
    public static final int action_text = 2131296344;
    public static final int actions = 2131296348;
    public static final int async = 2131296367;
    public static final int blocking = 2131296380;
    public static final int chronometer = 2131296429;
    public static final int dataBinding = 2131296457;
    public static final int dialog_button = 2131296470;
    public static final int forever = 2131296521;
    public static final int icon = 2131296542;
    public static final int icon_group = 2131296548;
    public static final int info = 2131296575;
    public static final int italic = 2131296578;
    /**
     * line1 and line3 are consecutive, 2131296588 and 2131296589, even though the names skip 2.
     */
    public static final int line1 = 2131296588;
    public static final int line3 = 2131296589;

    /**
     * Blank finals, unlike the surrounding fields, so none of these three can be a switch case
     * label.
     */
    public static final int nf_clash_status;

    public static final int nf_profile_worker;

    public static final int nf_vpn_status;
    /**
     * normal, at 2131296688, comes four above nf_vpn_status's 2131296684, following the nf_ group
     * in name order.
     */
    public static final int normal = 2131296688;
    public static final int notification_background = 2131296691;
    public static final int notification_main_column = 2131296692;
    public static final int notification_main_column_container = 2131296693;
    public static final int onAttachStateChangeListener = 2131296699;
    public static final int onDateChanged = 2131296700;
    public static final int right_icon = 2131296755;
    public static final int right_side = 2131296756;
    public static final int tag_accessibility_actions = 2131296845;
    public static final int tag_accessibility_clickable_spans = 2131296846;
    public static final int tag_accessibility_heading = 2131296847;
    public static final int tag_accessibility_pane_title = 2131296848;
    public static final int tag_on_apply_window_listener = 2131296849;
    public static final int tag_on_receive_content_listener = 2131296850;
    public static final int tag_on_receive_content_mime_types = 2131296851;
    public static final int tag_screen_reader_focusable = 2131296852;
    public static final int tag_state_description = 2131296853;
    public static final int tag_transition_group = 2131296854;
    public static final int tag_unhandled_key_event_manager = 2131296855;
    public static final int tag_unhandled_key_listeners = 2131296856;
    public static final int tag_window_insets_animation_callback = 2131296857;
    public static final int text = 2131296858;
    public static final int text2 = 2131296859;
    public static final int textWatcher = 2131296865;
    public static final int time = 2131296876;
    public static final int title = 2131296877;
    public static final int view_tree_lifecycle_owner = 2131296957;
    public static final int view_tree_view_model_store_owner = 2131296960;

    static {
        nf_clash_status = 2131296682;
        nf_profile_worker = 2131296683;
        nf_vpn_status = 2131296684;
    }
}
