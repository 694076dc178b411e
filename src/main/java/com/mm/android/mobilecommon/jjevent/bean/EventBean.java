/*
 * Lists the statistic event types. Each constant works out its reported type, object and name from
 * its own name when the enum is loaded, so a new constant needs nothing but its name.
 */
package com.mm.android.mobilecommon.jjevent.bean;

/**
 * Statistic events. Each constant carries the type reported for it; object and name are the
 * parts of the constant name before and after its first underscore.
 */
public class EventBean {

    public enum EventType {
        AndroidPlayBegin,
        AndroidPlayStart,
        AndroidPlayStop,
        AndroidPlayerResult,
        AndroidTalkResult,
        AndroidTalkStart,
        ad_ap_guide,
        ad_cable_switch_wireless,
        ad_connect_platform_time,
        ad_connect_router_time,
        ad_device_add,
        ad_dicheck_fail,
        ad_dicheck_input_time,
        ad_dicheck_set,
        ad_dicheck_set_time,
        ad_dicheck_time,
        ad_raise_volume,
        ad_wireless_switch_cable,
        dd_device_diy_ringTone,
        dd_device_setting,
        flow,
        gs_ad_clik,
        gs_ad_skip,
        gs_launch,
        home_more_alarm,
        home_more_motion,
        home_more_sd,
        home_more_update,
        lp_close_light,
        lp_close_siren,
        lp_cs,
        lp_open_light,
        lp_open_siren,
        lp_sd_video,
        lp_share_device,
        lp_share_live,
        lp_share_lp_success,
        lpm_home_close_reminder,
        lpm_home_close_veil,
        lpm_home_cs,
        lpm_home_energy,
        lpm_home_more,
        lpm_home_open_reminder,
        lpm_home_open_veil,
        lpm_home_play,
        lpm_home_wifi,
        lpm_lp,
        lpm_msg_detection,
        lpm_msg_person,
        lpm_msg_system,
        lpm_rank,
        lpm_rp,
        msg_detection_check,
        msg_detection_edit,
        msg_detection_edit_close,
        msg_detection_edit_delete,
        msg_detection_edit_read,
        msg_person_check,
        msg_system_check,
        offline_switch_off,
        offline_switch_on,
        rank_success,
        rp_close_recording,
        rp_download,
        rp_drag_progress_bar,
        rp_full_screen,
        rp_mute,
        rp_open_voice,
        rp_pause,
        rp_picture,
        rp_picture_download,
        rp_picture_share,
        rp_play,
        rp_recording,
        rp_repaly,
        rp_screenshot,
        rp_share,
        rp_times_speed,
        sd_card1,
        sd_card2,
        sd_card_formatting;

        /**
         * type is the whole constant name, so renaming a constant changes the value reported for
         * it.
         */
        public final String type;
        public final String object;
        /**
         * This field differs from Enum.name(). The field holds only the part after the first
         * underscore, while the method returns the whole constant.
         */
        public final String name;

        /**
         * Runs once for each constant as the enum is initialised. Enum.name() is already set at
         * that point, so the constructor can split it.
         */
        EventType() {
            String constant = name();
            // indexOf finds only the first underscore. For lpm_home_close_reminder it returns 3,
            // so object is "lpm" and name is "home_close_reminder".
            int split = constant.indexOf('_');
            this.type = constant;
            // A constant with no underscore, such as AndroidPlayBegin, gives -1 here, so object
            // and name both take the whole constant name.
            this.object = split < 0 ? constant : constant.substring(0, split);
            this.name = split < 0 ? constant : constant.substring(split + 1);
        }
    }
}
