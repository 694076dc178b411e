/*
 * Holds copies of the add-device module's resource ids from R, grouped by resource type into
 * nested classes that code reads as, for example, DeviceAddResources.Id.next_btn. Each field is
 * set from its R field when the nested class is initialised, so it holds the same id at runtime.
 * Some resource types are split across two nested classes: Drawable and drawable both read
 * R.drawable, Layout and Layout2 both read R.layout, and String and string both read R.string.
 * Java names are case sensitive, so each pair is two separate classes. A lookup must name the
 * class that actually holds the field.
 */
package com.mm.android.deviceaddmodule;

/**
 * The resource ids that this module's classes name, each the one resource of the same name in R.
 */
public final class DeviceAddResources {

    /**
     * These are color resource ids, not ARGB values. Resolve them through the context's resources
     * before passing them anywhere that expects a color, because the raw id would be taken as the
     * color itself.
     */
    public static final class Color {
        public static final int c30 = R.color.c30;
        public static final int c40 = R.color.c40;
    }

    /**
     * Seven drawable ids. A view takes one with setImageResource or setBackgroundResource, or code
     * resolves it through the resources.
     */
    public static final class Drawable {
        public static final int adddevice_netsetting_battery = R.drawable.adddevice_netsetting_battery;
        public static final int adddevice_netsetting_closeto = R.drawable.adddevice_netsetting_closeto;
        public static final int adddevice_netsetting_connectrouter = R.drawable.adddevice_netsetting_connectrouter;
        public static final int adddevice_netsetting_near = R.drawable.adddevice_netsetting_near;
        public static final int adddevice_netsetting_networkcable = R.drawable.adddevice_netsetting_networkcable;
        public static final int adddevice_samenet = R.drawable.adddevice_samenet;
        public static final int common_netsetting_power = R.drawable.common_netsetting_power;
    }

    /**
     * Also reads R.drawable. This lowercase class holds only adddevice_more, so code written as
     * Drawable.adddevice_more would not compile.
     */
    public static final class drawable {
        public static final int adddevice_more = R.drawable.adddevice_more;
    }

    /**
     * View ids for findViewById. A lookup finds a view only when the inflated layout declares that
     * id, and returns null otherwise.
     */
    public static final class Id {
        public static final int add_type_choose_ap = R.id.add_type_choose_ap;
        public static final int add_type_choose_lan = R.id.add_type_choose_lan;
        public static final int add_type_choose_wan = R.id.add_type_choose_wan;
        public static final int ap_name_input = R.id.ap_name_input;
        /**
         * The six rename ids are separate fields with no array over them, so any loop over them
         * must list each one.
         */
        public static final int bind_success_rename_1 = R.id.bind_success_rename_1;
        public static final int bind_success_rename_2 = R.id.bind_success_rename_2;
        public static final int bind_success_rename_3 = R.id.bind_success_rename_3;
        public static final int bind_success_rename_4 = R.id.bind_success_rename_4;
        public static final int bind_success_rename_5 = R.id.bind_success_rename_5;
        public static final int bind_success_rename_6 = R.id.bind_success_rename_6;
        public static final int close = R.id.close;
        /**
         * An id like any other in this class. The view it names is found only in a layout that
         * declares it.
         */
        public static final int countdown_view = R.id.countdown_view;
        public static final int dev_img = R.id.dev_img;
        public static final int device_type_listview = R.id.device_type_listview;
        public static final int empty_tip = R.id.empty_tip;
        public static final int et_device_pwd = R.id.et_device_pwd;
        public static final int et_user_input = R.id.et_user_input;
        public static final int gatway_list = R.id.gatway_list;
        public static final int help_link = R.id.help_link;
        public static final int iv_ap_img = R.id.iv_ap_img;
        public static final int ll_help = R.id.ll_help;
        public static final int next_btn = R.id.next_btn;
        public static final int not_show = R.id.not_show;
        public static final int option_list = R.id.option_list;
        public static final int option_name = R.id.option_name;
        public static final int pair_img1 = R.id.pair_img1;
        public static final int pair_img2 = R.id.pair_img2;
        public static final int tip2_txt = R.id.tip2_txt;
        public static final int tip_img = R.id.tip_img;
        public static final int tip_txt = R.id.tip_txt;
        public static final int tip_txt2 = R.id.tip_txt2;
        public static final int tip_wifi_pwd_error = R.id.tip_wifi_pwd_error;
        public static final int tv_ap_sn = R.id.tv_ap_sn;
        public static final int tv_help_phone = R.id.tv_help_phone;
        public static final int tv_input_ok = R.id.tv_input_ok;
        public static final int tv_next = R.id.tv_next;
        public static final int wifi_animation_view = R.id.wifi_animation_view;
    }

    /**
     * Holds only fragment_smart_config. Every other layout id in this class is in Layout2.
     */
    public static final class Layout {
        public static final int fragment_smart_config = R.layout.fragment_smart_config;
    }

    public static final class Layout2 {
        /**
         * Layout ids for LayoutInflater or setContentView. Each one refers to one layout file of
         * the same name.
         */
        public static final int box_add_tip = R.layout.box_add_tip;
        public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
        public static final int fragment_add_type_choose = R.layout.fragment_add_type_choose;
        public static final int fragment_ap_bind_success = R.layout.fragment_ap_bind_success;
        public static final int fragment_ap_pair = R.layout.fragment_ap_pair;
        public static final int fragment_base_tip = R.layout.fragment_base_tip;
        public static final int fragment_dev_login = R.layout.fragment_dev_login;
        public static final int fragment_dev_sec_code = R.layout.fragment_dev_sec_code;
        public static final int fragment_error_tip = R.layout.fragment_error_tip;
        public static final int fragment_gateway_list = R.layout.fragment_gateway_list;
        public static final int fragment_tip_about_wifi_pwd = R.layout.fragment_tip_about_wifi_pwd;
        public static final int fragment_tip_not_support_5g = R.layout.fragment_tip_not_support_5g;
        public static final int fragment_tip_user_bind = R.layout.fragment_tip_user_bind;
        public static final int fragment_type_choose = R.layout.fragment_type_choose;
        /**
         * The list item and option_item layouts are inflated per row, apart from the screens that
         * hold the lists.
         */
        public static final int list_item_add_device_type_choose = R.layout.list_item_add_device_type_choose;
        public static final int more_options_layout = R.layout.more_options_layout;
        public static final int option_item = R.layout.option_item;
    }

    /**
     * Read from R.mipmap, not R.drawable, so this id is looked up among the mipmap resources.
     */
    public static final class mipmap {
        /**
         * Takes the same calls as a drawable id, such as setImageResource.
         */
        public static final int common_defaultcover_small = R.mipmap.common_defaultcover_small;
    }

    /**
     * Inside DeviceAddResources a bare String names this nested class, not java.lang.String. Any
     * text-handling code added to this file must write java.lang.String in full.
     */
    public static final class String {
        /**
         * String resource ids. Get the text with getString or pass the id to a setter that takes a
         * resource id. Any format arguments are set by the string resources, not here.
         */
        public static final int add_device_add_volume_tip = R.string.add_device_add_volume_tip;
        public static final int add_device_adjust_phone_volume = R.string.add_device_adjust_phone_volume;
        public static final int add_device_adjust_phone_volume_to_hear_bugu = R.string.add_device_adjust_phone_volume_to_hear_bugu;
        public static final int add_device_adjust_phone_volume_to_hear_jiji = R.string.add_device_adjust_phone_volume_to_hear_jiji;
        public static final int add_device_adjust_phone_volume_to_hear_volume = R.string.add_device_adjust_phone_volume_to_hear_volume;
        public static final int add_device_ap_install_battery = R.string.add_device_ap_install_battery;
        public static final int add_device_common_help_phone_info = R.string.add_device_common_help_phone_info;
        public static final int add_device_con_wifi = R.string.add_device_con_wifi;
        public static final int add_device_config_failed = R.string.add_device_config_failed;
        public static final int add_device_confirm_same_network = R.string.add_device_confirm_same_network;
        public static final int add_device_keep_phone_close_to_device = R.string.add_device_keep_phone_close_to_device;
        public static final int add_device_nb_tip1 = R.string.add_device_nb_tip1;
        public static final int add_device_nb_tip2 = R.string.add_device_nb_tip2;
        public static final int add_device_next_step_count_down = R.string.add_device_next_step_count_down;
        public static final int add_device_plug_cable_to_device = R.string.add_device_plug_cable_to_device;
        public static final int add_device_plug_power = R.string.add_device_plug_power;
        public static final int add_device_restart = R.string.add_device_restart;
        public static final int add_device_same_network_tip = R.string.add_device_same_network_tip;
        public static final int add_device_softap_dev_connect_check_tip = R.string.add_device_softap_dev_connect_check_tip;
        public static final int add_device_softap_dev_connect_tip = R.string.add_device_softap_dev_connect_tip;
        public static final int add_device_switch_to_soft_ap_add = R.string.add_device_switch_to_soft_ap_add;
        public static final int add_device_switch_to_wired_add = R.string.add_device_switch_to_wired_add;
        public static final int add_device_switch_to_wireless_add = R.string.add_device_switch_to_wireless_add;
        public static final int add_device_will_hear_bugu = R.string.add_device_will_hear_bugu;
        public static final int add_device_will_hear_jiji = R.string.add_device_will_hear_jiji;
        public static final int add_device_will_hear_volume = R.string.add_device_will_hear_volume;
        /**
         * The common_* ids are read from this module's R like all the others in this class.
         */
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_complete = R.string.common_complete;
        public static final int common_confirm = R.string.common_confirm;
        public static final int device_manager_input_device_name = R.string.device_manager_input_device_name;
        public static final int device_manager_summer_time_rule = R.string.device_manager_summer_time_rule;
        /**
         * Read from R.string like the rest, despite the mobile_common prefix.
         */
        public static final int mobile_common_bec_common_network_exception = R.string.mobile_common_bec_common_network_exception;
    }

    /**
     * A second holder for R.string ids. add_device_other_device and add_device_query_type_failed
     * live only here, not in String.
     */
    public static final class string {
        public static final int add_device_other_device = R.string.add_device_other_device;
        public static final int add_device_query_type_failed = R.string.add_device_query_type_failed;
    }

    public static final class Style {
        /**
         * A style resource id, for places that take a style or theme id, such as a dialog
         * constructor.
         */
        public static final int checks_dialog = R.style.checks_dialog;
    }
}
