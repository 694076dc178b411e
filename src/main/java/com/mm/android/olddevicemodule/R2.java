/*
 * Exposes resource ids in nested classes grouped by resource kind, each field copying the R field
 * of the same kind and name, so callers can write R2.id.next or R2.StringRes2.common_confirm.
 * Several kinds are split over two or three classes: anim and AnimRes; color and color2; drawable,
 * drawable2 and DrawableRes2; id and IdRes2; layout and LayoutRes; and string, string2 and
 * StringRes2. A name that appears in more than one of these classes carries the same value in
 * each. Nothing here holds state or runs beyond the field initializers, and each field compiles
 * only while R has a field of exactly that name.
 */
package com.mm.android.olddevicemodule;

/**
 * The resource ids that this module's classes name, each the one resource of the same name in R.
 */
public final class R2 {

    /**
     * Animation ids from R.anim; AnimRes also reads R.anim but shares no field with this class.
     */
    public static final class anim {
        /**
         * add_device_fragment_in and add_device_fragment_out are two distinct R.anim entries that
         * differ only in their _in and _out suffixes.
         */
        public static final int add_device_fragment_in = R.anim.add_device_fragment_in;
        public static final int add_device_fragment_out = R.anim.add_device_fragment_out;
    }

    /**
     * Reads R.anim just as anim does; activity_left_back and activity_right_back are exposed only
     * here.
     */
    public static final class AnimRes {
        public static final int activity_left_back = R.anim.activity_left_back;
        public static final int activity_right_back = R.anim.activity_right_back;
    }

    /**
     * Holds c10 alone; color2 repeats c10 next to c50, and both c10 fields carry the same
     * R.color.c10 value.
     */
    public static final class color {
        public static final int c10 = R.color.c10;
    }

    public static final class color2 {
        /**
         * Equal to color.c10, so code that uses either name resolves to the same resource.
         */
        public static final int c10 = R.color.c10;
        /**
         * c50 can be reached only through color2.
         */
        public static final int c50 = R.color.c50;
    }

    /**
     * Drawable ids: common_title_back and the three wifi list icons are repeated in DrawableRes2
     * with identical values, while the rest exist only here.
     */
    public static final class drawable {
        /**
         * adddevice_icon_wifipassword is exposed only here; removing it from R would break this
         * line and every caller of R2.drawable.adddevice_icon_wifipassword.
         */
        public static final int adddevice_icon_wifipassword = R.drawable.adddevice_icon_wifipassword;
        public static final int common_nav_refresh_n = R.drawable.common_nav_refresh_n;
        /**
         * Same value as DrawableRes2.common_title_back, since both read
         * R.drawable.common_title_back.
         */
        public static final int common_title_back = R.drawable.common_title_back;
        /**
         * The three wifi list drawables (wifi_n, wifi1_n, wifi2_n) are three separate R entries,
         * and DrawableRes2 lists the same three.
         */
        public static final int device_body_wifi_list_wifi1_n = R.drawable.device_body_wifi_list_wifi1_n;
        public static final int device_body_wifi_list_wifi2_n = R.drawable.device_body_wifi_list_wifi2_n;
        public static final int device_body_wifi_list_wifi_n = R.drawable.device_body_wifi_list_wifi_n;
        /**
         * play_module_common_defaultcover_big and pwd_save_selector appear in no other R2 class.
         */
        public static final int play_module_common_defaultcover_big = R.drawable.play_module_common_defaultcover_big;
        public static final int pwd_save_selector = R.drawable.pwd_save_selector;
    }

    /**
     * A one-field drawable class; default_bg here equals DrawableRes2.default_bg.
     */
    public static final class drawable2 {
        public static final int default_bg = R.drawable.default_bg;
    }

    /**
     * The largest drawable class, holding entries found nowhere else in R2 alongside copies of
     * fields from drawable and drawable2.
     */
    public static final class DrawableRes2 {
        /**
         * The three common_*_selector drawables are listed only here; pwd_save_selector in
         * drawable is a different entry.
         */
        public static final int common_add_selector = R.drawable.common_add_selector;
        public static final int common_body_list_next_selector = R.drawable.common_body_list_next_selector;
        public static final int common_save_selector = R.drawable.common_save_selector;
        /**
         * Duplicate of drawable.common_title_back, with the same value.
         */
        public static final int common_title_back = R.drawable.common_title_back;
        /**
         * Duplicate of drawable2.default_bg, with the same value.
         */
        public static final int default_bg = R.drawable.default_bg;
        /**
         * These three repeat drawable's wifi list icons in the same order and with the same
         * values.
         */
        public static final int device_body_wifi_list_wifi1_n = R.drawable.device_body_wifi_list_wifi1_n;
        public static final int device_body_wifi_list_wifi2_n = R.drawable.device_body_wifi_list_wifi2_n;
        public static final int device_body_wifi_list_wifi_n = R.drawable.device_body_wifi_list_wifi_n;
        /**
         * device_body_window_bg1 is unique to this class.
         */
        public static final int device_body_window_bg1 = R.drawable.device_body_window_bg1;
        /**
         * user_icon_invite and user_icon_share are separate R.drawable entries exposed only here.
         */
        public static final int user_icon_invite = R.drawable.user_icon_invite;
        public static final int user_icon_share = R.drawable.user_icon_share;
    }

    /**
     * View ids from R.id; IdRes2 is a second id class, and names present in both, such as next,
     * title_left, share_list_add and encryption_title, resolve to the same view id.
     */
    public static final class id {
        /**
         * auto_snapshot and auto_snapshot_select are distinct ids, even though one name extends
         * the other.
         */
        public static final int auto_snapshot = R.id.auto_snapshot;
        public static final int auto_snapshot_select = R.id.auto_snapshot_select;
        /**
         * channel_selected and channel_selected_container exist only here; IdRes2's channel ids
         * are other entries.
         */
        public static final int channel_selected = R.id.channel_selected;
        public static final int channel_selected_container = R.id.channel_selected_container;
        /**
         * comment and common_title are exposed only through this class; IdRes2 has no common_title
         * field.
         */
        public static final int comment = R.id.comment;
        public static final int common_title = R.id.common_title;
        /**
         * cover_custom_select, cover_custom_tv and cover_snapshot_tv are unique to this class.
         */
        public static final int cover_custom_select = R.id.cover_custom_select;
        public static final int cover_custom_tv = R.id.cover_custom_tv;
        public static final int cover_snapshot_tv = R.id.cover_snapshot_tv;
        /**
         * device_setting_disk_free and device_setting_disk_used use the singular device_setting_
         * prefix, unlike the device_settings_ ids that follow, and must keep it to match R.
         */
        public static final int device_setting_disk_free = R.id.device_setting_disk_free;
        public static final int device_setting_disk_used = R.id.device_setting_disk_used;
        /**
         * device_settings_alarm_message is also in IdRes2, with the same value.
         */
        public static final int device_settings_alarm_message = R.id.device_settings_alarm_message;
        /**
         * Of the cloud ids that follow, device_settings_cloud_upgrade is also in IdRes2, while the
         * cloud_storage ids appear only here.
         */
        public static final int device_settings_cloud_storage = R.id.device_settings_cloud_storage;
        public static final int device_settings_cloud_storage_list = R.id.device_settings_cloud_storage_list;
        public static final int device_settings_cloud_storage_ll = R.id.device_settings_cloud_storage_ll;
        public static final int device_settings_cloud_storage_title = R.id.device_settings_cloud_storage_title;
        public static final int device_settings_cloud_upgrade = R.id.device_settings_cloud_upgrade;
        /**
         * Of the device_settings_cover ids, only cover_name is also in IdRes2; cover_photo,
         * cover_snapshot and cover_title appear only here.
         */
        public static final int device_settings_cover_name = R.id.device_settings_cover_name;
        public static final int device_settings_cover_photo = R.id.device_settings_cover_photo;
        public static final int device_settings_cover_snapshot = R.id.device_settings_cover_snapshot;
        public static final int device_settings_cover_title = R.id.device_settings_cover_title;
        /**
         * Both delete ids are shared with IdRes2 and resolve to the same views there.
         */
        public static final int device_settings_delete_dev = R.id.device_settings_delete_dev;
        public static final int device_settings_delete_shared_dev = R.id.device_settings_delete_shared_dev;
        /**
         * device_record_plan_state, the device_storage ids and format_disk appear only in this
         * class.
         */
        public static final int device_settings_device_record_plan_state = R.id.device_settings_device_record_plan_state;
        public static final int device_settings_device_storage = R.id.device_settings_device_storage;
        public static final int device_settings_device_storage_cb = R.id.device_settings_device_storage_cb;
        public static final int device_settings_device_storage_detail = R.id.device_settings_device_storage_detail;
        public static final int device_settings_format_disk = R.id.device_settings_format_disk;
        /**
         * This is the only serial_sn id in this class; IdRes2 holds it together with the other
         * serial_sn ids.
         */
        public static final int device_settings_info_serial_sn_img_shared = R.id.device_settings_info_serial_sn_img_shared;
        /**
         * section_config and share are shared with IdRes2.
         */
        public static final int device_settings_section_config = R.id.device_settings_section_config;
        public static final int device_settings_share = R.id.device_settings_share;
        /**
         * storage_safe and storage_state appear in both id classes, while storage_state_title
         * appears only here.
         */
        public static final int device_settings_storage_safe = R.id.device_settings_storage_safe;
        public static final int device_settings_storage_state = R.id.device_settings_storage_state;
        public static final int device_settings_storage_state_title = R.id.device_settings_storage_state_title;
        /**
         * device_settings_summertime_title appears only in this class.
         */
        public static final int device_settings_summertime_title = R.id.device_settings_summertime_title;
        /**
         * time_zone_config and both video_flip ids are repeated in IdRes2 with equal values.
         */
        public static final int device_settings_time_zone_config = R.id.device_settings_time_zone_config;
        public static final int device_settings_video_flip_icon = R.id.device_settings_video_flip_icon;
        public static final int device_settings_video_flip_layout = R.id.device_settings_video_flip_layout;
        /**
         * Every device_settings_wifi_ id here except wifi_info exists only in this class;
         * wifi_info is shared with IdRes2.
         */
        public static final int device_settings_wifi_connected_area = R.id.device_settings_wifi_connected_area;
        public static final int device_settings_wifi_connected_len = R.id.device_settings_wifi_connected_len;
        public static final int device_settings_wifi_connected_mode = R.id.device_settings_wifi_connected_mode;
        public static final int device_settings_wifi_connected_ssid = R.id.device_settings_wifi_connected_ssid;
        public static final int device_settings_wifi_connected_title = R.id.device_settings_wifi_connected_title;
        public static final int device_settings_wifi_info = R.id.device_settings_wifi_info;
        public static final int device_settings_wifi_list = R.id.device_settings_wifi_list;
        public static final int device_settings_wifi_list_area = R.id.device_settings_wifi_list_area;
        public static final int device_settings_wifi_loading = R.id.device_settings_wifi_loading;
        public static final int device_settings_wifi_pwd = R.id.device_settings_wifi_pwd;
        public static final int device_settings_wifi_pwd_title = R.id.device_settings_wifi_pwd_title;
        public static final int device_settings_wifi_title = R.id.device_settings_wifi_title;
        /**
         * encryption_title is also in IdRes2, while encryption_tip appears only here.
         */
        public static final int encryption_tip = R.id.encryption_tip;
        public static final int encryption_title = R.id.encryption_title;
        /**
         * et_input_psw and et_input_psw_again are distinct ids that exist only here.
         */
        public static final int et_input_psw = R.id.et_input_psw;
        public static final int et_input_psw_again = R.id.et_input_psw_again;
        /**
         * fragment and list are exposed only through this class.
         */
        public static final int fragment = R.id.fragment;
        public static final int list = R.id.list;
        /**
         * The seven motion_ ids are unique to this class, and mixed-case names such as
         * motion_areaView must match R's casing exactly.
         */
        public static final int motion_areaView = R.id.motion_areaView;
        public static final int motion_delete = R.id.motion_delete;
        public static final int motion_edit = R.id.motion_edit;
        public static final int motion_hScroll = R.id.motion_hScroll;
        public static final int motion_vScroll = R.id.motion_vScroll;
        public static final int motion_window_layout = R.id.motion_window_layout;
        public static final int motion_window_parent = R.id.motion_window_parent;
        /**
         * Same value as IdRes2.next.
         */
        public static final int next = R.id.next;
        /**
         * The three register_code ids appear only here.
         */
        public static final int register_code = R.id.register_code;
        public static final int register_code_count_down = R.id.register_code_count_down;
        public static final int register_code_next = R.id.register_code_next;
        /**
         * share_list_add is shared with IdRes2, which also holds the rest of the share_list ids.
         */
        public static final int share_list_add = R.id.share_list_add;
        /**
         * ssid and ssid_title appear only here; IdRes2 names its wifi fields wlan_ instead.
         */
        public static final int ssid = R.id.ssid;
        public static final int ssid_title = R.id.ssid_title;
        /**
         * The nine summer_time and summer_week ids are unique to this class; IdRes2's
         * summer_time_select and summer_time_switch are other ids.
         */
        public static final int summer_time_date_iv = R.id.summer_time_date_iv;
        public static final int summer_time_date_layout = R.id.summer_time_date_layout;
        public static final int summer_time_from_date = R.id.summer_time_from_date;
        public static final int summer_time_from_layout = R.id.summer_time_from_layout;
        public static final int summer_time_setting_layout = R.id.summer_time_setting_layout;
        public static final int summer_time_to_date = R.id.summer_time_to_date;
        public static final int summer_time_to_layout = R.id.summer_time_to_layout;
        public static final int summer_time_week_layout = R.id.summer_time_week_layout;
        public static final int summer_week_date_iv = R.id.summer_week_date_iv;
        /**
         * Of the title ids, only title_left is shared with IdRes2, which has title_right instead
         * of title and title_layout.
         */
        public static final int title = R.id.title;
        public static final int title_layout = R.id.title_layout;
        public static final int title_left = R.id.title_left;
        /**
         * top_tip_tv, video_view and wifi_pwd_check appear in no other class.
         */
        public static final int top_tip_tv = R.id.top_tip_tv;
        public static final int video_view = R.id.video_view;
        public static final int wifi_pwd_check = R.id.wifi_pwd_check;
    }

    /**
     * A second view id class reading R.id; besides the ids it shares with id, it holds channel,
     * password, share, time zone and video ids listed nowhere else in R2.
     */
    public static final class IdRes2 {
        /**
         * The channel ids here are distinct from id's channel_selected pair.
         */
        public static final int channel_image = R.id.channel_image;
        public static final int channel_name = R.id.channel_name;
        public static final int channel_state_list_item_name = R.id.channel_state_list_item_name;
        public static final int channel_state_list_item_state = R.id.channel_state_list_item_state;
        public static final int channel_unfolder = R.id.channel_unfolder;
        /**
         * choose_timezone_title is separate from the device_settings_timezone ids further down;
         * each is its own R entry.
         */
        public static final int choose_timezone_title = R.id.choose_timezone_title;
        /**
         * common_edit_text_content and common_edit_text_title are a pair unique to this class.
         */
        public static final int common_edit_text_content = R.id.common_edit_text_content;
        public static final int common_edit_text_title = R.id.common_edit_text_title;
        /**
         * date_time_from and date_time_to appear only here.
         */
        public static final int date_time_from = R.id.date_time_from;
        public static final int date_time_to = R.id.date_time_to;
        /**
         * All ten device_password_ ids are unique to IdRes2.
         */
        public static final int device_password_edit_confirm = R.id.device_password_edit_confirm;
        public static final int device_password_edit_new = R.id.device_password_edit_new;
        public static final int device_password_edit_old = R.id.device_password_edit_old;
        public static final int device_password_edit_title = R.id.device_password_edit_title;
        public static final int device_password_fail_btn = R.id.device_password_fail_btn;
        public static final int device_password_save_result = R.id.device_password_save_result;
        public static final int device_password_save_result_layout = R.id.device_password_save_result_layout;
        public static final int device_password_save_wrong = R.id.device_password_save_wrong;
        public static final int device_password_save_wrong_layout = R.id.device_password_save_wrong_layout;
        public static final int device_password_warn_btn = R.id.device_password_warn_btn;
        public static final int device_settings_alarm_message = R.id.device_settings_alarm_message;
        /**
         * alarm_message_channel_name appears only here, unlike alarm_message above it, which id
         * also has.
         */
        public static final int device_settings_alarm_message_channel_name = R.id.device_settings_alarm_message_channel_name;
        /**
         * cloud_upgrade is shared with id, while cloud_upgrade_icon and cloud_upgrade_state appear
         * only here.
         */
        public static final int device_settings_cloud_upgrade = R.id.device_settings_cloud_upgrade;
        public static final int device_settings_cloud_upgrade_icon = R.id.device_settings_cloud_upgrade_icon;
        public static final int device_settings_cloud_upgrade_state = R.id.device_settings_cloud_upgrade_state;
        public static final int device_settings_cover_name = R.id.device_settings_cover_name;
        /**
         * cover_name_img appears only here, while cover_name is shared with id.
         */
        public static final int device_settings_cover_name_img = R.id.device_settings_cover_name_img;
        public static final int device_settings_delete_dev = R.id.device_settings_delete_dev;
        public static final int device_settings_delete_shared_dev = R.id.device_settings_delete_shared_dev;
        /**
         * device_settings_device_name appears only here and is a different entry from
         * device_settings_info_device_name below.
         */
        public static final int device_settings_device_name = R.id.device_settings_device_name;
        /**
         * The three disk_verify ids are unique to this class.
         */
        public static final int device_settings_disk_verify_dev_name = R.id.device_settings_disk_verify_dev_name;
        public static final int device_settings_disk_verify_dev_pwd = R.id.device_settings_disk_verify_dev_pwd;
        public static final int device_settings_disk_verify_title = R.id.device_settings_disk_verify_title;
        /**
         * forget_psw_tx and modify_psw_tx, further down, are separate text ids listed only here.
         */
        public static final int device_settings_forget_psw_tx = R.id.device_settings_forget_psw_tx;
        /**
         * Several device_settings_info_ ids come in plain and _shared variants, each its own R
         * entry; of these ids, only serial_sn_img_shared also appears in id.
         */
        public static final int device_settings_info_channel_name = R.id.device_settings_info_channel_name;
        public static final int device_settings_info_channel_name_tx = R.id.device_settings_info_channel_name_tx;
        public static final int device_settings_info_cover = R.id.device_settings_info_cover;
        public static final int device_settings_info_cover_img = R.id.device_settings_info_cover_img;
        public static final int device_settings_info_cover_img_shared = R.id.device_settings_info_cover_img_shared;
        public static final int device_settings_info_cover_shared = R.id.device_settings_info_cover_shared;
        public static final int device_settings_info_device_name = R.id.device_settings_info_device_name;
        public static final int device_settings_info_device_name_shared = R.id.device_settings_info_device_name_shared;
        public static final int device_settings_info_modify_psw = R.id.device_settings_info_modify_psw;
        public static final int device_settings_info_name_tx = R.id.device_settings_info_name_tx;
        public static final int device_settings_info_name_tx_shared = R.id.device_settings_info_name_tx_shared;
        public static final int device_settings_info_serial_sn_img = R.id.device_settings_info_serial_sn_img;
        public static final int device_settings_info_serial_sn_img_shared = R.id.device_settings_info_serial_sn_img_shared;
        public static final int device_settings_info_serial_sn_tx = R.id.device_settings_info_serial_sn_tx;
        public static final int device_settings_info_serial_sn_tx_shared = R.id.device_settings_info_serial_sn_tx_shared;
        /**
         * info_title and device_settings_title are distinct ids.
         */
        public static final int device_settings_info_title = R.id.device_settings_info_title;
        public static final int device_settings_modify_psw_tx = R.id.device_settings_modify_psw_tx;
        /**
         * scrollview and shared_scrollview are two separate ids.
         */
        public static final int device_settings_scrollview = R.id.device_settings_scrollview;
        public static final int device_settings_section_config = R.id.device_settings_section_config;
        public static final int device_settings_share = R.id.device_settings_share;
        /**
         * share_state appears only here, while share is shared with id.
         */
        public static final int device_settings_share_state = R.id.device_settings_share_state;
        public static final int device_settings_shared_scrollview = R.id.device_settings_shared_scrollview;
        public static final int device_settings_storage_safe = R.id.device_settings_storage_safe;
        public static final int device_settings_storage_state = R.id.device_settings_storage_state;
        /**
         * time_zone and time_zone_config are spelled time_zone, while timezone__title and
         * timezone_utc are spelled timezone; each must match its R field exactly, including the
         * double underscore.
         */
        public static final int device_settings_time_zone = R.id.device_settings_time_zone;
        public static final int device_settings_time_zone_config = R.id.device_settings_time_zone_config;
        public static final int device_settings_timezone__title = R.id.device_settings_timezone__title;
        public static final int device_settings_timezone_utc = R.id.device_settings_timezone_utc;
        public static final int device_settings_title = R.id.device_settings_title;
        /**
         * upgrade_load_pb appears only in this class.
         */
        public static final int device_settings_upgrade_load_pb = R.id.device_settings_upgrade_load_pb;
        public static final int device_settings_video_flip_icon = R.id.device_settings_video_flip_icon;
        public static final int device_settings_video_flip_layout = R.id.device_settings_video_flip_layout;
        /**
         * Of the six video_flip ids, icon and layout are shared with id, while list, pb, text and
         * title appear only here.
         */
        public static final int device_settings_video_flip_list = R.id.device_settings_video_flip_list;
        public static final int device_settings_video_flip_pb = R.id.device_settings_video_flip_pb;
        public static final int device_settings_video_flip_text = R.id.device_settings_video_flip_text;
        public static final int device_settings_video_flip_title = R.id.device_settings_video_flip_title;
        public static final int device_settings_wifi_info = R.id.device_settings_wifi_info;
        /**
         * encryption_title and next both also appear in id, with equal values.
         */
        public static final int encryption_title = R.id.encryption_title;
        public static final int next = R.id.next;
        /**
         * password_function_layout and pir_test appear in no other class.
         */
        public static final int password_function_layout = R.id.password_function_layout;
        public static final int pir_test = R.id.pir_test;
        /**
         * Of the share_list ids, only share_list_add is also in id.
         */
        public static final int share_list = R.id.share_list;
        public static final int share_list_add = R.id.share_list_add;
        public static final int share_list_item_cancel = R.id.share_list_item_cancel;
        public static final int share_list_item_to_account = R.id.share_list_item_to_account;
        public static final int share_list_no_data = R.id.share_list_no_data;
        public static final int share_list_title = R.id.share_list_title;
        /**
         * summer_time_select and summer_time_switch are not among id's summer_time ids.
         */
        public static final int summer_time_select = R.id.summer_time_select;
        public static final int summer_time_switch = R.id.summer_time_switch;
        /**
         * time_zone_list, time_zone_name and time_zone_select appear only here.
         */
        public static final int time_zone_list = R.id.time_zone_list;
        public static final int time_zone_name = R.id.time_zone_name;
        public static final int time_zone_select = R.id.time_zone_select;
        /**
         * title_left is shared with id, while title_right exists only here.
         */
        public static final int title_left = R.id.title_left;
        public static final int title_right = R.id.title_right;
        /**
         * The three video_encryption ids are unique to this class.
         */
        public static final int video_encryption_img = R.id.video_encryption_img;
        public static final int video_encryption_tip = R.id.video_encryption_tip;
        public static final int video_encryption_tx = R.id.video_encryption_tx;
        /**
         * The wlan ids are listed only here.
         */
        public static final int wlan_len = R.id.wlan_len;
        public static final int wlan_mode = R.id.wlan_mode;
        public static final int wlan_name = R.id.wlan_name;
    }

    /**
     * Layout ids from R.layout; only mobile_common_progressdialog_layout is also in LayoutRes,
     * with the same value.
     */
    public static final class layout {
        /**
         * None of the activity_ layouts here repeat those in LayoutRes; each is a distinct
         * R.layout entry.
         */
        public static final int activity_channel_list = R.layout.activity_channel_list;
        public static final int activity_channel_state_list = R.layout.activity_channel_state_list;
        public static final int activity_device_setting_area_settings = R.layout.activity_device_setting_area_settings;
        public static final int activity_device_setting_cloud_storage = R.layout.activity_device_setting_cloud_storage;
        public static final int activity_device_setting_cover_setting = R.layout.activity_device_setting_cover_setting;
        public static final int activity_device_setting_storage_state = R.layout.activity_device_setting_storage_state;
        public static final int activity_device_setting_summer_time = R.layout.activity_device_setting_summer_time;
        public static final int activity_device_setting_wifi_list = R.layout.activity_device_setting_wifi_list;
        public static final int activity_device_setting_wifi_pwd = R.layout.activity_device_setting_wifi_pwd;
        public static final int activity_old_device_encryption = R.layout.activity_old_device_encryption;
        public static final int activity_video_setting = R.layout.activity_video_setting;
        /**
         * fragment_encryption_code and fragment_old_device_encryption_password appear only here;
         * LayoutRes has fragment_old_device_encryption, which is a different entry.
         */
        public static final int fragment_encryption_code = R.layout.fragment_encryption_code;
        public static final int fragment_old_device_encryption_password = R.layout.fragment_old_device_encryption_password;
        /**
         * item_old_device_wifi_list is the only item_ layout in this class.
         */
        public static final int item_old_device_wifi_list = R.layout.item_old_device_wifi_list;
        /**
         * Same value as LayoutRes.mobile_common_progressdialog_layout.
         */
        public static final int mobile_common_progressdialog_layout = R.layout.mobile_common_progressdialog_layout;
    }

    /**
     * A second layout class, also reading R.layout.
     */
    public static final class LayoutRes {
        public static final int activity_common_edit_text = R.layout.activity_common_edit_text;
        public static final int activity_device_setting_choose_timezone = R.layout.activity_device_setting_choose_timezone;
        public static final int activity_device_setting_disk_verify = R.layout.activity_device_setting_disk_verify;
        public static final int activity_device_setting_info = R.layout.activity_device_setting_info;
        public static final int activity_device_setting_modify_password = R.layout.activity_device_setting_modify_password;
        public static final int activity_device_setting_share_list = R.layout.activity_device_setting_share_list;
        public static final int activity_device_setting_time_zone = R.layout.activity_device_setting_time_zone;
        public static final int activity_device_setting_video_flip = R.layout.activity_device_setting_video_flip;
        /**
         * activity_old_device_setting belongs to this class, while activity_old_device_encryption
         * belongs to layout.
         */
        public static final int activity_old_device_setting = R.layout.activity_old_device_setting;
        public static final int fragment_old_device_encryption = R.layout.fragment_old_device_encryption;
        /**
         * These five item_ layouts differ from layout's item_old_device_wifi_list.
         */
        public static final int item_device_setting_alarm_message_channel = R.layout.item_device_setting_alarm_message_channel;
        public static final int item_device_setting_channel_list = R.layout.item_device_setting_channel_list;
        public static final int item_device_setting_timezone = R.layout.item_device_setting_timezone;
        public static final int item_device_setting_video_flip = R.layout.item_device_setting_video_flip;
        public static final int item_device_share_list = R.layout.item_device_share_list;
        /**
         * Duplicate of layout.mobile_common_progressdialog_layout.
         */
        public static final int mobile_common_progressdialog_layout = R.layout.mobile_common_progressdialog_layout;
    }

    /**
     * String ids from R.string; nine names here, such as common_cancel and
     * mobile_common_pwd_not_match, repeat in StringRes2 with the same values.
     */
    public static final class string {
        /**
         * The three add_device_ strings appear only here; StringRes2's
         * add_devices_smartconfig_pwd_error is a different entry.
         */
        public static final int add_device_input_wifi_password = R.string.add_device_input_wifi_password;
        public static final int add_device_remember_password = R.string.add_device_remember_password;
        public static final int add_device_wifi_ssid = R.string.add_device_wifi_ssid;
        /**
         * common_cancel, common_msg_wait and common_open_failed are also in StringRes2.
         */
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_connect_failed = R.string.common_connect_failed;
        public static final int common_delete_success = R.string.common_delete_success;
        public static final int common_forget_password = R.string.common_forget_password;
        public static final int common_msg_get_cfg_failed = R.string.common_msg_get_cfg_failed;
        public static final int common_msg_save_cfg_success = R.string.common_msg_save_cfg_success;
        public static final int common_msg_wait = R.string.common_msg_wait;
        public static final int common_open_failed = R.string.common_open_failed;
        public static final int common_open_success = R.string.common_open_success;
        public static final int common_refresh = R.string.common_refresh;
        public static final int common_save = R.string.common_save;
        /**
         * Of the device_manager_ strings below, only device_manager_set_password repeats in
         * StringRes2.
         */
        public static final int device_list_wifi_failed = R.string.device_list_wifi_failed;
        public static final int device_manager_captcha_sent_to_email = R.string.device_manager_captcha_sent_to_email;
        public static final int device_manager_format = R.string.device_manager_format;
        public static final int device_manager_save_success = R.string.device_manager_save_success;
        public static final int device_manager_set_password = R.string.device_manager_set_password;
        public static final int device_manager_start_format_tip = R.string.device_manager_start_format_tip;
        /**
         * Both device_modify_password_rule strings repeat in StringRes2.
         */
        public static final int device_modify_password_rule_length = R.string.device_modify_password_rule_length;
        public static final int device_modify_password_rule_no_sn = R.string.device_modify_password_rule_no_sn;
        /**
         * device_setting_cloud_storage here is not StringRes2's device_setting_cloud_storage_safe;
         * each is its own entry.
         */
        public static final int device_setting_choose_channel = R.string.device_setting_choose_channel;
        public static final int device_setting_cloud_off = R.string.device_setting_cloud_off;
        public static final int device_setting_cloud_on = R.string.device_setting_cloud_on;
        public static final int device_setting_cloud_storage = R.string.device_setting_cloud_storage;
        public static final int device_setting_delete_failed = R.string.device_setting_delete_failed;
        /**
         * Of the device_settings_ strings here, only delete_device_confirm also appears in
         * StringRes2.
         */
        public static final int device_settings_cancel_share_confirm = R.string.device_settings_cancel_share_confirm;
        public static final int device_settings_cloud_upgrade_no_sup = R.string.device_settings_cloud_upgrade_no_sup;
        public static final int device_settings_delete_device_confirm = R.string.device_settings_delete_device_confirm;
        public static final int device_settings_motion_detect = R.string.device_settings_motion_detect;
        public static final int device_settings_share_cancel_error = R.string.device_settings_share_cancel_error;
        public static final int device_settings_share_cancel_success = R.string.device_settings_share_cancel_success;
        /**
         * Among the mobile_common_ strings, password_too_simple and pwd_not_match repeat in
         * StringRes2, while fail, success, send and bec_common_network_unusual do not.
         */
        public static final int mobile_common_bec_common_network_unusual = R.string.mobile_common_bec_common_network_unusual;
        public static final int mobile_common_fail = R.string.mobile_common_fail;
        public static final int mobile_common_password_too_simple = R.string.mobile_common_password_too_simple;
        public static final int mobile_common_pwd_not_match = R.string.mobile_common_pwd_not_match;
        public static final int mobile_common_send = R.string.mobile_common_send;
        public static final int mobile_common_success = R.string.mobile_common_success;
        /**
         * no_channel and the user_register strings appear only in this class.
         */
        public static final int no_channel = R.string.no_channel;
        public static final int user_register_code_invalid = R.string.user_register_code_invalid;
        public static final int user_register_look_email = R.string.user_register_look_email;
        public static final int user_register_network_unavailable = R.string.user_register_network_unavailable;
    }

    /**
     * Holds device_manager_regain alone; it appears in no other string class.
     */
    public static final class string2 {
        public static final int device_manager_regain = R.string.device_manager_regain;
    }

    /**
     * The largest string class, also reading R.string; besides the nine names it shares with
     * string, it holds strings listed nowhere else in R2.
     */
    public static final class StringRes2 {
        /**
         * add_devices_smartconfig_pwd_error appears only here.
         */
        public static final int add_devices_smartconfig_pwd_error = R.string.add_devices_smartconfig_pwd_error;
        /**
         * Same value as string.common_cancel.
         */
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_close_failed = R.string.common_close_failed;
        public static final int common_close_success = R.string.common_close_success;
        /**
         * common_confirm, common_delete, common_no and common_set are exposed only through this
         * class.
         */
        public static final int common_confirm = R.string.common_confirm;
        public static final int common_delete = R.string.common_delete;
        /**
         * common_msg_no_permission and the three common_msg_save_cfg strings sit beside
         * common_msg_wait, which is shared with string.
         */
        public static final int common_msg_no_permission = R.string.common_msg_no_permission;
        public static final int common_msg_save_cfg = R.string.common_msg_save_cfg;
        public static final int common_msg_save_cfg_failed = R.string.common_msg_save_cfg_failed;
        public static final int common_msg_sure_save = R.string.common_msg_sure_save;
        public static final int common_msg_wait = R.string.common_msg_wait;
        public static final int common_no = R.string.common_no;
        public static final int common_open_failed = R.string.common_open_failed;
        /**
         * common_over_limit appears only here.
         */
        public static final int common_over_limit = R.string.common_over_limit;
        public static final int common_pwd_modify_success = R.string.common_pwd_modify_success;
        /**
         * common_pwd_modify_success and common_pwd_mofify_failed each keep R's exact spelling, and
         * each field compiles only while R's name matches.
         */
        public static final int common_pwd_mofify_failed = R.string.common_pwd_mofify_failed;
        public static final int common_set = R.string.common_set;
        public static final int common_verify_failed = R.string.common_verify_failed;
        /**
         * The three dev_encryption_ strings and device_encryption_risk_tip_content are unique to
         * this class.
         */
        public static final int dev_encryption_if_live_content = R.string.dev_encryption_if_live_content;
        public static final int dev_encryption_live_content = R.string.dev_encryption_live_content;
        public static final int dev_encryption_modify_content = R.string.dev_encryption_modify_content;
        public static final int device_detail = R.string.device_detail;
        public static final int device_encryption_risk_tip_content = R.string.device_encryption_risk_tip_content;
        public static final int device_manager_device_name = R.string.device_manager_device_name;
        /**
         * device_manager_format_fail and device_manager_format_success are different entries from
         * string's device_manager_format.
         */
        public static final int device_manager_format_fail = R.string.device_manager_format_fail;
        public static final int device_manager_format_success = R.string.device_manager_format_success;
        public static final int device_manager_input_device_name = R.string.device_manager_input_device_name;
        public static final int device_manager_local_alarm = R.string.device_manager_local_alarm;
        public static final int device_manager_normal = R.string.device_manager_normal;
        public static final int device_manager_save_failed = R.string.device_manager_save_failed;
        /**
         * device_manager_set_password is the only device_manager_ name shared with string.
         */
        public static final int device_manager_set_password = R.string.device_manager_set_password;
        public static final int device_manager_summer_time_rule = R.string.device_manager_summer_time_rule;
        /**
         * Both password rule strings equal their counterparts in string.
         */
        public static final int device_modify_password_rule_length = R.string.device_modify_password_rule_length;
        public static final int device_modify_password_rule_no_sn = R.string.device_modify_password_rule_no_sn;
        /**
         * The singular device_setting_ strings here are not in string.
         */
        public static final int device_setting_channel_name = R.string.device_setting_channel_name;
        public static final int device_setting_cloud_no_update = R.string.device_setting_cloud_no_update;
        public static final int device_setting_cloud_storage_safe = R.string.device_setting_cloud_storage_safe;
        public static final int device_setting_current_network = R.string.device_setting_current_network;
        /**
         * Of the device_settings_ strings in this class, only delete_device_confirm, below, is
         * shared with string.
         */
        public static final int device_settings_cloud_expired = R.string.device_settings_cloud_expired;
        public static final int device_settings_cloud_not_open = R.string.device_settings_cloud_not_open;
        public static final int device_settings_cloud_oldpwd_error = R.string.device_settings_cloud_oldpwd_error;
        public static final int device_settings_cloud_password_title = R.string.device_settings_cloud_password_title;
        public static final int device_settings_cloud_state_expiring = R.string.device_settings_cloud_state_expiring;
        public static final int device_settings_delete_cloud_video = R.string.device_settings_delete_cloud_video;
        public static final int device_settings_delete_device_confirm = R.string.device_settings_delete_device_confirm;
        public static final int device_settings_disk_input_psw = R.string.device_settings_disk_input_psw;
        public static final int device_settings_modify_dev_pwd_user_logined = R.string.device_settings_modify_dev_pwd_user_logined;
        public static final int device_settings_saved_network = R.string.device_settings_saved_network;
        public static final int device_settings_share_list_fail = R.string.device_settings_share_list_fail;
        public static final int device_settings_share_list_title = R.string.device_settings_share_list_title;
        public static final int device_settings_shared = R.string.device_settings_shared;
        public static final int device_settings_video_encrypt = R.string.device_settings_video_encrypt;
        public static final int device_settings_video_encryption_tip = R.string.device_settings_video_encryption_tip;
        public static final int device_settings_video_flip = R.string.device_settings_video_flip;
        public static final int device_settings_wifi_not_support = R.string.device_settings_wifi_not_support;
        /**
         * cancel_invite, go_on, modify_device_pwd and network_exception appear only here, while
         * password_too_simple and pwd_not_match are shared with string.
         */
        public static final int mobile_common_cancel_invite = R.string.mobile_common_cancel_invite;
        public static final int mobile_common_go_on = R.string.mobile_common_go_on;
        public static final int mobile_common_modify_device_pwd = R.string.mobile_common_modify_device_pwd;
        public static final int mobile_common_network_exception = R.string.mobile_common_network_exception;
        public static final int mobile_common_password_too_simple = R.string.mobile_common_password_too_simple;
        public static final int mobile_common_please_choose = R.string.mobile_common_please_choose;
        public static final int mobile_common_pwd_not_match = R.string.mobile_common_pwd_not_match;
        /**
         * playback_pwd_error_try_again is the only playback_ string in R2.
         */
        public static final int playback_pwd_error_try_again = R.string.playback_pwd_error_try_again;
    }

    /**
     * Style ids from R.style, the only R.style fields in R2.
     */
    public static final class StyleIds {
        /**
         * myDialog keeps R's mixed case exactly.
         */
        public static final int myDialog = R.style.myDialog;
        public static final int old_device_common_custom_dialog = R.style.old_device_common_custom_dialog;
    }
}
