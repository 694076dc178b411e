/*
 * Chooses which shared notifier handles an incoming push payload. System messages go straight to
 * the system notifier without any parsing. Other payloads are parsed as JSON once, and a payload
 * carrying both msgApType and msgLinkage goes to the AP parser before any type check. Otherwise
 * msgType is matched case-insensitively against fixed groups of UniAlarmMessageType names, tested
 * in order (upgrade, connection, storage, doorbell call, light and siren, device status). Only
 * when no group matches does msgSource pick the user or general parser. The factory keeps no state
 * besides its own singleton.
 */
package com.mm.android.easy4ip.message.notification;

import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterFactory {

    /**
     * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
     * hands other threads a fully constructed object, and the second null check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    private static volatile MessageCenterFactory instance;

    public static MessageCenterFactory getInstance() {
        if (instance == null) {
            synchronized (MessageCenterFactory.class) {
                if (instance == null) {
                    instance = new MessageCenterFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared notifier for the payload, or null when the payload is not valid JSON or
     * matches neither a known type group nor a USER, ACCESS, AP or DEVICE source. When
     * isSystemMessage is true, all parsing is skipped, so messageJson is not checked for validity
     * on that path.
     */
    public BaseMessageNotifier createMessageCenter(boolean isSystemMessage, String messageJson) {
        LogUtils.log("32752 push msg", "MessageCenterFactory push msg Json -> " + messageJson);
        BaseMessageNotifier messageCenter;
        if (isSystemMessage) {
            messageCenter = SystemMessageCenter.getInstance();
        } else {
            // The empty defaults mean a missing msgType matches no enum name, so routing falls
            // through to the msgSource test. For example, {"msgSource":"user"} reaches
            // UserPushMessageCenter.
            String msgType = "";
            String msgSource = "";
            boolean isAP = false;
            try {
                JSONObject json = new JSONObject(messageJson);
                if (json.has("msgType")) {
                    msgType = json.optString("msgType");
                }
                msgSource = json.optString("msgSource");
                // Both keys must be present; either one alone leaves the payload on the msgType
                // route. This check comes before the msgType checks, so an AP payload whose
                // msgType is upgradeFail still goes to the AP parser.
                isAP = json.has("msgApType") && json.has("msgLinkage");
                LogUtils.log("32752 push msg", "MessageCenterFactory isApMessage -> " + isAP);
            } catch (JSONException e) {
                // Malformed JSON yields no notifier rather than an exception, so the caller has to
                // handle null.
                return null;
            }

            if (isAP) {
                messageCenter = ApAlarmMessageParser.getInstance();
            } else {
                // Every comparison is case-insensitive, so "UPGRADESTART" and "upgradeStart" both
                // land here. Start and restart types are routed here along with success and fail
                // types.
                if (UniAlarmMessageType.upgradeStart.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.upgradeRestart.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.accessUpgradeStart.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.accessUpgradeRestart.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.apUpgradeSuccess.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.apUpgradeFail.name().equalsIgnoreCase(msgType)) {//升级相关

                    messageCenter = UpgradeMessageCenter.getInstance();

                } else if (UniAlarmMessageType.online.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.offline.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.onlineNotify.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.sleep.name().equalsIgnoreCase(msgType)) {//上下线和睡眠要单独处理

                    messageCenter = ConnectionStatusNotifier.getInstance();

                } else if (UniAlarmMessageType.storageEmpty.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.storageNormal.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.storageReboot.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.storageAbnormal.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.storageRecovering.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.recoverStart.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.storageRecoverFail.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.storageRecoverOk.name().equalsIgnoreCase(msgType)) {//存储相关消息;

                    // The reboot, recovering and recoverStart types are also routed here, but the
                    // storage notifier builds a message for only five of these eight types.
                    messageCenter = StorageMessageCenter.getInstance();
                } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(msgType)) { //门铃呼叫需要特殊处理

                    messageCenter = AlarmMessageNotifier.getInstance();
                } else if (UniAlarmMessageType.whiteLightOn.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.whiteLightOff.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.sirenOn.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.sirenOff.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.searchLightOn.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.searchLightOff.name().equalsIgnoreCase(msgType)) { //声光状态通知需要特殊处理

                    messageCenter = SoundCameraMessageCenter.getInstance();
                } else if (UniAlarmMessageType.closeCamera.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.openCamera.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.battery.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.batteryAdapter.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.adapter.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.opendoormagnetic.name().equalsIgnoreCase(msgType) ||
                        UniAlarmMessageType.closedoormagnetic.name().equalsIgnoreCase(msgType)) {
                    messageCenter = DeviceStatusNotifier.getInstance();

                } else {
                    // Reached only when msgType matched no group above. msgSource then decides,
                    // again case-insensitively.
                    if (AppNotificationTag.MsgSourceType.USER.name().equalsIgnoreCase(msgSource)) {
                        messageCenter = UserPushMessageCenter.getInstance();
                    } else if (AppNotificationTag.MsgSourceType.ACCESS.name().equalsIgnoreCase(msgSource) ||
                            AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(msgSource) ||
                            AppNotificationTag.MsgSourceType.DEVICE.name().equalsIgnoreCase(msgSource)) {

                        messageCenter = GeneralAlarmMessageParser.getInstance();
                    } else {
                        // An unknown or missing source drops the message by returning null rather
                        // than falling back to a default notifier.
                        return null;
                    }
                }
            }
        }
        return messageCenter;
    }

}
