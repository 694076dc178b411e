/*
 * Re-exports resource ids from this module's generated R class under nested classes that mirror
 * R's own, so code can write UserModuleResources.id.login_login where it would write
 * R.id.login_login. Each field is read from R when its nested class is initialized, so both hold
 * the same value in a build. Every field keeps the exact name of the R entry it reads, so renaming
 * or deleting a resource makes this class fail to compile. That error points at the entry to
 * update here before the callers.
 */
package com.mm.android.usermodule;

/**
 * The resource ids that this module's classes name, each the one resource of the same name in R.
 */
public final class UserModuleResources {

    /**
     * Animation resource ids, each copied from the R.anim entry of the same name.
     */
    public static final class anim {
        public static final int user_module_slide_in_right = R.anim.user_module_slide_in_right;
        public static final int user_module_slide_left_back_in = R.anim.user_module_slide_left_back_in;
        public static final int user_module_slide_out_left = R.anim.user_module_slide_out_left;
        public static final int user_module_slide_right_back_out = R.anim.user_module_slide_right_back_out;
    }

    /**
     * A single color id; the name is used as it stands, and the color value itself lives in the
     * resource, not here.
     */
    public static final class color {
        public static final int c32 = R.color.c32;
    }

    /**
     * Drawable ids, each copied from the R.drawable entry of the same name.
     */
    public static final class drawable {
        /**
         * The checked and default small checkbox pictures are two separate ids, so showing a
         * checkbox state means choosing one of them.
         */
        public static final int common_checkbox_small_checked = R.drawable.common_checkbox_small_checked;
        public static final int common_checkbox_small_default = R.drawable.common_checkbox_small_default;
        public static final int user_module_common_title_save_selector = R.drawable.user_module_common_title_save_selector;
        public static final int user_module_icon_account_email = R.drawable.user_module_icon_account_email;
        public static final int user_module_icon_account_phone = R.drawable.user_module_icon_account_phone;
        public static final int user_module_me_device_cancel_fail = R.drawable.user_module_me_device_cancel_fail;
        public static final int user_module_me_device_cancel_success = R.drawable.user_module_me_device_cancel_success;
        public static final int user_module_title_back = R.drawable.user_module_title_back;
    }

    /**
     * View ids. Looking one up in an inflated layout finds a view only if that layout declares a
     * view with the same id; otherwise the lookup returns null.
     */
    public static final class id {
        public static final int acc_modify_nickname_confirm = R.id.acc_modify_nickname_confirm;
        public static final int account_cancellation_ll = R.id.account_cancellation_ll;
        public static final int account_cancellation_rl = R.id.account_cancellation_rl;
        public static final int account_info_account_tv = R.id.account_info_account_tv;
        public static final int account_info_country_tv = R.id.account_info_country_tv;
        public static final int account_info_device_list_lv = R.id.account_info_device_list_lv;
        public static final int account_info_head_img = R.id.account_info_head_img;
        public static final int account_info_nickname_tv = R.id.account_info_nickname_tv;
        public static final int account_info_title_tv = R.id.account_info_title_tv;
        public static final int account_password = R.id.account_password;
        public static final int account_username = R.id.account_username;
        public static final int account_username_icon = R.id.account_username_icon;
        public static final int app_icon = R.id.app_icon;
        public static final int cancel_deivce_no_device_icon = R.id.cancel_deivce_no_device_icon;
        public static final int cancel_devices_ll = R.id.cancel_devices_ll;
        public static final int cancel_devices_lv = R.id.cancel_devices_lv;
        public static final int cancel_devices_rl = R.id.cancel_devices_rl;
        public static final int change_method = R.id.change_method;
        public static final int change_verification_type = R.id.change_verification_type;
        public static final int cloud_storage_tip = R.id.cloud_storage_tip;
        public static final int comment = R.id.comment;
        public static final int common_title = R.id.common_title;
        public static final int confirm_device_offline_tv = R.id.confirm_device_offline_tv;
        public static final int country_button = R.id.country_button;
        public static final int country_button_layout = R.id.country_button_layout;
        public static final int country_tip = R.id.country_tip;
        public static final int decode_pb = R.id.decode_pb;
        public static final int decode_switch = R.id.decode_switch;
        public static final int error_tip = R.id.error_tip;
        public static final int et_valid_code = R.id.et_valid_code;
        public static final int finger_rl = R.id.finger_rl;
        public static final int finger_switch = R.id.finger_switch;
        public static final int has_bind_dev_rl = R.id.has_bind_dev_rl;
        public static final int is_open_platform_user_rl = R.id.is_open_platform_user_rl;
        public static final int list_item = R.id.list_item;
        public static final int login_error_tip = R.id.login_error_tip;
        public static final int login_forget = R.id.login_forget;
        public static final int login_login = R.id.login_login;
        public static final int login_password = R.id.login_password;
        public static final int login_register = R.id.login_register;
        public static final int login_url = R.id.login_url;
        public static final int login_username = R.id.login_username;
        public static final int num_two = R.id.num_two;
        public static final int progree_layout = R.id.progree_layout;
        public static final int progressBar1 = R.id.progressBar1;
        public static final int protocol = R.id.protocol;
        public static final int protocol_layout = R.id.protocol_layout;
        public static final int protocol_url = R.id.protocol_url;
        public static final int regiser_button = R.id.regiser_button;
        public static final int register_country_desc = R.id.register_country_desc;
        public static final int setting_account_info_export_ll = R.id.setting_account_info_export_ll;
        public static final int setting_allow_finger_login = R.id.setting_allow_finger_login;
        public static final int setting_allow_lc_decode = R.id.setting_allow_lc_decode;
        public static final int setting_history_login_record = R.id.setting_history_login_record;
        public static final int setting_modify_password = R.id.setting_modify_password;
        public static final int spinner = R.id.spinner;
        public static final int submit_button = R.id.submit_button;
        public static final int term_four_cloud = R.id.term_four_cloud;
        public static final int third_login_btn = R.id.third_login_btn;
        public static final int third_login_layout = R.id.third_login_layout;
        public static final int tip = R.id.tip;
        /**
         * title, title_back and title_name are three distinct ids, so each names its own view.
         */
        public static final int title = R.id.title;
        public static final int title_back = R.id.title_back;
        public static final int title_name = R.id.title_name;
        public static final int tv_account_info_export = R.id.tv_account_info_export;
        public static final int tv_allow_lc_decode = R.id.tv_allow_lc_decode;
        public static final int update_forced = R.id.update_forced;
        /**
         * Same name as string.user_account_apply_export, but it belongs to a different resource
         * type with its own value; passing one where the other is expected does not find the
         * intended resource.
         */
        public static final int user_account_apply_export = R.id.user_account_apply_export;
        public static final int user_module_cancel_devices_next = R.id.user_module_cancel_devices_next;
        public static final int user_module_cancel_devices_result_btn = R.id.user_module_cancel_devices_result_btn;
        public static final int user_module_cancel_devices_result_iv = R.id.user_module_cancel_devices_result_iv;
        public static final int user_module_cancel_devices_result_tv = R.id.user_module_cancel_devices_result_tv;
        public static final int user_module_cancellation_apply = R.id.user_module_cancellation_apply;
        public static final int user_module_modify_passwd_done_btn = R.id.user_module_modify_passwd_done_btn;
        public static final int user_module_modify_passwd_new_et = R.id.user_module_modify_passwd_new_et;
        public static final int user_module_modify_passwd_old_et = R.id.user_module_modify_passwd_old_et;
        public static final int valide_code_tip = R.id.valide_code_tip;
    }

    /**
     * Layout ids, each naming a whole layout resource to inflate or set as content.
     */
    public static final class layout {
        public static final int user_module_account_cancellation_failed_fragment = R.layout.user_module_account_cancellation_failed_fragment;
        public static final int user_module_account_info_export = R.layout.user_module_account_info_export;
        public static final int user_module_account_info_export_header = R.layout.user_module_account_info_export_header;
        public static final int user_module_account_modify_nickname = R.layout.user_module_account_modify_nickname;
        public static final int user_module_activity_comment = R.layout.user_module_activity_comment;
        public static final int user_module_activity_setting_modify_password = R.layout.user_module_activity_setting_modify_password;
        public static final int user_module_activity_setting_update_password = R.layout.user_module_activity_setting_update_password;
        public static final int user_module_common_list_arrow_item = R.layout.user_module_common_list_arrow_item;
        public static final int user_module_common_list_item = R.layout.user_module_common_list_item;
        public static final int user_module_common_progressdialog_layout = R.layout.user_module_common_progressdialog_layout;
        public static final int user_module_dialog_foreced_upgrade = R.layout.user_module_dialog_foreced_upgrade;
        public static final int user_module_fragment_account_cancellation = R.layout.user_module_fragment_account_cancellation;
        public static final int user_module_fragment_cancel_devices = R.layout.user_module_fragment_cancel_devices;
        public static final int user_module_fragment_cancel_devices_result = R.layout.user_module_fragment_cancel_devices_result;
        public static final int user_module_fragment_cancel_devices_tip = R.layout.user_module_fragment_cancel_devices_tip;
        public static final int user_module_login_activity = R.layout.user_module_login_activity;
        public static final int user_module_progress_dialog = R.layout.user_module_progress_dialog;
        public static final int user_module_user_change_step_1_fragment = R.layout.user_module_user_change_step_1_fragment;
        public static final int user_module_user_change_step_2_fragment = R.layout.user_module_user_change_step_2_fragment;
        public static final int user_module_user_country_fragment = R.layout.user_module_user_country_fragment;
        public static final int user_module_user_verification_activity = R.layout.user_module_user_verification_activity;
        public static final int user_module_user_verification_step_1_fragment = R.layout.user_module_user_verification_step_1_fragment;
    }

    /**
     * String ids only; the text is looked up from resources when it is used, so it follows the
     * device's locale at that moment.
     */
    public static final class string {
        public static final int account_safety = R.string.account_safety;
        public static final int app_version_update_not_update = R.string.app_version_update_not_update;
        public static final int app_version_update_software_update = R.string.app_version_update_software_update;
        public static final int app_version_update_update = R.string.app_version_update_update;
        public static final int app_version_update_update_content = R.string.app_version_update_update_content;
        public static final int close_log = R.string.close_log;
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_close = R.string.common_close;
        public static final int common_close_success = R.string.common_close_success;
        public static final int common_complete = R.string.common_complete;
        public static final int common_confirm = R.string.common_confirm;
        public static final int common_forget_password = R.string.common_forget_password;
        public static final int common_hint = R.string.common_hint;
        public static final int common_modify_password = R.string.common_modify_password;
        public static final int common_next = R.string.common_next;
        public static final int common_no = R.string.common_no;
        public static final int common_open_success = R.string.common_open_success;
        public static final int common_verify_failed = R.string.common_verify_failed;
        public static final int device_live_share_not_install_weixin = R.string.device_live_share_not_install_weixin;
        public static final int device_manager_find_by_email = R.string.device_manager_find_by_email;
        public static final int device_manager_start_upgrade = R.string.device_manager_start_upgrade;
        public static final int me_destroy_account_phone_tip = R.string.me_destroy_account_phone_tip;
        public static final int mobile_common_bec_common_account_error = R.string.mobile_common_bec_common_account_error;
        public static final int mobile_common_bec_operate_success = R.string.mobile_common_bec_operate_success;
        public static final int mobile_common_bec_user_password_error = R.string.mobile_common_bec_user_password_error;
        public static final int mobile_common_password_too_simple = R.string.mobile_common_password_too_simple;
        public static final int mobile_common_retry = R.string.mobile_common_retry;
        public static final int multi_verify_error_try_later = R.string.multi_verify_error_try_later;
        public static final int no_open_log = R.string.no_open_log;
        public static final int not_set_touch_id_open = R.string.not_set_touch_id_open;
        public static final int open_log = R.string.open_log;
        public static final int open_log_or_send_emael = R.string.open_log_or_send_emael;
        public static final int register_email = R.string.register_email;
        public static final int register_input_phone_or_email = R.string.register_input_phone_or_email;
        public static final int register_phone = R.string.register_phone;
        public static final int send_email = R.string.send_email;
        public static final int send_email_failed = R.string.send_email_failed;
        public static final int send_email_success = R.string.send_email_success;
        /**
         * The string counterpart of id.user_account_apply_export; the two share a name but not a
         * value.
         */
        public static final int user_account_apply_export = R.string.user_account_apply_export;
        public static final int user_account_cancel_devices = R.string.user_account_cancel_devices;
        public static final int user_account_cancel_devices_fail_tip = R.string.user_account_cancel_devices_fail_tip;
        public static final int user_account_cancel_devices_success_tip = R.string.user_account_cancel_devices_success_tip;
        public static final int user_account_cancellation = R.string.user_account_cancellation;
        public static final int user_account_cancellation_check_failed = R.string.user_account_cancellation_check_failed;
        public static final int user_account_cancellation_confirm = R.string.user_account_cancellation_confirm;
        public static final int user_account_info_bind_account_success = R.string.user_account_info_bind_account_success;
        public static final int user_account_info_bind_email_address = R.string.user_account_info_bind_email_address;
        public static final int user_account_info_bind_phone_number = R.string.user_account_info_bind_phone_number;
        public static final int user_account_info_change_account = R.string.user_account_info_change_account;
        public static final int user_account_info_change_account_success = R.string.user_account_info_change_account_success;
        public static final int user_account_info_email_address = R.string.user_account_info_email_address;
        public static final int user_account_info_export = R.string.user_account_info_export;
        public static final int user_account_info_modify_nickname = R.string.user_account_info_modify_nickname;
        public static final int user_account_info_phone_number = R.string.user_account_info_phone_number;
        public static final int user_account_info_the_same_email_address = R.string.user_account_info_the_same_email_address;
        public static final int user_account_info_the_same_phone_number = R.string.user_account_info_the_same_phone_number;
        public static final int user_account_info_unbind_account_success = R.string.user_account_info_unbind_account_success;
        public static final int user_account_info_update_failed = R.string.user_account_info_update_failed;
        public static final int user_account_info_update_success = R.string.user_account_info_update_success;
        public static final int user_account_info_verify_email_address = R.string.user_account_info_verify_email_address;
        public static final int user_account_info_verify_phone_number = R.string.user_account_info_verify_phone_number;
        public static final int user_account_safe_determine_the_closure = R.string.user_account_safe_determine_the_closure;
        public static final int user_account_safe_modify_password_faild = R.string.user_account_safe_modify_password_faild;
        public static final int user_account_safe_modify_password_success = R.string.user_account_safe_modify_password_success;
        public static final int user_fingerprint_not_support_fingerprint = R.string.user_fingerprint_not_support_fingerprint;
        public static final int user_forget_pwd_get_password_by_phone = R.string.user_forget_pwd_get_password_by_phone;
        public static final int user_login_not_need_countrycode = R.string.user_login_not_need_countrycode;
        public static final int user_pwd_login_account_locked = R.string.user_pwd_login_account_locked;
        public static final int user_register_desc = R.string.user_register_desc;
        public static final int user_register_or_forget_pwd_please_input_email = R.string.user_register_or_forget_pwd_please_input_email;
        public static final int user_register_or_forget_pwd_please_input_phone = R.string.user_register_or_forget_pwd_please_input_phone;
        public static final int user_register_privacy_policy = R.string.user_register_privacy_policy;
        public static final int user_register_register_account = R.string.user_register_register_account;
        public static final int user_register_service_policy = R.string.user_register_service_policy;
        public static final int user_third_login_weixin_low_version = R.string.user_third_login_weixin_low_version;
        public static final int user_verify_valid_code_operation_time_out = R.string.user_verify_valid_code_operation_time_out;
        public static final int user_verify_valid_code_valid_code_sent_to_email_address = R.string.user_verify_valid_code_valid_code_sent_to_email_address;
        public static final int user_verify_valid_code_valid_code_sent_to_phone_number = R.string.user_verify_valid_code_valid_code_sent_to_phone_number;
    }

    /**
     * A theme id, applied through the usual theme or style attributes rather than read as a value.
     */
    public static final class style {
        public static final int NoTitleAppBaseTheme = R.style.NoTitleAppBaseTheme;
    }
}
