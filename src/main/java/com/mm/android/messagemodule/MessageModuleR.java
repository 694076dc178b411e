/*
 * Gathers, in one final holder class, aliases for the drawables, view ids and strings that the
 * message module uses, grouped into four static nested classes. Each field copies the value of the
 * R entry it names, so callers read ids through this class and not through R directly. Both string
 * groups take their values from R.string, which puts the same kind of resource in two places, so
 * the group that names an id must match the one a caller uses.
 */
package com.mm.android.messagemodule;

/**
 * The resource ids that this module's classes name, each the one resource of the same name in R.
 */
public final class MessageModuleR {

    /**
     * The lower-case name matches R.drawable, so a call site reads MessageModuleR.drawable.x in
     * the same shape as R.drawable.x.
     */
    public static final class drawable {
        public static final int message_cover_advice = R.drawable.message_cover_advice;
        public static final int message_cover_combustiblegasdetector = R.drawable.message_cover_combustiblegasdetector;
        public static final int message_cover_disconnection = R.drawable.message_cover_disconnection;
        public static final int message_cover_electricarcalarm = R.drawable.message_cover_electricarcalarm;
        public static final int message_cover_electricitysensor = R.drawable.message_cover_electricitysensor;
        public static final int message_cover_faultelectricarcsensor = R.drawable.message_cover_faultelectricarcsensor;
        public static final int message_cover_firecontrolbackuppowerfault = R.drawable.message_cover_firecontrolbackuppowerfault;
        public static final int message_cover_firecontrolhandlealarm = R.drawable.message_cover_firecontrolhandlealarm;
        public static final int message_cover_firecontrolmainpowerfault = R.drawable.message_cover_firecontrolmainpowerfault;
        public static final int message_cover_flamerecognitioncamera = R.drawable.message_cover_flamerecognitioncamera;
        /**
         * The field name and the R name must match letter for letter; removing the drawable from R
         * makes this line fail to compile.
         */
        public static final int message_cover_h1g = R.drawable.message_cover_h1g;
        public static final int message_cover_handlealarmbutton = R.drawable.message_cover_handlealarmbutton;
        public static final int message_cover_hightemalarm = R.drawable.message_cover_hightemalarm;
        public static final int message_cover_imagetypesmokedetector = R.drawable.message_cover_imagetypesmokedetector;
        public static final int message_cover_intellielecmonitordev = R.drawable.message_cover_intellielecmonitordev;
        public static final int message_cover_leakelectric = R.drawable.message_cover_leakelectric;
        public static final int message_cover_smokefiredetector = R.drawable.message_cover_smokefiredetector;
        public static final int message_cover_soundlightalarm = R.drawable.message_cover_soundlightalarm;
        public static final int message_cover_surpluselectricitysensor = R.drawable.message_cover_surpluselectricitysensor;
        public static final int message_cover_temperaturefiredetector = R.drawable.message_cover_temperaturefiredetector;
        public static final int message_cover_temperaturesensor = R.drawable.message_cover_temperaturesensor;
        public static final int message_cover_wirelessalarmhost = R.drawable.message_cover_wirelessalarmhost;
        public static final int message_module_common_cover_locked_big = R.drawable.message_module_common_cover_locked_big;
        public static final int message_module_common_cover_locked_small = R.drawable.message_module_common_cover_locked_small;
        public static final int message_module_common_defaultcover_small = R.drawable.message_module_common_defaultcover_small;
        public static final int message_module_message_cover_alarmsystem = R.drawable.message_module_message_cover_alarmsystem;
        public static final int message_module_message_cover_check = R.drawable.message_module_message_cover_check;
        public static final int message_module_message_cover_detector = R.drawable.message_module_message_cover_detector;
        public static final int message_module_message_cover_dismantle = R.drawable.message_module_message_cover_dismantle;
        public static final int message_module_message_cover_emergencyalarm = R.drawable.message_module_message_cover_emergencyalarm;
        public static final int message_module_message_cover_fault = R.drawable.message_module_message_cover_fault;
        public static final int message_module_message_cover_firedetector = R.drawable.message_module_message_cover_firedetector;
        public static final int message_module_message_cover_lock = R.drawable.message_module_message_cover_lock;
        public static final int message_module_message_cover_maliciousopen = R.drawable.message_module_message_cover_maliciousopen;
        public static final int message_module_message_cover_moving = R.drawable.message_module_message_cover_moving;
        public static final int message_module_message_cover_open = R.drawable.message_module_message_cover_open;
        public static final int message_module_message_cover_openddoor = R.drawable.message_module_message_cover_openddoor;
        public static final int message_module_message_cover_pir = R.drawable.message_module_message_cover_pir;
        public static final int message_module_message_cover_smoke = R.drawable.message_module_message_cover_smoke;
        public static final int message_module_message_cover_visitors = R.drawable.message_module_message_cover_visitors;
        public static final int message_module_message_cover_waterimmersion = R.drawable.message_module_message_cover_waterimmersion;
        public static final int message_module_message_cover_wd1 = R.drawable.message_module_message_cover_wd1;
        public static final int message_module_message_cover_we1 = R.drawable.message_module_message_cover_we1;
        public static final int message_module_message_cover_wg1 = R.drawable.message_module_message_cover_wg1;
        public static final int message_module_message_cover_wl1 = R.drawable.message_module_message_cover_wl1;
        public static final int message_module_message_cover_wm1 = R.drawable.message_module_message_cover_wm1;
        public static final int message_module_message_cover_wp2 = R.drawable.message_module_message_cover_wp2;
        public static final int message_module_message_cover_wp3 = R.drawable.message_module_message_cover_wp3;
        public static final int message_module_message_cover_ws1 = R.drawable.message_module_message_cover_ws1;
        public static final int message_module_message_pir_alarm = R.drawable.message_module_message_pir_alarm;
        public static final int message_module_message_pir_electricleakage = R.drawable.message_module_message_pir_electricleakage;
        public static final int message_module_message_pir_firealarm = R.drawable.message_module_message_pir_firealarm;
        public static final int message_module_message_pir_gasalarm = R.drawable.message_module_message_pir_gasalarm;
        public static final int message_module_message_pir_lowbattery = R.drawable.message_module_message_pir_lowbattery;
        public static final int message_module_message_pir_wirelessanomay = R.drawable.message_module_message_pir_wirelessanomay;
        /**
         * The spelling "mudule" is the resource's own name in R and must stay as it is for the
         * reference to resolve.
         */
        public static final int message_mudule_message_pir_batteryanomay = R.drawable.message_mudule_message_pir_batteryanomay;
        public static final int message_mudule_message_pir_fullbattery = R.drawable.message_mudule_message_pir_fullbattery;
        public static final int message_pir_phone = R.drawable.message_pir_phone;
        public static final int message_pir_remote = R.drawable.message_pir_remote;
        public static final int message_pir_sdexception = R.drawable.message_pir_sdexception;
        public static final int message_pir_sdpulledout = R.drawable.message_pir_sdpulledout;
        public static final int message_telecontroller_sos = R.drawable.message_telecontroller_sos;
    }

    /**
     * View ids, each taken from R.id with the same name; a view looked up with one of these must
     * carry that id in its layout.
     */
    public static final class IdRes2 {
        public static final int alarm_record_image = R.id.alarm_record_image;
        public static final int channel_name_tv = R.id.channel_name_tv;
        public static final int icon_badge_view = R.id.icon_badge_view;
        public static final int livepreview_tv = R.id.livepreview_tv;
        /**
         * Like every entry here, the value is the R.id value itself, so using it where the plain
         * R.id value is used finds the same view.
         */
        public static final int message_module_image_url = R.id.message_module_image_url;
        public static final int message_module_password = R.id.message_module_password;
        public static final int message_tv = R.id.message_tv;
        public static final int play_icon = R.id.play_icon;
        public static final int swipe = R.id.swipe;
        public static final int system_msg_time_tv = R.id.system_msg_time_tv;
        public static final int system_msg_title_tv = R.id.system_msg_title_tv;
        public static final int time_tv = R.id.time_tv;
        public static final int title_tv = R.id.title_tv;
        public static final int video_msg_time_tv = R.id.video_msg_time_tv;
        public static final int video_msg_title_tv = R.id.video_msg_title_tv;
    }

    /**
     * String ids taken from R.string, kept apart from the string group below; several are failure
     * texts, and one comes from a name with a play_module prefix.
     */
    public static final class MessageResources {
        public static final int message_linkage_turinoffalarmaudiofailed = R.string.message_linkage_turinoffalarmaudiofailed;
        public static final int message_message_deletefailed = R.string.message_message_deletefailed;
        public static final int message_message_initfailed = R.string.message_message_initfailed;
        public static final int message_message_videomsg = R.string.message_message_videomsg;
        public static final int message_module_personal = R.string.message_module_personal;
        public static final int message_module_system = R.string.message_module_system;
        /**
         * This entry takes the id of a string whose name begins with mobile_common, taken from
         * R.string like the others.
         */
        public static final int mobile_common_bec_device_has_deleted = R.string.mobile_common_bec_device_has_deleted;
        public static final int play_module_message_query_video_failed = R.string.play_module_message_query_video_failed;
    }

    /**
     * A second group of R.string ids, named like R.string so a call reads MessageModuleR.string.x;
     * the names begin with message_msgtype or message_title.
     */
    public static final class string {
        public static final int message_msgtype_alarmpir = R.string.message_msgtype_alarmpir;
        public static final int message_msgtype_apshare = R.string.message_msgtype_apshare;
        public static final int message_msgtype_beopeneddoor = R.string.message_msgtype_beopeneddoor;
        public static final int message_msgtype_checkalarm = R.string.message_msgtype_checkalarm;
        public static final int message_msgtype_deviceshare = R.string.message_msgtype_deviceshare;
        public static final int message_msgtype_faultalarm = R.string.message_msgtype_faultalarm;
        public static final int message_msgtype_humandetect = R.string.message_msgtype_humandetect;
        public static final int message_msgtype_magnetomeralarm = R.string.message_msgtype_magnetomeralarm;
        public static final int message_msgtype_movealarm = R.string.message_msgtype_movealarm;
        public static final int message_msgtype_nomovealarm = R.string.message_msgtype_nomovealarm;
        public static final int message_msgtype_nozigbeeair = R.string.message_msgtype_nozigbeeair;
        public static final int message_msgtype_objectmoved = R.string.message_msgtype_objectmoved;
        public static final int message_msgtype_opendoorabnormal = R.string.message_msgtype_opendoorabnormal;
        public static final int message_msgtype_packageexpirationcontent = R.string.message_msgtype_packageexpirationcontent;
        public static final int message_msgtype_pressthedoor = R.string.message_msgtype_pressthedoor;
        public static final int message_msgtype_sensorabnormal = R.string.message_msgtype_sensorabnormal;
        public static final int message_msgtype_smokealarm = R.string.message_msgtype_smokealarm;
        /**
         * An entry is used like any other here; this class holds no rule for picking one from a
         * message type.
         */
        public static final int message_msgtype_unknownalarm = R.string.message_msgtype_unknownalarm;
        public static final int message_msgtype_urgencyalarm = R.string.message_msgtype_urgencyalarm;
        public static final int message_msgtype_videomotion = R.string.message_msgtype_videomotion;
        public static final int message_msgtype_wateralarm = R.string.message_msgtype_wateralarm;
        public static final int message_msgtype_wirelessdevlowpower = R.string.message_msgtype_wirelessdevlowpower;
        public static final int message_title_battery_abnormal = R.string.message_title_battery_abnormal;
        public static final int message_title_call_from_someone = R.string.message_title_call_from_someone;
        public static final int message_title_electric_abnormal = R.string.message_title_electric_abnormal;
        public static final int message_title_fire_alarm = R.string.message_title_fire_alarm;
        public static final int message_title_low_power_of_equipment = R.string.message_title_low_power_of_equipment;
        public static final int message_title_malicious_open_the_door = R.string.message_title_malicious_open_the_door;
        public static final int message_title_opend_by_the_key = R.string.message_title_opend_by_the_key;
        public static final int message_title_someone_gohome = R.string.message_title_someone_gohome;
        public static final int message_title_someone_is_intimidated = R.string.message_title_someone_is_intimidated;
        public static final int message_title_someone_try_to_open_the_door = R.string.message_title_someone_try_to_open_the_door;
        public static final int message_title_someone_wandering_outerside_the_door = R.string.message_title_someone_wandering_outerside_the_door;
        /**
         * Adding an alias means adding one line that points at the R entry of the same name in the
         * matching group; nothing else in this class must change.
         */
        public static final int message_title_wireless_signal = R.string.message_title_wireless_signal;
    }
}
