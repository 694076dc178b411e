/*
 * Turns alarm and message type strings into what the message screens show: localized description
 * text, drawable resource ids for message and device covers, and event name strings. Every method
 * is static and stateless, so they can be called in any order. Each one walks an if/else chain in
 * which the first matching branch wins, and it keeps a default value when nothing matches. Alarm
 * type strings are compared with the constant names of UniAlarmMessageType, ignoring case. A type
 * of null never matches any branch, so it falls through to the default.
 */
package com.mm.android.messagemodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.messagemodule.MessageModuleR;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

/**
 * Holds only static helpers and no fields, so no instance is needed and callers share no state.
 */
public class MessageDisplayUtils {

	/**
	 * Builds the display text for an alarm from its type. In the shown code it is reached only
	 * through getLatestMessageText. It returns "error" without a context. apType decides the
	 * wording for two of the door events, and remark is passed as a format argument to the strings
	 * that name a person.
	 */
	private static String getAlarmTypeText(Context context,String deviceName, String type, String remark, String apType) {
		if (context == null) {
			return "error";
		}

		// This default is what any unmatched type gets, including null and types such as
		// fullOfElec or gasAlarm that have cover images in getMessageCoverRes but no text branch
		// here.
		String des = context.getString(MessageModuleR.string.message_msgtype_unknownalarm);
		if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_alarmpir);
		} else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(type)
			|| UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(type)) {
			// videoMotion and mobileDetect share one text, and the same text also begins the
			// human-detection text below.
			des = context.getString(MessageModuleR.string.message_msgtype_videomotion);
		} else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(type)
			|| UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(type)) {
			// lowPower and wireLessDevLowPower share the wireless low-power text. alkElec and
			// litElec get a different low-power title further down.
			des = context.getString(MessageModuleR.string.message_msgtype_wirelessdevlowpower);
		} else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_movealarm);
		} else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_nomovealarm);
		} else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_nozigbeeair);
		} else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_magnetomeralarm);
		} else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_objectmoved);
		} else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_sensorabnormal);
		} else if (UniAlarmMessageType.human.name().equalsIgnoreCase(type)) {
			// 人形检测 ： 移动检测＋人形检测
			des = context.getString(MessageModuleR.string.message_msgtype_videomotion)
					+ context.getString(MessageModuleR.string.message_msgtype_humandetect);
		} else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(type)) {
            // parseChildType classifies apType. Only when it yields Channel is the malicious-open
            // title used; every other result gets the generic abnormal-open text.
            if(MessageProvider.parseChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel){
                des = context.getString(MessageModuleR.string.message_title_malicious_open_the_door);
            }else {
			    des = context.getString(MessageModuleR.string.message_msgtype_opendoorabnormal);
            }
		} else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            if(MessageProvider.parseChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel){
                // For a channel, remark is formatted into the "someone came home" title. Other
                // sources get the plain opened-door text, and remark is ignored.
                des = context.getString(MessageModuleR.string.message_title_someone_gohome, new Object[] { remark });
            }else {
                des = context.getString(MessageModuleR.string.message_msgtype_beopeneddoor);
            }
		} else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_pressthedoor);
		} else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_urgencyalarm);
		} else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_wateralarm);
		} else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_faultalarm);
		} else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_checkalarm);
		} else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_smokealarm);
		} else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_packageexpirationcontent);
		} else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_deviceshare);
		} else if (UniAlarmMessageType.apShareAdd.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_msgtype_apshare);
		} else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(type)) {

			// Unlike the two door branches above, this one does not look at apType: remark is
			// always formatted into the title.
			des = context.getString(MessageModuleR.string.message_title_someone_try_to_open_the_door, new Object[] { remark });
		} else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_title_opend_by_the_key);
		} else if (UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_title_someone_wandering_outerside_the_door);
		} else if (UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(type)) {
			// remark goes into the intimidation title in the same way as for notOpenedDoor,
			// through Context.getString with format arguments.
			des = context.getString(MessageModuleR.string.message_title_someone_is_intimidated, new Object[] { remark });
		} else if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_title_call_from_someone);
		} else if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(type)
			|| UniAlarmMessageType.litElec.name().equalsIgnoreCase(type)) {
			// Both battery chemistries map to one low-power title.
			des = context.getString(MessageModuleR.string.message_title_low_power_of_equipment);
		} else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_title_electric_abnormal);
		} else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_title_wireless_signal);
		} else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(type)){
			des = context.getString(MessageModuleR.string.message_title_fire_alarm);
		} else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(type)) {
			des = context.getString(MessageModuleR.string.message_title_battery_abnormal);
		}

		// Holds either the default unknown-alarm text or the text of the single branch that
		// matched.
		return des;
	}

    /**
     * 报警消息描述
     *
     * @param context
     * @param messageInfo
     * @return
     */
    public static String getAlarmDescription(Context context, UniAlarmMessageInfo messageInfo) {
        // A null context or message gives the literal "error" instead of throwing, so callers
        // always get a non-null string.
        if (context == null || messageInfo == null) {
            return "error";
        }

        // Falls back in three steps: the message description, then its title, then the
        // unknown-alarm text. TextUtils.isEmpty treats null and "" alike. For example, an empty
        // description with the title "Door" returns "Door", and empty both ways returns the
        // unknown-alarm string.
        String description = messageInfo.getDescription();
        if (!TextUtils.isEmpty(description)) {
            return description;
        } else {
            return TextUtils.isEmpty(messageInfo.getTitle())
                    ? context.getResources().getString(MessageModuleR.string.message_msgtype_unknownalarm)
                    : messageInfo.getTitle();
        }
    }

    /**
     * Gives the text of a channel's latest message, using its type, remark and apType through
     * getAlarmTypeText.
     */
    public static String getLatestMessageText(Context context, UniChannelLatestMessageInfo messageInfo) {
        // This check is needed here because the getters below would throw on a null messageInfo
        // before getAlarmTypeText could check anything.
        if (context == null || messageInfo == null) {
            return "error";
        }

        return getAlarmTypeText(context, messageInfo.getName(), messageInfo.getAlarmMessageType(), messageInfo.getRemark(), messageInfo.getApType());
    }

    /**
     * Picks a cover in two passes. The alarm type sets a first id, and a recognized deviceType
     * then replaces it. For example, lowPower with the WATERDETECTOR type string ends with the wl1
     * cover, not the low-battery one. An unrecognized deviceType leaves the type-based id in
     * place.
     */
    public static int getDeviceCoverRes(String type, String deviceType) {
        // Kept when neither the type nor the device type matches.
        int id = MessageModuleR.drawable.message_module_common_defaultcover_small;
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_pir_lowbattery;
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_mudule_message_pir_fullbattery;
        } else if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(type)) {
            // alarmPIR, moveAlarm and noMoveAlarm share the PIR cover here. getMessageCoverRes
            // maps the same three types to a different PIR alarm image.
            id = MessageModuleR.drawable.message_module_message_cover_pir;
        }

        // Returning early also keeps null and "" away from the checks below. A null would make the
        // LOCK contains call throw, and "" is contained in every string, so it would otherwise
        // select the lock cover.
        if (TextUtils.isEmpty(deviceType)) {
            return id;
        }


        // The short codes such as WD1 must match exactly, with case, while the descriptive type
        // names beside them are matched ignoring case.
        if (DHDevice.DeviceType.WD1.getDeviceTypeStr().equals(deviceType) ||
                DHDevice.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_wd1;
        } else if (DHDevice.DeviceType.WM1.getDeviceTypeStr().equals(deviceType) ||
                DHDevice.DeviceType.WM2.getDeviceTypeStr().equals(deviceType) ||
                DHDevice.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_wm1;
        } else if (DHDevice.DeviceType.WP2.getDeviceTypeStr().equals(deviceType) ||
                DHDevice.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_wp2;
        } else if (DHDevice.DeviceType.WP3.getDeviceTypeStr().equals(deviceType) ||
                DHDevice.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_wp3;
        } else if (DHDevice.DeviceType.WE1.getDeviceTypeStr().equals(deviceType) ||
                DHDevice.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_we1;
        } else if (DHDevice.DeviceType.LOCK.getDeviceTypeStr().contains(deviceType) ||
                DHDevice.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // This branch is reached when deviceType is any substring of LOCK's type string, not
            // only when it is equal to it. Because earlier branches are tested first, a value that
            // also matches one of them gets that cover instead.
            id = MessageModuleR.drawable.message_module_message_cover_lock;
        } else if (DHDevice.DeviceType.GASSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_wg1;
        } else if (DHDevice.DeviceType.WL1.getDeviceTypeStr().equals(deviceType) ||
                DHDevice.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_wl1;
        } else if (DHDevice.DeviceType.WS1.getDeviceTypeStr().equals(deviceType) ||
                DHDevice.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_ws1;
        } else if (DHDevice.DeviceType.SAK923.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_firedetector;
        } else if (DHDevice.DeviceType.GASK9A.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_module_message_cover_detector;
        } else if (DHDevice.DeviceType.REMOTECONTROL.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // The remote control reuses the SOS image that getMessageCoverRes shows for sosAlarm.
            id = MessageModuleR.drawable.message_telecontroller_sos;
        } else if (DHDevice.DeviceType.ALARMBELL.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // The alarm bell reuses the dismantle image that getMessageCoverRes shows for
            // sensorAbnormal.
            id = MessageModuleR.drawable.message_module_message_cover_dismantle;
        } else if (DHDevice.DeviceType.wirelessAlarmHost.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_wirelessalarmhost;
        } else if (DHDevice.DeviceType.fPSmokingSensor.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_smokefiredetector;
        } else if (DHDevice.DeviceType.fPTempSensor.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_temperaturefiredetector;
        } else if (DHDevice.DeviceType.fPCH4Sensor.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_combustiblegasdetector;
        } else if (DHDevice.DeviceType.fPSoundLightAlarm.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_soundlightalarm;
        } else if (DHDevice.DeviceType.handleAlarmButton.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_handlealarmbutton;
        }  else if (DHDevice.DeviceType.intelliElecMonitorDev.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_intellielecmonitordev;
        } else if (DHDevice.DeviceType.surplusElectricitySensor.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_surpluselectricitysensor;
        } else if (DHDevice.DeviceType.temperatureSensor.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_temperaturesensor;
        } else if (DHDevice.DeviceType.electricitySensor.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_electricitysensor;
        } else if (DHDevice.DeviceType.faultElectricArcSensor.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_faultelectricarcsensor;
        } else if (DHDevice.DeviceType.imageTypeSmokeDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_imagetypesmokedetector;
        } else if (DHDevice.DeviceType.flameRecognitionCamera.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            id = MessageModuleR.drawable.message_cover_flamerecognitioncamera;
        }

        // Holds the device-type id if one matched, otherwise the id chosen from the alarm type.
        return id;
    }

	/**
	 * 根据消息类型获取对应的消息封面
	 *
	 * @param type 消息类型
     * @param source 消息来源
	 * @return 消息封面图
	 */
    public static int getMessageCoverRes(String type, String source) {
        // Unlike getDeviceCoverRes, the image here depends only on the type, plus source for the
        // arming modes. Unmatched or null types keep this small default cover.
        int id = MessageModuleR.drawable.message_module_common_defaultcover_small;
        // Five battery-related types share the low-battery image, whereas getDeviceCoverRes maps
        // only lowPower to it.
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.electricity.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.alkElec.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.litElec.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_pir_lowbattery;
        } else if (UniAlarmMessageType.fullOfElec.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_mudule_message_pir_fullbattery;
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_pir_alarm;
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_openddoor;
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_moving;
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_dismantle;
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(type)) {
            // Both events share the malicious-open image whatever apType is. getAlarmTypeText, in
            // contrast, uses apType to choose between two texts for openDoorAbnormal.
            id = MessageModuleR.drawable.message_module_message_cover_maliciousopen;
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_open;
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_visitors;
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_emergencyalarm;
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_waterimmersion;
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_fault;
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_check;
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_cover_smoke;
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_pir_electricleakage;
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_pir_wirelessanomay;
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_pir_firealarm;
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_mudule_message_pir_batteryanomay;
        } else if (UniAlarmMessageType.gasAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_module_message_pir_gasalarm;
        } else if (UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_telecontroller_sos;
        } else if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.Away.name().equalsIgnoreCase(type) ||
                UniAlarmMessageType.Home.name().equalsIgnoreCase(type)) {
            // For Disarm, Away and Home, a source equal to "RC" in any case (for example "rc")
            // gives the remote image. Any other source, including null, gives the phone image.
            id = "RC".equalsIgnoreCase(source) ? MessageModuleR.drawable.message_pir_remote : MessageModuleR.drawable.message_pir_phone;
        } else if (UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_pir_sdpulledout;
        } else if (UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(type)) {
            id = MessageModuleR.drawable.message_pir_sdexception;
        } else if(UniAlarmMessageType.fireControlHandleAlarm.name().equalsIgnoreCase(type)){
            id = MessageModuleR.drawable.message_cover_firecontrolhandlealarm;
        } else if(UniAlarmMessageType.fireControlMainPowerFault.name().equalsIgnoreCase(type)){
            id = MessageModuleR.drawable.message_cover_firecontrolmainpowerfault;
        } else if(UniAlarmMessageType.fireControlBackupPowerFault.name().equalsIgnoreCase(type)){
            id = MessageModuleR.drawable.message_cover_firecontrolbackuppowerfault;
        } else if(UniAlarmMessageType.disconnection.name().equalsIgnoreCase(type)){
            id = MessageModuleR.drawable.message_cover_disconnection;
        } else if(UniAlarmMessageType.highTemAlarm.name().equalsIgnoreCase(type)){
            id = MessageModuleR.drawable.message_cover_hightemalarm;
        } else if(UniAlarmMessageType.leakElectric.name().equalsIgnoreCase(type)){
            id = MessageModuleR.drawable.message_cover_leakelectric;
        } else if(UniAlarmMessageType.electricArcAlarm.name().equalsIgnoreCase(type)){
            id = MessageModuleR.drawable.message_cover_electricarcalarm;
        }

        // Holds the id from the single matching branch, or the default cover.
        return id;
    }

    /**
     * Maps a message type string to an event name, returning "" when nothing matches. First the
     * string is converted with MessageUtils.toMsgType. Only if that yields neither
     * GeneralAlarmMessage nor UserPushMessage, or yields null, is the raw string compared with
     * UniAlarmMessageType names.
     */
    public static String getMessageEventName(String type) {
		String name = "";

		UniMessageInfo.MsgType msgType = MessageUtils.toMsgType(type);
		// Comparing ordinals of two constants of the same enum gives the same answer as comparing
		// the constants themselves. The null checks keep ordinal() from being called on a null
		// result.
		if (msgType != null && UniMessageInfo.MsgType.GeneralAlarmMessage.ordinal() == msgType.ordinal()) {
			name = "event_message_new_alarm_message";
		} else if (msgType != null && UniMessageInfo.MsgType.UserPushMessage.ordinal() == msgType.ordinal()) {
			name = "event_message_new_personal_message";
		} else if (UniAlarmMessageType.systemMessage.name().equalsIgnoreCase(type)) {
			name = "event_message_new_system_message";
		} else if (UniAlarmMessageType.message.name().equalsIgnoreCase(type)) {
			name = "event_message_new_video_message";
		} else if (UniAlarmMessageType.applyUnbindDevice.name().equalsIgnoreCase(type)) {
			name = "event_message_new_unbind_message";
		}

		// Callers get "" rather than null when no branch matched, so a plain isEmpty check tells
		// them no event applies.
		return name;
	}

}
