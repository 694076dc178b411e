/*
 * Gives this module's code one place to name its resources. Each nested class holds int constants,
 * each copied from the field of the same name in R. Code that passes one of these ints to an
 * Android resource call gets the same resource as it would through R itself. A resource that is
 * renamed or removed must therefore be changed in R and here together. If it is not, this class
 * stops compiling and the break shows up here, not at the callers.
 */
package com.mm.android.mobilecommon;

/**
 * The resource ids that this module's classes name, each the one resource of the same name in R.
 */
public final class MobileCommonR {

    /**
     * Animation resource ids, taken from R.anim. An id goes to calls that take an animation
     * resource. It does not name an Animation object, so the caller still loads or applies it
     * through the platform.
     */
    public static final class anim {
        /**
         * Each field here has the same name as its R.anim entry, so the name alone tells which
         * animation file is meant.
         */
        public static final int mobile_common_slide_in_right = R.anim.mobile_common_slide_in_right;
        public static final int mobile_common_slide_left_back_in = R.anim.mobile_common_slide_left_back_in;
        public static final int mobile_common_slide_out_left = R.anim.mobile_common_slide_out_left;
        public static final int mobile_common_slide_right_back_out = R.anim.mobile_common_slide_right_back_out;
    }

    /**
     * A dimension resource id from R.dimen. The int is the id, not the size: to get the number of
     * pixels for the current screen density, it has to be resolved through Resources, for example
     * with getDimensionPixelSize.
     */
    public static final class dimen {
        public static final int mobile_common_dp_10 = R.dimen.mobile_common_dp_10;
    }

    /**
     * Drawable resource ids from R.drawable. The two names differ only in their last letter, h or
     * n, and both are kept here so code can switch between them by id.
     */
    public static final class drawable {
        public static final int adddevice_icon_falshlight_h = R.drawable.adddevice_icon_falshlight_h;
        public static final int adddevice_icon_falshlight_n = R.drawable.adddevice_icon_falshlight_n;
    }

    /**
     * A second group of drawable ids, also taken from R.drawable, kept in a class separate from
     * drawable. Code that names this resource goes through DrawableRes2, not through drawable.
     */
    public static final class DrawableRes2 {
        public static final int mobile_common_shape_round_bg = R.drawable.mobile_common_shape_round_bg;
    }

    /**
     * View ids from R.id. The same id can be declared in several layouts, so a lookup with one of
     * these finds the right view only when it is run on a view tree that was inflated from a
     * layout that declares it.
     */
    public static final class id {
        public static final int description_tv = R.id.description_tv;
        public static final int dh_scanview = R.id.dh_scanview;
        public static final int et_content = R.id.et_content;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_ok = R.id.iv_ok;
        public static final int iv_search = R.id.iv_search;
        public static final int tip_iv = R.id.tip_iv;
        /**
         * The field is named title, like the R.id entry it copies. Outside this nested class, that
         * name can be confused with other members called title, so callers name it through the id
         * class.
         */
        public static final int title = R.id.title;
        public static final int tv_flash = R.id.tv_flash;
    }

    /**
     * Layout resource ids from R.layout. Each id is passed to an inflater or to setContentView.
     * The views that the code then looks up inside each layout are named by the ids in the id
     * class above.
     */
    public static final class layout {
        /**
         * The layouts whose names begin mobile_common_callback_ each have their own id here.
         * Adding another one means adding its XML file and a line here with the same name.
         */
        public static final int mobile_common_callback_image_check_fail = R.layout.mobile_common_callback_image_check_fail;
        public static final int mobile_common_callback_image_check_multiple_fail = R.layout.mobile_common_callback_image_check_multiple_fail;
        public static final int mobile_common_callback_image_checking = R.layout.mobile_common_callback_image_checking;
        public static final int mobile_common_callback_image_upload_fail = R.layout.mobile_common_callback_image_upload_fail;
        public static final int mobile_common_callback_image_uploading = R.layout.mobile_common_callback_image_uploading;
        public static final int mobile_common_callback_no_internet = R.layout.mobile_common_callback_no_internet;
        public static final int mobile_common_callback_no_linkage_video = R.layout.mobile_common_callback_no_linkage_video;
        public static final int mobile_common_callback_no_recommend = R.layout.mobile_common_callback_no_recommend;
        /**
         * A layout for a progress dialog. The dialog styles that such a dialog may use are held in
         * the style class at the end of this class.
         */
        public static final int mobile_common_progressdialog_layout = R.layout.mobile_common_progressdialog_layout;
        /**
         * The two layouts at the end do not share the mobile_common_ prefix of the others. They
         * are named here exactly as in R.layout, so they are found by those names.
         */
        public static final int ok_edittext = R.layout.ok_edittext;
        public static final int scan_code_activity = R.layout.scan_code_activity;
    }

    /**
     * A raw resource id from R.raw. A raw file is kept as it is, so it is read by id as a stream
     * or used as a media source, not parsed by the resource system.
     */
    public static final class raw {
        public static final int scan_code_beep = R.raw.scan_code_beep;
    }

    /**
     * Although the class is named ResArray, its one value comes from R.xml, not from an array
     * resource. The id must be read as XML, for example through Resources.getXml, and not with the
     * array getters, which expect an array resource.
     */
    public static final class ResArray {
        public static final int countries = R.xml.countries;
    }

    /**
     * String ids from R.string. The two strings share a name except for the ending off or on, so
     * code picks between them by state, and they come as a pair.
     */
    public static final class string {
        public static final int scan_code_falshlight_off = R.string.scan_code_falshlight_off;
        public static final int scan_code_falshlight_on = R.string.scan_code_falshlight_on;
    }

    /**
     * A second, larger group of string ids, also taken from R.string and kept apart from the
     * string class above. The entries run in name order, so a new one can be placed by its name.
     */
    public static final class StringRes2 {
        /**
         * Each int is a string id, not text. It is turned into text only through a Context or
         * Resources call, which also picks the language of the device.
         */
        public static final int add_device_init_failed_tip = R.string.add_device_init_failed_tip;
        public static final int common_no_authority = R.string.common_no_authority;
        public static final int common_offline = R.string.common_offline;
        public static final int common_wakeup_failed = R.string.common_wakeup_failed;
        public static final int device_common_operate_fail_try_again = R.string.device_common_operate_fail_try_again;
        public static final int geofence_backgroud_location_permission_explain = R.string.geofence_backgroud_location_permission_explain;
        public static final int go_to_setting = R.string.go_to_setting;
        public static final int group_add_bec_channel_not_in_group = R.string.group_add_bec_channel_not_in_group;
        public static final int group_add_bec_group_max = R.string.group_add_bec_group_max;
        public static final int group_add_bec_group_not_exist = R.string.group_add_bec_group_not_exist;
        public static final int group_add_bec_name_exist = R.string.group_add_bec_name_exist;
        public static final int group_add_bec_not_synchro = R.string.group_add_bec_not_synchro;
        /**
         * The many entries that begin with mobile_common_bec_ follow, grouped by the words that
         * come after that prefix, such as account, device, request, report, third and user.
         */
        public static final int mobile_common_add_device_balck_list_error = R.string.mobile_common_add_device_balck_list_error;
        public static final int mobile_common_add_device_model_balck_list_error = R.string.mobile_common_add_device_model_balck_list_error;
        public static final int mobile_common_bec_account_email_bind = R.string.mobile_common_bec_account_email_bind;
        public static final int mobile_common_bec_account_email_error = R.string.mobile_common_bec_account_email_error;
        public static final int mobile_common_bec_account_email_exist = R.string.mobile_common_bec_account_email_exist;
        public static final int mobile_common_bec_account_email_is_none = R.string.mobile_common_bec_account_email_is_none;
        public static final int mobile_common_bec_account_password_error = R.string.mobile_common_bec_account_password_error;
        public static final int mobile_common_bec_account_phone_bind = R.string.mobile_common_bec_account_phone_bind;
        public static final int mobile_common_bec_account_phone_error = R.string.mobile_common_bec_account_phone_error;
        public static final int mobile_common_bec_account_phone_exist = R.string.mobile_common_bec_account_phone_exist;
        public static final int mobile_common_bec_account_phone_is_none = R.string.mobile_common_bec_account_phone_is_none;
        public static final int mobile_common_bec_account_single_account = R.string.mobile_common_bec_account_single_account;
        public static final int mobile_common_bec_add_bind_device_error_tip = R.string.mobile_common_bec_add_bind_device_error_tip;
        public static final int mobile_common_bec_add_device_valid_error = R.string.mobile_common_bec_add_device_valid_error;
        public static final int mobile_common_bec_add_family_face_limit = R.string.mobile_common_bec_add_family_face_limit;
        public static final int mobile_common_bec_ap_device_offline = R.string.mobile_common_bec_ap_device_offline;
        public static final int mobile_common_bec_ap_linkage_limit = R.string.mobile_common_bec_ap_linkage_limit;
        public static final int mobile_common_bec_cloud_storage_no_default = R.string.mobile_common_bec_cloud_storage_no_default;
        /**
         * The entries whose names contain common are grouped under one shared part of their names.
         * Each one is its own string id in R.string, however similar the names look.
         */
        public static final int mobile_common_bec_common_account_error = R.string.mobile_common_bec_common_account_error;
        public static final int mobile_common_bec_common_account_freeze = R.string.mobile_common_bec_common_account_freeze;
        public static final int mobile_common_bec_common_auth_error = R.string.mobile_common_bec_common_auth_error;
        public static final int mobile_common_bec_common_auth_expire = R.string.mobile_common_bec_common_auth_expire;
        public static final int mobile_common_bec_common_network_unusual = R.string.mobile_common_bec_common_network_unusual;
        public static final int mobile_common_bec_common_ok = R.string.mobile_common_bec_common_ok;
        public static final int mobile_common_bec_common_password_error = R.string.mobile_common_bec_common_password_error;
        public static final int mobile_common_bec_common_precondition_failed = R.string.mobile_common_bec_common_precondition_failed;
        public static final int mobile_common_bec_common_timeout = R.string.mobile_common_bec_common_timeout;
        public static final int mobile_common_bec_common_tip = R.string.mobile_common_bec_common_tip;
        public static final int mobile_common_bec_common_valid_code_is_limit = R.string.mobile_common_bec_common_valid_code_is_limit;
        public static final int mobile_common_bec_common_valid_error = R.string.mobile_common_bec_common_valid_error;
        public static final int mobile_common_bec_common_valid_expire = R.string.mobile_common_bec_common_valid_expire;
        public static final int mobile_common_bec_common_valid_limit = R.string.mobile_common_bec_common_valid_limit;
        public static final int mobile_common_bec_common_valid_send_failed = R.string.mobile_common_bec_common_valid_send_failed;
        public static final int mobile_common_bec_common_valid_too_many = R.string.mobile_common_bec_common_valid_too_many;
        /**
         * Device entries come next in name order. A string that is added with a name in this range
         * goes between its neighbours here.
         */
        public static final int mobile_common_bec_dev_manager_cam_wifi_null = R.string.mobile_common_bec_dev_manager_cam_wifi_null;
        public static final int mobile_common_bec_dev_manager_snapkey_no_more = R.string.mobile_common_bec_dev_manager_snapkey_no_more;
        public static final int mobile_common_bec_dev_manager_snapkey_times_over_limit = R.string.mobile_common_bec_dev_manager_snapkey_times_over_limit;
        public static final int mobile_common_bec_device_add_by_other = R.string.mobile_common_bec_device_add_by_other;
        public static final int mobile_common_bec_device_add_by_yourself = R.string.mobile_common_bec_device_add_by_yourself;
        public static final int mobile_common_bec_device_bind_other_account = R.string.mobile_common_bec_device_bind_other_account;
        public static final int mobile_common_bec_device_cloud_storage_card_charge_already = R.string.mobile_common_bec_device_cloud_storage_card_charge_already;
        public static final int mobile_common_bec_device_cloud_storage_card_expired = R.string.mobile_common_bec_device_cloud_storage_card_expired;
        public static final int mobile_common_bec_device_cloud_storage_card_not_exist = R.string.mobile_common_bec_device_cloud_storage_card_not_exist;
        public static final int mobile_common_bec_device_custom_encryption = R.string.mobile_common_bec_device_custom_encryption;
        public static final int mobile_common_bec_device_has_deleted = R.string.mobile_common_bec_device_has_deleted;
        public static final int mobile_common_bec_device_initial_failed = R.string.mobile_common_bec_device_initial_failed;
        public static final int mobile_common_bec_device_linkage_limit = R.string.mobile_common_bec_device_linkage_limit;
        public static final int mobile_common_bec_device_locked = R.string.mobile_common_bec_device_locked;
        public static final int mobile_common_bec_device_no_link = R.string.mobile_common_bec_device_no_link;
        public static final int mobile_common_bec_device_not_added = R.string.mobile_common_bec_device_not_added;
        public static final int mobile_common_bec_device_not_bind_or_channel_not_exist = R.string.mobile_common_bec_device_not_bind_or_channel_not_exist;
        public static final int mobile_common_bec_device_not_exist = R.string.mobile_common_bec_device_not_exist;
        public static final int mobile_common_bec_device_offline = R.string.mobile_common_bec_device_offline;
        public static final int mobile_common_bec_device_plan_upper_limit = R.string.mobile_common_bec_device_plan_upper_limit;
        public static final int mobile_common_bec_device_project_not_match = R.string.mobile_common_bec_device_project_not_match;
        public static final int mobile_common_bec_device_regcode_error = R.string.mobile_common_bec_device_regcode_error;
        public static final int mobile_common_bec_device_ring_is_usering = R.string.mobile_common_bec_device_ring_is_usering;
        public static final int mobile_common_bec_device_ring_repeat = R.string.mobile_common_bec_device_ring_repeat;
        public static final int mobile_common_bec_device_share_info_error = R.string.mobile_common_bec_device_share_info_error;
        public static final int mobile_common_bec_device_share_more_than_limit = R.string.mobile_common_bec_device_share_more_than_limit;
        public static final int mobile_common_bec_device_uninitialized = R.string.mobile_common_bec_device_uninitialized;
        public static final int mobile_common_bec_device_unlock_no_more = R.string.mobile_common_bec_device_unlock_no_more;
        public static final int mobile_common_bec_device_update_channel_fail = R.string.mobile_common_bec_device_update_channel_fail;
        public static final int mobile_common_bec_device_upgrade_address_error = R.string.mobile_common_bec_device_upgrade_address_error;
        public static final int mobile_common_bec_device_upgrade_not = R.string.mobile_common_bec_device_upgrade_not;
        public static final int mobile_common_bec_device_upgrading_not_operate = R.string.mobile_common_bec_device_upgrading_not_operate;
        public static final int mobile_common_bec_device_vendor_invalid = R.string.mobile_common_bec_device_vendor_invalid;
        /**
         * The names from discovery to media_play continue the name order inside the bec group. As
         * everywhere in this class, each field name equals the R.string name it copies.
         */
        public static final int mobile_common_bec_discovery_live_activity_no_more = R.string.mobile_common_bec_discovery_live_activity_no_more;
        public static final int mobile_common_bec_discovery_live_activity_not_exist = R.string.mobile_common_bec_discovery_live_activity_not_exist;
        public static final int mobile_common_bec_discovery_live_activity_source_not_exist = R.string.mobile_common_bec_discovery_live_activity_source_not_exist;
        public static final int mobile_common_bec_discovery_live_detail_comment_no_more = R.string.mobile_common_bec_discovery_live_detail_comment_no_more;
        public static final int mobile_common_bec_discovery_live_detail_comment_not_comment_info = R.string.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
        public static final int mobile_common_bec_face_already_exist = R.string.mobile_common_bec_face_already_exist;
        public static final int mobile_common_bec_face_check_exceed_allow = R.string.mobile_common_bec_face_check_exceed_allow;
        public static final int mobile_common_bec_friend_add_invalidate_refuse = R.string.mobile_common_bec_friend_add_invalidate_refuse;
        public static final int mobile_common_bec_friend_add_not_exists = R.string.mobile_common_bec_friend_add_not_exists;
        public static final int mobile_common_bec_friend_already_added = R.string.mobile_common_bec_friend_already_added;
        public static final int mobile_common_bec_friend_no_found = R.string.mobile_common_bec_friend_no_found;
        public static final int mobile_common_bec_friend_save_friend_failed = R.string.mobile_common_bec_friend_save_friend_failed;
        public static final int mobile_common_bec_live_share_exist = R.string.mobile_common_bec_live_share_exist;
        public static final int mobile_common_bec_live_share_expire_time_invalid = R.string.mobile_common_bec_live_share_expire_time_invalid;
        public static final int mobile_common_bec_live_share_update_end_time_failed = R.string.mobile_common_bec_live_share_update_end_time_failed;
        public static final int mobile_common_bec_media_play_camera_version_not_support = R.string.mobile_common_bec_media_play_camera_version_not_support;
        public static final int mobile_common_bec_media_play_cloud_build_not_complete = R.string.mobile_common_bec_media_play_cloud_build_not_complete;
        public static final int mobile_common_bec_media_play_is_talking = R.string.mobile_common_bec_media_play_is_talking;
        /**
         * The message, record and report entries that follow are separate string ids. None of them
         * is derived from another here.
         */
        public static final int mobile_common_bec_message_no_more = R.string.mobile_common_bec_message_no_more;
        public static final int mobile_common_bec_message_page_size_too_big = R.string.mobile_common_bec_message_page_size_too_big;
        public static final int mobile_common_bec_no_such_medium_error = R.string.mobile_common_bec_no_such_medium_error;
        public static final int mobile_common_bec_record_cloud_storage_not_found = R.string.mobile_common_bec_record_cloud_storage_not_found;
        public static final int mobile_common_bec_record_share_limit = R.string.mobile_common_bec_record_share_limit;
        public static final int mobile_common_bec_report_device_unbind_table = R.string.mobile_common_bec_report_device_unbind_table;
        public static final int mobile_common_bec_report_for_bind_device_not_delete = R.string.mobile_common_bec_report_for_bind_device_not_delete;
        public static final int mobile_common_bec_report_for_open_strategy_not_delete = R.string.mobile_common_bec_report_for_open_strategy_not_delete;
        public static final int mobile_common_bec_report_name_not_match = R.string.mobile_common_bec_report_name_not_match;
        public static final int mobile_common_bec_report_not_exist = R.string.mobile_common_bec_report_not_exist;
        public static final int mobile_common_bec_report_not_match = R.string.mobile_common_bec_report_not_match;
        public static final int mobile_common_bec_report_rename_not_duplicate = R.string.mobile_common_bec_report_rename_not_duplicate;
        public static final int mobile_common_bec_report_strategy_not_duplicate_get = R.string.mobile_common_bec_report_strategy_not_duplicate_get;
        public static final int mobile_common_bec_report_strategy_not_exist = R.string.mobile_common_bec_report_strategy_not_exist;
        public static final int mobile_common_bec_report_third_pay_type_not_support = R.string.mobile_common_bec_report_third_pay_type_not_support;
        /**
         * The request entries are the largest group inside bec. Each one is a separate string id,
         * listed by name like the rest.
         */
        public static final int mobile_common_bec_request_content_length_not_exist = R.string.mobile_common_bec_request_content_length_not_exist;
        public static final int mobile_common_bec_request_device_add_limit = R.string.mobile_common_bec_request_device_add_limit;
        public static final int mobile_common_bec_request_file_all_upload = R.string.mobile_common_bec_request_file_all_upload;
        public static final int mobile_common_bec_request_file_delete_failed = R.string.mobile_common_bec_request_file_delete_failed;
        public static final int mobile_common_bec_request_file_grant_failed = R.string.mobile_common_bec_request_file_grant_failed;
        public static final int mobile_common_bec_request_file_token_time_limit = R.string.mobile_common_bec_request_file_token_time_limit;
        public static final int mobile_common_bec_request_file_upload = R.string.mobile_common_bec_request_file_upload;
        public static final int mobile_common_bec_request_frequency_limit_of_ip = R.string.mobile_common_bec_request_frequency_limit_of_ip;
        public static final int mobile_common_bec_request_frequency_limit_of_user = R.string.mobile_common_bec_request_frequency_limit_of_user;
        public static final int mobile_common_bec_request_illegal_content_type = R.string.mobile_common_bec_request_illegal_content_type;
        public static final int mobile_common_bec_request_invalid_file_token = R.string.mobile_common_bec_request_invalid_file_token;
        public static final int mobile_common_bec_request_method_not_support_error = R.string.mobile_common_bec_request_method_not_support_error;
        public static final int mobile_common_bec_request_not_found_file = R.string.mobile_common_bec_request_not_found_file;
        public static final int mobile_common_bec_request_params_format_error = R.string.mobile_common_bec_request_params_format_error;
        public static final int mobile_common_bec_request_time_album_already_open_free_set_meal = R.string.mobile_common_bec_request_time_album_already_open_free_set_meal;
        public static final int mobile_common_bec_request_time_album_no_face_libary = R.string.mobile_common_bec_request_time_album_no_face_libary;
        public static final int mobile_common_bec_request_time_album_no_free_set_meal = R.string.mobile_common_bec_request_time_album_no_free_set_meal;
        public static final int mobile_common_bec_request_time_album_no_open_set_meal = R.string.mobile_common_bec_request_time_album_no_open_set_meal;
        public static final int mobile_common_bec_request_time_album_no_power = R.string.mobile_common_bec_request_time_album_no_power;
        public static final int mobile_common_bec_request_time_album_set_meal_expire = R.string.mobile_common_bec_request_time_album_set_meal_expire;
        /**
         * The terminal, third, upgrade and user entries close the bec group in name order.
         */
        public static final int mobile_common_bec_terminal_locked = R.string.mobile_common_bec_terminal_locked;
        public static final int mobile_common_bec_third_email_bind = R.string.mobile_common_bec_third_email_bind;
        public static final int mobile_common_bec_third_email_exist = R.string.mobile_common_bec_third_email_exist;
        public static final int mobile_common_bec_third_error = R.string.mobile_common_bec_third_error;
        public static final int mobile_common_bec_third_exist = R.string.mobile_common_bec_third_exist;
        public static final int mobile_common_bec_third_not_bind_account = R.string.mobile_common_bec_third_not_bind_account;
        public static final int mobile_common_bec_third_phone_bind = R.string.mobile_common_bec_third_phone_bind;
        public static final int mobile_common_bec_third_phone_exist = R.string.mobile_common_bec_third_phone_exist;
        public static final int mobile_common_bec_upgrade_failed = R.string.mobile_common_bec_upgrade_failed;
        public static final int mobile_common_bec_user_get_user_not_lorreno_user = R.string.mobile_common_bec_user_get_user_not_lorreno_user;
        public static final int mobile_common_bec_user_invalid_account = R.string.mobile_common_bec_user_invalid_account;
        public static final int mobile_common_bec_user_invalid_phone = R.string.mobile_common_bec_user_invalid_phone;
        public static final int mobile_common_bec_user_name_exist = R.string.mobile_common_bec_user_name_exist;
        public static final int mobile_common_bec_user_phone_exist = R.string.mobile_common_bec_user_phone_exist;
        public static final int mobile_common_bec_user_save_icon_failed = R.string.mobile_common_bec_user_save_icon_failed;
        public static final int mobile_common_bec_user_single_sign_error = R.string.mobile_common_bec_user_single_sign_error;
        public static final int mobile_common_bec_user_third_account_bind_others = R.string.mobile_common_bec_user_third_account_bind_others;
        public static final int mobile_common_bec_user_third_account_not_bind = R.string.mobile_common_bec_user_third_account_not_bind;
        public static final int mobile_common_bec_user_third_account_valid_failed = R.string.mobile_common_bec_user_third_account_valid_failed;
        public static final int mobile_common_bec_user_valid_error = R.string.mobile_common_bec_user_valid_error;
        public static final int mobile_common_bec_user_valid_is_expired = R.string.mobile_common_bec_user_valid_is_expired;
        /**
         * After the bec group, the class ends with general prompts and with the permission
         * explanation strings.
         */
        public static final int mobile_common_common_ignore = R.string.mobile_common_common_ignore;
        public static final int mobile_common_device_encrypt_permisson = R.string.mobile_common_device_encrypt_permisson;
        public static final int mobile_common_lack_permission_then_exit = R.string.mobile_common_lack_permission_then_exit;
        /**
         * The mobile_common_permission_explain_ strings that follow each carry in their names the
         * permission or use they explain. They are placed under the apply entry in name order.
         */
        public static final int mobile_common_permission_apply = R.string.mobile_common_permission_apply;
        public static final int mobile_common_permission_explain_access_location_usage = R.string.mobile_common_permission_explain_access_location_usage;
        public static final int mobile_common_permission_explain_camera = R.string.mobile_common_permission_explain_camera;
        public static final int mobile_common_permission_explain_external_storage = R.string.mobile_common_permission_explain_external_storage;
        public static final int mobile_common_permission_explain_get_accounts = R.string.mobile_common_permission_explain_get_accounts;
        public static final int mobile_common_permission_explain_read_phone_state = R.string.mobile_common_permission_explain_read_phone_state;
        public static final int mobile_common_permission_explain_record_audio = R.string.mobile_common_permission_explain_record_audio;
        public static final int mobile_common_permission_explain_write_accounts = R.string.mobile_common_permission_explain_write_accounts;
    }

    /**
     * Style resource ids from R.style. A style id is passed where a theme or style is expected,
     * such as a dialog constructor or a window animation setting, and is resolved by the platform
     * when it is applied.
     */
    public static final class style {
        public static final int mobile_common_custom_dialog = R.style.mobile_common_custom_dialog;
        public static final int mobile_common_dialog_anima = R.style.mobile_common_dialog_anima;
    }
}
