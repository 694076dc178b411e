/*
 * Static helpers for the device screens. They check a Device's platform, online state and
 * abilities, and open the setting activities with the extras each one reads. Other helpers build
 * P2P login parameters, load cover images and map Wi-Fi codes. parseChannelAlarmConfig turns a
 * device's alarm JSON into per-channel alarm-type lists and saves them through AlarmPrefs;
 * hasVideoMotion later reads those lists back.
 */
package com.mm.android.olddevicemodule.share.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelDbManager;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.olddevicemodule.view.ChannelListActivity;
import com.mm.android.olddevicemodule.view.CoverSettingActivity;
import com.mm.android.olddevicemodule.view.DeviceInfoActivity;
import com.mm.android.olddevicemodule.view.ModifyDevChannelNameActivity;
import com.mm.android.olddevicemodule.view.SummerTimeActivity;
import com.mm.android.olddevicemodule.view.playfragment.SettingVideoActivity;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.ExtP2PInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    public static boolean isDeviceAvailable(Device device) {
        if (device == null) return false;
        // A legacy-platform device counts as available even when its online flag is false.
        return isLegacyPlatform(device) || device.isOnline();
    }

    public static boolean hasLocalRecord(Device device) {
        if (device == null) {
            return false;
        }
        List<String> abilityList = device.getAbility();
        return abilityList != null && abilityList.contains("LocalRecord");
    }

    public static boolean isLegacyPlatform(Device device) {
        // A platform value of zero or less marks a legacy device; parseChannelAlarmConfig uses the
        // same test to pick the JSON layout.
        return device != null && device.getDevPlatform() <= 0;
    }

    public static void openDeviceAdd(Context context, String offlineDeviceParam, String deviceNameParam) {
        // Opens the add-device screen by ARouter path, always in offline-config mode; greenChannel
        // skips ARouter interceptors for this navigation.
        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                .greenChannel()
                .withBoolean("offline_config_param", true)
                .withString("device_model_name_param", deviceNameParam)
                .withString("device_param", offlineDeviceParam)
                .navigation(context);
    }

    public static void openHomePage(Activity activity) {
        ProviderLocator.getAppProvider().goToHomePage(activity, new Bundle());
    }

    public static void saveBitmapAsJpg(String picturePath, String picName, Bitmap bitmap) {
        File filePic = new File(picturePath, picName + ".jpg");
        // An existing file is deleted first; if that fails, the method returns without writing, so
        // the old image stays.
        if (filePic.exists()) {
            if (!filePic.delete()) {
                return;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            // JPEG at quality 100. Any failure while writing is only logged, so callers get no
            // signal that the file was not saved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startModifyDevName(Activity activity, String deviceSN, String devName, int requestCode) {
        Intent intent = new Intent(activity, ModifyDevChannelNameActivity.class);
        intent.putExtra("devName", devName);
        intent.putExtra("devSN", deviceSN);
        // The request code is also sent as the "modifynametype" extra. This device-name variant
        // sends devName and no channel fields.
        intent.putExtra("modifynametype", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openChannelSetting(Activity activity, String deviceSN, String channelName, int channelNum, int requestCode) {
        Intent intent = new Intent(activity, ModifyDevChannelNameActivity.class);
        intent.putExtra("devSN", deviceSN);
        intent.putExtra("channelName", channelName);
        intent.putExtra("channelNum", channelNum);
        // Same screen as startModifyDevName, but it sends channelName and channelNum instead of
        // devName.
        intent.putExtra("modifynametype", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startChannelList(Activity activity, String deviceSN, int requestCode) {
        Intent intent = new Intent(activity, ChannelListActivity.class);
        intent.putExtra("devSN", deviceSN);
        intent.putExtra("selectchanneltype", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startVideoSetting(Activity activity, String deviceSN) {
        Intent settingIntent = new Intent(activity, SettingVideoActivity.class);
        settingIntent.putExtra("devSN", deviceSN);
        settingIntent.putExtra("isRemindRegionPlay", true);
        // Uses the fixed request code 203 instead of one supplied by the caller, so the result
        // handler must match 203.
        activity.startActivityForResult(settingIntent, 203);
    }

    public static void startDeviceInfo(Activity activity, String deviceSN, int requestCode) {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("devSN", deviceSN);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCoverSetting(Activity activity, String deviceSN, int requestCode) {
        Intent intent = new Intent(activity, CoverSettingActivity.class);
        intent.putExtra("devSN", deviceSN);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityWithBundle(Context context, Class target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startSummerTime(Activity activity, String fromTime, String toTime, int requestCode, String deviceSN) {
        Intent intent = new Intent(activity, SummerTimeActivity.class);
        intent.putExtra("devSN", deviceSN);
        intent.putExtra("from_time", fromTime);
        intent.putExtra("to_time", toTime);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getPushToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Firebase can return null before a token exists; callers get an empty string instead.
        if (token == null) {
            token = "";
        }
        return token;
    }

    public static boolean hasVideoMotion(Device device, Channel channel) {
        if (device == null || channel == null) return false;
        // Reads the lists saved by parseChannelAlarmConfig, so this is false until that has run
        // for the device.
        List<String> alarmTypes = AlarmPrefs.getAlarmTypes(device.getSN(), channel.getNum());
        return alarmTypes != null && alarmTypes.contains("VideoMotion");
    }

    public static void loadDeviceCover(Device device, MLImageView imageView) {
        if (device == null || imageView == null) return;
        String loadFileName = "";
        String cacheFileDir = ProviderLocator.getAppProvider().getCoverImageDir();
        // In cover mode 0, only a single-channel device has its own cover file, named after
        // channel 0 (serial "ABC" gives "ABC_0.jpg"); multi-channel devices get the default
        // background. Other modes use "ABC.jpg".
        if (device.getDevCoverMode() == 0) {
            if (device.getChannelCount() != 1) {
                imageView.setImageResource(R2.drawable2.default_bg);
                return;
            } else {
                loadFileName = device.getSN() + "_" + 0 + ".jpg";
            }
        } else {
            loadFileName = device.getSN() + ".jpg";
        }
        File localCoverFile = new File(cacheFileDir, loadFileName);
        // A missing cache file falls back to the default background instead of leaving the view
        // empty.
        if (localCoverFile.exists()) {
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(localCoverFile.getPath());
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R2.drawable2.default_bg);
        }
    }

    public static List<DeviceLoginParams> buildLoginParams(List<Device> deviceList) {
        List<DeviceLoginParams> loginParams = new ArrayList<>();
        if (deviceList != null) {
            for (Device device : deviceList) {
                String pwd = device.getPassWord();
                // The stored password is decrypted with the account's encrypt key before it is
                // passed to the login parameters.
                String decryptPwd = Easy4IpComponentApi.instance()
                        .AesDecrypt256(
                                ProviderLocator.getAccountProvider().getEncryptKey(), pwd);
                // An empty port defaults to 37777; a non-numeric port makes parseInt throw
                // NumberFormatException, which ends the whole loop.
                int port = TextUtils.isEmpty(device.getPort()) ? 37777 : Integer.parseInt(device.getPort());
                // The RTSV1 or PBSV1 ability overrides the port with 8086; for example, port
                // "37777" with PBSV1 becomes 8086.
                port = device.getAbility() != null && (device.getAbility().contains("RTSV1") || (device.getAbility().contains("PBSV1"))) ? 8086 : port;
                DeviceLoginParams loginParam = new DeviceLoginParams(device.getSN(), 0, port, device.getUserName(), decryptPwd);
                ExtP2PInfo extP2PInfo = new ExtP2PInfo();
                // An RTSP port of zero or less falls back to 554, and the TSV1 ability overrides
                // the destination port with 8086.
                int tsPort = device.getRtspPort() > 0 ? device.getRtspPort() : 554;
                extP2PInfo.setDstPort(device.getAbility() != null && device.getAbility().contains("TSV1") ? 8086 : tsPort);
                List<ExtP2PInfo> extP2PInfoList = new ArrayList<>();
                extP2PInfoList.add(extP2PInfo);
                loginParam.setExtP2PInfo(extP2PInfoList);
                loginParams.add(loginParam);
            }
        }
        return loginParams;
    }

    public static List<String> mergeAbilities(Device device, Channel channel) {
        List<String> abilities = new ArrayList<>();
        if (device != null) {
            List<String> deviceAbilities = device.getAbility();
            // With no device the result is an empty list. Otherwise the result is the list
            // getAbility returned, with the channel's abilities appended to that same list object.
            abilities = deviceAbilities == null ? new ArrayList<String>() : deviceAbilities;
            if (channel != null && channel.getAbility() != null) {
                abilities.addAll(channel.getAbility());
            }
        }
        return abilities;
    }

    public static boolean containsLetter(String s) {
        boolean resultCode = false;
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // matches() must cover the whole string, so the .* on each side lets one ASCII letter
        // anywhere count: "12a3" is true and "123" is false. Letters outside a-z and A-Z do not
        // count.
        String regex = ".*[a-zA-Z]+.*";
        Matcher m = Pattern.compile(regex).matcher(s);
        if (m.matches()) {
            resultCode = true;
        }
        return resultCode;
    }

    public static void parseChannelAlarmConfig(Device device, String alarmInfo) {
        // Every channel known to the database starts with an empty list, so a channel that
        // alarmInfo does not mention has its stored types cleared.
        HashMap<Integer, List<String>> alarmTypesMap = new HashMap<>();
        List<Channel> channels = ChannelDbManager.getInstance().getChannels(device.getSN());
        for (Channel c : channels) {
            List<String> alarmTypes = new ArrayList<>();
            alarmTypesMap.put(c.getNum(), alarmTypes);
        }
        try {
            if (device.getDevPlatform() <= 0) {
                // Legacy layout: an array of objects, each with a "Code" and an "Indexs" array of
                // channel numbers. For example, [{"Code":"VideoMotion","Indexs":[0,1]}] adds
                // VideoMotion to channels 0 and 1. The literal text "null" is treated as no data.
                if (alarmInfo != null && alarmInfo.length() > 0 && !alarmInfo.equals("null")) {
                    JSONArray jsonArray = new JSONArray(alarmInfo);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject alarmobject = jsonArray.getJSONObject(i);
                        JSONArray alarmChannelArray = alarmobject.getJSONArray("Indexs");
                        for (int j = 0; j < alarmChannelArray.length(); j++) {
                            int channelnum = alarmChannelArray.getInt(j);
                            // Channel numbers that are not in the database are skipped, not added.
                            if (alarmTypesMap.containsKey(channelnum)) {
                                List<String> alarmTypes = alarmTypesMap.get(channelnum);
                                alarmTypes.add(alarmobject.getString("Code"));
                            }
                        }
                    }
                }
            } else {
                if (alarmInfo != null && alarmInfo.length() > 0 && !alarmInfo.equals("null")) {
                    // Newer layout: an object whose optional "channels" array holds objects with
                    // "channelid" and a "channelalarmtype" array of objects carrying "type".
                    JSONObject jobject = new JSONObject(alarmInfo);
                    if (jobject.has("channels")) {
                        JSONArray channelArray = jobject.getJSONArray("channels");
                        for (int i = 0; i < channelArray.length(); i++) {
                            JSONObject channelObj = channelArray.getJSONObject(i);
                            int channelNum = channelObj.getInt("channelid");
                            JSONArray alarmTypesArr = channelObj.getJSONArray("channelalarmtype");
                            for (int j = 0; j < alarmTypesArr.length(); j++) {
                                JSONObject alarmobject = alarmTypesArr.getJSONObject(j);
                                if (alarmTypesMap.containsKey(channelNum)) {
                                    List<String> alarmTypes = alarmTypesMap.get(channelNum);
                                    alarmTypes.add(alarmobject.getString("type"));
                                }
                            }
                        }
                    }
                }
            }

            // Saving happens only after the whole parse succeeds; a JSONException at any point
            // skips every save, so previously stored types stay.
            Set<Integer> keys = alarmTypesMap.keySet();
            for (int channelNum : keys) {
                List<String> alarmTypes = alarmTypesMap.get(channelNum);
                AlarmPrefs.setAlarmTypes(device.getSN(), channelNum, alarmTypes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Maps a Wi-Fi auth mode (events) and encryption algorithm (alarmNo) to an encryption type; unmapped pairs keep alarmNo
    public static int getWlanEncry(int events, int alarmNo) {
        // alarmNo 6 maps by events: 7 gives 9, 10 gives 10, 8, 9 or 11 give 8, and 2 to 5 give 6 +
        // events (events 3 gives 9). Any other events value leaves it at 6.
        switch (alarmNo) {
            case 6:
                if (events == 7) {
                    alarmNo = 9;
                } else if (events == 10) {
                    alarmNo = 10;
                } else if (events == 11 || events == 8 || events == 9) {
                    alarmNo = 8;
                } else if (events >= 2 && events <= 5) {
                    alarmNo = 6 + events;
                }
                break;
            case 5:
            case 7:
                // alarmNo 5 or 7: events 7 or 11 give 5, 10 gives 6, 8 or 9 give 4, and 2 to 5
                // give 2 + events (events 3 gives 5). Other events values leave alarmNo as it was.
                if (events == 7 || events == 11) {
                    alarmNo = 5;
                } else if (events == 10) {
                    alarmNo = 6;
                } else if (events == 8 || events == 9) {
                    alarmNo = 4;
                } else if (events >= 2 && events <= 5) {
                    alarmNo = 2 + events;
                }
                break;
            // alarmNo 0 becomes 1 and alarmNo 4 becomes 2, but only when events is 0. Any alarmNo
            // not listed in these cases is returned unchanged.
            case 0:
                if (events == 0) {
                    alarmNo = 1;
                }
                break;
            case 4:
                if (events == 0) {
                    alarmNo = 2;
                }
                break;
        }
        return alarmNo;
    }

    public static boolean hasErrorMessage(int event) {
        // True only for these five event codes; any other value gives false.
        return event == 0x000000d9
                || event == 0x000000c9
                || event == 0x80000064
                || event == 0x80000096
                || event == 0x80000075;
    }
}
