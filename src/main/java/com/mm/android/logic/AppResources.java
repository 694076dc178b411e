/*
 * Holds a table of named int values in the nested StringResources class and does nothing else:
 * there are no methods, and nothing here reads the values. Most of the 2,368 fields get their
 * value in the declaration, so they are compile-time constants that javac copies into every class
 * that uses them; such uses do not load StringResources and keep the old number until they are
 * recompiled. The other 21 fields are blank finals, each set exactly once in the static block at
 * the end, so reading one fetches it at run time and first triggers initialization of
 * StringResources. Within each name-sorted stretch the values mostly climb by one, and the
 * static-block values fill the gaps their declarations leave.
 */
package com.mm.android.logic;

/**
 * Only a container: its sole member is the nested StringResources class, so every value is written
 * as AppResources.StringResources.name, and being final it cannot be subclassed to add or shadow
 * members.
 */
public final class AppResources {
    /**
     * Static nested, so no AppResources instance is needed to reach its fields; every field is
     * public static final int, and none is assigned again after class initialization, so each
     * value stays fixed for the life of the program once the static block below has run.
     */
    public static final class StringResources {
        /**
         * Sorts first because uppercase letters come before lowercase ones in character-code
         * order, but its value 2131298553 sits one below abc_font_family_body_1_material
         * (2131298554), not beside the names declared around it.
         */
        public static final int DHScanner_name = 2131298553;
        /**
         * This field and the six after it take 2131296316 through 2131296322 in declaration order,
         * and the next value up, 2131296323, belongs to about_update_description further down, so
         * these seven join the main ascending run from below.
         */
        public static final int NSCameraUsageDescription = 2131296316;
        public static final int NSFaceIDUsageDescription = 2131296317;
        public static final int NSLocationUsageDescription = 2131296318;
        public static final int NSLocationWhenInUseUsageDescription = 2131296319;
        public static final int NSMicrophoneUsageDescription = 2131296320;
        public static final int NSPhotoLibraryAddUsageDescription = 2131296321;
        public static final int NSPhotoLibraryUsageDescription = 2131296322;
        /**
         * At 2131296256 this is the lowest value in the table; the abc_ names below climb by one
         * from here through abc_capital_on at 2131296263, skipping only the abc_font_family_
         * group, which has its own run.
         */
        public static final int abc_action_bar_home_description = 2131296256;
        public static final int abc_action_bar_up_description = 2131296257;
        public static final int abc_action_menu_overflow_description = 2131296258;
        public static final int abc_action_mode_done = 2131296259;
        public static final int abc_activity_chooser_view_see_all = 2131296260;
        public static final int abc_activitychooserview_choose_application = 2131296261;
        /**
         * The off/on pair takes 2131296262 and 2131296263 in the same order as their names, so
         * swapping the two references swaps the values the caller receives.
         */
        public static final int abc_capital_off = 2131296262;
        public static final int abc_capital_on = 2131296263;
        /**
         * The twelve abc_font_family_ fields run from 2131298554 up to 2131298565 without a break,
         * more than two thousand above the abc_ fields around them; their place here follows the
         * names, not the numbers.
         */
        public static final int abc_font_family_body_1_material = 2131298554;
        public static final int abc_font_family_body_2_material = 2131298555;
        public static final int abc_font_family_button_material = 2131298556;
        public static final int abc_font_family_caption_material = 2131298557;
        public static final int abc_font_family_display_1_material = 2131298558;
        public static final int abc_font_family_display_2_material = 2131298559;
        public static final int abc_font_family_display_3_material = 2131298560;
        public static final int abc_font_family_display_4_material = 2131298561;
        public static final int abc_font_family_headline_material = 2131298562;
        public static final int abc_font_family_menu_material = 2131298563;
        public static final int abc_font_family_subhead_material = 2131298564;
        public static final int abc_font_family_title_material = 2131298565;
        /**
         * Picks up the low abc_ run where abc_capital_on left it: 2131296263 there, 2131296264
         * here, continuing by one through abc_toolbar_collapse_description at 2131296272.
         */
        public static final int abc_search_hint = 2131296264;
        public static final int abc_searchview_description_clear = 2131296265;
        public static final int abc_searchview_description_query = 2131296266;
        public static final int abc_searchview_description_search = 2131296267;
        public static final int abc_searchview_description_submit = 2131296268;
        public static final int abc_searchview_description_voice = 2131296269;
        public static final int abc_shareactionprovider_share_with = 2131296270;
        public static final int abc_shareactionprovider_share_with_application = 2131296271;
        /**
         * 2131296272 ends the abc_ low run; the next low value in declaration order is 2131296323
         * at about_update_description, and the numbers between are held by fields declared
         * elsewhere, such as search_menu_title at 2131296314.
         */
        public static final int abc_toolbar_collapse_description = 2131296272;
        /**
         * Starts the main run: from 2131296323 the values climb by one in step with the names, for
         * example about_update_description_end 2131296324, account_safety 2131296325,
         * add_accessory 2131296326, skipping only the names that belong to the higher runs, and
         * reach 2131298360 at the last field.
         */
        public static final int about_update_description = 2131296323;
        public static final int about_update_description_end = 2131296324;
        public static final int account_safety = 2131296325;
        /**
         * Belongs to a separate high run: 2131298424 here, then add_box_tip at 2131298425 and
         * onward by one through names such as add_device_box_existed at 2131298430, interleaved
         * with the main run by name while its numbers sit far above it.
         */
        public static final int ad2_abnormal_airquality_message_detail = 2131298424;
        public static final int add_accessory = 2131296326;
        /**
         * The four add_box_tip fields take 2131298425 to 2131298428, while the add_device_ fields
         * declared just after return to the main run at 2131296327.
         */
        public static final int add_box_tip = 2131298425;
        public static final int add_box_tip1 = 2131298426;
        public static final int add_box_tip2 = 2131298427;
        public static final int add_box_tip_confirm_btn = 2131298428;
        public static final int add_device_about_wifi_pwd = 2131296327;
        /**
         * A different field from add_accessory: this one is 2131296328 and that one 2131296326, so
         * code must pick the one it means by name; changing either value leaves the other as it
         * is.
         */
        public static final int add_device_accessory = 2131296328;
        public static final int add_device_add_bySn = 2131296329;
        public static final int add_device_add_by_wired = 2131296330;
        public static final int add_device_add_successfully = 2131296331;
        public static final int add_device_add_volume_tip = 2131296332;
        public static final int add_device_adjust_phone_volume = 2131296333;
        public static final int add_device_adjust_phone_volume_to_hear_bugu = 2131296334;
        /**
         * Unlike its sibling add_device_adjust_phone_volume_to_hear_bugu at 2131296334, this field
         * carries 2131298429 from the high run, so adjacent declarations here do not imply
         * adjacent numbers.
         */
        public static final int add_device_adjust_phone_volume_to_hear_jiji = 2131298429;
        public static final int add_device_adjust_phone_volume_to_hear_volume = 2131296335;
        public static final int add_device_ap_gateway_select = 2131296336;
        public static final int add_device_ap_install_battery = 2131296337;
        public static final int add_device_ap_light_not_on = 2131296338;
        public static final int add_device_ap_maximum = 2131296339;
        public static final int add_device_ap_not_online_gateway = 2131296340;
        public static final int add_device_ap_pair_failed = 2131296341;
        public static final int add_device_ap_pair_succeed = 2131296342;
        public static final int add_device_ap_pair_timeout = 2131296343;
        public static final int add_device_ap_pair_tip1 = 2131296344;
        public static final int add_device_ap_pair_tip2 = 2131296345;
        public static final int add_device_ap_pair_tip3 = 2131296346;
        public static final int add_device_ap_pairing = 2131296347;
        public static final int add_device_ap_power_on = 2131296348;
        public static final int add_device_ap_reset_tip = 2131296349;
        public static final int add_device_ap_set_name = 2131296350;
        public static final int add_device_ap_type_curtain_sensor = 2131296351;
        public static final int add_device_ap_type_list = 2131296352;
        public static final int add_device_ap_type_list_select = 2131296353;
        public static final int add_device_ap_type_magnetomer = 2131296354;
        public static final int add_device_ap_type_mobile_senser = 2131296355;
        public static final int add_device_ap_type_sound_light = 2131296356;
        public static final int add_device_bind_failed = 2131296357;
        public static final int add_device_bind_success_quit_tip = 2131296358;
        public static final int add_device_binding_to_account = 2131296359;
        public static final int add_device_blue_light_always = 2131296360;
        public static final int add_device_bound_by_self = 2131296361;
        /**
         * 2131298430 and 2131298431 continue the high run straight on from
         * add_device_adjust_phone_volume_to_hear_jiji at 2131298429, even though about twenty
         * main-run fields are declared in between.
         */
        public static final int add_device_box_existed = 2131298430;
        public static final int add_device_box_is_offline = 2131298431;
        public static final int add_device_by_softap = 2131296362;
        public static final int add_device_by_wired = 2131296363;
        public static final int add_device_by_wireless = 2131296364;
        public static final int add_device_choose_related_gateway = 2131296365;
        public static final int add_device_choose_wifi = 2131296366;
        public static final int add_device_code = 2131296367;
        /**
         * The three add_device_commom_ fields and add_device_commom_dev_sn_code_conflict_tip run
         * 2131298432 to 2131298435, continuing the high run after add_device_box_is_offline at
         * 2131298431.
         */
        public static final int add_device_commom_dev_ip_error_tip = 2131298432;
        public static final int add_device_commom_dev_more_than_ten_tip = 2131298433;
        public static final int add_device_commom_dev_more_than_ten_twice_tip = 2131298434;
        public static final int add_device_commom_dev_sn_code_conflict_tip = 2131298435;
        /**
         * 2131296368 here and 2131298436 for the next field: the two add_device_common_ names fall
         * in different runs, so no arithmetic on one value can derive the other.
         */
        public static final int add_device_common_5G_tip = 2131296368;
        /**
         * Takes 2131298436, one above add_device_commom_dev_sn_code_conflict_tip, which keeps the
         * high run unbroken across the change in spelling of the prefix.
         */
        public static final int add_device_common_help_phone_info = 2131298436;
        public static final int add_device_common_illegal_str_tip = 2131296369;
        public static final int add_device_common_over_limit = 2131296370;
        public static final int add_device_complete_related_operations = 2131296371;
        public static final int add_device_con_wifi = 2131296372;
        public static final int add_device_config_failed = 2131296373;
        public static final int add_device_confirm_same_network = 2131296374;
        public static final int add_device_confirm_to_connect_correct_wifi = 2131296375;
        public static final int add_device_confrim_to_quit = 2131296376;
        public static final int add_device_congratulations = 2131296377;
        public static final int add_device_connect_and_goto_next = 2131296378;
        public static final int add_device_connect_cloud_please_wait = 2131296379;
        public static final int add_device_connect_error_and_quit_retry = 2131296380;
        public static final int add_device_connect_finish_to_next = 2131296381;
        public static final int add_device_connect_router_please_wait = 2131296382;
        public static final int add_device_connect_timeout = 2131296383;
        public static final int add_device_continue_to_wait = 2131296384;
        public static final int add_device_current_accessory_sn = 2131296385;
        /**
         * The two custom service phone fields take 2131298437 and 2131298438 from the high run,
         * while the add_device_days_remaining field after them is back at 2131296386.
         */
        public static final int add_device_custom_service_phone = 2131298437;
        public static final int add_device_custom_service_phone_call = 2131298438;
        public static final int add_device_days_remaining = 2131296386;
        public static final int add_device_default_reset_device = 2131296387;
        public static final int add_device_define_device_password_tip = 2131296388;
        public static final int add_device_detect_safe_network_config_failed = 2131296389;
        public static final int add_device_detecting_network_safety = 2131296390;
        public static final int add_device_device_bind_by_other = 2131296391;
        public static final int add_device_device_bind_by_yourself = 2131296392;
        public static final int add_device_device_not_support_5g = 2131296393;
        public static final int add_device_device_sn_or_imei_not_match = 2131298439;
        public static final int add_device_disconnect_power_and_restart = 2131296394;
        public static final int add_device_edit_default_password = 2131296395;
        public static final int add_device_edit_login = 2131296396;
        public static final int add_device_edit_password = 2131296397;
        public static final int add_device_enable_motion_detect = 2131298440;
        /**
         * Holds 2131296398, and the similarly named scan_code_falshlight_off holds 2131298544;
         * they are independent fields, so each use keeps whichever number its own name gives.
         */
        public static final int add_device_falshlight_off = 2131296398;
        public static final int add_device_falshlight_on = 2131296399;
        public static final int add_device_free_cloud_activated = 2131296400;
        public static final int add_device_free_cloud_unactivated = 2131296401;
        public static final int add_device_free_cloud_usage = 2131296402;
        public static final int add_device_get_free_cloud_package = 2131296403;
        public static final int add_device_get_permanent_free_cloud_package = 2131296404;
        public static final int add_device_goto_connect_wifi = 2131296405;
        public static final int add_device_goto_open_location_service = 2131296406;
        public static final int add_device_green_light_always = 2131296407;
        public static final int add_device_green_light_twinkle = 2131296408;
        public static final int add_device_guide_wifi_config = 2131296409;
        public static final int add_device_hardware_guide_a = 2131296410;
        public static final int add_device_hardware_guide_c_k = 2131296411;
        public static final int add_device_i_need_help = 2131296412;
        public static final int add_device_init_admin_hint = 2131296413;
        public static final int add_device_init_confirm_password = 2131296414;
        public static final int add_device_init_email = 2131296415;
        public static final int add_device_init_failed = 2131296416;
        public static final int add_device_init_failed_tip = 2131296417;
        public static final int add_device_init_hint = 2131296418;
        public static final int add_device_init_phone = 2131296419;
        public static final int add_device_init_search_failed = 2131296420;
        public static final int add_device_input_corrent_sc_tip = 2131296421;
        public static final int add_device_input_device_password = 2131296422;
        public static final int add_device_input_device_sn = 2131296423;
        /**
         * The three add_device_input_imei fields take 2131298441 to 2131298443 in name order,
         * while add_device_input_sccode just after returns to the main run at 2131296424.
         */
        public static final int add_device_input_imei = 2131298441;
        public static final int add_device_input_imei_by_user_tip = 2131298442;
        public static final int add_device_input_imei_under_device = 2131298443;
        public static final int add_device_input_sccode = 2131296424;
        public static final int add_device_input_sccode_tip = 2131296425;
        /**
         * 2131298444 and 2131298445 for the two sec_code fields continue the high run from
         * add_device_input_imei_under_device at 2131298443.
         */
        public static final int add_device_input_sec_code_by_user = 2131298444;
        public static final int add_device_input_sec_code_tip = 2131298445;
        public static final int add_device_input_sn = 2131296426;
        public static final int add_device_input_sn_by_user_not_support_box = 2131298446;
        public static final int add_device_input_sn_under_device = 2131296427;
        public static final int add_device_input_valid_code_img_tip = 2131298447;
        public static final int add_device_input_wifi_password = 2131296428;
        public static final int add_device_ipc_other_select_adding_way = 2131296429;
        public static final int add_device_ipc_other_softap = 2131296430;
        public static final int add_device_keep_ap_close_to_gateway = 2131296431;
        public static final int add_device_keep_phone_close_to_device = 2131296432;
        public static final int add_device_kindly_reminder = 2131296433;
        /**
         * Starts yet another run: 2131298361 is one above the last field's value 2131298360, and
         * the same run goes on with device_manager_continue_video at 2131298362 and
         * mobile_common_lack_permission_then_exit at 2131298363.
         */
        public static final int add_device_listen_wifi_pwd_error_tip = 2131298361;
        public static final int add_device_login_error_count = 2131296434;
        public static final int add_device_manual_input_sn = 2131296435;
        public static final int add_device_modify_ap_name_failed = 2131296436;
        public static final int add_device_modify_ap_name_succeed = 2131296437;
        public static final int add_device_name_for_device = 2131296438;
        public static final int add_device_nb_tip1 = 2131298448;
        public static final int add_device_nb_tip2 = 2131298449;
        public static final int add_device_network_guide = 2131296439;
        public static final int add_device_next_step_count_down = 2131296440;
        public static final int add_device_no_gateway = 2131296441;
        public static final int add_device_not_complete_tip = 2131296442;
        /**
         * 2131298450 continues the high run after add_device_nb_tip2 at 2131298449, even though it
         * is declared between main-run fields 2131296442 and 2131296443.
         */
        public static final int add_device_not_tip_again = 2131298450;
        public static final int add_device_operation_by_instructions = 2131296443;
        public static final int add_device_operation_by_voice_or_light = 2131296444;
        public static final int add_device_operation_by_voice_tip = 2131296445;
        public static final int add_device_other_device = 2131296446;
        public static final int add_device_pairing_please_wait = 2131296447;
        public static final int add_device_password_error_and_will_lock = 2131296448;
        public static final int add_device_password_initial_tip = 2131296449;
        public static final int add_device_password_initial_tip_sc = 2131296450;
        public static final int add_device_plug_cable_to_device = 2131296451;
        public static final int add_device_plug_power = 2131296452;
        /**
         * The two qrcode fields carry 2131298451 and 2131298452 from the high run; the
         * add_device_query_type_failed field after them is 2131296453 in the main run.
         */
        public static final int add_device_qrcode_msg_tip = 2131298451;
        public static final int add_device_qrcode_title_tip = 2131298452;
        public static final int add_device_query_type_failed = 2131296453;
        public static final int add_device_quit_add_process = 2131296454;
        public static final int add_device_red_light_always = 2131296455;
        public static final int add_device_red_light_rotate = 2131296456;
        public static final int add_device_red_light_twinkle = 2131296457;
        public static final int add_device_remember_password = 2131296458;
        public static final int add_device_restart = 2131296459;
        public static final int add_device_same_network_tip = 2131296460;
        public static final int add_device_scan_device_qr_code = 2131296461;
        public static final int add_device_scan_lorreno_device_qr_code = 2131296462;
        public static final int add_device_scanning_hint = 2131296463;
        public static final int add_device_serial_num_isnull = 2131296464;
        public static final int add_device_service_time = 2131296465;
        /**
         * 2131298453 is from the high run, whereas add_device_service_time just above is
         * 2131296465; the two service time fields are not numerically adjacent.
         */
        public static final int add_device_service_time_permanent_free = 2131298453;
        public static final int add_device_set_device_password_for_safety = 2131296466;
        /**
         * The two simcard tips take 2131298454 and 2131298455, continuing the high run after
         * add_device_service_time_permanent_free at 2131298453.
         */
        public static final int add_device_simcard_tip1 = 2131298454;
        public static final int add_device_simcard_tip2 = 2131298455;
        public static final int add_device_smartconfig_dev_restart = 2131296467;
        public static final int add_device_smartconfig_dev_restart_guide = 2131296468;
        public static final int add_device_smartconfig_failed_hint = 2131296469;
        public static final int add_device_smartconfig_hint_one = 2131296470;
        public static final int add_device_smartconfig_hint_two = 2131296471;
        public static final int add_device_sn_not_exist = 2131296472;
        public static final int add_device_softap_dev_connect_check_tip = 2131296473;
        public static final int add_device_softap_dev_connect_tip = 2131296474;
        public static final int add_device_succeed = 2131296475;
        public static final int add_device_switch_to_soft_ap_add = 2131296476;
        public static final int add_device_switch_to_wired_add = 2131296477;
        public static final int add_device_switch_to_wireless_add = 2131296478;
        public static final int add_device_time = 2131296479;
        public static final int add_device_time_filter_tip = 2131296480;
        /**
         * The add_device_timeout_ fields mix both runs: add_by_qrcode 2131298456, init_failed
         * 2131296481, light_tip9 2131298457, network_failed 2131298458, router_failed 2131298459,
         * title_tip7 2131296482, title_tip8 2131298460.
         */
        public static final int add_device_timeout_add_by_qrcode = 2131298456;
        public static final int add_device_timeout_init_failed = 2131296481;
        public static final int add_device_timeout_light_tip9 = 2131298457;
        public static final int add_device_timeout_network_failed = 2131298458;
        public static final int add_device_timeout_router_failed = 2131298459;
        public static final int add_device_timeout_title_tip7 = 2131296482;
        public static final int add_device_timeout_title_tip8 = 2131298460;
        public static final int add_device_tip_about_wifi_pwd = 2131296483;
        public static final int add_device_tip_not_support_5g_1 = 2131296484;
        public static final int add_device_tip_not_support_5g_2 = 2131296485;
        public static final int add_device_title = 2131296486;
        /**
         * 2131296488 here and 2131296530 for add_devices_type_doorbell below; the names differ
         * only in the s of add_devices, and the two fields are separate values.
         */
        public static final int add_device_type_chime = 2131296487;
        public static final int add_device_type_doorbell = 2131296488;
        public static final int add_device_unbind_warm_tip = 2131296489;
        public static final int add_device_verify_device_pwd_failed = 2131296490;
        public static final int add_device_wait_to_connect_wifi = 2131296491;
        public static final int add_device_wait_to_connect_wifi_failed = 2131296492;
        public static final int add_device_wait_to_connect_wifi_failed_sc = 2131296493;
        public static final int add_device_wifi_check_click = 2131296494;
        public static final int add_device_wifi_config = 2131296495;
        public static final int add_device_wifi_config_success = 2131296496;
        public static final int add_device_wifi_ethernet = 2131296497;
        public static final int add_device_wifi_guide_one = 2131296498;
        public static final int add_device_wifi_guide_one_dual_band = 2131296499;
        public static final int add_device_wifi_guide_three = 2131296500;
        public static final int add_device_wifi_guide_two = 2131296501;
        public static final int add_device_wifi_ssid = 2131296502;
        public static final int add_device_will_hear_bugu = 2131296503;
        /**
         * 2131298461 is the last add_device_ value in the high run; the next high-run value,
         * 2131298462, belongs to add_input_device_valid_code_tip.
         */
        public static final int add_device_will_hear_jiji = 2131298461;
        public static final int add_device_will_hear_volume = 2131296504;
        public static final int add_device_wird_or_wifi = 2131296505;
        public static final int add_device_without_input_sccode_tip = 2131296506;
        public static final int add_device_yellow_light_twinkle = 2131296507;
        /**
         * Blank final, so it is not a constant expression: it cannot label a switch case, and each
         * read goes through StringResources at run time. The static block gives it 2131296508,
         * between add_device_yellow_light_twinkle at 2131296507 and add_devices_bound_other_user
         * at 2131296510.
         */
        public static final int add_devices_bind_failed;
        /**
         * Also set only in the static block, to 2131296509, so with add_devices_bind_failed at
         * 2131296508 it closes the gap up to add_devices_bound_other_user at 2131296510.
         */
        public static final int add_devices_bind_repeat;
        public static final int add_devices_bound_other_user = 2131296510;
        public static final int add_devices_connect_by_wird_yes = 2131296511;
        public static final int add_devices_connect_by_wired_hint = 2131296512;
        public static final int add_devices_connect_by_wired_hint_one = 2131296513;
        public static final int add_devices_connect_by_wired_hint_two = 2131296514;
        public static final int add_devices_connected = 2131296515;
        public static final int add_devices_enter_code_setup = 2131296516;
        public static final int add_devices_getsn = 2131296517;
        public static final int add_devices_scan_code_failed = 2131296518;
        public static final int add_devices_setup_quit_hint = 2131296519;
        public static final int add_devices_smartconfig_msg_no_wifi = 2131296520;
        public static final int add_devices_smartconfig_network_config = 2131296521;
        public static final int add_devices_smartconfig_pwd_error = 2131296522;
        public static final int add_devices_smartconfig_ssid = 2131296523;
        /**
         * Blank final assigned 2131296524 in the static block, which fills the one-number gap
         * between add_devices_smartconfig_ssid at 2131296523 and add_devices_summer_time_hint at
         * 2131296525.
         */
        public static final int add_devices_sn_not_match_code;
        public static final int add_devices_summer_time_hint = 2131296525;
        public static final int add_devices_time_zone_default = 2131296526;
        public static final int add_devices_time_zone_default_hint = 2131296527;
        public static final int add_devices_timezone_failed = 2131296528;
        public static final int add_devices_tips = 2131296529;
        public static final int add_devices_type_doorbell = 2131296530;
        public static final int add_devices_type_hub = 2131296531;
        public static final int add_devices_type_wifi_camera = 2131296532;
        public static final int add_doorbell_again = 2131296533;
        public static final int add_doorbell_connect_failed = 2131296534;
        public static final int add_doorbell_connect_result_tip_db11 = 2131296535;
        public static final int add_doorbell_connecting_wifi = 2131296536;
        public static final int add_doorbell_get_wifi_failed = 2131296537;
        public static final int add_doorbell_is_device_blue_light_on = 2131296538;
        public static final int add_doorbell_open_hot_tip_db11 = 2131296539;
        public static final int add_doorbell_open_hot_tip_ds11 = 2131296540;
        public static final int add_doorbell_plz_open_device_wifi = 2131296541;
        public static final int add_doorbell_wificonfig_tip = 2131296542;
        public static final int add_doorbell_wifidetail_ignore_network = 2131296543;
        public static final int add_doorbell_wifidetail_network_name = 2131296544;
        public static final int add_doorbell_wifidetail_network_select = 2131296545;
        public static final int add_doorbell_wifidetail_save_pwd = 2131296546;
        /**
         * Takes 2131298462 from the high run, while the fields on either side,
         * add_doorbell_wifidetail_save_pwd at 2131296546 and alarm_type_move at 2131296547, are
         * consecutive main-run values.
         */
        public static final int add_input_device_valid_code_tip = 2131298462;
        public static final int alarm_type_move = 2131296547;
        /**
         * 2131298566 here and 2131298009 for play_module_alarm_video_record_delete_msg: similar
         * names, separate fields, so changing one reference does not change what the other
         * returns.
         */
        public static final int alarm_video_record_delete_msg = 2131298566;
        /**
         * Likewise 2131298567 here against 2131298010 for
         * play_module_alarm_video_records_delete_tip; each pair of similarly named fields holds
         * two distinct values.
         */
        public static final int alarm_video_records_delete_tip = 2131298567;
        public static final int already_read = 2131296548;
        public static final int ap_linkage_confirm_tip = 2131296549;
        public static final int ap_linkage_success = 2131296550;
        /**
         * Holds 2131298416, from the run that also gives me_destroy_account_phone_tip 2131298412
         * and user_login_not_need_countrycode 2131298415, not from the main run around it.
         */
        public static final int app_download_url = 2131298416;
        /**
         * 2131298568 here and 2131296560 for application_name a few fields down, so the two name
         * fields are independent numbers.
         */
        public static final int app_name = 2131298568;
        public static final int app_sign_failed_tip = 2131296551;
        public static final int app_update_down_complete = 2131296552;
        public static final int app_update_install_tip = 2131296553;
        public static final int app_upgrade_goto_market = 2131296554;
        public static final int app_upgrade_hint = 2131296555;
        public static final int app_version_update_not_update = 2131296556;
        public static final int app_version_update_software_update = 2131296557;
        public static final int app_version_update_update = 2131296558;
        public static final int app_version_update_update_content = 2131296559;
        /**
         * The three fields appbar_scrolling_view_behavior, bottom_sheet_behavior and app_name sit
         * in one run at 2131298568 to 2131298570, while application_name, assetfont_html and
         * audio_visual_alarm between them fall in other runs.
         */
        public static final int appbar_scrolling_view_behavior = 2131298569;
        public static final int application_name = 2131296560;
        /**
         * 2131298463 here and 2131298464 for common_default: these two high-run values are
         * consecutive even though many declarations separate them.
         */
        public static final int assetfont_html = 2131298463;
        public static final int audio_visual_alarm = 2131296561;
        public static final int bottom_sheet_behavior = 2131298570;
        /**
         * The 23 c_buoycircle_ fields take 2131298572 to 2131298594 in name order; the run skips
         * from bottom_sheet_behavior at 2131298570 straight to 2131298572 here.
         */
        public static final int c_buoycircle_abort = 2131298572;
        public static final int c_buoycircle_abort_message = 2131298573;
        public static final int c_buoycircle_appmarket_name = 2131298574;
        public static final int c_buoycircle_auto_hide_notice = 2131298575;
        public static final int c_buoycircle_cancel = 2131298576;
        public static final int c_buoycircle_check_failure = 2131298577;
        public static final int c_buoycircle_checking = 2131298578;
        public static final int c_buoycircle_confirm = 2131298579;
        public static final int c_buoycircle_download_failure = 2131298580;
        public static final int c_buoycircle_download_no_space = 2131298581;
        public static final int c_buoycircle_download_retry = 2131298582;
        public static final int c_buoycircle_downloading_loading = 2131298583;
        public static final int c_buoycircle_floatwindow_click_fail_toast = 2131298584;
        public static final int c_buoycircle_hide_guide_btn_cancel = 2131298585;
        public static final int c_buoycircle_hide_guide_btn_confirm = 2131298586;
        public static final int c_buoycircle_hide_guide_content_nosensor = 2131298587;
        public static final int c_buoycircle_hide_guide_content_sensor = 2131298588;
        public static final int c_buoycircle_hide_guide_noremind = 2131298589;
        public static final int c_buoycircle_hide_guide_title = 2131298590;
        public static final int c_buoycircle_install = 2131298591;
        public static final int c_buoycircle_no = 2131298592;
        public static final int c_buoycircle_retry = 2131298593;
        public static final int c_buoycircle_update_message_new = 2131298594;
        /**
         * 2131298595 follows c_buoycircle_update_message_new at 2131298594, and the run goes on at
         * common_network_weak_tip with 2131298596.
         */
        public static final int character_counter_pattern = 2131298595;
        public static final int click_to_reload = 2131296562;
        public static final int click_touch_id_login = 2131296563;
        public static final int close_log = 2131296564;
        /**
         * 2131296565 here and 2131296573 for common_confirm: both names end in confirm, but they
         * are separate values eight apart.
         */
        public static final int common_button_confirm = 2131296565;
        public static final int common_button_get_valid_code = 2131296566;
        public static final int common_cancel = 2131296567;
        public static final int common_clear = 2131296568;
        public static final int common_close = 2131296569;
        public static final int common_close_failed = 2131296570;
        public static final int common_close_success = 2131296571;
        public static final int common_complete = 2131296572;
        public static final int common_confirm = 2131296573;
        public static final int common_confirm_delete = 2131296574;
        /**
         * Blank final given 2131296575 by the static block, between common_confirm_delete at
         * 2131296574 and common_copy_success at 2131296576; because it is read at run time, a
         * class that uses it loads StringResources.
         */
        public static final int common_connect_failed;
        public static final int common_copy_success = 2131296576;
        public static final int common_default = 2131298464;
        public static final int common_delete = 2131296577;
        public static final int common_delete_success = 2131296578;
        public static final int common_device_waking_up = 2131296579;
        public static final int common_disabled = 2131296580;
        public static final int common_download = 2131296581;
        public static final int common_download_continue = 2131296582;
        public static final int common_download_downloaded = 2131296583;
        public static final int common_download_is_delete_downloading_file = 2131296584;
        public static final int common_download_is_delete_downloading_files = 2131296585;
        public static final int common_download_list = 2131296586;
        public static final int common_download_start_check_in_download_list = 2131296587;
        public static final int common_enabled = 2131296588;
        public static final int common_forget_password = 2131296589;
        public static final int common_get_photo_failed = 2131296590;
        /**
         * This field and the thirteen after it take 2131296296 to 2131296309 in order, one of the
         * lowest runs in the table, well below the common_ fields around them in the 2131296591
         * range.
         */
        public static final int common_google_play_services_enable_button = 2131296296;
        public static final int common_google_play_services_enable_text = 2131296297;
        public static final int common_google_play_services_enable_title = 2131296298;
        public static final int common_google_play_services_install_button = 2131296299;
        public static final int common_google_play_services_install_text = 2131296300;
        public static final int common_google_play_services_install_title = 2131296301;
        public static final int common_google_play_services_notification_ticker = 2131296302;
        public static final int common_google_play_services_unknown_issue = 2131296303;
        public static final int common_google_play_services_unsupported_text = 2131296304;
        public static final int common_google_play_services_update_button = 2131296305;
        public static final int common_google_play_services_update_text = 2131296306;
        public static final int common_google_play_services_update_title = 2131296307;
        public static final int common_google_play_services_updating_text = 2131296308;
        public static final int common_google_play_services_wear_update_text = 2131296309;
        public static final int common_help = 2131296591;
        public static final int common_hint = 2131296592;
        public static final int common_hour = 2131296593;
        public static final int common_i_know = 2131296594;
        public static final int common_is_abandon_change = 2131296595;
        public static final int common_local_photo = 2131296596;
        public static final int common_login = 2131296597;
        public static final int common_minute = 2131296598;
        public static final int common_modify_password = 2131296599;
        public static final int common_msg_channel_not_exist = 2131296600;
        public static final int common_msg_connecting = 2131296601;
        public static final int common_msg_del_confirm = 2131296602;
        public static final int common_msg_disconnected = 2131296603;
        public static final int common_msg_fetch_channelInfo_success = 2131296604;
        /**
         * Blank final set to 2131296605 in the static block, between
         * common_msg_fetch_channelInfo_success at 2131296604 and
         * common_msg_loading_channel_success at 2131296606.
         */
        public static final int common_msg_get_cfg_failed;
        public static final int common_msg_loading_channel_success = 2131296606;
        /**
         * Set in the static block to 2131296607, followed there by common_msg_no_permission at
         * 2131296608; the initialized common_msg_no_sdcard at 2131296609 then continues the run.
         */
        public static final int common_msg_no_alarm_out;
        /**
         * Blank final with value 2131296608, assigned in the static block; like the other 20 blank
         * finals it cannot appear as a case label or annotation value.
         */
        public static final int common_msg_no_permission;
        public static final int common_msg_no_sdcard = 2131296609;
        public static final int common_msg_no_support = 2131296610;
        public static final int common_msg_quit_confirm = 2131296611;
        public static final int common_msg_record_saved = 2131296612;
        public static final int common_msg_save_cfg = 2131296613;
        /**
         * Static-block value 2131296614 sits between common_msg_save_cfg at 2131296613 and
         * common_msg_save_cfg_success at 2131296615, so the three save_cfg fields stay
         * consecutive.
         */
        public static final int common_msg_save_cfg_failed;
        public static final int common_msg_save_cfg_success = 2131296615;
        public static final int common_msg_sdcard_full = 2131296616;
        public static final int common_msg_sure_save = 2131296617;
        public static final int common_msg_wait = 2131296618;
        public static final int common_network_exception = 2131296619;
        /**
         * 2131298596 continues the high run after character_counter_pattern at 2131298595, and
         * common_title_cancel_select_all carries it on at 2131298597.
         */
        public static final int common_network_weak_tip = 2131298596;
        public static final int common_next = 2131296620;
        public static final int common_no = 2131296621;
        public static final int common_no_authority = 2131296622;
        public static final int common_no_devices = 2131296623;
        public static final int common_no_select = 2131296624;
        public static final int common_offline = 2131296625;
        public static final int common_open = 2131296626;
        public static final int common_open_camera_permission = 2131296627;
        public static final int common_open_failed = 2131296628;
        public static final int common_open_on_phone = 2131296310;
        public static final int common_open_storage_permission = 2131296629;
        public static final int common_open_success = 2131296630;
        public static final int common_or = 2131296631;
        public static final int common_over_limit = 2131296632;
        public static final int common_pwd_modify_success = 2131296633;
        public static final int common_pwd_mofify_failed = 2131296634;
        public static final int common_query_failed = 2131296635;
        public static final int common_rename = 2131296636;
        public static final int common_retry = 2131296637;
        public static final int common_save = 2131296638;
        public static final int common_save_confirm = 2131296639;
        public static final int common_saved_to_my_file = 2131296640;
        public static final int common_second_hint = 2131296641;
        public static final int common_set = 2131296642;
        public static final int common_setting_success = 2131296643;
        public static final int common_share = 2131296644;
        public static final int common_share_copy_link = 2131296645;
        /**
         * The seven common_share_ fields from here take 2131298465 to 2131298471, while
         * common_share and common_share_copy_link just above are 2131296644 and 2131296645 in the
         * main run.
         */
        public static final int common_share_email = 2131298465;
        public static final int common_share_qq_friend = 2131298466;
        public static final int common_share_qq_zone = 2131298467;
        public static final int common_share_sina = 2131298468;
        public static final int common_share_sms = 2131298469;
        public static final int common_share_wechat_friend = 2131298470;
        public static final int common_share_wechat_friends = 2131298471;
        public static final int common_signin_button_text = 2131296311;
        public static final int common_signin_button_text_long = 2131296312;
        public static final int common_startpreview = 2131296646;
        public static final int common_take_photo = 2131296647;
        public static final int common_tips = 2131296648;
        /**
         * 2131298597 and 2131298598 for the two common_title_ fields, versus 2131298030 and
         * 2131298031 for the play_module_common_title_ fields of the same suffix.
         */
        public static final int common_title_cancel_select_all = 2131298597;
        public static final int common_title_select_all = 2131298598;
        public static final int common_today = 2131296649;
        public static final int common_user_no_login_tip = 2131296650;
        public static final int common_verify_failed = 2131296651;
        public static final int common_waiting = 2131296652;
        public static final int common_wakeup_failed = 2131296653;
        public static final int common_yesterday = 2131296654;
        public static final int config_again = 2131296655;
        public static final int confirm_synchronization = 2131296656;
        public static final int country_or_region = 2131296657;
        public static final int country_or_region_tip = 2131296658;
        public static final int country_tip_content = 2131296659;
        public static final int country_tip_title = 2131296660;
        public static final int current_location = 2131296661;
        public static final int debug_model = 2131296662;
        public static final int debug_model_tip = 2131296663;
        public static final int delete_family_tip = 2131298599;
        public static final int dev_encryption_if_live_content = 2131296664;
        public static final int dev_encryption_live_content = 2131296665;
        public static final int dev_encryption_modify_content = 2131296666;
        public static final int dev_encryption_password_rule_hint = 2131296667;
        public static final int dev_encryption_password_rule_toast = 2131296668;
        public static final int dev_encryption_risk_tip_content = 2131296669;
        public static final int dev_encryption_risk_tip_title = 2131296670;
        public static final int dev_encryption_share_message = 2131296671;
        public static final int dev_encryption_success = 2131296672;
        /**
         * Holds 2131298600 from the high run, between the main-run values of
         * dev_encryption_success at 2131296672 and device_add_info at 2131296673.
         */
        public static final int dev_manager_detail = 2131298600;
        public static final int device_add_info = 2131296673;
        /**
         * Blank final assigned 2131296674 in the static block, between device_add_info at
         * 2131296673 and device_alert_hint_local_network_disconnect at 2131296675;
         * p2p_device_device_add_lock_tag is a different field at 2131298540.
         */
        public static final int device_add_lock_tag;
        public static final int device_alert_hint_local_network_disconnect = 2131296675;
        public static final int device_alkelec_power_using = 2131298472;
        public static final int device_ap_pair_succeed_goto_linkage_tip = 2131296676;
        public static final int device_common_abnormal_tip = 2131296677;
        public static final int device_common_operate_fail_try_again = 2131296678;
        public static final int device_db10_deed_upgrade = 2131296679;
        public static final int device_db10_force_upgrade_tip = 2131296680;
        public static final int device_detail = 2131296681;
        public static final int device_disturb_state_failed = 2131296682;
        public static final int device_disturb_state_off = 2131296683;
        public static final int device_disturb_state_on = 2131296684;
        public static final int device_disturb_tip = 2131296685;
        /**
         * The four device_doorlock_ fields take 2131298473 to 2131298476, while the device_lock_
         * fields with the same endings take 2131298483 to 2131298486, so each pair is a separate
         * value.
         */
        public static final int device_doorlock_anti_lock = 2131298473;
        public static final int device_doorlock_be_closed = 2131298474;
        public static final int device_doorlock_false_lock = 2131298475;
        public static final int device_doorlock_not_closed = 2131298476;
        public static final int device_encryption_risk_tip_content = 2131296686;
        public static final int device_home_search_device = 2131296687;
        /**
         * Here the declarations leave name order: device_lorreno_ names come before device_list_,
         * and their values 2131296688 and 2131296689 still precede device_list_ap_child_defend_off
         * at 2131296690.
         */
        public static final int device_lorreno_family_pir = 2131296688;
        public static final int device_lorreno_family_socket = 2131296689;
        public static final int device_lorreno_family_title = 2131298477;
        public static final int device_list_ap_child_defend_off = 2131296690;
        public static final int device_list_ap_child_defend_on = 2131296691;
        public static final int device_list_channel_child_online = 2131296692;
        public static final int device_list_electricity_failed = 2131296693;
        public static final int device_list_electricity_last_time = 2131296694;
        public static final int device_list_mode_channel_tip = 2131296695;
        public static final int device_list_mode_device_tip = 2131296696;
        public static final int device_list_my_aps = 2131296697;
        public static final int device_list_my_aps_device_name = 2131296698;
        public static final int device_list_my_aps_expand_tip = 2131296699;
        public static final int device_list_no_ap_tip = 2131296700;
        public static final int device_list_no_camera_tip = 2131296701;
        public static final int device_list_no_device_shop = 2131298478;
        public static final int device_list_no_device_tip = 2131296702;
        public static final int device_list_no_more_data = 2131296703;
        public static final int device_list_refresh_tip = 2131296704;
        public static final int device_list_shared = 2131296705;
        public static final int device_list_wifi_failed = 2131296706;
        public static final int device_list_wifi_strength = 2131296707;
        /**
         * The three device_liteelec_power_ fields take 2131298479 to 2131298481, while
         * device_power_charging and its neighbours below sit near 2131297243 in the main run.
         */
        public static final int device_liteelec_power_charging = 2131298479;
        public static final int device_liteelec_power_charging_full = 2131298480;
        public static final int device_liteelec_power_using = 2131298481;
        public static final int device_live_close_seed_share_msg = 2131296708;
        public static final int device_live_share_close_live_failed = 2131296709;
        public static final int device_live_share_close_live_share_menu = 2131296710;
        /**
         * 2131298482 from the high run, while the other device_live_share_ fields around it, such
         * as close_live_failed at 2131296709, are in the main run.
         */
        public static final int device_live_share_close_live_success = 2131298482;
        public static final int device_live_share_continue_share_menu = 2131296711;
        public static final int device_live_share_not_install_qq_zone = 2131296712;
        public static final int device_live_share_not_install_sina_weibo = 2131296713;
        public static final int device_live_share_not_install_weixin = 2131296714;
        public static final int device_live_share_set_end_time_failed = 2131296715;
        public static final int device_live_share_set_live_time_menu = 2131296716;
        public static final int device_live_share_set_valid_period_first = 2131296717;
        public static final int device_live_share_url_invalid = 2131296718;
        public static final int device_live_sharing = 2131296719;
        public static final int device_live_valid_period_to = 2131296720;
        /**
         * 2131298483 to 2131298486 for the device_lock_ fields, directly after
         * device_live_share_close_live_success at 2131298482 in the high run.
         */
        public static final int device_lock_anti_lock = 2131298483;
        public static final int device_lock_be_closed = 2131298484;
        public static final int device_lock_false_lock = 2131298485;
        public static final int device_lock_not_closed = 2131298486;
        public static final int device_login_weixin_add_device_confirm = 2131296721;
        public static final int device_login_weixin_add_device_content = 2131296722;
        public static final int device_main_no_login_tip = 2131296723;
        public static final int device_manager_ab_alarm_sound = 2131296724;
        public static final int device_manager_ab_alarm_sound_tip = 2131296725;
        public static final int device_manager_abnormal = 2131296726;
        public static final int device_manager_add_linkage_header_detail_title = 2131296727;
        public static final int device_manager_add_linkage_header_title = 2131296728;
        public static final int device_manager_add_linkage_tip = 2131296729;
        public static final int device_manager_add_linkage_tip_title = 2131296730;
        public static final int device_manager_add_linkage_title = 2131296731;
        public static final int device_manager_add_period = 2131296732;
        public static final int device_manager_add_period_full = 2131296733;
        public static final int device_manager_add_period_repetition = 2131296734;
        /**
         * Takes 2131298487 from the high run, while device_manager_add_ringtone after it is
         * 2131296735 in the main run.
         */
        public static final int device_manager_add_reply_ringstone = 2131298487;
        public static final int device_manager_add_ringtone = 2131296735;
        public static final int device_manager_advanced_setting = 2131296736;
        public static final int device_manager_alarm_duration = 2131296737;
        public static final int device_manager_alarm_duration_description = 2131296738;
        public static final int device_manager_alarm_link_ap = 2131296739;
        public static final int device_manager_alarm_link_device = 2131296740;
        public static final int device_manager_alarm_linkage_siren = 2131296741;
        public static final int device_manager_alarm_linkage_white_light_enable_des = 2131296742;
        public static final int device_manager_alarm_message_warn = 2131296743;
        public static final int device_manager_alarm_message_warn_des = 2131296744;
        public static final int device_manager_alarm_pir = 2131296745;
        public static final int device_manager_alarm_sound = 2131296746;
        public static final int device_manager_alarm_sound_duration = 2131296747;
        public static final int device_manager_alarm_white = 2131296748;
        public static final int device_manager_alkaline_battery = 2131296749;
        public static final int device_manager_announcements = 2131296750;
        public static final int device_manager_ap_delete_linkage_tip = 2131296751;
        public static final int device_manager_ap_key_rename_not_null = 2131296752;
        public static final int device_manager_ap_keys_manager = 2131296753;
        public static final int device_manager_ap_linkage_confirm_tip = 2131296754;
        public static final int device_manager_ap_linkage_max_limit = 2131296755;
        public static final int device_manager_ap_linkage_null_tip = 2131296756;
        public static final int device_manager_ap_linkage_tip = 2131296757;
        public static final int device_manager_ap_ringstone = 2131296758;
        public static final int device_manager_ap_share = 2131296759;
        public static final int device_manager_ap_snap_key_share = 2131296760;
        public static final int device_manager_ap_snap_key_used_time = 2131296761;
        public static final int device_manager_ap_snap_key_wait_obtain_down_tip = 2131296762;
        public static final int device_manager_apn = 2131296763;
        public static final int device_manager_arm_delayed = 2131296764;
        public static final int device_manager_audio_encode_control = 2131296765;
        public static final int device_manager_audio_encode_control_ctip = 2131296766;
        public static final int device_manager_audio_encode_control_tip = 2131296767;
        public static final int device_manager_audio_encode_v2_control_tip = 2131296768;
        public static final int device_manager_auto_zoom = 2131296769;
        public static final int device_manager_away_delay_setting = 2131296770;
        public static final int device_manager_call_record = 2131296771;
        public static final int device_manager_call_status_answer = 2131296772;
        public static final int device_manager_call_status_refuse = 2131296773;
        public static final int device_manager_camera_cover = 2131296774;
        public static final int device_manager_camera_cover_open_tip = 2131296775;
        public static final int device_manager_cancel_relate = 2131296776;
        public static final int device_manager_cancel_relate_failed = 2131296777;
        public static final int device_manager_cancel_relate_success = 2131296778;
        public static final int device_manager_captcha_sent_to_email = 2131296779;
        /**
         * 2131298488 here and 2131298489 for the phone version, against 2131296779 and 2131296780
         * for the two captcha_sent_to_ fields without the _tip suffix.
         */
        public static final int device_manager_captcha_sent_to_email_tip = 2131298488;
        public static final int device_manager_captcha_sent_to_phone = 2131296780;
        public static final int device_manager_captcha_sent_to_phone_tip = 2131298489;
        public static final int device_manager_carrier = 2131296781;
        public static final int device_manager_carrier_settings = 2131296782;
        public static final int device_manager_carrier_settings_tip = 2131296783;
        public static final int device_manager_china = 2131298490;
        public static final int device_manager_choose_right_address = 2131296784;
        public static final int device_manager_choose_type = 2131296785;
        public static final int device_manager_cloud_storage_about_to_expire = 2131296786;
        public static final int device_manager_cloud_storage_using = 2131296787;
        public static final int device_manager_collection_cruise = 2131296788;
        public static final int device_manager_collection_remain_time = 2131296789;
        public static final int device_manager_common = 2131296790;
        public static final int device_manager_common_is_save = 2131296791;
        public static final int device_manager_common_remind = 2131296792;
        public static final int device_manager_connect = 2131296793;
        public static final int device_manager_connected_wifi = 2131296794;
        public static final int device_manager_contact = 2131296795;
        public static final int device_manager_contact_phones = 2131296796;
        public static final int device_manager_contact_phones_max_tip = 2131296797;
        public static final int device_manager_continue_relate = 2131296798;
        public static final int device_manager_continue_video = 2131298362;
        public static final int device_manager_cover_setting = 2131296799;
        public static final int device_manager_cruise_remind_collection_count_tip = 2131296800;
        public static final int device_manager_cruise_remind_dialog_title = 2131296801;
        public static final int device_manager_cruise_remind_set_period_tip = 2131296802;
        public static final int device_manager_cruise_remind_set_remain_time_tip = 2131296803;
        public static final int device_manager_current_version = 2131296804;
        public static final int device_manager_current_volume = 2131296805;
        public static final int device_manager_custom = 2131296806;
        public static final int device_manager_dahua_chime = 2131296807;
        public static final int device_manager_day = 2131296808;
        public static final int device_manager_default_defence_period_tip = 2131296809;
        public static final int device_manager_defence_setting = 2131296810;
        public static final int device_manager_defence_time = 2131296811;
        public static final int device_manager_defence_time_set = 2131296812;
        public static final int device_manager_delayed_time = 2131296813;
        public static final int device_manager_delayed_time_description = 2131296814;
        public static final int device_manager_delete_device = 2131296815;
        public static final int device_manager_delete_device_and_cloud_video = 2131296816;
        public static final int device_manager_delete_device_no_use = 2131296817;
        public static final int device_manager_delete_gateway_warn = 2131296818;
        public static final int device_manager_detection_distance = 2131298491;
        public static final int device_manager_device_ai_car = 2131296819;
        public static final int device_manager_device_ai_car_tip = 2131296820;
        public static final int device_manager_device_ai_human = 2131296821;
        public static final int device_manager_device_ai_human_tip = 2131296822;
        public static final int device_manager_device_electric = 2131296823;
        public static final int device_manager_device_human_car = 2131296824;
        public static final int device_manager_device_infrared_light = 2131296825;
        public static final int device_manager_device_infrared_light_ture = 2131296826;
        public static final int device_manager_device_label = 2131296827;
        public static final int device_manager_device_label_save = 2131296828;
        public static final int device_manager_device_led_light = 2131296829;
        public static final int device_manager_device_light = 2131296830;
        public static final int device_manager_device_log = 2131296831;
        public static final int device_manager_device_log_tip = 2131296832;
        public static final int device_manager_device_manager = 2131296833;
        public static final int device_manager_device_model = 2131296834;
        public static final int device_manager_device_name = 2131296835;
        public static final int device_manager_device_offline_tip = 2131296836;
        public static final int device_manager_device_password = 2131296837;
        public static final int device_manager_device_reboot = 2131296838;
        public static final int device_manager_device_reboot_dialog_ctip = 2131296839;
        public static final int device_manager_device_reboot_tip = 2131296840;
        public static final int device_manager_device_ring_name_is_null = 2131296841;
        public static final int device_manager_device_ringstone = 2131296842;
        public static final int device_manager_device_sn = 2131296843;
        public static final int device_manager_device_transfer = 2131296844;
        public static final int device_manager_device_transfer_failed = 2131296845;
        public static final int device_manager_device_transfer_succeed = 2131296846;
        public static final int device_manager_dial_number = 2131296847;
        public static final int device_manager_disarm_failed = 2131296848;
        public static final int device_manager_disarm_succuss = 2131296849;
        public static final int device_manager_door_detector = 2131296850;
        public static final int device_manager_doorbell_call = 2131296851;
        public static final int device_manager_doorbell_call_tip = 2131296852;
        public static final int device_manager_downloading = 2131296853;
        public static final int device_manager_duration = 2131296854;
        public static final int device_manager_dusk_to_dawn = 2131296855;
        public static final int device_manager_dusk_to_dawn_mode_tip = 2131296856;
        public static final int device_manager_electronic_chime = 2131296857;
        public static final int device_manager_encryption_ipc_tip = 2131296858;
        public static final int device_manager_encryption_nvr_tip = 2131296859;
        public static final int device_manager_encryption_password_rule = 2131296860;
        public static final int device_manager_encryption_risk_tip_content = 2131296861;
        public static final int device_manager_encryption_risk_tip_title = 2131296862;
        public static final int device_manager_encryption_success = 2131296863;
        public static final int device_manager_end_time_less_than_start = 2131296864;
        public static final int device_manager_equipment_experience_plan = 2131296865;
        public static final int device_manager_equipment_experience_plan_tip = 2131296866;
        public static final int device_manager_everyday = 2131296867;
        public static final int device_manager_everyday_tip = 2131296868;
        public static final int device_manager_exit = 2131296869;
        public static final int device_manager_face_opening = 2131296870;
        public static final int device_manager_face_opening_des = 2131296871;
        public static final int device_manager_face_opening_dialog_tip = 2131296872;
        public static final int device_manager_find_by_email = 2131296873;
        public static final int device_manager_find_by_phone = 2131296874;
        public static final int device_manager_floodlight_guidance = 2131296875;
        public static final int device_manager_format = 2131296876;
        public static final int device_manager_format_fail = 2131296877;
        public static final int device_manager_format_start = 2131296878;
        public static final int device_manager_format_success = 2131296879;
        public static final int device_manager_formatting = 2131296880;
        /**
         * Short and long day names sort next to each other, so each pair holds consecutive values:
         * fri 2131296881 and friday 2131296882, mon 2131296967 and monday 2131296968.
         */
        public static final int device_manager_fri = 2131296881;
        public static final int device_manager_friday = 2131296882;
        public static final int device_manager_from_photograph = 2131296883;
        public static final int device_manager_general_video = 2131296884;
        public static final int device_manager_get_valid_code_failed = 2131296885;
        public static final int device_manager_has_been_used = 2131296886;
        public static final int device_manager_high = 2131296887;
        public static final int device_manager_hijack_key = 2131296888;
        public static final int device_manager_hovering_alarm = 2131296889;
        public static final int device_manager_hovering_alarm_tip = 2131296890;
        /**
         * The three hovering_ fields take 2131298492 to 2131298494, while
         * device_manager_hovering_alarm just above is 2131296889.
         */
        public static final int device_manager_hovering_distance_near = 2131298492;
        public static final int device_manager_hovering_distance_remote = 2131298493;
        public static final int device_manager_hovering_staytime_zore = 2131298494;
        public static final int device_manager_human_detect = 2131296891;
        public static final int device_manager_human_detect_des = 2131296892;
        public static final int device_manager_ignore_failed = 2131296893;
        public static final int device_manager_ignore_succuss = 2131296894;
        public static final int device_manager_init_storage = 2131296895;
        public static final int device_manager_input_captcha = 2131296896;
        public static final int device_manager_input_channel_name = 2131296897;
        public static final int device_manager_input_current_password = 2131296898;
        public static final int device_manager_input_device_name = 2131296899;
        public static final int device_manager_input_image_captcha = 2131296900;
        public static final int device_manager_input_old_device_password_error = 2131296901;
        public static final int device_manager_input_password_error = 2131296902;
        public static final int device_manager_input_wifi_password = 2131296903;
        public static final int device_manager_instant_dis_alarm = 2131296904;
        public static final int device_manager_instant_dis_alarm_conform = 2131296905;
        public static final int device_manager_instant_dis_alarm_tip = 2131296906;
        public static final int device_manager_is_cancel_relate = 2131296907;
        public static final int device_manager_is_delete_cloud_device = 2131296908;
        public static final int device_manager_is_delete_cloud_device_hint = 2131296909;
        public static final int device_manager_is_delete_device = 2131296910;
        public static final int device_manager_is_remove_device = 2131296911;
        public static final int device_manager_is_transfer_device = 2131296912;
        public static final int device_manager_is_transfer_storage_device = 2131296913;
        public static final int device_manager_key_address = 2131296914;
        public static final int device_manager_key_choose_date = 2131296915;
        public static final int device_manager_key_date_not_empty = 2131296916;
        public static final int device_manager_key_delete_sure_message = 2131296917;
        public static final int device_manager_key_edit = 2131296918;
        public static final int device_manager_key_hijack_alarm_tip = 2131296919;
        public static final int device_manager_key_input_address = 2131296920;
        public static final int device_manager_key_input_phone_number = 2131296921;
        public static final int device_manager_key_more_options = 2131296922;
        public static final int device_manager_key_name = 2131296923;
        public static final int device_manager_key_name_input_hint = 2131296924;
        public static final int device_manager_key_name_recommend = 2131296925;
        public static final int device_manager_key_name_recommend_children = 2131296926;
        public static final int device_manager_key_name_recommend_father = 2131296927;
        public static final int device_manager_key_name_recommend_mother = 2131296928;
        public static final int device_manager_key_name_recommend_nanny = 2131296929;
        public static final int device_manager_key_put_options = 2131296930;
        public static final int device_manager_key_save_sure_message = 2131296931;
        public static final int device_manager_key_set_hijacking_alarm = 2131296932;
        public static final int device_manager_key_type_card = 2131296933;
        public static final int device_manager_key_type_face = 2131296934;
        public static final int device_manager_key_type_fingerprint = 2131296935;
        public static final int device_manager_key_use_time_period = 2131296936;
        public static final int device_manager_key_valid_time = 2131296937;
        public static final int device_manager_key_valid_time_permanent = 2131296938;
        public static final int device_manager_keys_manager = 2131296939;
        public static final int device_manager_latest_version = 2131296940;
        public static final int device_manager_latest_version_tip = 2131296941;
        public static final int device_manager_lid_detector = 2131296942;
        public static final int device_manager_light_duration = 2131296943;
        public static final int device_manager_link_camera = 2131296944;
        public static final int device_manager_linkage = 2131296945;
        public static final int device_manager_linkage_failed = 2131296946;
        public static final int device_manager_linkage_list = 2131296947;
        public static final int device_manager_linkage_one_chime = 2131296948;
        public static final int device_manager_linkage_scout_siren = 2131296949;
        public static final int device_manager_linkage_scout_siren_description = 2131296950;
        public static final int device_manager_list_no_device = 2131296951;
        public static final int device_manager_list_no_device_find = 2131296952;
        public static final int device_manager_lithium_battery = 2131296953;
        public static final int device_manager_load_failed = 2131296954;
        public static final int device_manager_local_alarm = 2131296955;
        public static final int device_manager_local_storage = 2131296956;
        public static final int device_manager_local_storage_media = 2131296957;
        public static final int device_manager_local_video_plan = 2131296958;
        public static final int device_manager_loud_voice = 2131296959;
        public static final int device_manager_low = 2131296960;
        public static final int device_manager_main_stream = 2131296961;
        public static final int device_manager_manual = 2131296962;
        public static final int device_manager_manual_mode_tip = 2131296963;
        public static final int device_manager_mechanical_chime = 2131296964;
        public static final int device_manager_middle = 2131296965;
        public static final int device_manager_minimum_memory_limit = 2131296966;
        public static final int device_manager_mon = 2131296967;
        public static final int device_manager_monday = 2131296968;
        public static final int device_manager_more_setting = 2131296969;
        public static final int device_manager_motion_activation = 2131296970;
        public static final int device_manager_motion_activation_mode_tip = 2131296971;
        public static final int device_manager_motion_detect = 2131296972;
        public static final int device_manager_motion_detect_des = 2131296973;
        public static final int device_manager_motion_remind_time = 2131296974;
        public static final int device_manager_motion_zone_set = 2131296975;
        public static final int device_manager_mute = 2131296976;
        public static final int device_manager_network_type = 2131296977;
        public static final int device_manager_new_password = 2131296978;
        public static final int device_manager_newly_relate = 2131296979;
        public static final int device_manager_no = 2131296980;
        public static final int device_manager_no_alarm_remind_push_tip = 2131296981;
        public static final int device_manager_no_alarm_video_message_tip = 2131296982;
        public static final int device_manager_no_ap = 2131296983;
        public static final int device_manager_no_call_record = 2131296984;
        public static final int device_manager_no_cloud_storage = 2131296985;
        public static final int device_manager_no_electric = 2131296986;
        public static final int device_manager_no_key_tip = 2131296987;
        public static final int device_manager_no_memory_card = 2131296988;
        public static final int device_manager_no_more = 2131296989;
        public static final int device_manager_no_more_than_six_periods = 2131296990;
        public static final int device_manager_no_network_tip = 2131296991;
        public static final int device_manager_no_relate_doorbell = 2131296992;
        public static final int device_manager_no_storage = 2131296993;
        public static final int device_manager_no_unlock_record_tip = 2131296994;
        public static final int device_manager_none_done = 2131296995;
        public static final int device_manager_normal = 2131296996;
        public static final int device_manager_normal_record_storage = 2131296997;
        public static final int device_manager_normal_record_storage_enable_des = 2131296998;
        public static final int device_manager_not_open = 2131296999;
        public static final int device_manager_not_saved_tip = 2131297000;
        /**
         * 2131298495 from the high run, between device_manager_not_saved_tip at 2131297000 and
         * device_manager_notifications at 2131297001.
         */
        public static final int device_manager_not_sent_to_phone_tip = 2131298495;
        public static final int device_manager_notifications = 2131297001;
        public static final int device_manager_offline_forbid_linkage = 2131297002;
        public static final int device_manager_ok = 2131297003;
        public static final int device_manager_old_password = 2131297004;
        public static final int device_manager_only_delete_device = 2131297005;
        public static final int device_manager_only_use_once = 2131297006;
        public static final int device_manager_open_linkage_siren_tip = 2131297007;
        public static final int device_manager_pair_hub = 2131297008;
        public static final int device_manager_panorama_cruise = 2131297009;
        public static final int device_manager_password_error = 2131297010;
        public static final int device_manager_password_reset_tip = 2131297011;
        public static final int device_manager_password_rule = 2131297012;
        public static final int device_manager_pause = 2131297013;
        public static final int device_manager_period = 2131297014;
        public static final int device_manager_period_no_save_tip = 2131297015;
        public static final int device_manager_period_setting = 2131297016;
        public static final int device_manager_pic_save_fail = 2131297017;
        public static final int device_manager_pic_save_success = 2131297018;
        public static final int device_manager_pir_all_close_tip = 2131297019;
        public static final int device_manager_pir_region = 2131297020;
        public static final int device_manager_pir_zone_set = 2131297021;
        public static final int device_manager_play_sound = 2131297022;
        public static final int device_manager_please_set_password = 2131297023;
        public static final int device_manager_please_set_password_again = 2131297024;
        public static final int device_manager_power_source = 2131297025;
        public static final int device_manager_power_type_adapter = 2131297026;
        public static final int device_manager_processing_reply = 2131297027;
        public static final int device_manager_processing_ringtone = 2131297028;
        public static final int device_manager_program_version = 2131297029;
        public static final int device_manager_prompt_volume = 2131297030;
        public static final int device_manager_protection_setting = 2131297031;
        public static final int device_manager_protection_status = 2131297032;
        public static final int device_manager_push_open_door_message = 2131297033;
        public static final int device_manager_record_reply_tip1 = 2131297034;
        public static final int device_manager_record_ring_tip1 = 2131297035;
        public static final int device_manager_record_ring_tip2 = 2131297036;
        public static final int device_manager_record_storage_enable_des = 2131297037;
        public static final int device_manager_recovering = 2131297038;
        public static final int device_manager_regain = 2131297039;
        public static final int device_manager_relate_chime = 2131297040;
        public static final int device_manager_relate_doorbell = 2131297041;
        public static final int device_manager_relate_third_party_chime = 2131297042;
        public static final int device_manager_remove = 2131297043;
        public static final int device_manager_remove_device = 2131297044;
        public static final int device_manager_remove_device_no_use = 2131297045;
        public static final int device_manager_reply_delete_tip = 2131297046;
        public static final int device_manager_reply_is_limit = 2131297047;
        public static final int device_manager_reply_name = 2131297048;
        public static final int device_manager_reply_name_hint = 2131297049;
        public static final int device_manager_report_month_select_month = 2131297050;
        public static final int device_manager_report_month_select_year = 2131297051;
        public static final int device_manager_report_select_month = 2131297052;
        public static final int device_manager_ring_delete_tip = 2131297053;
        public static final int device_manager_ring_is_limit = 2131297054;
        public static final int device_manager_ring_name = 2131297055;
        public static final int device_manager_ring_name_hint = 2131297056;
        public static final int device_manager_ring_record_finish = 2131297057;
        public static final int device_manager_ring_setting = 2131297058;
        /**
         * 2131298496 here, while device_manager_ring_setting just above is 2131297058; the ring
         * fields are not contiguous in value.
         */
        public static final int device_manager_ring_volume = 2131298496;
        public static final int device_manager_sat = 2131297059;
        public static final int device_manager_saturday = 2131297060;
        public static final int device_manager_save_failed = 2131297061;
        public static final int device_manager_save_success = 2131297062;
        public static final int device_manager_sc_code = 2131297063;
        public static final int device_manager_scenemode_setting = 2131297064;
        public static final int device_manager_sd_card = 2131297065;
        public static final int device_manager_search_device = 2131297066;
        public static final int device_manager_search_light_setting = 2131297067;
        public static final int device_manager_second = 2131297068;
        public static final int device_manager_second_unit = 2131297069;
        public static final int device_manager_select_light_duration = 2131297070;
        public static final int device_manager_send_captcha = 2131297071;
        public static final int device_manager_sensitive_current = 2131297072;
        public static final int device_manager_sensitive_detect = 2131297073;
        public static final int device_manager_set_password = 2131297074;
        public static final int device_manager_set_search_address = 2131297075;
        public static final int device_manager_setting = 2131297076;
        public static final int device_manager_share_detail = 2131297077;
        public static final int device_manager_signal_strength = 2131297078;
        public static final int device_manager_silent = 2131297079;
        public static final int device_manager_siren_setting = 2131297080;
        public static final int device_manager_siren_time = 2131297081;
        public static final int device_manager_siren_time_setting = 2131297082;
        public static final int device_manager_smart_cruise = 2131297083;
        public static final int device_manager_smart_cruise_time_setting = 2131297084;
        public static final int device_manager_smart_cruise_tip = 2131297085;
        public static final int device_manager_smart_locate_tip = 2131297086;
        public static final int device_manager_smart_motion_detect = 2131297087;
        public static final int device_manager_smart_track = 2131297088;
        public static final int device_manager_smart_track_tip = 2131297089;
        public static final int device_manager_snap_key = 2131297090;
        public static final int device_manager_snap_key_create_time = 2131297091;
        public static final int device_manager_snap_key_detail = 2131297092;
        public static final int device_manager_snap_key_dialog_message = 2131297093;
        public static final int device_manager_snap_key_empty = 2131297094;
        public static final int device_manager_snap_key_expired_time = 2131297095;
        public static final int device_manager_snap_key_generate_again = 2131297096;
        public static final int device_manager_snap_key_generate_failed = 2131297097;
        public static final int device_manager_snap_key_get_failed = 2131297098;
        public static final int device_manager_snap_key_identity_verify = 2131297099;
        public static final int device_manager_snap_key_max_generate_times = 2131297100;
        /**
         * The five snap_key_name_recommend fields take 2131298601 to 2131298605, separate from the
         * five key_name_recommend fields at 2131296925 to 2131296929.
         */
        public static final int device_manager_snap_key_name_recommend = 2131298601;
        public static final int device_manager_snap_key_name_recommend_children = 2131298602;
        public static final int device_manager_snap_key_name_recommend_father = 2131298603;
        public static final int device_manager_snap_key_name_recommend_mother = 2131298604;
        public static final int device_manager_snap_key_name_recommend_nanny = 2131298605;
        public static final int device_manager_snap_key_obtain = 2131297101;
        public static final int device_manager_snap_key_setting = 2131297102;
        public static final int device_manager_snap_key_status = 2131297103;
        public static final int device_manager_snap_key_status_expired = 2131297104;
        public static final int device_manager_snap_key_status_unused = 2131297105;
        public static final int device_manager_snap_key_status_using = 2131297106;
        public static final int device_manager_snap_key_wait_obtain_failed = 2131297107;
        public static final int device_manager_snap_key_wait_obtain_up_tip = 2131297108;
        public static final int device_manager_snap_key_wait_reset_failed = 2131297109;
        public static final int device_manager_snap_key_wait_reset_up_tip = 2131297110;
        public static final int device_manager_soft_voice = 2131297111;
        public static final int device_manager_sos_has_dealed_tip = 2131297112;
        public static final int device_manager_sos_has_dealed_title = 2131297113;
        public static final int device_manager_sos_info = 2131297114;
        public static final int device_manager_sos_not_deal_tip = 2131297115;
        public static final int device_manager_sos_not_deal_title = 2131297116;
        public static final int device_manager_sos_overtime_tip = 2131297117;
        public static final int device_manager_sos_overtime_title = 2131297118;
        public static final int device_manager_sos_preview = 2131297119;
        public static final int device_manager_sound_light_alarm = 2131297120;
        public static final int device_manager_sound_localization = 2131297121;
        public static final int device_manager_sound_volume = 2131297122;
        /**
         * Each volume field is followed by its tip: 50 at 2131297123 with tip 2131297124, then 60
         * at 2131297125, and so on to 90_tip at 2131297132, so value and tip differ by one.
         */
        public static final int device_manager_sound_volume_50 = 2131297123;
        public static final int device_manager_sound_volume_50_tip = 2131297124;
        public static final int device_manager_sound_volume_60 = 2131297125;
        public static final int device_manager_sound_volume_60_tip = 2131297126;
        public static final int device_manager_sound_volume_70 = 2131297127;
        public static final int device_manager_sound_volume_70_tip = 2131297128;
        public static final int device_manager_sound_volume_80 = 2131297129;
        public static final int device_manager_sound_volume_80_tip = 2131297130;
        public static final int device_manager_sound_volume_90 = 2131297131;
        public static final int device_manager_sound_volume_90_tip = 2131297132;
        public static final int device_manager_sound_volume_size = 2131297133;
        public static final int device_manager_sound_volume_tip = 2131297134;
        public static final int device_manager_sound_volume_unit = 2131297135;
        public static final int device_manager_start_format_tip = 2131297136;
        public static final int device_manager_start_time = 2131297137;
        public static final int device_manager_start_upgrade = 2131297138;
        public static final int device_manager_stay_time = 2131297139;
        /**
         * 2131298497 here against 2131297139 for device_manager_stay_time, two unrelated values
         * despite the shared stem.
         */
        public static final int device_manager_stay_time_tip = 2131298497;
        public static final int device_manager_storage_abnormal = 2131297140;
        public static final int device_manager_storage_normal = 2131297141;
        public static final int device_manager_storage_status = 2131297142;
        public static final int device_manager_stream_type_setting = 2131297143;
        public static final int device_manager_sub_stream = 2131297144;
        public static final int device_manager_summer_time = 2131297145;
        public static final int device_manager_summer_time_rule = 2131297146;
        public static final int device_manager_sun = 2131297147;
        public static final int device_manager_sunday = 2131297148;
        public static final int device_manager_surface_flip = 2131297149;
        public static final int device_manager_surface_flip_tip = 2131297150;
        public static final int device_manager_tag_name_alarm_setting = 2131297151;
        public static final int device_manager_tag_name_storage_setting = 2131297152;
        public static final int device_manager_talk_volume = 2131297153;
        public static final int device_manager_thu = 2131297154;
        public static final int device_manager_thursday = 2131297155;
        public static final int device_manager_time_format = 2131297156;
        public static final int device_manager_time_format_desc = 2131297157;
        public static final int device_manager_time_schedule_setup = 2131297158;
        public static final int device_manager_time_set_tenmin_error = 2131297159;
        public static final int device_manager_time_zone = 2131297160;
        public static final int device_manager_total_space = 2131297161;
        public static final int device_manager_touch_opening = 2131297162;
        public static final int device_manager_touch_opening_des = 2131297163;
        public static final int device_manager_transfer_device = 2131297164;
        public static final int device_manager_transfer_device_and_clear_data = 2131297165;
        public static final int device_manager_transfer_device_and_service_close = 2131297166;
        public static final int device_manager_transfer_device_no_use = 2131297167;
        public static final int device_manager_transfer_device_only = 2131297168;
        public static final int device_manager_tue = 2131297169;
        public static final int device_manager_tuesday = 2131297170;
        public static final int device_manager_unlock_record = 2131297171;
        public static final int device_manager_unused_snap_key_top = 2131297172;
        public static final int device_manager_updating = 2131297173;
        public static final int device_manager_upgrade_failed = 2131297174;
        public static final int device_manager_upgrade_success = 2131297175;
        public static final int device_manager_upgrade_tip = 2131297176;
        public static final int device_manager_verify_mode = 2131297177;
        public static final int device_manager_video_encryption = 2131297178;
        public static final int device_manager_video_encryption_tip = 2131297179;
        public static final int device_manager_video_message_tip1 = 2131297180;
        public static final int device_manager_video_message_tip2 = 2131297181;
        public static final int device_manager_video_type_selection = 2131297182;
        public static final int device_manager_voice_broadcast = 2131297183;
        public static final int device_manager_voice_interaction = 2131297184;
        public static final int device_manager_voice_interaction_tip = 2131297185;
        /**
         * 2131298498 from the high run, while device_manager_voice_interaction_tip just above is
         * 2131297185.
         */
        public static final int device_manager_voice_reply = 2131298498;
        /**
         * The five volum_ fields take 2131297186 to 2131297190 in digit order, so the value for
         * volum_n is 2131297185 plus n.
         */
        public static final int device_manager_volum_1 = 2131297186;
        public static final int device_manager_volum_2 = 2131297187;
        public static final int device_manager_volum_3 = 2131297188;
        public static final int device_manager_volum_4 = 2131297189;
        public static final int device_manager_volum_5 = 2131297190;
        public static final int device_manager_volume_setting = 2131297191;
        public static final int device_manager_volume_setting_description = 2131297192;
        public static final int device_manager_warm_tip_correct_wifi_pwd = 2131297193;
        public static final int device_manager_weather_setting = 2131297194;
        public static final int device_manager_weather_setting_tip1 = 2131297195;
        public static final int device_manager_weather_setting_tip2 = 2131297196;
        public static final int device_manager_weather_setting_tip3 = 2131297197;
        public static final int device_manager_wed = 2131297198;
        public static final int device_manager_wednesday = 2131297199;
        public static final int device_manager_weekend = 2131297200;
        public static final int device_manager_white_light_setting = 2131297201;
        public static final int device_manager_wide_dynamic = 2131297202;
        public static final int device_manager_wide_dynamic_des = 2131297203;
        public static final int device_manager_wifi_connetting_tip = 2131297204;
        public static final int device_manager_wifi_disable = 2131297205;
        public static final int device_manager_wifi_list_empty = 2131297206;
        public static final int device_manager_wifi_password_error = 2131297207;
        public static final int device_manager_wifi_signal = 2131297208;
        /**
         * 2131298499 here, whereas device_manager_wifi_signal just above is 2131297208.
         */
        public static final int device_manager_wifi_signal_error = 2131298499;
        public static final int device_manager_work = 2131297209;
        public static final int device_manager_workday = 2131297210;
        public static final int device_manager_workday_and_weekend = 2131297211;
        public static final int device_manager_yes = 2131297212;
        /**
         * 2131298500 ends one stretch of device_manager_ high-run values, and
         * device_option_time_album carries the run on at 2131298501.
         */
        public static final int device_manager_zhejiang = 2131298500;
        public static final int device_mid_clear_aps_dialog_content = 2131297213;
        public static final int device_mid_clear_dialog_title = 2131297214;
        public static final int device_mid_close_talk_failed = 2131297215;
        public static final int device_mid_delete_ap_dialog_content = 2131297216;
        public static final int device_mid_delete_camera_dialog_content = 2131297217;
        public static final int device_mid_delete_dialog_title = 2131297218;
        public static final int device_mid_open_talk_success = 2131297219;
        public static final int device_mid_page_aps = 2131297220;
        public static final int device_mid_page_aps_count = 2131297221;
        public static final int device_mid_page_channels = 2131297222;
        public static final int device_mid_page_channels_count = 2131297223;
        public static final int device_mid_refresh_tip = 2131297224;
        public static final int device_mid_siren = 2131297225;
        public static final int device_mid_talk = 2131297226;
        public static final int device_modify_password_rule_length = 2131297227;
        public static final int device_modify_password_rule_no_sn = 2131297228;
        /**
         * The three device_motion_ fields take 2131298606 to 2131298608;
         * media_play_get_region_failed is 2131297562, a separate field.
         */
        public static final int device_motion_get_region_fail = 2131298606;
        public static final int device_motion_save_fail = 2131298607;
        public static final int device_motion_save_success = 2131298608;
        public static final int device_netaccess_no_simcard_tip = 2131297229;
        public static final int device_option_alarm = 2131297230;
        public static final int device_option_alarm_video = 2131297231;
        public static final int device_option_arc_detail = 2131297232;
        public static final int device_option_channel_detail = 2131297233;
        public static final int device_option_live = 2131297234;
        public static final int device_option_live_no_right = 2131297235;
        public static final int device_option_motion_detect = 2131297236;
        public static final int device_option_others_share = 2131297237;
        public static final int device_option_sdcard = 2131297238;
        public static final int device_option_share_to_others = 2131297239;
        /**
         * 2131298501 from the high run, between device_option_sdcard at 2131297238 and
         * device_option_share_to_others at 2131297239.
         */
        public static final int device_option_time_album = 2131298501;
        public static final int device_option_upgrade = 2131297240;
        public static final int device_power_adapter = 2131297241;
        public static final int device_power_charge_completed = 2131297242;
        public static final int device_power_charging = 2131297243;
        public static final int device_power_status_tip = 2131297244;
        public static final int device_power_using = 2131297245;
        public static final int device_pwd_reset_change_phone = 2131297246;
        public static final int device_pwd_reset_device_sn = 2131297247;
        public static final int device_pwd_reset_device_type = 2131297248;
        public static final int device_pwd_reset_dialog_change_phone_msg = 2131297249;
        public static final int device_pwd_reset_dialog_msg = 2131297250;
        public static final int device_pwd_reset_error_tip_input_safecode = 2131297251;
        public static final int device_pwd_reset_error_tip_not_init = 2131297252;
        public static final int device_pwd_reset_error_tip_try_again = 2131297253;
        public static final int device_pwd_reset_get_desc_timeout_tip = 2131297254;
        public static final int device_pwd_reset_get_desc_tip = 2131297255;
        public static final int device_pwd_reset_input_phone_disclaimer_tip = 2131297256;
        public static final int device_pwd_reset_input_phone_hint = 2131297257;
        public static final int device_pwd_reset_input_phone_tip = 2131297258;
        public static final int device_pwd_reset_input_safe_code_hint = 2131297259;
        public static final int device_pwd_reset_not_init = 2131297260;
        public static final int device_pwd_reset_not_support_reset = 2131297261;
        public static final int device_pwd_reset_send_fail = 2131297262;
        public static final int device_pwd_reset_service_phone = 2131297263;
        public static final int device_pwd_reset_service_phone_call = 2131297264;
        public static final int device_pwd_reset_set_reserve_phone_tip = 2131297265;
        public static final int device_pwd_reset_tip = 2131297266;
        public static final int device_pwd_reset_tip_call_phone = 2131297267;
        public static final int device_pwd_reset_tip_contact_dahua = 2131297268;
        public static final int device_pwd_reset_tip_device_reboot_complete = 2131297269;
        public static final int device_pwd_reset_tip_failed = 2131297270;
        public static final int device_pwd_reset_tip_go_gui = 2131297271;
        public static final int device_pwd_reset_tip_go_web = 2131297272;
        public static final int device_pwd_reset_tip_not_has_phone = 2131297273;
        public static final int device_pwd_reset_tip_not_support_app = 2131297274;
        public static final int device_pwd_reset_tip_reboot_device = 2131297275;
        public static final int device_pwd_reset_tip_send_reset = 2131297276;
        public static final int device_pwd_reset_tip_success = 2131297277;
        public static final int device_pwd_reset_tip_system_can_not_deal = 2131297278;
        public static final int device_pwd_reset_tip_whether_send_reset = 2131297279;
        public static final int device_pwd_reset_tips = 2131297280;
        public static final int device_pwd_reset_wifi_disconnect_tips = 2131297281;
        public static final int device_pwd_reset_wifi_tip = 2131297282;
        /**
         * The three device_remind_region_save_ fields take 2131298609 to 2131298611, continuing on
         * from device_motion_save_success at 2131298608.
         */
        public static final int device_remind_region_save_cancel = 2131298609;
        public static final int device_remind_region_save_confirm = 2131298610;
        public static final int device_remind_region_save_tip = 2131298611;
        public static final int device_setting_auto_capture = 2131297283;
        public static final int device_setting_battery_level = 2131297284;
        public static final int device_setting_channel_name = 2131297285;
        public static final int device_setting_choose_channel = 2131297286;
        public static final int device_setting_cloud_no_update = 2131297287;
        public static final int device_setting_cloud_off = 2131297288;
        public static final int device_setting_cloud_on = 2131297289;
        public static final int device_setting_cloud_storage = 2131297290;
        public static final int device_setting_cloud_storage_safe = 2131297291;
        public static final int device_setting_cloud_update = 2131297292;
        public static final int device_setting_cover_upload_fail = 2131297293;
        public static final int device_setting_create_section = 2131297294;
        public static final int device_setting_current_network = 2131297295;
        public static final int device_setting_delete_failed = 2131297296;
        public static final int device_setting_dev_cover = 2131297297;
        public static final int device_setting_device_storage = 2131297298;
        public static final int device_setting_disk_free = 2131297299;
        public static final int device_setting_disk_used = 2131297300;
        public static final int device_setting_eraser_section = 2131297301;
        public static final int device_setting_local_videos_planDefault = 2131297302;
        public static final int device_setting_storage_state = 2131297303;
        public static final int device_setting_wifi_config = 2131297304;
        public static final int device_settings_alarm_message = 2131297305;
        public static final int device_settings_alarm_message_pir = 2131297306;
        public static final int device_settings_area_channel = 2131297307;
        public static final int device_settings_cancel_share_confirm = 2131297308;
        public static final int device_settings_choose_network = 2131297309;
        public static final int device_settings_choose_siren_duration = 2131297310;
        public static final int device_settings_clear_ap = 2131297311;
        public static final int device_settings_cloud_expired = 2131297312;
        public static final int device_settings_cloud_not_open = 2131297313;
        public static final int device_settings_cloud_oldpwd_error = 2131297314;
        public static final int device_settings_cloud_oldpwd_tips = 2131297315;
        public static final int device_settings_cloud_password_title = 2131297316;
        public static final int device_settings_cloud_psw_tip = 2131297317;
        public static final int device_settings_cloud_pwd_modify_dif_pwd = 2131297318;
        public static final int device_settings_cloud_pwd_tips = 2131297319;
        public static final int device_settings_cloud_safety_def_pwd = 2131297320;
        public static final int device_settings_cloud_state_expiring = 2131297321;
        public static final int device_settings_cloud_upgrade_current_version = 2131297322;
        public static final int device_settings_cloud_upgrade_download = 2131297323;
        public static final int device_settings_cloud_upgrade_hints = 2131297324;
        public static final int device_settings_cloud_upgrade_installing = 2131297325;
        public static final int device_settings_cloud_upgrade_latest_version = 2131297326;
        public static final int device_settings_cloud_upgrade_no_sup = 2131297327;
        public static final int device_settings_cloud_upgrade_no_version = 2131297328;
        public static final int device_settings_cloud_upgrade_success = 2131297329;
        public static final int device_settings_cloud_upgrade_upgrading = 2131297330;
        public static final int device_settings_collect_log = 2131297331;
        public static final int device_settings_cover_setting = 2131297332;
        public static final int device_settings_delete_cloud_video = 2131297333;
        public static final int device_settings_delete_device_confirm = 2131297334;
        public static final int device_settings_delete_gateway_device = 2131297335;
        public static final int device_settings_delete_hub = 2131297336;
        public static final int device_settings_device_formated = 2131297337;
        public static final int device_settings_device_formating = 2131297338;
        public static final int device_settings_device_reboot = 2131297339;
        public static final int device_settings_disk_input_psw = 2131297340;
        public static final int device_settings_encryption_password_rule = 2131297341;
        public static final int device_settings_exit_tips = 2131297342;
        public static final int device_settings_format_disk = 2131297343;
        public static final int device_settings_hot_pic = 2131297344;
        public static final int device_settings_human_detection = 2131297345;
        public static final int device_settings_ignore_alarm_sound = 2131297346;
        public static final int device_settings_image_storage = 2131297347;
        public static final int device_settings_is_clear_ap = 2131297348;
        public static final int device_settings_is_delete_ap = 2131297349;
        public static final int device_settings_light_brightness_setting = 2131297350;
        public static final int device_settings_linkage_siren_tip = 2131297351;
        public static final int device_settings_modify_dev_pwd_user_logined = 2131297352;
        public static final int device_settings_motion_detect = 2131297353;
        public static final int device_settings_no_cloud_storage = 2131297354;
        public static final int device_settings_push_google_error = 2131297355;
        public static final int device_settings_record_storage = 2131297356;
        public static final int device_settings_record_time = 2131297357;
        public static final int device_settings_saved_network = 2131297358;
        public static final int device_settings_section_window_tips = 2131297359;
        public static final int device_settings_share_add = 2131297360;
        public static final int device_settings_share_add_account = 2131297361;
        public static final int device_settings_share_cancel_error = 2131297362;
        public static final int device_settings_share_cancel_success = 2131297363;
        public static final int device_settings_share_confirm = 2131297364;
        public static final int device_settings_share_list_fail = 2131297365;
        public static final int device_settings_share_list_no_account = 2131297366;
        public static final int device_settings_share_list_title = 2131297367;
        public static final int device_settings_share_max = 2131297368;
        public static final int device_settings_share_not_to_self = 2131297369;
        public static final int device_settings_share_success = 2131297370;
        public static final int device_settings_share_user_not_exist = 2131297371;
        public static final int device_settings_shared = 2131297372;
        public static final int device_settings_shared_account = 2131297373;
        public static final int device_settings_storage_type_effect = 2131297374;
        public static final int device_settings_time_zone_setting = 2131297375;
        public static final int device_settings_timezone_failed = 2131297376;
        public static final int device_settings_timezone_success = 2131297377;
        public static final int device_settings_video_encrypt = 2131297378;
        public static final int device_settings_video_encryption_tip = 2131297379;
        public static final int device_settings_video_flip = 2131297380;
        public static final int device_settings_vto_motion_range = 2131297381;
        public static final int device_settings_vto_motion_range_1 = 2131297382;
        public static final int device_settings_white_light_brightness = 2131297383;
        public static final int device_settings_wifi_config_pwd_hint = 2131297384;
        public static final int device_settings_wifi_not_support = 2131297385;
        public static final int device_signal_common_tip = 2131297386;
        /**
         * Blank final set to 2131297387 in the static block, between device_signal_common_tip at
         * 2131297386 and device_sort at 2131297388.
         */
        public static final int device_sleeping;
        public static final int device_sort = 2131297388;
        public static final int device_sort_disable_tip = 2131297389;
        public static final int device_wifi_common_tip = 2131297390;
        public static final int download_manager_quit = 2131297391;
        public static final int easy4ip_touch_id = 2131297392;
        public static final int fcm_fallback_notification_channel_label = 2131298612;
        public static final int feedback_success = 2131297393;
        public static final int fingerprint_login = 2131297394;
        public static final int fingerprint_not_support = 2131297395;
        public static final int geofence_arrival_title = 2131297396;
        public static final int geofence_arrive_push = 2131297397;
        public static final int geofence_backgroud_location_permission_explain = 2131297398;
        public static final int geofence_device_list_hint = 2131297399;
        public static final int geofence_device_list_title = 2131297400;
        public static final int geofence_disenable_about_link = 2131297401;
        public static final int geofence_disenable_title_hint = 2131297402;
        public static final int geofence_disenable_title_tip = 2131297403;
        public static final int geofence_enable_arrive_hint = 2131297404;
        public static final int geofence_enable_btn = 2131297405;
        public static final int geofence_enable_leave_hint = 2131297406;
        public static final int geofence_enable_permission_hint = 2131297407;
        public static final int geofence_gps_always_permission_hint = 2131297408;
        public static final int geofence_gps_permission_hint = 2131297409;
        public static final int geofence_leave_push = 2131297410;
        public static final int geofence_leave_title = 2131297411;
        public static final int geofence_modify_area = 2131297412;
        public static final int geofence_modify_device = 2131297413;
        public static final int geofence_no_device_hint = 2131297414;
        public static final int geofence_no_device_to_set = 2131297415;
        public static final int geofence_no_permission_request_dialog_title = 2131297416;
        public static final int geofence_notification_hint = 2131297417;
        public static final int geofence_page_operate_gesture_but_set = 2131297418;
        public static final int geofence_page_operate_gesture_detailed_hint = 2131297419;
        public static final int geofence_title = 2131297420;
        public static final int get_location_failed = 2131297421;
        public static final int go_to_setting = 2131297422;
        public static final int goto_account_safety_setting_tip = 2131297423;
        public static final int group_add_bec_channel_not_in_group = 2131297424;
        public static final int group_add_bec_group_max = 2131297425;
        public static final int group_add_bec_group_not_exist = 2131297426;
        public static final int group_add_bec_name_exist = 2131297427;
        public static final int group_add_bec_not_synchro = 2131297428;
        public static final int group_name_not_null = 2131297429;
        public static final int group_no_channels_tips = 2131297430;
        public static final int guide_create_an_account = 2131297431;
        public static final int guide_text_introduction_four = 2131297432;
        public static final int guide_text_introduction_one = 2131297433;
        public static final int guide_text_introduction_three = 2131297434;
        public static final int guide_text_introduction_two = 2131297435;
        /**
         * The 25 hms_ fields run 2131298614 to 2131298638 in name order; the run jumps from the
         * field before them, at 2131298612, straight to 2131298614.
         */
        public static final int hms_abort = 2131298614;
        public static final int hms_abort_message = 2131298615;
        public static final int hms_bindfaildlg_message = 2131298616;
        public static final int hms_bindfaildlg_title = 2131298617;
        public static final int hms_cancel = 2131298618;
        public static final int hms_check_failure = 2131298619;
        public static final int hms_check_no_update = 2131298620;
        public static final int hms_checking = 2131298621;
        public static final int hms_confirm = 2131298622;
        public static final int hms_download_failure = 2131298623;
        public static final int hms_download_no_space = 2131298624;
        public static final int hms_download_retry = 2131298625;
        public static final int hms_downloading = 2131298626;
        public static final int hms_downloading_loading = 2131298627;
        public static final int hms_downloading_new = 2131298628;
        public static final int hms_game_login_notice = 2131298629;
        public static final int hms_gamebox_name = 2131298630;
        public static final int hms_install = 2131298631;
        public static final int hms_install_message = 2131298632;
        public static final int hms_push_channel = 2131298633;
        public static final int hms_retry = 2131298634;
        public static final int hms_update = 2131298635;
        public static final int hms_update_message = 2131298636;
        public static final int hms_update_message_new = 2131298637;
        public static final int hms_update_title = 2131298638;
        /**
         * Declared before the home_ fields because uppercase P sorts before the underscore; its
         * value 2131297436 also precedes home_add_group_default_name at 2131297437.
         */
        public static final int homePage_message_show = 2131297436;
        public static final int home_add_group_default_name = 2131297437;
        public static final int home_disturb_state_off = 2131297438;
        public static final int home_disturb_state_on = 2131297439;
        public static final int home_group_create_group_name = 2131297440;
        public static final int home_group_create_selected_channels = 2131297441;
        public static final int home_group_create_selected_channels_none = 2131297442;
        public static final int home_group_create_unselected_channels = 2131297443;
        public static final int home_group_create_unselected_channels_tips = 2131297444;
        public static final int home_group_delete_group = 2131297445;
        public static final int home_group_delete_group_dialog_message = 2131297446;
        /**
         * The six numbered group names take 2131298502 to 2131298507, so home_group_name_n is
         * 2131298501 plus n; home_group_name_default is 2131297447 in the main run.
         */
        public static final int home_group_name_1 = 2131298502;
        public static final int home_group_name_2 = 2131298503;
        public static final int home_group_name_3 = 2131298504;
        public static final int home_group_name_4 = 2131298505;
        public static final int home_group_name_5 = 2131298506;
        public static final int home_group_name_6 = 2131298507;
        public static final int home_group_name_default = 2131297447;
        public static final int home_group_name_hint = 2131297448;
        public static final int home_group_name_recommend = 2131297449;
        public static final int home_group_syn_dialog_message = 2131297450;
        public static final int home_group_syn_dialog_rule = 2131297451;
        public static final int home_group_title_all_group = 2131297452;
        public static final int home_group_title_create_group = 2131297453;
        public static final int home_group_title_manager_group = 2131297454;
        public static final int home_list_add_remote_channel = 2131297455;
        public static final int home_list_in_bottom = 2131297456;
        public static final int home_list_no_channels_and_aps = 2131297457;
        public static final int home_more_alarm_sound = 2131297458;
        public static final int home_more_dialog_all_records = 2131297459;
        public static final int home_more_dialog_message_setting = 2131297460;
        public static final int hot_pic_enable_failed = 2131297461;
        public static final int hot_snapshot_failed_tip = 2131297462;
        public static final int hot_snapshot_sucess_tip = 2131297463;
        public static final int infrared_curtain = 2131297464;
        public static final int infrared_detector = 2131297465;
        public static final int ip_device_define_device_password_tip = 2131297466;
        public static final int ip_device_login_ip = 2131297467;
        public static final int ip_device_login_port = 2131297468;
        public static final int ip_device_login_username = 2131297469;
        public static final int ip_device_password_error_and_will_lock = 2131297470;
        public static final int ip_device_tools_wifi_check_connect_wifi = 2131297471;
        public static final int ip_device_tools_wifi_check_reset_dev_pwd = 2131297472;
        /**
         * 2131298639 follows hms_update_title at 2131298638 in the same run.
         */
        public static final int lcsdk_name = 2131298639;
        public static final int left_battery_percentage = 2131297473;
        public static final int link_no_ptz_device_tip = 2131297474;
        public static final int loaded_failure_and_retry = 2131297475;
        public static final int local_preview_network_disconnect_tip = 2131297476;
        public static final int local_videos_plan_type = 2131297477;
        public static final int login_agree = 2131297478;
        /**
         * Blank final; the static block gives it 2131297479, between login_agree at 2131297478 and
         * login_email_error at 2131297480.
         */
        public static final int login_dev_not_supported;
        public static final int login_email_error = 2131297480;
        /**
         * 2131297481 from the static block, bridging login_email_error at 2131297480 and
         * login_password_no_same at 2131297482.
         */
        public static final int login_out_of_max_con;
        public static final int login_password_no_same = 2131297482;
        public static final int login_send_auth = 2131297483;
        /**
         * Set in the static block to 2131297484, between login_send_auth at 2131297483 and
         * login_third_facebook at 2131297485.
         */
        public static final int login_system_busy;
        public static final int login_third_facebook = 2131297485;
        /**
         * This and the five login_user_ fields after it are all blank finals, given 2131297486 to
         * 2131297491 in the static block, so magnetic_door at 2131297492 continues the run
         * directly.
         */
        public static final int login_timeout;
        public static final int login_user_elsewher;
        public static final int login_user_in_black_list;
        public static final int login_user_invalid_token;
        public static final int login_user_logined;
        public static final int login_user_not_activated;
        public static final int magnetic_door = 2131297492;
        /**
         * 2131298508 from the high run, just after home_group_name_6 at 2131298507.
         */
        public static final int me_about_copyright = 2131298508;
        public static final int me_app_version = 2131297493;
        public static final int me_data_protection_guideline = 2131297494;
        /**
         * 2131298412 belongs to the run near 2131298361 to 2131298423, not to the main run of the
         * me_ fields around it.
         */
        public static final int me_destroy_account_phone_tip = 2131298412;
        public static final int me_function_config = 2131297495;
        public static final int me_function_config_capture_mode = 2131297496;
        public static final int me_function_config_ptz = 2131297497;
        public static final int me_function_config_push_time = 2131297498;
        public static final int me_geofence_settings = 2131297499;
        public static final int me_home_and_away_modify_tip = 2131297500;
        public static final int me_home_and_away_set_tip = 2131297501;
        public static final int me_local_file = 2131297502;
        public static final int me_local_file_pic_null_tip = 2131297503;
        public static final int me_local_file_video_null_tip = 2131297504;
        public static final int me_localfile_grid_header_today = 2131297505;
        public static final int me_localfile_grid_header_yesterday = 2131297506;
        public static final int me_localfile_mp4_convert_result = 2131297507;
        public static final int me_localfile_mp4_converting = 2131297508;
        public static final int me_localfile_mp4_msg_error = 2131297509;
        public static final int me_more_services = 2131297510;
        public static final int me_more_services_alexa = 2131297511;
        public static final int me_more_services_google_home = 2131297512;
        public static final int me_my_cloud = 2131297513;
        public static final int me_my_devices_no_device = 2131297514;
        public static final int me_my_order = 2131297515;
        public static final int me_my_plan = 2131297516;
        public static final int me_my_profile = 2131297517;
        public static final int me_my_profile_account = 2131297518;
        public static final int me_my_profile_input_name = 2131297519;
        public static final int me_my_profile_name = 2131297520;
        public static final int me_my_profile_photo = 2131297521;
        public static final int me_my_profile_update_photo_failed = 2131297522;
        public static final int me_my_profile_update_photo_success = 2131297523;
        public static final int me_myprofile_country = 2131297524;
        public static final int me_myprofile_country_input = 2131297525;
        public static final int me_myprofile_modify_nick_name_success = 2131297526;
        public static final int me_myprofile_mofify_nick_name_failed = 2131297527;
        public static final int me_myprofile_password_confirm = 2131297528;
        public static final int me_myprofile_password_same_with_old = 2131297529;
        public static final int me_myprofile_password_too_short = 2131297530;
        public static final int me_notify_advertisement = 2131297531;
        public static final int me_privacy_policy = 2131297532;
        public static final int me_profile_no_country = 2131297533;
        public static final int me_registration_agreement = 2131297534;
        public static final int me_reset_device_pwd_email_invalid = 2131297535;
        public static final int me_reset_device_pwd_maximum = 2131297536;
        public static final int me_reset_device_pwd_request_error = 2131297537;
        public static final int me_setting_clear_cache = 2131297538;
        public static final int me_setting_clear_cache_message = 2131297539;
        public static final int me_setting_clear_cache_null = 2131297540;
        public static final int me_setting_google_push = 2131298417;
        public static final int me_setting_huawei_push = 2131298418;
        /**
         * Holds 2131297541 from the main run, while the push names just before and after it take
         * 2131298417, 2131298418, 2131298419 and 2131298420, so the five are not consecutive.
         */
        public static final int me_setting_recieve_new_message = 2131297541;
        public static final int me_setting_user_push_strategy = 2131298419;
        public static final int me_setting_user_push_strategy_description = 2131298420;
        public static final int me_settings_about = 2131297542;
        public static final int me_settings_about_version_code = 2131297543;
        /**
         * 2131298421 continues the run after me_setting_user_push_strategy_description at
         * 2131298420.
         */
        public static final int me_settings_advert = 2131298421;
        public static final int me_settings_faq = 2131297544;
        public static final int me_settings_feedback = 2131297545;
        public static final int me_settings_feedback_content_hint = 2131297546;
        public static final int me_settings_feedback_description = 2131297547;
        public static final int me_settings_feedback_email_hint = 2131297548;
        public static final int me_settings_feekback_error_email = 2131297549;
        public static final int me_settings_feekback_parameter_error = 2131297550;
        public static final int me_settings_feekback_success = 2131297551;
        public static final int me_settings_logout = 2131297552;
        public static final int me_settings_msg_notity = 2131297553;
        public static final int me_settings_next_day = 2131297554;
        public static final int me_settings_reset_pwd_tip = 2131297555;
        public static final int me_settings_user_experience = 2131297556;
        public static final int me_settings_user_experience_description = 2131297557;
        public static final int me_settings_user_experience_enter = 2131297558;
        public static final int me_tab_fpttt = 2131297559;
        public static final int me_tool_settings = 2131297560;
        public static final int media_play_erase = 2131297561;
        public static final int media_play_get_region_failed = 2131297562;
        public static final int media_play_invert = 2131297563;
        public static final int media_play_linkage_video_setting = 2131297564;
        public static final int media_play_motion_area_clear_tip = 2131297565;
        public static final int media_play_motion_area_guide = 2131297566;
        public static final int media_play_motion_area_guide_tip = 2131297567;
        public static final int media_play_no_motion_area_guide = 2131297568;
        public static final int message_alarm_linkage_camera = 2131297569;
        public static final int message_alarm_linkage_goto_preview = 2131297570;
        public static final int message_back = 2131297571;
        public static final int message_content_db10_low_power = 2131297572;
        public static final int message_content_low_power_of_alkelec = 2131297573;
        public static final int message_content_low_power_of_litelec = 2131297574;
        public static final int message_data_error = 2131297575;
        public static final int message_linkage_turinoffalarmaudiofailed = 2131297576;
        public static final int message_message_deletefailed = 2131297577;
        public static final int message_message_emptymsg = 2131297578;
        public static final int message_message_godetail = 2131297579;
        public static final int message_message_initfailed = 2131297580;
        public static final int message_message_list_newmsgandclickedupdate = 2131297581;
        public static final int message_message_nomoremsg = 2131297582;
        public static final int message_message_receive_cloud_strategy = 2131297583;
        public static final int message_message_receiveauthoritydevice = 2131297584;
        /**
         * 2131298509 here against 2131297585 for message_message_receiveshareddevice right after.
         */
        public static final int message_message_receivesharedap = 2131298509;
        public static final int message_message_receiveshareddevice = 2131297585;
        public static final int message_message_videomsg = 2131297586;
        public static final int message_module_deal_done = 2131297587;
        public static final int message_module_deal_over_time = 2131297588;
        public static final int message_module_humidity_too_high = 2131297589;
        public static final int message_module_humidity_too_low = 2131297590;
        public static final int message_module_lorreno_shop_website = 2131297591;
        public static final int message_module_lorreno_shop_website_dvl = 2131297592;
        public static final int message_module_lorreno_shop_website_func = 2131297593;
        public static final int message_module_message_center_lorreno_shop = 2131297594;
        public static final int message_module_message_center_lorreno_tip = 2131297595;
        public static final int message_module_personal = 2131297596;
        public static final int message_module_system = 2131297597;
        public static final int message_module_temperature_too_high = 2131297598;
        public static final int message_module_temperature_too_low = 2131297599;
        public static final int message_moudle_cloudalbum = 2131297600;
        /**
         * The five message_msgtype_abnormal_ fields take 2131298510 to 2131298514 and
         * message_msgtype_apshare takes 2131298515, while message_msgtype_alarmpir between them is
         * 2131297601.
         */
        public static final int message_msgtype_abnormal_airquality = 2131298510;
        public static final int message_msgtype_abnormal_high_hum = 2131298511;
        public static final int message_msgtype_abnormal_high_tem = 2131298512;
        public static final int message_msgtype_abnormal_low_hum = 2131298513;
        public static final int message_msgtype_abnormal_low_tem = 2131298514;
        public static final int message_msgtype_alarmpir = 2131297601;
        public static final int message_msgtype_apshare = 2131298515;
        public static final int message_msgtype_beopeneddoor = 2131297602;
        public static final int message_msgtype_checkalarm = 2131297603;
        public static final int message_msgtype_checkalarmcontent = 2131297604;
        public static final int message_msgtype_deviceoffline = 2131297605;
        public static final int message_msgtype_deviceonline = 2131297606;
        public static final int message_msgtype_deviceshare = 2131297607;
        public static final int message_msgtype_devicetransferfrom = 2131297608;
        public static final int message_msgtype_faultalarm = 2131297609;
        public static final int message_msgtype_humandetect = 2131297610;
        public static final int message_msgtype_magnetomeralarm = 2131297611;
        public static final int message_msgtype_movealarm = 2131297612;
        public static final int message_msgtype_nomovealarm = 2131297613;
        public static final int message_msgtype_nozigbeeair = 2131297614;
        public static final int message_msgtype_objectmoved = 2131297615;
        public static final int message_msgtype_opendoorabnormal = 2131297616;
        public static final int message_msgtype_packageexpirationcontent = 2131297617;
        public static final int message_msgtype_packageexpirationtitle = 2131297618;
        /**
         * The two phone_alarm strategy fields take 2131298516 and 2131298517, between main-run
         * neighbours 2131297618 and 2131297619.
         */
        public static final int message_msgtype_phone_alarm_strategy_expire = 2131298516;
        public static final int message_msgtype_phone_alarm_time_strategy_expire = 2131298517;
        public static final int message_msgtype_pressthedoor = 2131297619;
        public static final int message_msgtype_relationshipover = 2131297620;
        public static final int message_msgtype_sensorabnormal = 2131297621;
        public static final int message_msgtype_smokealarm = 2131297622;
        public static final int message_msgtype_smokealarmcontent = 2131297623;
        public static final int message_msgtype_unbindcontent = 2131297624;
        public static final int message_msgtype_unbindtitle = 2131297625;
        public static final int message_msgtype_unknownalarm = 2131297626;
        public static final int message_msgtype_urgencyalarm = 2131297627;
        public static final int message_msgtype_videomotion = 2131297628;
        public static final int message_msgtype_videomsg = 2131297629;
        public static final int message_msgtype_wateralarm = 2131297630;
        public static final int message_msgtype_wateralarmcontent = 2131297631;
        public static final int message_msgtype_wirelessdevlowpower = 2131297632;
        public static final int message_niceday_msgtip = 2131297633;
        public static final int message_personalpush_clickbuycloudstorage = 2131297634;
        public static final int message_personalpush_clickbuyshareplan = 2131297635;
        public static final int message_playback_no_image = 2131297636;
        public static final int message_pushconfig_timesettip = 2131297637;
        public static final int message_read_all = 2131297638;
        public static final int message_tab_alarm = 2131297639;
        public static final int message_tab_system = 2131297640;
        public static final int message_title_battery_abnormal = 2131297641;
        public static final int message_title_call_from_someone = 2131297642;
        public static final int message_title_electric_abnormal = 2131297643;
        public static final int message_title_fire_alarm = 2131297644;
        public static final int message_title_low_power_of_equipment = 2131297645;
        public static final int message_title_malicious_open_the_door = 2131297646;
        public static final int message_title_opend_by_the_key = 2131297647;
        public static final int message_title_someone_gohome = 2131297648;
        public static final int message_title_someone_is_intimidated = 2131297649;
        public static final int message_title_someone_try_to_open_the_door = 2131297650;
        public static final int message_title_someone_wandering_outerside_the_door = 2131297651;
        public static final int message_title_upper_limit_of_push = 2131297652;
        public static final int message_title_wireless_signal = 2131297653;
        /**
         * 2131298640 continues the run after lcsdk_name at 2131298639.
         */
        public static final int mine_family_title = 2131298640;
        public static final int mine_tools_wifi_check = 2131297654;
        public static final int mine_tools_wifi_check_connect_delay = 2131297655;
        public static final int mine_tools_wifi_check_connect_wifi = 2131297656;
        public static final int mine_tools_wifi_check_disconnect = 2131297657;
        public static final int mine_tools_wifi_check_downloade = 2131297658;
        public static final int mine_tools_wifi_check_failed = 2131297659;
        public static final int mine_tools_wifi_check_good = 2131297660;
        public static final int mine_tools_wifi_check_tip = 2131297661;
        public static final int mine_tools_wifi_check_uploade = 2131297662;
        public static final int mine_tools_wifi_check_waitting = 2131297663;
        public static final int mine_tools_wifi_check_warning = 2131297664;
        /**
         * The two balck_list fields take 2131298422 and 2131298423, one and two above
         * me_settings_advert at 2131298421.
         */
        public static final int mobile_common_add_device_balck_list_error = 2131298422;
        public static final int mobile_common_add_device_model_balck_list_error = 2131298423;
        public static final int mobile_common_allow_play_on_cellular_data = 2131297665;
        public static final int mobile_common_allow_play_on_cellular_data_explain = 2131297666;
        public static final int mobile_common_already_invite = 2131297667;
        public static final int mobile_common_always = 2131297668;
        public static final int mobile_common_ap_arm_is_offline_tip = 2131297669;
        public static final int mobile_common_ap_arm_offline_and_open_tip = 2131297670;
        public static final int mobile_common_ap_arm_under_open_tip = 2131297671;
        public static final int mobile_common_ap_name = 2131297672;
        public static final int mobile_common_app_upgrade = 2131297673;
        public static final int mobile_common_armed = 2131297674;
        public static final int mobile_common_at_home = 2131297675;
        public static final int mobile_common_battery = 2131297676;
        public static final int mobile_common_bec_account_email_bind = 2131297677;
        public static final int mobile_common_bec_account_email_error = 2131297678;
        public static final int mobile_common_bec_account_email_exist = 2131297679;
        public static final int mobile_common_bec_account_email_is_none = 2131297680;
        public static final int mobile_common_bec_account_password_error = 2131297681;
        public static final int mobile_common_bec_account_phone_bind = 2131297682;
        public static final int mobile_common_bec_account_phone_error = 2131297683;
        public static final int mobile_common_bec_account_phone_exist = 2131297684;
        public static final int mobile_common_bec_account_phone_is_none = 2131297685;
        public static final int mobile_common_bec_account_single_account = 2131297686;
        public static final int mobile_common_bec_add_bind_device_error_tip = 2131297687;
        public static final int mobile_common_bec_add_device_valid_error = 2131297688;
        public static final int mobile_common_bec_add_family_face_limit = 2131297689;
        public static final int mobile_common_bec_ap_device_offline = 2131297690;
        public static final int mobile_common_bec_ap_linkage_limit = 2131297691;
        public static final int mobile_common_bec_cloud_storage_no_default = 2131297692;
        /**
         * Blank final with static-block value 2131297693, between
         * mobile_common_bec_cloud_storage_no_default at 2131297692 and
         * mobile_common_bec_common_account_exist at 2131297694.
         */
        public static final int mobile_common_bec_common_account_error;
        public static final int mobile_common_bec_common_account_exist = 2131297694;
        public static final int mobile_common_bec_common_account_freeze = 2131297695;
        public static final int mobile_common_bec_common_auth_error = 2131297696;
        public static final int mobile_common_bec_common_auth_expire = 2131297697;
        public static final int mobile_common_bec_common_bad_request = 2131297698;
        public static final int mobile_common_bec_common_device_not_found = 2131297699;
        public static final int mobile_common_bec_common_invalid_account = 2131297700;
        public static final int mobile_common_bec_common_network_exception = 2131297701;
        public static final int mobile_common_bec_common_network_unusual = 2131297702;
        public static final int mobile_common_bec_common_not_found = 2131297703;
        public static final int mobile_common_bec_common_null_point = 2131297704;
        public static final int mobile_common_bec_common_ok = 2131297705;
        public static final int mobile_common_bec_common_password_error = 2131297706;
        public static final int mobile_common_bec_common_precondition_failed = 2131297707;
        public static final int mobile_common_bec_common_server_error = 2131297708;
        public static final int mobile_common_bec_common_service_unavailable = 2131297709;
        public static final int mobile_common_bec_common_timeout = 2131297710;
        public static final int mobile_common_bec_common_tip = 2131297711;
        public static final int mobile_common_bec_common_unknown = 2131297712;
        public static final int mobile_common_bec_common_valid_code_is_limit = 2131297713;
        public static final int mobile_common_bec_common_valid_error = 2131297714;
        public static final int mobile_common_bec_common_valid_expire = 2131297715;
        public static final int mobile_common_bec_common_valid_limit = 2131297716;
        public static final int mobile_common_bec_common_valid_send_failed = 2131297717;
        public static final int mobile_common_bec_common_valid_too_many = 2131297718;
        public static final int mobile_common_bec_dev_manager_cam_wifi_null = 2131297719;
        public static final int mobile_common_bec_dev_manager_snapkey_no_more = 2131297720;
        public static final int mobile_common_bec_dev_manager_snapkey_times_over_limit = 2131297721;
        public static final int mobile_common_bec_device_add_by_other = 2131297722;
        public static final int mobile_common_bec_device_add_by_yourself = 2131297723;
        public static final int mobile_common_bec_device_bind_other_account = 2131297724;
        public static final int mobile_common_bec_device_cloud_storage_card_charge_already = 2131297725;
        public static final int mobile_common_bec_device_cloud_storage_card_expired = 2131297726;
        public static final int mobile_common_bec_device_cloud_storage_card_not_exist = 2131297727;
        public static final int mobile_common_bec_device_cloud_storage_error_tip = 2131297728;
        public static final int mobile_common_bec_device_custom_encryption = 2131297729;
        public static final int mobile_common_bec_device_has_deleted = 2131297730;
        public static final int mobile_common_bec_device_initial_failed = 2131297731;
        public static final int mobile_common_bec_device_linkage_limit = 2131297732;
        public static final int mobile_common_bec_device_locked = 2131297733;
        public static final int mobile_common_bec_device_no_link = 2131297734;
        public static final int mobile_common_bec_device_not_added = 2131297735;
        public static final int mobile_common_bec_device_not_bind_or_channel_not_exist = 2131297736;
        public static final int mobile_common_bec_device_not_exist = 2131297737;
        public static final int mobile_common_bec_device_not_found = 2131297738;
        public static final int mobile_common_bec_device_not_unbind_device_form_mine = 2131297739;
        public static final int mobile_common_bec_device_offline = 2131297740;
        public static final int mobile_common_bec_device_plan_upper_limit = 2131297741;
        public static final int mobile_common_bec_device_project_not_match = 2131297742;
        public static final int mobile_common_bec_device_regcode_error = 2131297743;
        /**
         * 2131298518 from the high run, while the neighbouring ring fields hold 2131297744 and
         * 2131297745.
         */
        public static final int mobile_common_bec_device_reply_repeat = 2131298518;
        public static final int mobile_common_bec_device_ring_is_usering = 2131297744;
        public static final int mobile_common_bec_device_ring_repeat = 2131297745;
        public static final int mobile_common_bec_device_share_account_locked = 2131297746;
        public static final int mobile_common_bec_device_share_info_error = 2131297747;
        public static final int mobile_common_bec_device_share_more_than_limit = 2131297748;
        public static final int mobile_common_bec_device_uninitialized = 2131297749;
        public static final int mobile_common_bec_device_unlock_no_more = 2131297750;
        public static final int mobile_common_bec_device_update_channel_fail = 2131297751;
        public static final int mobile_common_bec_device_upgrade_address_error = 2131297752;
        public static final int mobile_common_bec_device_upgrade_not = 2131297753;
        public static final int mobile_common_bec_device_upgrading_not_operate = 2131297754;
        public static final int mobile_common_bec_device_vendor_invalid = 2131297755;
        public static final int mobile_common_bec_discovery_live_activity_no_more = 2131297756;
        public static final int mobile_common_bec_discovery_live_activity_not_exist = 2131297757;
        public static final int mobile_common_bec_discovery_live_activity_source_not_exist = 2131297758;
        public static final int mobile_common_bec_discovery_live_detail_comment_no_more = 2131297759;
        public static final int mobile_common_bec_discovery_live_detail_comment_not_comment_info = 2131297760;
        /**
         * The two face fields take 2131298519 and 2131298520, just after
         * mobile_common_bec_device_reply_repeat at 2131298518.
         */
        public static final int mobile_common_bec_face_already_exist = 2131298519;
        public static final int mobile_common_bec_face_check_exceed_allow = 2131298520;
        public static final int mobile_common_bec_friend_add_invalidate_refuse = 2131297761;
        public static final int mobile_common_bec_friend_add_not_exists = 2131297762;
        public static final int mobile_common_bec_friend_already_added = 2131297763;
        public static final int mobile_common_bec_friend_no_found = 2131297764;
        public static final int mobile_common_bec_friend_save_friend_failed = 2131297765;
        public static final int mobile_common_bec_invite_tip = 2131297766;
        public static final int mobile_common_bec_live_share_exist = 2131297767;
        public static final int mobile_common_bec_live_share_expire_time_invalid = 2131297768;
        public static final int mobile_common_bec_live_share_update_end_time_failed = 2131297769;
        public static final int mobile_common_bec_media_play_camera_version_not_support = 2131297770;
        public static final int mobile_common_bec_media_play_cloud_build_not_complete = 2131297771;
        public static final int mobile_common_bec_media_play_is_talking = 2131297772;
        public static final int mobile_common_bec_message_no_more = 2131297773;
        public static final int mobile_common_bec_message_page_size_too_big = 2131297774;
        public static final int mobile_common_bec_no_phone = 2131297775;
        public static final int mobile_common_bec_no_such_medium_error = 2131297776;
        public static final int mobile_common_bec_operate_fail = 2131297777;
        public static final int mobile_common_bec_operate_success = 2131297778;
        public static final int mobile_common_bec_record_cloud_storage_not_found = 2131297779;
        public static final int mobile_common_bec_record_share_limit = 2131297780;
        public static final int mobile_common_bec_report_device_unbind_table = 2131297781;
        public static final int mobile_common_bec_report_for_bind_device_not_delete = 2131297782;
        public static final int mobile_common_bec_report_for_open_strategy_not_delete = 2131297783;
        public static final int mobile_common_bec_report_name_not_match = 2131297784;
        public static final int mobile_common_bec_report_not_exist = 2131297785;
        public static final int mobile_common_bec_report_not_match = 2131297786;
        public static final int mobile_common_bec_report_rename_not_duplicate = 2131297787;
        public static final int mobile_common_bec_report_strategy_not_duplicate_get = 2131297788;
        public static final int mobile_common_bec_report_strategy_not_exist = 2131297789;
        public static final int mobile_common_bec_report_third_pay_type_not_support = 2131297790;
        public static final int mobile_common_bec_request_content_length_not_exist = 2131297791;
        public static final int mobile_common_bec_request_content_md5_error = 2131297792;
        public static final int mobile_common_bec_request_device_add_limit = 2131297793;
        /**
         * The request_file_ fields take 2131298521 to 2131298525, and invalid_file_token and
         * not_found_file add 2131298526 and 2131298527, while the request_ fields between them
         * fall in the 2131297794 to 2131297798 range.
         */
        public static final int mobile_common_bec_request_file_all_upload = 2131298521;
        public static final int mobile_common_bec_request_file_delete_failed = 2131298522;
        public static final int mobile_common_bec_request_file_grant_failed = 2131298523;
        public static final int mobile_common_bec_request_file_token_time_limit = 2131298524;
        public static final int mobile_common_bec_request_file_upload = 2131298525;
        public static final int mobile_common_bec_request_frequency_limit_of_ip = 2131297794;
        public static final int mobile_common_bec_request_frequency_limit_of_user = 2131297795;
        public static final int mobile_common_bec_request_illegal_content_type = 2131297796;
        public static final int mobile_common_bec_request_invalid_file_token = 2131298526;
        public static final int mobile_common_bec_request_method_not_support_error = 2131297797;
        public static final int mobile_common_bec_request_not_found_file = 2131298527;
        public static final int mobile_common_bec_request_params_format_error = 2131297798;
        /**
         * The six time_album fields take 2131298528 to 2131298533 in name order, directly after
         * mobile_common_bec_request_not_found_file at 2131298527.
         */
        public static final int mobile_common_bec_request_time_album_already_open_free_set_meal = 2131298528;
        public static final int mobile_common_bec_request_time_album_no_face_libary = 2131298529;
        public static final int mobile_common_bec_request_time_album_no_free_set_meal = 2131298530;
        public static final int mobile_common_bec_request_time_album_no_open_set_meal = 2131298531;
        public static final int mobile_common_bec_request_time_album_no_power = 2131298532;
        public static final int mobile_common_bec_request_time_album_set_meal_expire = 2131298533;
        public static final int mobile_common_bec_terminal_locked = 2131297799;
        public static final int mobile_common_bec_third_email_bind = 2131297800;
        public static final int mobile_common_bec_third_email_exist = 2131297801;
        public static final int mobile_common_bec_third_error = 2131297802;
        public static final int mobile_common_bec_third_exist = 2131297803;
        public static final int mobile_common_bec_third_not_bind_account = 2131297804;
        public static final int mobile_common_bec_third_phone_bind = 2131297805;
        public static final int mobile_common_bec_third_phone_exist = 2131297806;
        public static final int mobile_common_bec_upgrade_failed = 2131297807;
        public static final int mobile_common_bec_user_get_user_not_exist = 2131297808;
        public static final int mobile_common_bec_user_get_user_not_lorreno_user = 2131297809;
        public static final int mobile_common_bec_user_invalid_account = 2131297810;
        public static final int mobile_common_bec_user_invalid_phone = 2131297811;
        public static final int mobile_common_bec_user_name_exist = 2131297812;
        public static final int mobile_common_bec_user_password_error = 2131297813;
        public static final int mobile_common_bec_user_phone_exist = 2131297814;
        public static final int mobile_common_bec_user_save_icon_failed = 2131297815;
        public static final int mobile_common_bec_user_single_sign_error = 2131297816;
        public static final int mobile_common_bec_user_third_account_bind_others = 2131297817;
        public static final int mobile_common_bec_user_third_account_not_bind = 2131297818;
        public static final int mobile_common_bec_user_third_account_valid_failed = 2131297819;
        public static final int mobile_common_bec_user_valid_error = 2131297820;
        public static final int mobile_common_bec_user_valid_is_expired = 2131297821;
        public static final int mobile_common_camera_usage_description = 2131297822;
        public static final int mobile_common_cancel_invite = 2131297823;
        public static final int mobile_common_cellular = 2131297824;
        public static final int mobile_common_click_to_refresh = 2131297825;
        public static final int mobile_common_common_ignore = 2131297826;
        public static final int mobile_common_common_never_remind = 2131297827;
        public static final int mobile_common_custom_video_encryption = 2131297828;
        public static final int mobile_common_data_loading = 2131297829;
        public static final int mobile_common_data_loading_more = 2131297830;
        public static final int mobile_common_date = 2131297831;
        public static final int mobile_common_device = 2131297832;
        /**
         * 2131298534 continues the high run after the time_album fields, between main-run
         * neighbours 2131297832 and 2131297833.
         */
        public static final int mobile_common_device_encrypt_permisson = 2131298534;
        public static final int mobile_common_device_password_rule_tip = 2131297833;
        public static final int mobile_common_device_pwd_rule = 2131297834;
        public static final int mobile_common_device_share = 2131297835;
        public static final int mobile_common_device_timezone = 2131297836;
        public static final int mobile_common_disalarm = 2131297837;
        public static final int mobile_common_door_name = 2131297838;
        public static final int mobile_common_download_manager_cancel_download = 2131297839;
        public static final int mobile_common_download_manager_download_failure = 2131297840;
        public static final int mobile_common_download_manager_if_cancel_download = 2131297841;
        public static final int mobile_common_download_manager_if_clear_list = 2131297842;
        public static final int mobile_common_download_manager_no_download_task = 2131297843;
        public static final int mobile_common_download_manager_prepare_clear_running_task = 2131297844;
        public static final int mobile_common_download_manager_prepare_logout_cancel_running_task = 2131297845;
        public static final int mobile_common_download_manager_use_mobile_msg = 2131297846;
        public static final int mobile_common_download_manager_wait_download = 2131297847;
        public static final int mobile_common_electric = 2131297848;
        public static final int mobile_common_end_time = 2131297849;
        public static final int mobile_common_face_id_usage_description = 2131297850;
        public static final int mobile_common_fail = 2131297851;
        public static final int mobile_common_file_rename_invalid_null = 2131297852;
        public static final int mobile_common_file_video_rename_hint = 2131297853;
        public static final int mobile_common_firmware_update = 2131297854;
        public static final int mobile_common_get_info_failed = 2131297855;
        public static final int mobile_common_go_on = 2131297856;
        public static final int mobile_common_how_modify_device_pwd = 2131297857;
        public static final int mobile_common_hub_add_new_ipc_tip = 2131297858;
        public static final int mobile_common_hub_max_ipc = 2131297859;
        public static final int mobile_common_img_changed_tips = 2131297860;
        public static final int mobile_common_img_check_fail_tips = 2131297861;
        /**
         * 2131298535 and 2131298536 for the two img_check fields, while
         * mobile_common_img_check_fail_tips just before is 2131297861.
         */
        public static final int mobile_common_img_check_multiple_fail_tips = 2131298535;
        public static final int mobile_common_img_checking_tips = 2131298536;
        public static final int mobile_common_img_no_internet_tip = 2131297862;
        public static final int mobile_common_img_upload_again_tips = 2131297863;
        public static final int mobile_common_img_upload_fail_tips = 2131297864;
        public static final int mobile_common_img_uploading_tips = 2131297865;
        public static final int mobile_common_input_video_password_tip = 2131297866;
        public static final int mobile_common_invitation = 2131297867;
        public static final int mobile_common_invite = 2131297868;
        public static final int mobile_common_join = 2131297869;
        /**
         * 2131298363, the third value of the run that starts at
         * add_device_listen_wifi_pwd_error_tip with 2131298361.
         */
        public static final int mobile_common_lack_permission_then_exit = 2131298363;
        public static final int mobile_common_lan_preview = 2131297870;
        public static final int mobile_common_later = 2131297871;
        public static final int mobile_common_leave_home = 2131297872;
        public static final int mobile_common_low_battery = 2131297873;
        public static final int mobile_common_low_battery_tip = 2131297874;
        public static final int mobile_common_media_play_common_query_again = 2131297875;
        public static final int mobile_common_media_play_mobile_network_tip_message = 2131297876;
        public static final int mobile_common_media_play_mobile_network_tip_title = 2131297877;
        public static final int mobile_common_microphone_usage_description = 2131297878;
        public static final int mobile_common_mode = 2131297879;
        public static final int mobile_common_mode_at_home = 2131297880;
        public static final int mobile_common_mode_at_home_tip = 2131297881;
        public static final int mobile_common_mode_change = 2131297882;
        public static final int mobile_common_mode_config_alwaysarm_tip = 2131297883;
        public static final int mobile_common_mode_config_away_tip = 2131297884;
        public static final int mobile_common_mode_config_away_title = 2131297885;
        public static final int mobile_common_mode_config_home_tip = 2131297886;
        public static final int mobile_common_mode_config_home_title = 2131297887;
        public static final int mobile_common_mode_disalarm = 2131297888;
        public static final int mobile_common_mode_disalarm_tip = 2131297889;
        public static final int mobile_common_mode_leave_home = 2131297890;
        public static final int mobile_common_mode_leave_home_tip = 2131297891;
        public static final int mobile_common_modify_device_pwd = 2131297892;
        public static final int mobile_common_modify_device_pwd_tip = 2131297893;
        /**
         * The four msg_ fields take 2131298364 to 2131298367, continuing on from
         * mobile_common_lack_permission_then_exit at 2131298363.
         */
        public static final int mobile_common_msg_compress_failed = 2131298364;
        public static final int mobile_common_msg_crop_canceled = 2131298365;
        public static final int mobile_common_msg_crop_failed = 2131298366;
        public static final int mobile_common_msg_operation_canceled = 2131298367;
        public static final int mobile_common_need_bind_email = 2131297894;
        public static final int mobile_common_network_config = 2131297895;
        public static final int mobile_common_network_exception = 2131297896;
        /**
         * 2131298537 here and 2131297897 for mobile_common_no_friends_tip right after; the two
         * no_friends fields are far apart in value.
         */
        public static final int mobile_common_no_friends_import_tip = 2131298537;
        public static final int mobile_common_no_friends_tip = 2131297897;
        public static final int mobile_common_no_google_play_detection = 2131297898;
        public static final int mobile_common_no_huawei_play_detection = 2131297899;
        public static final int mobile_common_no_linkage_tip = 2131297900;
        public static final int mobile_common_no_network = 2131297901;
        public static final int mobile_common_no_recommend_tip = 2131297902;
        public static final int mobile_common_no_signal = 2131297903;
        public static final int mobile_common_normal = 2131297904;
        public static final int mobile_common_not_connect = 2131297905;
        public static final int mobile_common_not_disturb_description = 2131297906;
        public static final int mobile_common_not_remind_tip = 2131297907;
        public static final int mobile_common_once = 2131297908;
        public static final int mobile_common_online = 2131297909;
        public static final int mobile_common_open_location_service = 2131297910;
        public static final int mobile_common_password = 2131297911;
        public static final int mobile_common_password_too_simple = 2131297912;
        /**
         * Three runs interleave in the permission fields: apply 2131298368, access_location
         * 2131298369, camera 2131298370, get_accounts 2131298371 and record_audio 2131298372 in
         * one; access_location_usage, album, external_storage and location at 2131297913 to
         * 2131297916 in another; read_phone_state and write_accounts at 2131298538 and 2131298539
         * in a third.
         */
        public static final int mobile_common_permission_apply = 2131298368;
        public static final int mobile_common_permission_explain_access_location = 2131298369;
        public static final int mobile_common_permission_explain_access_location_usage = 2131297913;
        public static final int mobile_common_permission_explain_album = 2131297914;
        public static final int mobile_common_permission_explain_camera = 2131298370;
        public static final int mobile_common_permission_explain_external_storage = 2131297915;
        public static final int mobile_common_permission_explain_get_accounts = 2131298371;
        public static final int mobile_common_permission_explain_location = 2131297916;
        public static final int mobile_common_permission_explain_read_phone_state = 2131298538;
        public static final int mobile_common_permission_explain_record_audio = 2131298372;
        public static final int mobile_common_permission_explain_write_accounts = 2131298539;
        public static final int mobile_common_play_on_cellular_data = 2131297917;
        public static final int mobile_common_please_choose = 2131297918;
        public static final int mobile_common_plz_input = 2131297919;
        public static final int mobile_common_property = 2131297920;
        public static final int mobile_common_pull_down_to_refresh = 2131297921;
        public static final int mobile_common_pwd_not_match = 2131297922;
        public static final int mobile_common_quit = 2131297923;
        public static final int mobile_common_quit_tip = 2131297924;
        public static final int mobile_common_rate_5_stars = 2131297925;
        public static final int mobile_common_rate_app = 2131297926;
        public static final int mobile_common_rate_app_tip = 2131297927;
        public static final int mobile_common_release_to_load = 2131297928;
        public static final int mobile_common_release_to_refresh = 2131297929;
        public static final int mobile_common_report_bug = 2131297930;
        public static final int mobile_common_reset_device_pwd = 2131297931;
        public static final int mobile_common_retry = 2131297932;
        public static final int mobile_common_select_mode = 2131297933;
        public static final int mobile_common_send = 2131297934;
        public static final int mobile_common_share = 2131297935;
        public static final int mobile_common_share_result_cancel = 2131297936;
        public static final int mobile_common_share_result_failed = 2131297937;
        public static final int mobile_common_share_result_succ = 2131297938;
        public static final int mobile_common_strong = 2131297939;
        public static final int mobile_common_success = 2131297940;
        public static final int mobile_common_summer_offset = 2131297941;
        /**
         * Names sort as text, so _120 comes before _30: the offsets 120, 30, 45, 60 and 90 map to
         * 2131297942 through 2131297946 in that order, and the value does not grow with the number
         * in the name.
         */
        public static final int mobile_common_summer_offset_120 = 2131297942;
        public static final int mobile_common_summer_offset_30 = 2131297943;
        public static final int mobile_common_summer_offset_45 = 2131297944;
        public static final int mobile_common_summer_offset_60 = 2131297945;
        public static final int mobile_common_summer_offset_90 = 2131297946;
        public static final int mobile_common_sure_to_quit = 2131297947;
        public static final int mobile_common_tap_to_view = 2131297948;
        /**
         * tip_compress 2131298373, tip_compress_failed 2131298374, tip_no_camera 2131298375,
         * tip_permission_camera 2131298376 and tip_type_not_image 2131298377 form one run, while
         * the two tips in between are 2131297949 and 2131297950.
         */
        public static final int mobile_common_tip_compress = 2131298373;
        public static final int mobile_common_tip_compress_failed = 2131298374;
        public static final int mobile_common_tip_no_camera = 2131298375;
        public static final int mobile_common_tip_permission_camera = 2131298376;
        public static final int mobile_common_tip_permission_camera_storage = 2131297949;
        public static final int mobile_common_tip_permission_storage = 2131297950;
        public static final int mobile_common_tip_type_not_image = 2131298377;
        public static final int mobile_common_unknown = 2131297951;
        public static final int mobile_common_upgrade = 2131297952;
        public static final int mobile_common_user_name = 2131297953;
        public static final int mobile_common_volume = 2131297954;
        public static final int mobile_common_weak = 2131297955;
        public static final int mobile_common_week = 2131297956;
        public static final int mobile_common_wifi = 2131297957;
        public static final int mobile_common_wifi_check_tool = 2131297958;
        public static final int mobile_common_wired = 2131297959;
        public static final int modify_password_oldpassword_error = 2131297960;
        public static final int modify_password_same_password = 2131297961;
        public static final int more_settings = 2131297962;
        public static final int multi_verify_error_try_later = 2131297963;
        public static final int no_channel = 2131297964;
        public static final int no_more_info = 2131297965;
        public static final int no_more_preview_channel = 2131297966;
        public static final int no_open_log = 2131297967;
        public static final int no_video_record = 2131297968;
        /**
         * 2131298642 here; the run steps from mine_family_title at 2131298640 to this value, and
         * continues at password_toggle_content_description with 2131298643.
         */
        public static final int normal_channel_name = 2131298642;
        public static final int not_set_touch_id_open = 2131297969;
        public static final int notify_msg_list_fail = 2131297970;
        public static final int open_log = 2131297971;
        public static final int open_log_or_send_emael = 2131297972;
        /**
         * 2131298540 here against 2131296674 for device_add_lock_tag; the two fields share a
         * suffix but not a value, and only the latter is assigned in the static block.
         */
        public static final int p2p_device_device_add_lock_tag = 2131298540;
        public static final int p2p_play_back_title = 2131297973;
        public static final int p2p_play_login_device_first = 2131297974;
        public static final int p2p_play_main_stream_record = 2131297975;
        public static final int p2p_play_research_btn_text = 2131297976;
        public static final int p2p_play_search_btn_text = 2131297977;
        public static final int p2p_play_search_counting_text = 2131297978;
        public static final int p2p_play_search_done = 2131297979;
        public static final int p2p_play_search_failed = 2131297980;
        public static final int p2p_play_search_no_device = 2131297981;
        public static final int p2p_play_sub_stream_record = 2131297982;
        public static final int p2p_play_text_null_device = 2131297983;
        public static final int p2p_play_tip = 2131297984;
        /**
         * password_toggle_content_description at 2131298643 and the four path_password_ fields at
         * 2131298644 to 2131298647 form an unbroken run.
         */
        public static final int password_toggle_content_description = 2131298643;
        public static final int path_password_eye = 2131298644;
        public static final int path_password_eye_mask_strike_through = 2131298645;
        public static final int path_password_eye_mask_visible = 2131298646;
        public static final int path_password_strike_through = 2131298647;
        public static final int play_call_answer = 2131297985;
        public static final int play_call_answer_failed = 2131297986;
        public static final int play_call_be_answering = 2131297987;
        public static final int play_call_bell_answering = 2131297988;
        public static final int play_call_bell_calling = 2131297989;
        public static final int play_call_ended = 2131297990;
        public static final int play_call_hang_up = 2131297991;
        public static final int play_call_long_click_to_unlock = 2131297992;
        public static final int play_call_refuse = 2131297993;
        public static final int play_call_unlock_failed = 2131297994;
        public static final int play_call_unlock_success = 2131297995;
        public static final int play_click_to_buy_cloud = 2131297996;
        public static final int play_common_continue_play = 2131297997;
        public static final int play_common_download_fail_try_again = 2131297998;
        public static final int play_common_password_error_try_again = 2131297999;
        public static final int play_error_stream_limit = 2131298000;
        public static final int play_file_is_delete_the_file = 2131298001;
        public static final int play_file_rename = 2131298002;
        public static final int play_file_rename_fail = 2131298003;
        public static final int play_file_rename_success = 2131298004;
        public static final int play_file_unexist = 2131298005;
        public static final int play_live_cancel_mask = 2131298006;
        public static final int play_live_masked = 2131298007;
        public static final int play_module_alarm_image_decode_first = 2131298008;
        public static final int play_module_alarm_video_record_delete_msg = 2131298009;
        public static final int play_module_alarm_video_records_delete_tip = 2131298010;
        /**
         * The six play_module_btn_ fields take 2131298381 to 2131298386 in name order, while
         * play_module_charge_service_btn_text_forever_free after them is 2131298011.
         */
        public static final int play_module_btn_floodlight_tip = 2131298381;
        public static final int play_module_btn_record_tip = 2131298382;
        public static final int play_module_btn_siren_tip = 2131298383;
        public static final int play_module_btn_snapshot_tip = 2131298384;
        public static final int play_module_btn_speak_tip = 2131298385;
        public static final int play_module_btn_spotlight_tip = 2131298386;
        public static final int play_module_charge_service_btn_text_forever_free = 2131298011;
        public static final int play_module_charge_service_btn_text_get_more_time = 2131298012;
        public static final int play_module_charge_service_btn_text_inc_people_to_share = 2131298013;
        public static final int play_module_charge_service_btn_text_open_now = 2131298014;
        public static final int play_module_charge_service_btn_text_service_longer = 2131298015;
        public static final int play_module_charge_service_device_share_strategy_expired = 2131298016;
        public static final int play_module_charge_service_device_share_strategy_not_exist = 2131298017;
        public static final int play_module_charge_service_device_share_strategy_using = 2131298018;
        public static final int play_module_charge_service_strategy_text_expired = 2131298019;
        public static final int play_module_charge_service_strategy_text_not_exist = 2131298020;
        public static final int play_module_charge_service_strategy_text_soon_expired = 2131298021;
        public static final int play_module_charge_service_strategy_text_using = 2131298022;
        public static final int play_module_charge_service_sub_tip_forever_free = 2131298023;
        /**
         * 2131298541 from the high run, while play_module_charge_service_sub_tip_forever_free just
         * above is 2131298023.
         */
        public static final int play_module_charge_service_tip = 2131298541;
        public static final int play_module_click_to_try_again = 2131298024;
        public static final int play_module_close_succuss = 2131298025;
        public static final int play_module_cloud_record = 2131298026;
        public static final int play_module_common_cancel_formatted = 2131298027;
        public static final int play_module_common_confirm_formatted = 2131298028;
        public static final int play_module_common_tip_loading = 2131298029;
        public static final int play_module_common_title_cancel_select_all = 2131298030;
        public static final int play_module_common_title_select_all = 2131298031;
        public static final int play_module_dev_encryption_share_message = 2131298032;
        public static final int play_module_dev_location_can_not_get = 2131298033;
        public static final int play_module_dev_location_null = 2131298034;
        public static final int play_module_dev_rtsp_auth_password_content = 2131298035;
        public static final int play_module_dev_rtsp_auth_password_title = 2131298036;
        public static final int play_module_dev_speech_interaction_false = 2131298037;
        public static final int play_module_dev_temperature_null = 2131298038;
        public static final int play_module_dev_weather_null = 2131298039;
        public static final int play_module_device_record = 2131298040;
        public static final int play_module_download_manager_fail_sdcard_full = 2131298041;
        public static final int play_module_downloading_record = 2131298042;
        public static final int play_module_event_type = 2131298043;
        public static final int play_module_event_type_abnoraml_sound = 2131298044;
        public static final int play_module_event_type_all = 2131298045;
        public static final int play_module_event_type_face = 2131298046;
        public static final int play_module_event_type_person = 2131298047;
        public static final int play_module_event_type_vehicle = 2131298048;
        public static final int play_module_feed_back_right = 2131298049;
        public static final int play_module_feed_back_wrong = 2131298050;
        public static final int play_module_input_collection_name = 2131298051;
        public static final int play_module_live_play_over = 2131298052;
        public static final int play_module_live_share_set_live_time_menu = 2131298053;
        public static final int play_module_live_share_this_year_format = 2131298054;
        public static final int play_module_live_sharing = 2131298055;
        public static final int play_module_media_play_building_panorama = 2131298056;
        public static final int play_module_media_play_cancel_build = 2131298057;
        public static final int play_module_media_play_cancel_build_image_title = 2131298058;
        public static final int play_module_media_play_capture_failed = 2131298059;
        public static final int play_module_media_play_collection_max = 2131298060;
        public static final int play_module_media_play_collection_name_exist = 2131298061;
        public static final int play_module_media_play_collection_name_not_null = 2131298062;
        public static final int play_module_media_play_continue_build = 2131298063;
        public static final int play_module_media_play_delete_bar_loosen = 2131298064;
        public static final int play_module_media_play_delete_bar_pull = 2131298065;
        public static final int play_module_media_play_delete_collections_timed_curse_tip = 2131298066;
        public static final int play_module_media_play_generate_key_error = 2131298067;
        public static final int play_module_media_play_image_build_failed = 2131298068;
        public static final int play_module_media_play_image_get_failed = 2131298069;
        public static final int play_module_media_play_live_preview_title = 2131298070;
        public static final int play_module_media_play_no_fav_point = 2131298071;
        public static final int play_module_media_play_no_record_here = 2131298072;
        public static final int play_module_media_play_not_move = 2131298073;
        public static final int play_module_media_play_record_failed = 2131298074;
        public static final int play_module_media_play_record_no_sdcard = 2131298075;
        public static final int play_module_media_play_record_sdcard_full = 2131298076;
        public static final int play_module_media_play_replay_tip = 2131298077;
        public static final int play_module_media_play_reset_panorama_alert_dialog_title = 2131298078;
        public static final int play_module_media_play_reset_panorama_tips = 2131298079;
        public static final int play_module_media_play_sdcard_error_tips = 2131298080;
        public static final int play_module_media_play_sdcard_format = 2131298081;
        public static final int play_module_media_play_set_panorama_first = 2131298082;
        public static final int play_module_media_play_timer_ptz_set = 2131298083;
        public static final int play_module_media_play_video_report = 2131298084;
        public static final int play_module_message_query_video_failed = 2131298085;
        public static final int play_module_no_sdcard = 2131298086;
        public static final int play_module_no_video_channel_tip = 2131298087;
        public static final int play_module_none_record = 2131298088;
        public static final int play_module_open_succuss = 2131298089;
        /**
         * 2131298378 follows mobile_common_tip_type_not_image at 2131298377 in the same run.
         */
        public static final int play_module_operation_cancel_by_mask_tip = 2131298378;
        public static final int play_module_query_all_records = 2131298090;
        public static final int play_module_query_failed = 2131298091;
        public static final int play_module_record_query_alarm_record_no_more = 2131298092;
        public static final int play_module_record_query_check_preview = 2131298093;
        public static final int play_module_record_query_human_detect = 2131298094;
        public static final int play_module_record_query_record_generating = 2131298095;
        public static final int play_module_record_query_title_record = 2131298096;
        public static final int play_module_share_please_wait = 2131298097;
        public static final int play_module_snap_record_tip = 2131298098;
        public static final int play_module_someone_is_talking = 2131298099;
        public static final int play_module_start_siren_tips = 2131298100;
        public static final int play_module_stop_siren_tips = 2131298101;
        public static final int play_module_storage_strategy_open_service = 2131298102;
        public static final int play_module_string_piece_year = 2131298103;
        public static final int play_module_time_expired = 2131298104;
        public static final int play_module_video_add_tip = 2131298105;
        public static final int play_module_video_auth_failed_lock = 2131298106;
        public static final int play_module_video_close_talk = 2131298107;
        public static final int play_module_video_collection_point_name = 2131298108;
        public static final int play_module_video_collection_title = 2131298109;
        public static final int play_module_video_loading_url = 2131298110;
        public static final int play_module_video_media_start_record = 2131298111;
        public static final int play_module_video_menu_live_sharing = 2131298112;
        public static final int play_module_video_no_records = 2131298113;
        public static final int play_module_video_page_1 = 2131298114;
        public static final int play_module_video_play_error_stream_limit = 2131298115;
        public static final int play_module_video_preview_talk_failed = 2131298116;
        /**
         * 2131298542 here and 2131298543 for play_module_video_today_records, while the
         * play_module_video_ fields between them are in the main run near 2131298117.
         */
        public static final int play_module_video_query_more_records = 2131298542;
        public static final int play_module_video_replay_description = 2131298117;
        public static final int play_module_video_selector_channel = 2131298118;
        public static final int play_module_video_today_records = 2131298543;
        public static final int play_panorama_reset = 2131298119;
        public static final int play_picture_making = 2131298120;
        public static final int play_query_local_record_failed = 2131298121;
        public static final int play_record_download_record = 2131298122;
        public static final int play_record_is_open_cloud_while_not_store_record = 2131298123;
        public static final int play_record_no_drag_while_recordings = 2131298124;
        public static final int play_record_no_record = 2131298125;
        public static final int play_record_no_record_and_try_again = 2131298126;
        public static final int play_record_share_download_first = 2131298127;
        public static final int play_talk_key_error = 2131298128;
        public static final int playback_cloud_add = 2131298129;
        public static final int playback_cloud_device_not_support = 2131298130;
        public static final int playback_cloud_max_day = 2131298131;
        public static final int playback_cloud_need = 2131298132;
        public static final int playback_cloud_no_video = 2131298133;
        /**
         * Blank final, assigned 2131298134 in the static block, between playback_cloud_no_video at
         * 2131298133 and playback_pwd_error_try_again at 2131298135.
         */
        public static final int playback_no_record;
        public static final int playback_pwd_error_try_again = 2131298135;
        public static final int playback_pwd_hint = 2131298136;
        public static final int playback_pwd_info_tips = 2131298137;
        public static final int playback_tab_time_line = 2131298138;
        public static final int plz_verify_touch_id = 2131298139;
        public static final int preview_hub_add_more_ipc = 2131298140;
        public static final int preview_hub_ap_guide = 2131298141;
        public static final int preview_hub_light_red = 2131298142;
        public static final int preview_hub_pair_distance = 2131298143;
        public static final int preview_hub_pair_num = 2131298144;
        public static final int preview_hub_pair_success_tip = 2131298145;
        public static final int preview_hub_pair_success_tip_2 = 2131298146;
        public static final int preview_hub_press_hub_wps = 2131298147;
        public static final int preview_hub_press_hub_wps_2 = 2131298148;
        public static final int preview_hub_press_ipc_wps = 2131298149;
        public static final int preview_hub_rematch = 2131298150;
        public static final int preview_hub_rematch_tip = 2131298151;
        public static final int preview_hub_repeat_add_text = 2131298152;
        public static final int preview_pair_ipc = 2131298153;
        public static final int preview_refresh_fail = 2131298154;
        public static final int preview_share_close_failed = 2131298155;
        public static final int preview_share_effective_length = 2131298156;
        public static final int preview_share_facebook = 2131298157;
        public static final int preview_share_modify_time_rule = 2131298158;
        public static final int preview_share_moment = 2131298159;
        public static final int preview_share_shutdown = 2131298160;
        public static final int preview_share_shutdown_text = 2131298161;
        public static final int preview_share_time_config = 2131298162;
        public static final int preview_share_twitter = 2131298163;
        public static final int preview_subscription_fail = 2131298164;
        public static final int preview_subscription_success = 2131298165;
        public static final int preview_unsubscription_fail = 2131298166;
        public static final int preview_unsubscription_success = 2131298167;
        /**
         * 2131298168 to 2131298170 for the protection_plan_setting_ fields, and 2131298353 to
         * 2131298356 for the video(s)_plan_setting_ fields further down, so the similar plan
         * messages are separate values.
         */
        public static final int protection_plan_setting_has_duplicate_plan = 2131298168;
        public static final int protection_plan_setting_max_six_pieces = 2131298169;
        public static final int protection_plan_setting_surpass_six = 2131298170;
        /**
         * The six pull_to_refresh_ fields take 2131298547 to 2131298552, and DHScanner_name
         * continues the same run at 2131298553.
         */
        public static final int pull_to_refresh_from_bottom_pull_label = 2131298547;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131298548;
        public static final int pull_to_refresh_from_bottom_release_label = 2131298549;
        public static final int pull_to_refresh_pull_label = 2131298550;
        public static final int pull_to_refresh_refreshing_label = 2131298551;
        public static final int pull_to_refresh_release_label = 2131298552;
        public static final int push_linkage_device_video_view = 2131298171;
        /**
         * 2131298648 here against 2131298092 for play_module_record_query_alarm_record_no_more;
         * the two fields are independent.
         */
        public static final int record_query_alarm_record_no_more = 2131298648;
        public static final int record_sucess_tip = 2131298172;
        public static final int register_confirm_password = 2131298173;
        public static final int register_easy4ip_guide = 2131298174;
        public static final int register_email = 2131298175;
        public static final int register_email_code = 2131298176;
        /**
         * 2131298413 here and 2131298414 for register_phone, while register_input_user_name
         * between them is 2131298177.
         */
        public static final int register_input_phone_or_email = 2131298413;
        public static final int register_input_user_name = 2131298177;
        public static final int register_phone = 2131298414;
        public static final int register_select_country = 2131298178;
        public static final int register_start = 2131298179;
        public static final int register_user_exists = 2131298180;
        public static final int register_verification_goto_login = 2131298181;
        public static final int register_verification_has_registered = 2131298182;
        public static final int remind_open_device_alarm_messages = 2131298183;
        /**
         * 2131298649 here and 2131298651 for sos_channel_name, with normal_channel_name at
         * 2131298642: the three channel name fields are not consecutive.
         */
        public static final int ring_channel_name = 2131298649;
        /**
         * 2131298544 and 2131298545 for the two scan_code_falshlight_ fields, versus 2131296398
         * and 2131296399 for the add_device_falshlight_ pair.
         */
        public static final int scan_code_falshlight_off = 2131298544;
        public static final int scan_code_falshlight_on = 2131298545;
        /**
         * 2131296314 is one of the lowest values, next to status_bar_notification_info_overflow at
         * 2131296315, even though both are declared near the end.
         */
        public static final int search_menu_title = 2131296314;
        public static final int send_email = 2131298184;
        public static final int send_email_failed = 2131298185;
        public static final int send_email_success = 2131298186;
        public static final int setting_linkage_view = 2131298187;
        public static final int settings_alarm_local = 2131298188;
        public static final int share_link_success_copy = 2131298189;
        public static final int share_message = 2131298190;
        public static final int shared_device_cannot_access_details = 2131298191;
        public static final int snapshot_sucess_tip = 2131298192;
        public static final int sos_channel_name = 2131298651;
        public static final int splash_jump_icon = 2131298193;
        public static final int status_bar_notification_info_overflow = 2131296315;
        public static final int string_piece_http_header = 2131298194;
        public static final int string_piece_https = 2131298195;
        public static final int sure_2_use_linkage_view = 2131298196;
        public static final int sure_to_close_fingerprint = 2131298197;
        /**
         * 2131298546 here against 2131298198 for synchronization_strategy_title right after.
         */
        public static final int synchronization_group_success = 2131298546;
        public static final int synchronization_strategy_title = 2131298198;
        public static final int tab_me_text = 2131298199;
        public static final int tab_message_text = 2131298200;
        /**
         * 2131298653 here, while common_take_photo is 2131296647 and
         * user_account_info_take_picture is 2131298267; all three are distinct.
         */
        public static final int take_picture_tip = 2131298653;
        public static final int talk_info = 2131298201;
        public static final int tks_for_feedback = 2131298202;
        public static final int touch_id_tip = 2131298203;
        public static final int touch_id_tip_ios = 2131298204;
        public static final int touchid_inputpwd = 2131298205;
        /**
         * The 23 upsdk_ fields run 2131298656 to 2131298678 in name order.
         */
        public static final int upsdk_app_dl_installing = 2131298656;
        public static final int upsdk_app_download_info_new = 2131298657;
        public static final int upsdk_app_size = 2131298658;
        public static final int upsdk_app_version = 2131298659;
        public static final int upsdk_cancel = 2131298660;
        public static final int upsdk_checking_update_prompt = 2131298661;
        public static final int upsdk_choice_update = 2131298662;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131298663;
        public static final int upsdk_detail = 2131298664;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131298665;
        public static final int upsdk_install = 2131298666;
        public static final int upsdk_no_available_network_prompt_toast = 2131298667;
        public static final int upsdk_ota_app_name = 2131298668;
        public static final int upsdk_ota_cancel = 2131298669;
        public static final int upsdk_ota_force_cancel_new = 2131298670;
        public static final int upsdk_ota_notify_updatebtn = 2131298671;
        public static final int upsdk_ota_title = 2131298672;
        public static final int upsdk_storage_utils = 2131298673;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131298674;
        public static final int upsdk_third_app_dl_install_failed = 2131298675;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131298676;
        public static final int upsdk_update_check_no_new_version = 2131298677;
        public static final int upsdk_updating = 2131298678;
        public static final int use_pwd_login = 2131298206;
        public static final int user_abandon_reset_password = 2131298207;
        public static final int user_account_apply_export = 2131298208;
        public static final int user_account_cancel_devices = 2131298209;
        /**
         * 2131298379 here and 2131298380 for user_account_cancel_devices_no_use, one past
         * play_module_operation_cancel_by_mask_tip at 2131298378.
         */
        public static final int user_account_cancel_devices_cannot_restore_data = 2131298379;
        public static final int user_account_cancel_devices_fail_tip = 2131298210;
        public static final int user_account_cancel_devices_no_use = 2131298380;
        public static final int user_account_cancel_devices_success_tip = 2131298211;
        public static final int user_account_cancel_devices_tip1 = 2131298212;
        public static final int user_account_cancel_devices_tip2 = 2131298213;
        public static final int user_account_cancel_devices_tip3 = 2131298214;
        public static final int user_account_cancellation = 2131298215;
        public static final int user_account_cancellation_apply = 2131298216;
        public static final int user_account_cancellation_check_failed = 2131298217;
        public static final int user_account_cancellation_confirm = 2131298218;
        public static final int user_account_cancellation_failed_tip = 2131298219;
        public static final int user_account_cancellation_failed_tip_1 = 2131298220;
        public static final int user_account_cancellation_failed_tip_1_1 = 2131298221;
        public static final int user_account_cancellation_failed_tip_2 = 2131298222;
        public static final int user_account_cancellation_failed_tip_2_1 = 2131298223;
        public static final int user_account_cancellation_tip = 2131298224;
        public static final int user_account_cancellation_tip_1 = 2131298225;
        public static final int user_account_cancellation_tip_1_1 = 2131298226;
        public static final int user_account_cancellation_tip_2 = 2131298227;
        public static final int user_account_cancellation_tip_2_1 = 2131298228;
        public static final int user_account_cancellation_tip_3 = 2131298229;
        public static final int user_account_cancellation_tip_3_1 = 2131298230;
        public static final int user_account_cancellation_tip_4 = 2131298231;
        public static final int user_account_cancellation_tip_4_1 = 2131298232;
        public static final int user_account_cancellation_tip_4_2 = 2131298233;
        public static final int user_account_cancellation_tip_4_3 = 2131298234;
        public static final int user_account_cancellation_tip_delete_cloud_storage = 2131298235;
        public static final int user_account_cancellation_tips = 2131298236;
        public static final int user_account_confirm_device_offline = 2131298237;
        public static final int user_account_info_account_info = 2131298238;
        public static final int user_account_info_bind = 2131298239;
        public static final int user_account_info_bind_account_success = 2131298240;
        public static final int user_account_info_bind_email_address = 2131298241;
        public static final int user_account_info_bind_phone_number = 2131298242;
        public static final int user_account_info_change = 2131298243;
        public static final int user_account_info_change_account = 2131298244;
        public static final int user_account_info_change_account_success = 2131298245;
        public static final int user_account_info_default_country = 2131298246;
        public static final int user_account_info_do_you_confirm_to_change_email_address = 2131298247;
        public static final int user_account_info_do_you_confirm_to_change_phone_number = 2131298248;
        public static final int user_account_info_do_you_confirm_to_unbind_email_address = 2131298249;
        public static final int user_account_info_do_you_confirm_to_unbind_facebook = 2131298250;
        public static final int user_account_info_do_you_confirm_to_unbind_phone_number = 2131298251;
        public static final int user_account_info_do_you_confirm_to_unbind_wechat = 2131298252;
        public static final int user_account_info_email_address = 2131298253;
        public static final int user_account_info_export = 2131298254;
        public static final int user_account_info_export_tip = 2131298255;
        public static final int user_account_info_facebook = 2131298256;
        public static final int user_account_info_head_shot = 2131298257;
        public static final int user_account_info_head_shot_update_failed = 2131298258;
        public static final int user_account_info_modify_nickname = 2131298259;
        public static final int user_account_info_nickname_modify_criterion = 2131298260;
        public static final int user_account_info_not_found_picture_application_tip = 2131298261;
        public static final int user_account_info_phone_number = 2131298262;
        public static final int user_account_info_phone_number_discontinuation_hint = 2131298263;
        public static final int user_account_info_please_bind_email_for_normal_use = 2131298264;
        public static final int user_account_info_please_input_nickname = 2131298265;
        public static final int user_account_info_select_from_album = 2131298266;
        public static final int user_account_info_take_picture = 2131298267;
        public static final int user_account_info_the_same_email_address = 2131298268;
        public static final int user_account_info_the_same_phone_number = 2131298269;
        public static final int user_account_info_unbind = 2131298270;
        public static final int user_account_info_unbind_account_failed = 2131298271;
        public static final int user_account_info_unbind_account_success = 2131298272;
        public static final int user_account_info_update_failed = 2131298273;
        public static final int user_account_info_update_success = 2131298274;
        public static final int user_account_info_verify_email_address = 2131298275;
        public static final int user_account_info_verify_phone_number = 2131298276;
        public static final int user_account_info_wechat = 2131298277;
        public static final int user_account_my_device = 2131298278;
        public static final int user_account_register_agree_clauses = 2131298279;
        public static final int user_account_safe_cloud_decode = 2131298280;
        public static final int user_account_safe_cloud_decode_description = 2131298281;
        public static final int user_account_safe_determine_the_closure = 2131298282;
        public static final int user_account_safe_do_you_close_faceid_login = 2131298283;
        public static final int user_account_safe_faceid_login = 2131298284;
        public static final int user_account_safe_faceid_login_description = 2131298285;
        public static final int user_account_safe_fingerprint_login_description = 2131298286;
        public static final int user_account_safe_login_history_records = 2131298287;
        public static final int user_account_safe_modify_password_faild = 2131298288;
        public static final int user_account_safe_modify_password_success = 2131298289;
        public static final int user_account_safe_not_recorded_the_fingerprint_tip = 2131298290;
        public static final int user_account_safe_please_input_old_pwd = 2131298291;
        public static final int user_account_safe_set_new_pwd = 2131298292;
        public static final int user_account_select_devices_to_cancel = 2131298293;
        public static final int user_account_valid_code_sent_to_email_address = 2131298294;
        public static final int user_account_verify_face_id = 2131298295;
        public static final int user_account_verify_fingerprint_by_home_key = 2131298296;
        public static final int user_experience_guide_tip = 2131298297;
        public static final int user_fingerprint_app_fingerprint_login = 2131298298;
        public static final int user_fingerprint_do_you_open_fingerprint_login = 2131298299;
        public static final int user_fingerprint_not_support_fingerprint = 2131298300;
        public static final int user_fingerprint_open_fingerprint_login_help_hints = 2131298301;
        public static final int user_forget_pwd_forget_pwd_success = 2131298302;
        public static final int user_forget_pwd_get_password_by_phone = 2131298303;
        public static final int user_login_forget_password_symbol = 2131298304;
        public static final int user_login_improive_country = 2131298305;
        public static final int user_login_improve_now = 2131298306;
        public static final int user_login_name_or_pwd_null = 2131298307;
        /**
         * 2131298415 belongs to the run with register_phone at 2131298414 and app_download_url at
         * 2131298416.
         */
        public static final int user_login_not_need_countrycode = 2131298415;
        public static final int user_login_remind_next = 2131298308;
        public static final int user_login_token_invalid = 2131298309;
        public static final int user_pwd_login_account_locked = 2131298310;
        public static final int user_pwd_login_forget_pwd = 2131298311;
        public static final int user_pwd_login_login = 2131298312;
        public static final int user_pwd_login_other_ways_to_login = 2131298313;
        public static final int user_pwd_login_please_input_password = 2131298314;
        public static final int user_register_abandon = 2131298315;
        public static final int user_register_code_incorrect_maximum = 2131298316;
        public static final int user_register_code_invalid = 2131298317;
        public static final int user_register_country_select = 2131298318;
        public static final int user_register_desc = 2131298319;
        public static final int user_register_findback_password = 2131298320;
        public static final int user_register_has_registered = 2131298321;
        public static final int user_register_is_abandon = 2131298322;
        public static final int user_register_look_email = 2131298323;
        public static final int user_register_network_unavailable = 2131298324;
        public static final int user_register_new_pwd_login = 2131298325;
        public static final int user_register_no_registered = 2131298326;
        public static final int user_register_or_forget_pwd_please_input_email = 2131298327;
        public static final int user_register_or_forget_pwd_please_input_phone = 2131298328;
        public static final int user_register_or_forget_pwd_pwd_set_criterion = 2131298329;
        public static final int user_register_privacy_policy = 2131298330;
        public static final int user_register_read_and_complied_terms_of_agreement = 2131298331;
        public static final int user_register_register = 2131298332;
        public static final int user_register_register_account = 2131298333;
        public static final int user_register_register_failed_for_exist_email = 2131298334;
        public static final int user_register_register_failed_for_exist_phone = 2131298335;
        public static final int user_register_register_success = 2131298336;
        public static final int user_register_service_policy = 2131298337;
        public static final int user_register_verification = 2131298338;
        public static final int user_register_verification_incorrect = 2131298339;
        public static final int user_register_verification_invalid = 2131298340;
        public static final int user_third_login_login_failed = 2131298341;
        public static final int user_third_login_weixin_low_version = 2131298342;
        public static final int user_touch_login_authority_faceid_in_system_settings = 2131298343;
        public static final int user_touch_login_click_to_login_by_faceid = 2131298344;
        public static final int user_touch_login_not_using_touch_id = 2131298345;
        public static final int user_touch_login_please_turn_on_faceid_in_system_settings = 2131298346;
        public static final int user_verify_valid_code_input_captcha_code = 2131298347;
        public static final int user_verify_valid_code_operation_time_out = 2131298348;
        public static final int user_verify_valid_code_valid_code_sent_to_email_address = 2131298349;
        public static final int user_verify_valid_code_valid_code_sent_to_phone_number = 2131298350;
        public static final int valid_code_retrieve_valid_num = 2131298351;
        public static final int video_door_charge_loading = 2131298352;
        /**
         * At 2131298680 this is the highest value in the table, two above upsdk_updating at
         * 2131298678.
         */
        public static final int video_monitor_403_toast = 2131298680;
        public static final int video_plan_setting_has_duplicate_plan = 2131298353;
        public static final int video_plan_setting_startTime_less_endTime = 2131298354;
        public static final int videos_plan_setting_max_six_pieces = 2131298355;
        public static final int videos_plan_setting_surpass_six = 2131298356;
        public static final int wifi_setting_success = 2131298357;
        public static final int wifi_setup_quit_hint = 2131298358;
        public static final int wonderful_day = 2131298359;
        /**
         * 2131298360 ends the main run that climbs by one from about_update_description at
         * 2131296323.
         */
        public static final int wrong_times_up_to_maximum = 2131298360;

        static {
            // Runs once, when StringResources is first initialized, and must assign each of the 21
            // blank finals exactly once; leaving one out or assigning one twice is a compile-time
            // error. A class that reads any of these fields triggers this block; reading only the
            // constant-initialized fields does not.
            add_devices_bind_failed = 2131296508;
            add_devices_bind_repeat = 2131296509;
            add_devices_sn_not_match_code = 2131296524;
            common_connect_failed = 2131296575;
            common_msg_get_cfg_failed = 2131296605;
            common_msg_no_alarm_out = 2131296607;
            common_msg_no_permission = 2131296608;
            common_msg_save_cfg_failed = 2131296614;
            // Two of these values bridge gaps in the runs: 2131296674 between 2131296673 and
            // 2131296675, and 2131297387 between 2131297386 and 2131297388.
            device_add_lock_tag = 2131296674;
            device_sleeping = 2131297387;
            // The nine login_ assignments from here fill 2131297479, 2131297481, 2131297484 and
            // 2131297486 through 2131297491, the gaps left among the initialized login_ fields.
            login_dev_not_supported = 2131297479;
            login_out_of_max_con = 2131297481;
            login_system_busy = 2131297484;
            login_timeout = 2131297486;
            login_user_elsewher = 2131297487;
            login_user_in_black_list = 2131297488;
            login_user_invalid_token = 2131297489;
            login_user_logined = 2131297490;
            login_user_not_activated = 2131297491;
            // 2131297693 lies between the initialized neighbours at 2131297692 and 2131297694.
            mobile_common_bec_common_account_error = 2131297693;
            // The last assignment, 2131298134, is the only static-block value above 2131297693;
            // the other twenty lie between 2131296508 and 2131297693.
            playback_no_record = 2131298134;
        }
    }
}
