package com.mm.android.device;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hsview.client.api.client.config.DeviceModelImageInfosCheck;
import com.hsview.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.hsview.client.api.client.config.IntroductionInfosCheck;
import com.hsview.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.hsview.client.api.device.group.GetGroupDeviceList;
import com.hsview.client.api.device.group.GroupListPageGet;
import com.hsview.client.api.device.group.SynDeviceGroup;
import com.hsview.client.api.device.info.GetPushRemindSwitch;
import com.hsview.client.api.device.info.SetPushRemindSwitch;
import com.hsview.client.api.device.list.BindDeviceBasicListGet;
import com.hsview.client.api.device.list.DeviceBasicListPageGet;
import com.hsview.client.api.device.list.DeviceDetailsInfoGet;
import com.hsview.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.hsview.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.hsview.client.api.device.manager.DeviceNameModify;
import com.hsview.client.api.device.manager.UserDeviceBind;
import com.hsview.client.api.device.manager.UserDeviceInfoToBindGet;
import com.hsview.client.api.device.time.TimeZoneConfigByDay;
import com.hsview.client.api.things.control.GetDeviceElectricFromServer;
import com.hsview.client.api.things.control.GetRemoteDeviceElectric;
import com.hsview.client.api.things.control.GetZoomFocus;
import com.hsview.client.api.things.control.SetZoomFocus;
import com.hsview.client.api.things.wifi.GetDeviceWifiStateFromServer;
import com.hsview.client.api.transfer.device.SIMSignalInfoGet;
import com.hsview.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.hsview.client.api.transfer.wifi.WifiCurrentInfoForRemoteDevice;
import com.hsview.client.api.user.account.Cancellation;
import com.hsview.client.api.user.account.CheckCancellation;
import com.hsview.client.api.user.account.ExportAccountInfo;
import com.mm.android.mobilecommon.entity.DeviceStatus;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.AddDeviceResult;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;
import com.mm.android.api.DeviceApi;

import java.util.ArrayList;
import java.util.List;

/*
 * Device API implementation backed by the cloud client. Covers zoom focus, push reminders,
 * account cancellation and export, electric and Wi-Fi state, network signal, device adding
 * and binding, and device listing.
 */
public class DeviceApiImpl implements DeviceApi {

    // ===================== Zoom Focus =====================

    @Override
    public DeviceStatus addLocation(String st, String dn, String ch, double lat, int ms) throws BusinessException {
        // Sends a zoom focus value for one channel. The reply's zoomFocus, not the value sent, is
        // what ends up in the returned DeviceStatus.
        SetZoomFocus sconf = new SetZoomFocus();
        sconf.data.zoomFocus = lat;
        sconf.data.channelId = dn;
        sconf.data.deviceId = st;
        sconf.data.type = ch;
        SetZoomFocus.Response res = (SetZoomFocus.Response) ApiClient.getInstance().request(sconf, ms);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        // The channel id goes to the server as text, but DeviceStatus holds an int. It is parsed
        // only after the reply has been checked, so a non-numeric dn ends in BusinessException(9)
        // after the request has already been sent.
        int c;
        try {
            c = Integer.parseInt(dn);
        } catch (NumberFormatException e) {
            throw new BusinessException(9);
        }
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setChannelId(c);
        deviceStatus.setZoomFocus(res.data.zoomFocus);
        deviceStatus.setDeviceId(st);
        return deviceStatus;
    }

    /**
     * Fetches zoom focus for the listed channels of device st in one request and converts the
     * reply into one DeviceStatus list.
     */
    @Override
    public List<DeviceStatus> listDeviceStatus(String st, List<Integer> conf, int ms) throws BusinessException {
        GetZoomFocus getconf = new GetZoomFocus();
        getconf.data.deviceId = st;
        getconf.data.channels = conf;
        GetZoomFocus.Response res = (GetZoomFocus.Response) ApiClient.getInstance().request(getconf, ms);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        List<DeviceStatus> list = ResponseConverter.toZoomFocusList(st, res.data);

        return list;
    }

    // ===================== Push Remind Switch =====================

    @Override
    public boolean setStringBool(String s, String st, boolean n, int ms) throws BusinessException {
        SetPushRemindSwitch sprs = new SetPushRemindSwitch();
        sprs.data.deviceId = s;
        sprs.data.channelId = st;
        sprs.data.enable = n;
        SetPushRemindSwitch.Response res = (SetPushRemindSwitch.Response) ApiClient.getInstance().request(sprs, ms);
        // The reply body is not read. Any non-null response counts as success and returns true.
        if (res == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    // ===================== Account =====================

    @Override
    public AccountCancellationInfo getAccountCancellation(int accountCancellationInfo) throws BusinessException {
        // Asks the server whether the account still has bound or shared devices and whether it is
        // an open-platform user.
        CheckCancellation check = new CheckCancellation();
        CheckCancellation.Response res = (CheckCancellation.Response) ApiClient.getInstance()
                .request(check, accountCancellationInfo);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }
        AccountCancellationInfo accounts = new AccountCancellationInfo();
        accounts.setHasBindDev(res.data.bHaveBindDev);
        accounts.setHasShareDev(res.data.bHaveShareDev);
        accounts.setOpenPlatformUser(res.data.bOpenUser);

        return accounts;
    }

    @Override
    public AccountCancellationInfo getCancellationStatus(UniAccountUniversalInfo s, int a2) throws BusinessException {
        // Submits the cancellation with the account type, account and validation code taken from
        // s.
        Cancellation cancellation = new Cancellation();
        cancellation.data.type = s.getAccountType().type;
        cancellation.data.account = s.getAccount();
        cancellation.data.validCode = s.getValideCode();
        Cancellation.Response res = (Cancellation.Response) ApiClient.getInstance().request(cancellation, a2);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        AccountCancellationInfo canci = new AccountCancellationInfo();
        canci.setHasBindDev(res.data.bHaveBindDev);
        canci.setOpenPlatformUser(res.data.bOpenUser);

        return canci;
    }

    @Override
    public boolean isAccountValid(UniAccountUniversalInfo s, int c) throws BusinessException {
        ExportAccountInfo exportInfo = new ExportAccountInfo();
        // When the app's register type is 1, the type is forced to "email", whatever account type
        // s carries.
        if (ProviderLocator.getAppProvider().getRegisterType() == 1) {
            exportInfo.data.type = "email";
        } else {
            exportInfo.data.type = s.getAccountType().type;
        }
        // The account sent is taken from getExport(), not getAccount() as in
        // getCancellationStatus.
        exportInfo.data.account = s.getExport();

        exportInfo.data.validCode = s.getValideCode();
        ExportAccountInfo.Response res = (ExportAccountInfo.Response) ApiClient.getInstance().request(exportInfo, c);
        // Only a null response is rejected. The reply body is never read, so any response returns
        // true.
        if (res == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    // ===================== Electric Info =====================

    @Override
    public DeviceEletricInfo getElectricInfoBrief(String st, int chass) throws BusinessException {
        // Reads the electric info the server already holds for the device, without naming
        // channels.
        GetDeviceElectricFromServer getE = new GetDeviceElectricFromServer();
        getE.data.deviceId = st;
        GetDeviceElectricFromServer.Response res = (GetDeviceElectricFromServer.Response) ApiClient.getInstance()
                .request(getE, chass);
        if (res == null) {
            throw new BusinessException(9);
        }

        // The server data is mapped to DeviceEletricInfo through ResponseConverter.convertViaJson.
        // The TypeToken supplies the target type.
        DeviceEletricInfo eleI = (DeviceEletricInfo) ResponseConverter.convertViaJson(res.data,
                new TypeToken<DeviceEletricInfo>() {}.getType());
        return eleI;
    }

    @Override
    public DeviceEletricInfo getElectricInfo(String s, int eleInfo, int chass) throws BusinessException {
        // A single channel is wrapped in a one-element list so the same remote-electric request as
        // listElectricInfo can be reused.
        List<Integer> p = new ArrayList<>();
        p.add(eleInfo);
        GetRemoteDeviceElectric get = new GetRemoteDeviceElectric();
        get.data.deviceId = s;
        get.data.channels = p;
        GetRemoteDeviceElectric.Response res = (GetRemoteDeviceElectric.Response) ApiClient.getInstance()
                .request(get, chass);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        DeviceEletricInfo elei = ResponseConverter.toElectricInfo(res.data);

        return elei;
    }

    @Override
    public List<DeviceEletricInfo> listElectricInfo(String st, List<Integer> eleInfo, int chass) throws BusinessException {
        GetRemoteDeviceElectric getE = new GetRemoteDeviceElectric();
        getE.data.deviceId = st;
        getE.data.channels = eleInfo;
        GetRemoteDeviceElectric.Response res = (GetRemoteDeviceElectric.Response) ApiClient.getInstance()
                .request(getE, chass);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        List<DeviceEletricInfo> lsL = ResponseConverter.toRemoteElectricInfoList(res.data);

        return lsL;
    }

    @Override
    public WifiStateInfo getWifiStateBrief(String st, int chass) throws BusinessException {
        // Reads the Wi-Fi state the server already holds for the device, without naming channels.
        GetDeviceWifiStateFromServer getS = new GetDeviceWifiStateFromServer();
        getS.data.deviceId = st;
        GetDeviceWifiStateFromServer.Response res = (GetDeviceWifiStateFromServer.Response) ApiClient.getInstance()
                .request(getS, chass);
        if (res == null) {
            throw new BusinessException(9);
        }

        // The server-side Wi-Fi state is mapped to WifiStateInfo the same way as the brief
        // electric info.
        WifiStateInfo wsi = (WifiStateInfo) ResponseConverter.convertViaJson(res.data,
                new TypeToken<WifiStateInfo>() {}.getType());

        return wsi;
    }

    @Override
    public WifiStateInfo getWifiState(String s, int wifiState, int chass) throws BusinessException {
        // A single channel is wrapped in a one-element list so the same request as listWifiStates
        // can be reused.
        List<Integer> lsS = new ArrayList<>();
        lsS.add(wifiState);
        WifiCurrentInfoForRemoteDevice wifiCurrentInfoForRemoteDevice = new WifiCurrentInfoForRemoteDevice();
        wifiCurrentInfoForRemoteDevice.data.deviceId = s;
        wifiCurrentInfoForRemoteDevice.data.content.channels = lsS;
        WifiCurrentInfoForRemoteDevice.Response res = (WifiCurrentInfoForRemoteDevice.Response) ApiClient
                .getInstance().request(wifiCurrentInfoForRemoteDevice, chass);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        WifiStateInfo wsi = ResponseConverter.toWifiStateInfo(res.data);

        return wsi;
    }

    @Override
    public List<WifiStateInfo> listWifiStates(String s, List<Integer> wifiSt, int chass) throws BusinessException {
        WifiCurrentInfoForRemoteDevice wifiCurrentInfoForRemoteDevice = new WifiCurrentInfoForRemoteDevice();
        wifiCurrentInfoForRemoteDevice.data.deviceId = s;
        wifiCurrentInfoForRemoteDevice.data.content.channels = wifiSt;
        WifiCurrentInfoForRemoteDevice.Response res = (WifiCurrentInfoForRemoteDevice.Response) ApiClient
                .getInstance().request(wifiCurrentInfoForRemoteDevice, chass);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        List<WifiStateInfo> lsW = ResponseConverter.toWifiStateList(res.data);

        return lsW;
    }

    // ===================== Wifi State (alt) =====================

    @Override
    public WifiStateInfo getWifiStateAlt(String st, int chass) throws BusinessException {
        WifiCurrentConnectionInfo get = new WifiCurrentConnectionInfo();
        get.data.deviceId = st;
        WifiCurrentConnectionInfo.Response res = (WifiCurrentConnectionInfo.Response) ApiClient.getInstance()
                .request(get, chass);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        // The current connection info is mapped to WifiStateInfo through the same JSON conversion
        // as getWifiStateBrief.
        WifiStateInfo wsi = (WifiStateInfo) ResponseConverter.convertViaJson(res.data,
                new TypeToken<WifiStateInfo>() {}.getType());

        return wsi;
    }

    // ===================== Network Signal =====================

    @Override
    public DHNetworkSignal getNetworkSignal(String st, int chass) throws BusinessException {
        SIMSignalInfoGet get = new SIMSignalInfoGet();
        get.data.deviceId = st;
        SIMSignalInfoGet.Response res = (SIMSignalInfoGet.Response) ApiClient.getInstance().request(get, chass);
        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        // The SIM signal data is mapped to DHNetworkSignal through the same JSON conversion.
        DHNetworkSignal dhs = (DHNetworkSignal) ResponseConverter.convertViaJson(res.data,
                new TypeToken<DHNetworkSignal>() {}.getType());

        return dhs;
    }

    // ===================== Device Add Info =====================

    @Override
    public DeviceAddInfo addDeviceAlt(String st, String local, String addInfo, String req, String since, int ms) throws BusinessException {
        UserDeviceInfoToBindGet get = new UserDeviceInfoToBindGet();
        get.data.deviceId = st;
        get.data.deviceCodeModel = local;
        get.data.deviceModelName = addInfo;
        get.data.imeiCode = req;
        // The value of since is passed as the request id, separate from the request body fields.
        UserDeviceInfoToBindGet.Response res = (UserDeviceInfoToBindGet.Response) ApiClient.getInstance()
                .requestWithId(get, since, ms);
        if (res == null) {
            throw new BusinessException(9);
        }

        DeviceAddInfo devA = ResponseConverter.toDeviceAddInfo(res.data);

        return devA;
    }

    // ===================== Introduction Info =====================

    @Override
    public DevIntroductionInfo getDeviceAddState(String st, String chins, String addInfo, int ms) throws BusinessException {
        // Fetches introduction info for model chins in language st, with addInfo as the request
        // id.
        IntroductionInfosGetByLanguageModel get = new IntroductionInfosGetByLanguageModel();
        get.data.deviceModelName = chins;
        get.data.language = st;
        IntroductionInfosGetByLanguageModel.Response res = (IntroductionInfosGetByLanguageModel.Response) ApiClient
                .getInstance().requestWithId(get, addInfo, ms);
        if (res == null) {
            throw new BusinessException(9);
        }

        // The raw body is written to the cache before res.data is converted. The cached copy is
        // therefore in place even if the conversion below throws.
        String st1 = res.getBody();

        // The cache file name joins model name, language and suffix with underscores. For example,
        // model "A1" and language "en" give "A1_en_" followed by MODEL_INFO_FILE_SUFFIX.
        String st2 = chins + "_" + st + "_" + DeviceModelLoader.MODEL_INFO_FILE_SUFFIX;
        DeviceModelLoader.writeModelInfo(st1, st2);

        DevIntroductionInfo devI = ResponseConverter.toDevIntroductionInfo(res.data);
        return devI;
    }

    @Override
    public DevIntroductionInfo getLocalIntroductionInfo(String st, String st1) throws BusinessException {
        // The loader receives this method's arguments in reverse order: st1 first, then st. No
        // network request is made here.
        DevIntroductionInfo devI = DeviceModelLoader.loadModelInfoFromFile(st1, st);

        return devI;
    }

    // ===================== Device Bind =====================

    @Override
    public AddDeviceResult addDevice(String deviceId, String code, String deviceKey, String imeiCode, String longitude, String latitude, String username, String password, String req, int ms) throws BusinessException {
        UserDeviceBind binding = new UserDeviceBind();
        binding.data.deviceId = deviceId;
        binding.data.code = code;
        binding.data.deviceKey = deviceKey;
        binding.data.longitude = longitude;
        binding.data.latitude = latitude;
        binding.data.deviceUsername = username;
        binding.data.devicePassword = password;
        binding.data.imeiCode = imeiCode;
        // The value of req goes as the request id. The other bind fields go in the body.
        UserDeviceBind.Response res = (UserDeviceBind.Response) ApiClient.getInstance().requestWithId(binding, req, ms);
        if (res == null) {
            throw new BusinessException(9);
        }
        AddDeviceResult addDevR = new AddDeviceResult();

        addDevR.setBindStatus(res.data.bindStatus);
        addDevR.setDeviceName(res.data.deviceName);
        addDevR.setUserAccount(res.data.userAccount);
        addDevR.setRecordSaveDays(res.data.recordSaveDays);
        addDevR.setStreamType(res.data.streamType);
        // "-1" is passed through as is; otherwise the service time in seconds is converted to days
        String serviceTime;
        // The "-1" check has to come before the division. If it were divided, -1 / 1440 / 60
        // truncates toward zero, so it would come back as "0".
        if ("-1".equals(res.data.seviceTime)) {
            serviceTime = res.data.seviceTime;
        } else {
            // Integer division by 1440 and then 60 divides by 86400, the seconds in a day, and
            // drops any remainder. For example, "172800" gives "2", "100000" gives "1" and "3600"
            // gives "0". An empty or null value gives an empty string. A value that is not a
            // decimal int makes Integer.valueOf throw NumberFormatException, not
            // BusinessException.
            serviceTime = TextUtils.isEmpty(res.data.seviceTime) ? "" : "" +
                    Integer.valueOf(res.data.seviceTime) / 1440 / 60;
        }
        addDevR.setServiceTime(serviceTime);

        return addDevR;
    }

    // ===================== Device Type Info =====================

    @Override
    public DeviceTypeInfo getDeviceTypeByName(String language, String deviceMode, int ms) throws BusinessException {
        // Fetches model image info for one language, with deviceMode as the request id.
        DeviceModelImageInfosGetByLanguage get = new DeviceModelImageInfosGetByLanguage();
        get.data.language = language;
        DeviceModelImageInfosGetByLanguage.Response res = (DeviceModelImageInfosGetByLanguage.Response) ApiClient
                .getInstance().requestWithId(get, deviceMode, ms);
        if (res == null) {
            throw new BusinessException(9);
        }

        String b = res.getBody();

        // The raw body is cached under the language plus MODEL_INFO_FILE_PLACEHOLDER before
        // conversion. One file per language is kept; the device mode is not part of the name.
        DeviceModelLoader.writeModelInfo(b, language + "_" + DeviceModelLoader.MODEL_INFO_FILE_PLACEHOLDER);

        DeviceTypeInfo deviceMI = ResponseConverter.toDeviceTypeInfo(res.data, language);

        return deviceMI;
    }

    @Override
    public DeviceTypeInfo getDeviceTypeInfo(String s) throws BusinessException {
        // Reads only what getDeviceTypeByName cached earlier. No request is sent.
        DeviceTypeInfo deviceTypeInfo = DeviceModelLoader.loadModelInfo(s);
        return deviceTypeInfo;
    }

    // ===================== TimeZone Config =====================

    @Override
    public boolean setSevenStrings(String st1, String day, String timeZone, String sun1, String sun2, String x, int deviceMI) throws BusinessException {
        TimeZoneConfigByDay byDay = new TimeZoneConfigByDay();

        byDay.data.deviceId = st1;
        byDay.data.areaIndex = day;
        byDay.data.timeZone = timeZone;
        // Sun times are sent only as a pair. If either one is empty, neither is set.
        if (!TextUtils.isEmpty(sun1) && !TextUtils.isEmpty(sun2)) {
            byDay.data.beginSunTime = sun1;
            byDay.data.endSunTime = sun2;
        }
        // An empty offset leaves the field unset rather than sending an empty string.
        if (!TextUtils.isEmpty(x)) {
            byDay.data.offset = x;
        }
        TimeZoneConfigByDay.Response res = (TimeZoneConfigByDay.Response) ApiClient.getInstance().request(byDay, deviceMI);

        if (res == null) {
            throw new BusinessException(9);
        }

        // Execution gets here only with a non-null res, so this always returns true.
        return res != null;
    }

    // ===================== Device Name Modify =====================

    @Override
    public boolean isStringTripleEnabledAlt(String st1, String st2, String ch, int s2) throws BusinessException {
        DeviceNameModify name = new DeviceNameModify();
        name.data.deviceId = st1;
        // With an empty channel id, channelId is left unset, so the rename request carries no
        // channel.
        if (!TextUtils.isEmpty(st2)) {
            name.data.channelId = st2;
        }
        name.data.name = ch;

        DeviceNameModify.Response response = (DeviceNameModify.Response) ApiClient.getInstance().request(name, s2);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Execution gets here only with a non-null response, so this always returns true.
        return response != null;
    }

    @Override
    public boolean enableStringQuad(String s, String chId, String name1, String req, int ms) throws BusinessException {
        DeviceNameModify name = new DeviceNameModify();

        name.data.deviceId = s;
        // The same rule as isStringTripleEnabledAlt applies: an empty chId leaves channelId unset.
        if (!TextUtils.isEmpty(chId)) {
            name.data.channelId = chId;
        }
        name.data.name = name1;

        // This differs from isStringTripleEnabledAlt only in passing req as the request id.
        DeviceNameModify.Response response = (DeviceNameModify.Response) ApiClient.getInstance()
                .requestWithId(name, req, ms);
        if (response == null) {
            throw new BusinessException(9);
        }
        // As above, this always returns true once the null check has passed.
        return response != null;
    }

    @Override
    public String getStringPairValue(String st, String s, int gc) throws BusinessException {
        DeviceModelImageInfosCheck deviceCheck =
                new DeviceModelImageInfosCheck();
        deviceCheck.data.updateTime = st;

        DeviceModelImageInfosCheck.Response response =
                (DeviceModelImageInfosCheck.Response) ApiClient.getInstance().requestWithId(deviceCheck, s, gc);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Returns the server's isUpdated string for the image info checked against updateTime st.
        // s goes as the request id.
        return response.data.isUpdated;
    }

    @Override
    public String getStringTripleValue(String chins, String st, String s, int is) throws BusinessException {
        IntroductionInfosCheck infoCheck = new IntroductionInfosCheck();
        infoCheck.data.deviceModelName = chins;
        infoCheck.data.updateTime = st;

        IntroductionInfosCheck.Response response = (IntroductionInfosCheck.Response) ApiClient.getInstance()
                .requestWithId(infoCheck, s, is);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Returns the server's isUpdated string for the introduction info of model chins checked
        // against updateTime st.
        return response.data.isUpdated;
    }

    // ===================== Device List =====================

    @Override
    public List<DHDeviceLite> listDevices(long bindId, int limit, String start, String deviceConf, int ms) throws BusinessException {
        // Requests one page of at most limit devices after bindId. The start argument goes to the
        // type field and deviceConf to needApInfo.
        DeviceBasicListPageGet devicePage =
                new DeviceBasicListPageGet();
        devicePage.data.bindId = bindId;
        devicePage.data.limit = limit;
        devicePage.data.type = start;
        devicePage.data.needApInfo = deviceConf;

        DeviceBasicListPageGet.Response result = (DeviceBasicListPageGet.Response) ApiClient.getInstance()
                .request(devicePage, ms);
        if (result == null) {
            throw new BusinessException(9);
        }

        List<DHDeviceLite> deviceStatusList = ResponseConverter.toDeviceLiteList(result.data);

        return deviceStatusList;
    }

    // ===================== Group Devices =====================

    @Override
    public List<DHGroupDeviceLite> listGroupDevices(long groupId, long bindId, int limit, int i) throws BusinessException {
        // Requests up to limit devices of groupId after bindId. groupId is also passed to the
        // converter.
        GetGroupDeviceList deviceList = new GetGroupDeviceList();
        deviceList.data.bindId = bindId;
        deviceList.data.limit = limit;
        deviceList.data.groupId = groupId;
        GetGroupDeviceList.Response result = (GetGroupDeviceList.Response) ApiClient.getInstance().request(deviceList, i);

        if (result == null) {
            throw new BusinessException(9);
        }

        List<DHGroupDeviceLite> groupDevice = ResponseConverter.toGroupDevices(result.data, groupId);

        return groupDevice;
    }

    @Override
    public GroupListPageInfo getGroupListPage(int limit, int acts) throws BusinessException {
        GroupListPageGet getS = new GroupListPageGet();
        // The group id is always -1L here. Only the page size comes from the caller.
        getS.data.groupId = -1L;
        getS.data.limit = limit;
        GroupListPageGet.Response res = (GroupListPageGet.Response) ApiClient.getInstance().request(getS, acts);

        // groupList is checked as well as data because it is converted directly below.
        if (res == null || res.data == null || res.data.groupList == null) {
            throw new BusinessException(9);
        }
        GroupListPageInfo gI = new GroupListPageInfo();
        // The flag is compared without regard to case, so "true" and "TRUE" both set it. Any other
        // string leaves it false.
        gI.setSyncFlag(res.data.syncFlag.toLowerCase().equals("true"));
        // The anonymous TypeToken subclass keeps the element type DHGroup at run time, which a
        // plain List class would lose to erasure.
        gI.setGroupList((List) ResponseConverter.convertViaJson(res.data.groupList,
                new TypeToken<List<DHGroup>>() {}.getType()));

        return gI;
    }

    @Override
    public List<DHGroup> listGroups(int groupList) throws BusinessException {
        // The request carries no fields; all groups come back in one reply.
        SynDeviceGroup sync = new SynDeviceGroup();

        SynDeviceGroup.Response result = (SynDeviceGroup.Response) ApiClient.getInstance().request(sync, groupList);

        if (result == null || result.data == null) {
            throw new BusinessException(9);
        }

        // The same TypeToken is used here so that the list elements are converted as DHGroup
        // rather than left untyped.
        return (List) ResponseConverter.convertViaJson(result.data.groupList, new TypeToken<List<DHGroup>>() {}.getType());
    }

    // ===================== Device Detail =====================

    @Override
    public DHDevice getDeviceByName(String st, int ms) throws BusinessException {
        DeviceDetailsInfoGetByDeviceId deviceInfo = new DeviceDetailsInfoGetByDeviceId();
        deviceInfo.data.deviceId = st;
        DeviceDetailsInfoGetByDeviceId.Response deviceStatus =
                (DeviceDetailsInfoGetByDeviceId.Response) ApiClient.getInstance().request(deviceInfo, ms);

        if (deviceStatus == null) {
            throw new BusinessException(9);
        }

        DHDevice dhDevices = ResponseConverter.toDeviceInfo(deviceStatus.data);

        return dhDevices;
    }

    @Override
    public List<DHDevice> listDevicesByChannel(List<BaseDeviceLite> deviceDetailsInfo, int i) throws BusinessException {
        DeviceDetailsInfoGetByDeviceIds dBD = new DeviceDetailsInfoGetByDeviceIds();
        List<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement> deviceId = new ArrayList<>();
        DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement element;
        // One request element is built per input device, carrying its id, AP id list and channel
        // id list. An empty input sends an empty device list.
        for (BaseDeviceLite baseDeviceLite : deviceDetailsInfo) {
            element = new DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement();
            element.deviceId = baseDeviceLite.getDeviceId();
            element.apList = baseDeviceLite.getApIdList();
            element.channelList = baseDeviceLite.getChannelIdList();
            deviceId.add(element);
        }

        dBD.data.deviceList = deviceId;

        DeviceDetailsInfoGetByDeviceIds.Response res = (DeviceDetailsInfoGetByDeviceIds.Response) ApiClient
                .getInstance().request(dBD, i);

        if (res == null) {
            throw new BusinessException(9);
        }

        List<DHDevice> lsD = ResponseConverter.toDeviceList(res.data);

        return lsD;
    }

    @Override
    public List<DHDevice> listDevicesAlt(List<BaseDeviceLite> channels, int i) throws BusinessException {
        DeviceDetailsInfoGet infosGet = new DeviceDetailsInfoGet();
        List<String> strings = new ArrayList<>();
        // Only device ids are sent here. AP and channel lists on the input devices are ignored.
        for (BaseDeviceLite baseDeviceLite : channels) {
            strings.add(baseDeviceLite.getDeviceId());
        }
        infosGet.data.deviceIds = strings;
        DeviceDetailsInfoGet.Response request = (DeviceDetailsInfoGet.Response) ApiClient.getInstance()
                .request(infosGet, i);

        if (request == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toDeviceInfoList(request.data);
    }

    @Override
    public List<DHDevice> listDevicesByGroup(int infosGet) throws BusinessException {
        BindDeviceBasicListGet listGet = new BindDeviceBasicListGet();

        // The request carries no fields; the whole bound-device list comes from the server.
        BindDeviceBasicListGet.Response request = (BindDeviceBasicListGet.Response) ApiClient.getInstance()
                .request(listGet, infosGet);

        if (request == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toBindDeviceList(request.data);
    }

    // ===================== Push Remind Switch =====================

    @Override
    public boolean isStringPairSet(String st, String s1, int deviceList) throws BusinessException {
        GetPushRemindSwitch get = new GetPushRemindSwitch();
        get.data.deviceId = st;
        get.data.channelId = s1;
        GetPushRemindSwitch.Response res = (GetPushRemindSwitch.Response) ApiClient.getInstance()
                .request(get, deviceList);

        if (res == null || res.data == null) {
            throw new BusinessException(9);
        }

        // Returns the switch state reported by the server for the given device and channel.
        return res.data.enable;
    }

}
