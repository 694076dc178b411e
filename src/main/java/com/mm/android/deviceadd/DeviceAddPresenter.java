/*
 * Implements the device-add callbacks that the add flow calls into. It logs in to a new device,
 * resolves and uploads its time zone and summer time, and stores its password and config. It also
 * routes to the next screens. init must run first, because it creates the ApiClientImpl that every
 * background HandlerTask is submitted to and keeps the Context that error messages and city lists
 * read. cityId is shared state: toTimeZoneId or parseTimeZone set it, and openTimeSettingPage and
 * uploadSummerTimeSetting read it. channelCount, set by setChannelCount, only shapes the Channels
 * array built in buildDeviceConfig.
 */
package com.mm.android.deviceadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.baseclass.ParamHolder;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.support.DeviceConverter;
import com.mm.android.logic.support.ErrorCodeMapper;
import com.mm.android.logic.support.FilePaths;
import com.mm.android.logic.support.StringUtils;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.olddevicemodule.view.DevWifiListActivity;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.ExtP2PInfo;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route path is how ARouter finds this class as a provider, so lookups by that path depend on
 * it staying the same.
 */
@Route(path = "/apiModule/provider/DeviceAddCustomProvider")
public class DeviceAddPresenter implements com.mm.android.device.support.DeviceAddManager {
    /**
     * Created in init and cancelled in release; any method that submits a task before init throws
     * a NullPointerException here.
     */
    ApiClientImpl executor;
    Context context;
    /**
     * Id of the last chosen city, written by toTimeZoneId and parseTimeZone and read when opening
     * the time-zone page and uploading the setting; it is 0 until one of them runs.
     */
    int cityId;
    /**
     * Set through setChannelCount; a value of 0 or less makes buildDeviceConfig emit a single
     * channel.
     */
    int channelCount;

    @Override
    public void init(Context context) {
        this.executor = new ApiClientImpl();
        this.context = context;
    }

    @Override
    public void release(){
        // Asks the executor to cancel its tasks, such as a login or a time-zone upload still in
        // flight.
        executor.cancelAll();
    }



    @Override
    public int getAddProgress() {
        // Always reports 0; no progress is tracked in this class.
        return 0;
    }

    @Override
    public void loginDevice(final String sn, final String sKey, final Handler handler) {
        // Registers the device with the P2P login manager before the login task runs, using
        // account "admin", the fixed port 37777 and one extra P2P entry whose destination port is
        // 554, then asks that manager to fetch ports for it.
        List<DeviceLoginParams> ps = new ArrayList<>();
        DeviceLoginParams param = new DeviceLoginParams(sn, 0, 37777, "admin", sKey);
        ExtP2PInfo info = new ExtP2PInfo();
        info.setDstPort(554);
        List<ExtP2PInfo> extP2PInfoList = new ArrayList<>();
        extP2PInfoList.add(info);
        param.setExtP2PInfo(extP2PInfoList);
        ps.add(param);
        P2pLoginManager.getInstance().addDevices(ps);
        P2pLoginManager.getInstance().fetchPortsAndAdd(ps);
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The login uses a DHDevice whose username and password are AES-encrypted with the
                // serial number as the key, then converted for the P2pLoginManager of the logic
                // package.
                DHDevice device = new DHDevice();
                device.setDeviceId(sn);
                device.setDeviceUsername(SecureStringUtils.encryptAes("admin", sn));
                device.setDevicePassword(SecureStringUtils.encryptAes(sKey, sn));
                device.setPort(String.valueOf(37777));
                P2pLoginResult loginResult = com.mm.android.logic.device.p2plogin.P2pLoginManager.getInstance().login(DeviceConverter.convertDevice(device));
                // A zero handle means the login failed, so its errorCode is reported; any other
                // handle reports 0. For example, handle 0 with errorCode 5 sends 5, and handle 12
                // sends 0.
                int code = loginResult.handle == 0 ? loginResult.errorCode : 0;
                // The result reaches the caller's handler as message what 1, with the code boxed
                // as obj.
                handler.obtainMessage(1, code).sendToTarget();
            }
        };
        executor.submit(handlerTask);
    }

    @Override
    public void setChannelCount(int channelCount){
        this.channelCount = channelCount;
    }

    @Override
    public String getErrorMessage(int code){
        // Error text is resolved through ErrorCodeMapper with the Context kept by init.
        return ErrorCodeMapper.getErrorMessage(code, context);
    }

    @Override
    public String toTimeZoneId(String status){
        // Drops the first three characters of status and returns the first city whose time-zone
        // text contains the rest, formatted as "(zone)name", remembering that city's id in cityId.
        // With no match it returns an empty string and leaves cityId unchanged; a status shorter
        // than three characters throws.
        String s = "";
        for (CityHelper.City mCity : CityHelper.getHelper().getCityList(context)) {
            if (mCity.getTimeZone().contains(status.substring(3))) {
                cityId = mCity.getId();
                s = StringUtils.concat("(", mCity.getTimeZone(), ")", mCity.getName());
                return s;
            }
        }
        return s;
    }

    @Override
    public void openTimeSettingPage(Activity activity){
        // Opens the time-zone picker preselected at cityId with request code 150; the picked city
        // comes back in the result intent that parseTimeZone reads.
        ARouter.getInstance().build("/OldDeviceModule/activity/SelectTimeZoneActivity").withInt("AreaIndex", cityId).navigation(activity, 150);
    }

    @Override
    public void saveSummerTimeSetting(Activity activity, String fromTime, String toTime, String sn) {
        // Request code 151 lets the calling activity tell the summer-time result apart from the
        // time-zone result (150).
        ARouter.getInstance().build("/OldDeviceModule/activity/SummerTimeActivity")
                .withString("from_time", fromTime)
                .withString("to_time", toTime)
                .withString("devSN", sn)
                .navigation(activity, 151);
    }



    @Override
    public String parseTimeZone(Intent data) {
        // Reads the city the picker returned under "city", stores its id in cityId and returns the
        // same "(zone)name" label that toTimeZoneId builds; a missing extra makes getId throw.
        CityHelper.City aCity = (CityHelper.City) data.getSerializableExtra("city");
        cityId = aCity.getId();
        return StringUtils.concat("(", aCity.getTimeZone(), ")", aCity.getName());
    }

    @Override
    public void uploadSummerTimeSetting(final String sn, final int one, boolean isOpenSummerTime, final String from, final String to) {
        // The city at position cityId in the city list gives a time-zone text; its first three
        // characters are dropped, and the first zone whose name contains the rest supplies the
        // zone id. If no zone matches, 0 is sent.
        List<CityHelper.Zone> zoneList = CityHelper.getHelper().getZoneList(context);
        int zoneId = 0;
        for (int i = 0; i < zoneList.size(); i++) {
            CityHelper.Zone mZone = zoneList.get(i);
            if (mZone.getName().contains(CityHelper.getHelper().getCityList(context).get(cityId).getTimeZone().substring(3))) {
                zoneId = mZone.getId();
                break;
            }
        }
        final int fzid = zoneId;

        // With summer time off, both bounds are sent as empty strings, whatever from and to hold.
        final String summerTimeFrom = isOpenSummerTime ? from : "";
        final String summerTimeTo = isOpenSummerTime ? to : "";

        HandlerTask handlerTask = null;
        // The value of one picks the SaaS call: 1 sets the time zone of a single device, 2 calls
        // setTimeZoneMultiple. Both pass cityId and the zone id as strings.
        if (one == 1) {
            handlerTask = new HandlerTask(null) {
                @Override
                public void doBusiness() throws BusinessException {

                    ProviderLocator.getSaasProvider().setDeviceTimeZone(sn, "" + cityId, "" + fzid, summerTimeFrom, summerTimeTo, "", 15000);
                }
            };
        } else if (one == 2) {
            handlerTask = new HandlerTask(null) {
                @Override
                public void doBusiness() throws BusinessException {

                    ProviderLocator.getSaasProvider().setTimeZoneMultiple(sn, "" + cityId, "" + fzid, summerTimeFrom, summerTimeTo, "", 15000);
                }
            };
        }
        executor.submit(handlerTask);
    }

    @Override
    public void openHelp(Context context) {
        // Opens the FAQ page in the shared web view, with its URL taken from the web-view URL
        // provider.
        context.startActivity(CommonWebViewActivity.newIntent(context, "FAQ", ProviderLocator.getWebViewUrlProvider().getFaqUrl()));
    }

    @Override
    public void saveDevicePassword(String sn, String password){
        // The device provider receives the plain password, while the cache stores it only after
        // AES encryption keyed by the serial number; the device is also marked online in the
        // cache.
        ProviderLocator.getDeviceProvider().addDevice(sn,password,null);
        ProviderLocator.getDeviceCacheManager().setDeviceStatus(sn,"online");
        password = SecureStringUtils.encryptAes(password,sn);
        ProviderLocator.getDeviceCacheManager().setDevicePassword(sn, password);
    }

    @Override
    public void openDeviceHome(Context context){
        // greenChannel skips ARouter interceptors, and NEW_TASK with CLEAR_TOP lets MainActivity
        // start from any context and clears activities above it. Afterwards the add event is
        // posted on the default EventBus for its subscribers.
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(context);
        // The empty braces make an anonymous subclass of ParamHolder carrying DEVICE_ADD_EVENT.
        EventBus.getDefault().post(new ParamHolder(LCConfiguration.DEVICE_ADD_EVENT) {
        });
    }

    @Override
    public String getPath(){
        return FilePaths.getCacheDir();
    }

    @Override
    public void saveDeviceInfo(DeviceAddInfo info) {
        // Only P2P devices are saved; any other add result returns without work.
        if (!info.isP2PDev()) {
            return;
        }

        final Device mDevice = new Device();
        mDevice.setSN(info.getDeviceSn());
        String deviceName = info.getDeviceDefaultName();
        mDevice.setDeviceName(deviceName);
        String deviceUsername = "admin";
        mDevice.setUserName(deviceUsername);
        String sKey = ProviderLocator.getAccountProvider().getEncryptKey();
        // The password is encrypted with the account's key, but an empty or null password is
        // stored as given instead of its encrypted form.
        String devicePwd = Easy4IpComponentApi.instance().AesEncrypt256(sKey, info.getDevicePwd());

        mDevice.setPassWord(TextUtils.isEmpty(info.getDevicePwd()) ? info.getDevicePwd() : devicePwd);
        int previewType = 1;
        int playbackType = 1;
        mDevice.setPreviewType(previewType);
        mDevice.setPlaybackType(playbackType);
        mDevice.setAlarmSunscription("true");
        mDevice.setCapacity("");
        mDevice.setCloudFreePwd("");
        mDevice.setDevCoverMode(0);

        HandlerTask handlerTask = new HandlerTask(null) {
            @Override
            public void doBusiness() throws BusinessException {
                // The background task, created with a null handler, sends the serial number and
                // the JSON text from buildDeviceConfig to ModifyDeviceInfo.
                Easy4IpComponentApi.instance().ModifyDeviceInfo(mDevice.getSN(), buildDeviceConfig(mDevice).toString());
            }
            // 设备配置同步
        };

        executor.submit(handlerTask);
    }

    /**
     * Builds the config JSON that saveDeviceInfo sends, reading the channelCount field set earlier
     * through setChannelCount.
     */
    public JSONObject buildDeviceConfig(Device device) {
        JSONObject json = new JSONObject();

        try {
            // Preview type 2 maps to main, while playback type 1 maps to main. With both types set
            // to 1 in saveDeviceInfo, preview is "sub" and playback is "main".
            String stream = device.getPreviewType() == 2 ? "main" : "sub";
            json.put("PreferStreamReal", stream);
            stream = device.getPlaybackType() == 1 ? "main" : "sub";
            json.put("PreferStreamPlayback", stream);
            json.put("AlarmSubscription", true);
            // Channels are added only when the device platform is 0. There are channelCount
            // entries, or one when channelCount is 0 or less; channelCount 4 gives ChannelID 0, 1,
            // 2 and 3, each with an empty Name.
            if (device.getDevPlatform() == 0) {
                int count = channelCount > 0 ? channelCount : 1;
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ChannelID", i);
                    jsonObject.put("Name", "");
                    jsonArray.put(i, jsonObject);
                }

                json.put("Channels", jsonArray);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the caller gets the object with whatever keys
            // were put before the failure.
            e.printStackTrace();
        }

        return json;
    }


    @Override
    public void openAddDevice(Context context) {
        // Started from a caller's context without extra flags; compare startDeviceAdd, which adds
        // NEW_TASK.
        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation(context);
    }

    /**
     * Opens the add from outside an activity, e.g. from a notification.
     */
    @Override
    public void startDeviceAdd(Context context) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(context);
    }

    /**
     * Leaves the current add and starts a new one from its first page.
     */
    @Override
    public void openAddGuide(Activity activity) {
        // The current page is finished before the new DeviceAddActivity is launched from the same
        // activity.
        activity.finish();
        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation(activity);
    }

    /**
     * A device of the account that lost its network gets a new Wi-Fi through the device SDK, in
     * the device's Wi-Fi list.
     */
    @Override
    public void openOfflineConfig(Activity activity) {
        // Builds the device from the add info held by DeviceAddManager, with user "admin", the
        // unencrypted password and port 37777, and hands it to the Wi-Fi list as the "device"
        // extra.
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        Device device = new Device();
        device.setSN(info.getDeviceSn());
        device.setDeviceName(info.getDeviceDefaultName());
        device.setUserName("admin");
        device.setPassWord(info.getDevicePwd());
        device.setPort(String.valueOf(37777));
        Intent intent = new Intent(activity, DevWifiListActivity.class);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    /**
     * An accessory was added from the home page, which then shows it.
     */
    @Override
    public void handleApAdded(Context context) {
        // Uses the same route and EventBus event as openDeviceHome.
        openDeviceHome(context);
    }
}
