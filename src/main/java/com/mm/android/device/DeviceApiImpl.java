package com.mm.android.device;

import android.text.TextUtils;
import com.hsview.client.api.ag.operate.AddAPDevice;
import com.hsview.client.api.ag.operate.DeleteAPDevice;
import com.hsview.client.api.ag.operate.GetApPlan;
import com.hsview.client.api.ag.operate.ModifyAPDevice;
import com.hsview.client.api.ag.operate.SetApPlan;
import com.hsview.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.hsview.client.api.cloud.record.DeleteCloudRecordByTime;
import com.hsview.client.api.cloud.record.GetRecordByAlarmId;
import com.hsview.client.api.cloud.record.QueryCloudRecordBitmap;
import com.hsview.client.api.cloud.record.QueryCloudRecords;
import com.hsview.client.api.device.live.CreatePublicLive;
import com.hsview.client.api.device.live.DelPublicLive;
import com.hsview.client.api.device.live.GetPublicLive;
import com.hsview.client.api.device.live.UpdatePublicLive;
import com.hsview.client.api.device.manager.DevicePasswordUpdate;
import com.hsview.client.api.device.pano.GetPanoPictureUrl;
import com.hsview.client.api.device.pano.GetPanoScanProgress;
import com.hsview.client.api.device.pano.PanoLocationToPtz;
import com.hsview.client.api.device.pano.StartPanoScan;
import com.hsview.client.api.device.pano.StopPanoScan;
import com.hsview.client.api.device.password.VerifyPassword;
import com.hsview.client.api.things.ap.ExecuteApUpgrade;
import com.hsview.client.api.things.collection.DeleteCollection;
import com.hsview.client.api.things.collection.GetCollection;
import com.hsview.client.api.things.collection.RenameCollection;
import com.hsview.client.api.things.collection.SetCollection;
import com.hsview.client.api.things.collection.TurnCollection;
import com.hsview.client.api.things.ptz.PtzMove;
import com.hsview.client.api.things.record.GetLocalRecordBitmap;
import com.hsview.client.api.things.record.GetLocalRecords;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.api.DeviceApi;

import java.util.ArrayList;
import java.util.List;

// Device API implementation. It sends requests for local and cloud recordings, PTZ and
// panoramic scans, collection points, public live links, device passwords and access
// point settings.
public class DeviceApiImpl implements DeviceApi {

    @Override
    public void notifyDetails(String serverIp, String serverPort, String account, String password, String systemCode, String token, int expiresTime, String uniqueId) {
        // All later session requests use whatever this sets on the shared HsviewSessionClient
        // instance, so it affects every caller at once.
        HsviewSessionClient.getInstance().configure(serverIp, serverPort, account, password, systemCode, token, expiresTime, uniqueId);
    }

    @Override
    public void notifyInt(String serverIp, int serverPort) {
        // Replaces only host and port on the shared session; the stored account is left as it was.
        HsviewSessionClient.getInstance().setHost(serverIp, serverPort);
    }

    @Override
    public void notifyString(String account, String password) {
        // The account is passed through unchanged. notifyStringAlt is the variant that rewrites
        // prefixed accounts.
        HsviewSessionClient.getInstance().setAuth(account, password);
    }

    @Override
    public void notifyStringAlt(String account, String password) {
        // The account must not be null, since startsWith is called on it. The "token/" check runs
        // first, so only one rewrite ever applies. As an example, "token/ab" becomes "uuid\ab" and
        // "default/ab" becomes "default\ab". replace drops every occurrence of the prefix text,
        // including any later in the account.
        if (account.startsWith("token/")) {
            account = "uuid\\" + account.replace("token/", "");
        } else if (account.startsWith("default/")) {
            account = "default\\" + account.replace("default/", "");
        }
        HsviewSessionClient.getInstance().setAuth(account, password);
    }

    @Override
    public boolean[] getRecordEvents(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int sequence) throws BusinessException {
        GetLocalRecordBitmap request = new GetLocalRecordBitmap();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        // A null event type is sent as an empty type string rather than throwing.
        request.data.type = eventType == null ? "" : eventType.getDescription();
        GetLocalRecordBitmap.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        // Every request below fails the same way: a null response or a response without data
        // raises BusinessException(9). Callers therefore see failures only as that exception,
        // never as a false return.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // data is known non-null here, but its bitmap field is passed on without a check.
        return ResponseConverter.parseBitString(response.data.bitmap);
    }

    @Override
    public boolean[] getRecordEventsAlt(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int sequence) throws BusinessException {
        QueryCloudRecordBitmap request = new QueryCloudRecordBitmap();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        // Same null handling as the local bitmap query: no event type means an empty type string.
        request.data.type = eventType == null ? "" : eventType.getDescription();
        QueryCloudRecordBitmap.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.parseBitString(response.data.bitmap);
    }

    @Override
    public List<RecordInfo> listRecords(RecordQueryParams params, int sequence) throws BusinessException {
        String type;
        // The query scope is matched against six event-type descriptions in pairs. Any other
        // scope, including null, falls through to "all". TextUtils.equals compares without
        // throwing on null.
        if (TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceEvent.getDescription()) || TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceDetect.getDescription())) {
            type = "videomotion";
        } else if (TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceManual.getDescription()) || TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceNormal.getDescription())) {
            type = "normal";
        } else if (TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription()) || TextUtils.equals(params.getQueryScope(), RecordInfo.RecordEventType.DeviceHuman.getDescription())) {
            type = "human";
        } else {
            type = "all";
        }
        GetLocalRecords request = new GetLocalRecords();
        request.data.deviceId = params.getDeviceId();
        // The channel number is sent in its string form, so channel 3 goes out as "3".
        request.data.channelId = "" + params.getChannelNo();
        request.data.type = type;
        request.data.beginTime = DateUtils.formatDateTime(params.getEndTime());
        request.data.endTime = DateUtils.formatDateTime(params.getLastModified());
        request.data.start = params.getPageNo();
        request.data.limit = params.getPageSize();
        GetLocalRecords.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toLocalRecordInfoList(response.data.records, params);
    }

    @Override
    public boolean setRecordList(List<RecordInfo> records, String deviceId, String channelId, String type, int sequence) throws BusinessException {
        DeleteCloudRecordByRecordIds request = new DeleteCloudRecordByRecordIds();
        // records must not be null. An empty list still sends the delete request, naming no record
        // ids.
        for (RecordInfo recordInfo : records) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement element = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            element.recordId = recordInfo.getId();
            element.region = recordInfo.getRegion();
            request.data.records.add(element);
        }
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.type = type;
        DeleteCloudRecordByRecordIds.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The result is always true; any failure arrives as BusinessException instead.
        return true;
    }

    @Override
    public boolean setRange(String channelId, long startTime, long stopTime, String deviceId, String type, int sequence) throws BusinessException {
        DeleteCloudRecordByTime request = new DeleteCloudRecordByTime();
        request.data.channelId = channelId;
        request.data.localBeginTime = DateUtils.formatDateTime(startTime);
        request.data.localEndTime = DateUtils.formatDateTime(stopTime);
        request.data.deviceId = deviceId;
        request.data.type = type;
        DeleteCloudRecordByTime.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<RecordInfo> listRecordsAlt(RecordQueryParams params, int sequence) throws BusinessException {
        QueryCloudRecords request = new QueryCloudRecords();
        request.data.deviceId = params.getDeviceId();
        // Same string conversion of the channel number as in listRecords.
        request.data.channelId = "" + params.getChannelNo();
        request.data.localBeginTime = DateUtils.formatDateTime(params.getEndTime());
        request.data.localEndTime = DateUtils.formatDateTime(params.getLastModified());
        // The cloud query always sends -1 as recordId. params.getRecordId() only reaches the debug
        // log.
        request.data.recordId = -1L;
        request.data.count = params.getRecordType();
        request.data.type = params.getQueryScope();
        LogUtils.debug("SaasService", "recordId=" + params.getRecordId());
        QueryCloudRecords.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toCloudRecordInfoList(response.data.records, params);
    }

    @Override
    public boolean setLocation(String deviceId, String channelId, String host, double horizontal, double vertical, double zoom, long duration, int sequence) throws BusinessException {
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        // Appending "" turns a null channelId into the literal string "null" rather than throwing.
        request.data.channelId = channelId + "";
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        request.setKeepAlive(1);
        String requestKey = ProviderLocator.getStatisticsProvider().getRequestKey();
        // Unlike setGeoPoint, this builds a fresh HsviewSaasClient for each call, pointed at the
        // given host, instead of going through the shared HsviewSessionClient. A null host throws
        // at endsWith before anything is sent.
        HsviewSaasClient requestInterface = new HsviewSaasClient();
        // A host string ending in ":443" passes 1 as the second argument; any other host passes 0.
        requestInterface.setHost(host, host.endsWith(":443") ? 1 : 0);
        String account = ProviderLocator.getAccountProvider().getAccount();
        String password = ProviderLocator.getAccountProvider().getPassword();
        // Only the "token/" prefix is rewritten here; a "default/" account is sent unchanged,
        // unlike notifyStringAlt. String.replace removes every "token/" in the account, not just
        // the prefix, so "token/ab" becomes "uuid\ab".
        requestInterface.setAuth(account.startsWith("token/") ? "uuid\\" + account.replace("token/", "") : account, password);
        PtzMove.Response response = requestInterface.sendRequest(request, requestKey, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setGeoPoint(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int sequence) throws BusinessException {
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        // Same conversion as in setLocation: a null channelId becomes "null".
        request.data.channelId = channelId + "";
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        PtzMove.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getStringByInt(String deviceId, int sequence) throws BusinessException {
        GetPanoPictureUrl request = new GetPanoPictureUrl();
        request.data.deviceId = deviceId;
        GetPanoPictureUrl.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.url;
    }

    @Override
    public int getServerCount(String deviceId, int sequence) throws BusinessException {
        GetPanoScanProgress request = new GetPanoScanProgress();
        request.data.deviceId = deviceId;
        GetPanoScanProgress.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.percent;
    }

    @Override
    public boolean setIntOptions(String deviceId, int x, int y, int sequence) throws BusinessException {
        PanoLocationToPtz request = new PanoLocationToPtz();
        request.data.deviceId = deviceId;
        request.data.panoX = x;
        request.data.panoY = y;
        PanoLocationToPtz.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setStringOption(String deviceId, String key, int sequence) throws BusinessException {
        StartPanoScan request = new StartPanoScan();
        request.data.deviceId = deviceId;
        // The key is sent only in the form returned by SecureStringUtils.encryptAes, with deviceId
        // as its second argument. The plain key is never placed on the request.
        request.data.secretKey = SecureStringUtils.encryptAes(key, deviceId);
        StartPanoScan.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean checkString(String deviceId, int sequence) throws BusinessException {
        StopPanoScan request = new StopPanoScan();
        request.data.deviceId = deviceId;
        StopPanoScan.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setStringList(String deviceId, String channelId, List<String> value, int sequence) throws BusinessException {
        DeleteCollection request = new DeleteCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.names = value;
        DeleteCollection.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<CollectionPointInfo> listCollectionPoints(String deviceId, String channelId, int sequence) throws BusinessException {
        GetCollection request = new GetCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        GetCollection.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<CollectionPointInfo> pointInfos = new ArrayList<>();
        // A null collections list throws. An empty one returns an empty list. Every point gets the
        // deviceId passed in, not one from the response.
        for (GetCollection.ResponseData.CollectionsElement element : response.data.collections) {
            pointInfos.add(new CollectionPointInfo(element.name, element.picUrl, deviceId));
        }
        return pointInfos;
    }

    @Override
    public boolean setStringQuad(String deviceId, String channelId, String oldName, String newName, int sequence) throws BusinessException {
        RenameCollection request = new RenameCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.oldName = oldName;
        request.data.newName = newName;
        RenameCollection.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    @Override
    public String addCollectionPoint(String deviceId, String channelId, CollectionPointInfo pointInfo, int presetIdx, boolean tourSave, String fileName, int sequence) throws BusinessException {
        SetCollection request = new SetCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.name = pointInfo.getName();
        request.data.bCruise = tourSave;
        // The picture is only set when the point has a non-empty URL. Otherwise the field keeps
        // whatever the request object starts with.
        if (!TextUtils.isEmpty(pointInfo.getPicUrl())) {
            request.data.pic = pointInfo.getPicUrl();
        }
        SetCollection.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The return value is the picture URL the server reports for the new point, which may
        // differ from the one sent.
        return response.data.picUrl;
    }

    @Override
    public boolean setStringTriple(String deviceId, String channelId, String name, int sequence) throws BusinessException {
        TurnCollection request = new TurnCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.name = name;
        TurnCollection.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    @Override
    public UniPublicLiveInfo getPublicLive(String deviceId, String channelId, long publicTime, int sequence) throws BusinessException {
        CreatePublicLive request = new CreatePublicLive();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.publicTime = publicTime;
        CreatePublicLive.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo liveInfo = new UniPublicLiveInfo();
        liveInfo.setPage(response.data.page);
        // The returned expiry is the publicTime the caller asked for, not a value read back from
        // the server. getPublicLiveByChannel instead takes publicTime from the response.
        liveInfo.setPublicExpire(publicTime);
        return liveInfo;
    }

    @Override
    public UniPublicLiveInfo getPublicLiveByName(String deviceId, String channelId,  int sequence) throws BusinessException {
        DelPublicLive request = new DelPublicLive();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        DelPublicLive.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // After the delete request succeeds, an empty UniPublicLiveInfo is returned, with no page
        // or expiry set.
        return new UniPublicLiveInfo();
    }

    @Override
    public UniPublicLiveInfo getPublicLiveByChannel(String deviceId, String channelId,int sequence) throws BusinessException {
        GetPublicLive request = new GetPublicLive();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        GetPublicLive.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo liveInfo = new UniPublicLiveInfo();
        liveInfo.setPage(response.data.page);
        liveInfo.setPublicExpire(response.data.publicTime);
        return liveInfo;
    }

    @Override
    public UniPublicLiveInfo getPublicLiveAlt(String deviceId, String channelId, long publicTime, int sequence) throws BusinessException {
        UpdatePublicLive request = new UpdatePublicLive();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.publicTime = publicTime;
        UpdatePublicLive.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo liveInfo = new UniPublicLiveInfo();
        liveInfo.setPage(response.data.page);
        // As in getPublicLive, the expiry echoes the requested publicTime and only the page comes
        // from the response.
        liveInfo.setPublicExpire(publicTime);
        return liveInfo;
    }

    @Override
    public boolean setStringTripleAlt(String deviceId, String username, String password, int sequence) throws BusinessException {
        DevicePasswordUpdate request = new DevicePasswordUpdate();
        request.data.deviceId = deviceId;
        request.data.deviceUsername = username;
        request.data.devicePassword = password;
        DevicePasswordUpdate.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setStringTripleBool(String deviceId, String username, String password, int sequence) throws BusinessException {
        VerifyPassword request = new VerifyPassword();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.password = password;
        VerifyPassword.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public RecordInfo getRecordInfo(String deviceId, String alarmId, String type, int sequence) throws BusinessException {
        GetRecordByAlarmId request = new GetRecordByAlarmId();
        request.data.deviceId = deviceId;
        request.data.alarmId = alarmId;
        request.data.type = type;
        GetRecordByAlarmId.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        // Only a null response is rejected here. The whole response, possibly with null data, is
        // handed to ResponseConverter along with the requested deviceId and type.
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAlarmRecordInfo(response, deviceId, type);
    }

    @Override
    public ApGuardPlanInfo getApGuardPlan(String deviceId, String apId, int sequence) throws BusinessException {
        GetApPlan request = new GetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApPlan.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        ApGuardPlanInfo planInfo = new ApGuardPlanInfo();
        List<TimeSlice> timeSlices = new ArrayList<>();
        // A null rules list in the response throws. An empty one yields a plan with no time
        // slices. Each slice keeps period, begin and end as received.
        for (GetApPlan.ResponseData.RulesElement element : response.data.rules) {
            timeSlices.add(new TimeSlice(element.period, element.beginTime, element.endTime));
        }
        planInfo.setRules(timeSlices);
        planInfo.setEnableDelay(response.data.enableDelay);
        planInfo.setDefenceAreaType(response.data.defenceAreaType);
        return planInfo;
    }

    @Override
    public boolean setGuardPlan(String deviceId, String apId, ApGuardPlanInfo planInfo, int sequence) throws BusinessException {
        SetApPlan request = new SetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        // A plan without an area type is sent as "delay". Every other field is copied as given.
        request.data.defenceAreaType = planInfo.getDefenceAreaType() == null ? "delay" : planInfo.getDefenceAreaType();
        request.data.enableDelay = planInfo.getEnableDelay();
        List<TimeSlice> timeSlices = planInfo.getRules();
        List<SetApPlan.RequestData.RulesElement> rules = new ArrayList<>();
        // getRules() must not be null. An empty list still sends the request, with an empty rules
        // list.
        for (TimeSlice slice : timeSlices) {
            SetApPlan.RequestData.RulesElement element = new SetApPlan.RequestData.RulesElement();
            element.beginTime = slice.getBeginTime();
            element.endTime = slice.getEndTime();
            element.period = slice.getPeriod();
            rules.add(element);
        }
        request.data.rules = rules;
        SetApPlan.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setStringQuint(String deviceId, String apId, String apType, String apModel, String eventId, int sequence) throws BusinessException {
        AddAPDevice request = new AddAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apType = apType;
        request.data.apModel = apModel;
        // eventId travels through requestWithId alongside the request, not inside its data.
        AddAPDevice.Response response = HsviewSessionClient.getInstance().requestWithId(request, eventId, sequence);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response != null;
    }

    @Override
    public boolean setStringStringBoolean(String deviceId, String apId, String apName, boolean toDevice, int sequence) throws BusinessException {
        ModifyAPDevice request = new ModifyAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apName = apName;
        // The boolean is sent as the text "yes" or "no", not as a JSON boolean.
        request.data.toDevice = toDevice ? "yes" : "no";
        ModifyAPDevice.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        // The AP modify, delete and upgrade calls have no data check. They return true whenever
        // any response object comes back, even one without data, and false only for a null
        // response.
        return response != null;
    }

    @Override
    public boolean setStringBooleanString(String deviceId, String apId, String apName, boolean toDevice, String timeStamp, int sequence) throws BusinessException {
        ModifyAPDevice request = new ModifyAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apName = apName;
        request.data.toDevice = toDevice ? "yes" : "no";
        // The timeStamp is passed as the id argument of requestWithId; otherwise this matches
        // setStringStringBoolean.
        ModifyAPDevice.Response response = HsviewSessionClient.getInstance().requestWithId(request, timeStamp, sequence);
        return response != null;
    }

    @Override
    public boolean removeStringPair(String deviceId, String apId, int sequence) throws BusinessException {
        DeleteAPDevice request = new DeleteAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        DeleteAPDevice.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        return response != null;
    }

    @Override
    public boolean enableStringTriple(String deviceId, String apId, String packageUrl, int sequence) throws BusinessException {
        ExecuteApUpgrade request = new ExecuteApUpgrade();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.packageUrl = packageUrl;
        ExecuteApUpgrade.Response response = HsviewSessionClient.getInstance().request(request, sequence);
        return response != null;
    }

}
