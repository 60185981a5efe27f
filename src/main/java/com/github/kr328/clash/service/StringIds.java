/*
 * Int constants of two kinds: those with literal initialisers are compile-time constants inlined
 * wherever they are used, and the blank finals get their values in the static block, so they are
 * read at run time and reading one triggers this class's initialisation.
 */
package com.github.kr328.clash.service;

public abstract class StringIds {

    public static final int androidx_startup = 2131886117;

    /**
     * application_name, application_name_alpha and application_name_meta take consecutive values
     * 2131886126 to 2131886128; launch_name and its two variants follow the same pattern from
     * 2131886241.
     */
    public static final int application_name = 2131886126;

    public static final int application_name_alpha = 2131886127;

    public static final int application_name_meta = 2131886128;

    /**
     * A blank final: Java requires it to be assigned exactly once in the static block, so a new
     * field of this kind without an assignment there does not compile.
     */
    public static final int clash_notification_content;

    public static final int clash_service_status_channel;

    public static final int configuration_yaml;

    public static final int cx_service_name;

    public static final int format_update_complete;

    public static final int format_update_failure;

    public static final int launch_name = 2131886241;

    public static final int launch_name_alpha = 2131886242;

    public static final int launch_name_meta = 2131886243;

    public static final int loading;

    public static final int profile_process_result;

    public static final int profile_process_status;

    public static final int profile_service_status;

    public static final int profile_updater;

    public static final int profile_updating;

    public static final int profiles_and_providers;

    public static final int provider_files;

    public static final int receive_broadcasts_of_clash = 2131886403;

    public static final int receive_clash_broadcasts = 2131886404;

    public static final int release_name = 2131886406;

    public static final int running;

    public static final int status_bar_notification_info_overflow = 2131886457;

    public static final int update_failure;

    public static final int update_successfully;

    static {
        clash_notification_content = 2131886154;
        clash_service_status_channel = 2131886155;
        format_update_complete = 2131886210;
        format_update_failure = 2131886211;
        configuration_yaml = 2131886177;
        update_successfully = 2131886507;
        update_failure = 2131886506;
        profile_updating = 2131886393;
        profile_updater = 2131886392;
        profile_service_status = 2131886391;
        profile_process_status = 2131886390;
        profile_process_result = 2131886389;
        provider_files = 2131886397;
        profiles_and_providers = 2131886394;
        loading = 2131886245;
        running = 2131886407;
        cx_service_name = 2131886191;
    }
}
