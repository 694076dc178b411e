/*
 * Hosts a bridge web page for cloud-storage screens and turns calls from the page into native
 * actions. In onCreate the device serial and channel index are taken from the fragment arguments.
 * Once the web view exists, handlers are registered under fixed names. The page calls most of them
 * to fetch JSON built by MyCloudJson. It calls "noticeNative" to send an action plus a param, and
 * the action selects a private method. That method decodes the param with Gson and then posts an
 * EventBus event, closes the host activity, or starts an SMS or browser activity.
 */
package com.mm.android.easy4ip.me.settings.mycloud;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.easy4ip.me.settings.model.ChannelBean;
import com.mm.android.easy4ip.me.settings.model.UserShareBean;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.webview.JumpBrowserBean;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageUpdateEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceShareStateEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.jsbridge.BridgeCallback;
import com.mm.android.mobilecommon.jsbridge.BridgeHandler;
import com.mm.android.mobilecommon.jsbridge.BridgeWebView;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.webview.CommonWebViewFragment;
import com.mm.android.smartlife.R;
import com.mm.android.usermodule.provider.AccountManagerImpl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCloudWebViewFragment extends CommonWebViewFragment {
    /**
     * Created in onCreate and reused by onPaySuccess, onCloudStrategyChange and openBrowserUrl;
     * the share-state and SMS decoders build their own Gson instead.
     */
    private Gson gson;
    /**
     * Both stay null unless the arguments hold both keys, and getCloudLoginInfo passes them to
     * MyCloudJson as they are.
     */
    private String deviceSn;
    private String channelIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // Loads the device fields that the getCloudLoginInfo handler later returns to the page.
        goBackOrFinish();
    }
    /**
     * Copies the values only when both keys exist, so a bundle with just one of them, or no bundle
     * at all, leaves both fields null.
     */
    private void goBackOrFinish() {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }

        if (bundle.containsKey("DEVICE_SNCODE") && bundle.containsKey("CHANNEL_INDEX")) {
            deviceSn = bundle.getString("DEVICE_SNCODE");
            channelIndex = bundle.getString("CHANNEL_INDEX");
        }
    }

    @Override
    protected void onWebViewCreated(BridgeWebView webView) {
        super.onWebViewCreated(webView);

        // The message is JSON with "action" and "param"; every well-formed message is
        // acknowledged, and an action matching no branch below is acknowledged but otherwise
        // ignored.
        webView.registerHandler("noticeNative", new BridgeHandler() {
            @Override
            public void handler(String data, BridgeCallback callback) {
                LogUtils.debug("MyCloudWebViewFragment","noticeNative:" + data);
                // parseMessage returns null only for malformed JSON; absent keys come back as
                // empty strings, so the length check passes and an empty action matches no branch.
                String[] parsers = parseMessage(data);
                if (parsers == null || parsers.length < 2) {
                    return;
                }
                String action = parsers[0];
                String param = parsers[1];
                // The reply goes out before the action runs, so the page is answered even when the
                // action fails or finishes the activity.
                callback.onCallBack("app receive:" + action);
                if ("cloudStrategyStateChange".equals(action)) {//App隐藏/显示设备
                    onCloudStrategyChange(param);
                } else if ("paySuccess".equals(action)) {//App更新设备列表
                    onPaySuccess(param);
                } else if ("logout".equals(action)) {//退回手机主界面
                    // This branch ignores param; it releases the web view and finishes the host
                    // activity.
                    updateCloseButton();
                } else if ("deviceShareStateChange".equals(action)) {//App刷新设备共享列表
                    onDeviceShareStateChange(param);
                } else if ("shareDeviceSendSMS".equals(action)) {//App调起短信
                    sendShareSms(param);
                } else if ("jumpBrowserWithURL".equals(action)) {//打开外部浏览器
                    openBrowserUrl(param);
                }
            }
        });


        webView.registerHandler("getCloudLoginInfo", new BridgeHandler() {
            @Override
            public void handler(String data, BridgeCallback callback) {
                // Sends the values loaded from the arguments, which may be null when the fragment
                // was opened without them.
                String json = MyCloudJson.buildDeviceParams(deviceSn, channelIndex);
                LogUtils.debug("MyCloudWebViewFragment", "getCloudLoginInfo:" + json);
                callback.onCallBack(json);
            }
        });


        webView.registerHandler("shareDeviceSupportPhone", new BridgeHandler() {
            @Override
            public void handler(String data, BridgeCallback callback) {
                // The stored value is keyed by the current user id followed by "support_phone";
                // when no activity is attached or nothing is stored, "0" is sent.
                String json = MyCloudJson.buildSupportPhoneParams(getActivity() != null ?
                        PreferenceHelper.getInstance(getActivity()).getString(AccountManagerImpl.getInstance().getUserId() + "support_phone", "0") : "0");
                LogUtils.debug("MyCloudWebViewFragment", "shareDeviceSupportPhone:" + json);
                callback.onCallBack(json);
            }
        });


        // The login and entry-URL payloads use no fragment state and are built entirely by
        // MyCloudJson.
        webView.registerHandler("getOauthInfo", new BridgeHandler() {
            @Override
            public void handler(String data, BridgeCallback callback) {
                String json = MyCloudJson.buildLoginParams();
                LogUtils.debug("MyCloudWebViewFragment","getOauthInfo:" + json);
                callback.onCallBack(json);
            }
        });
        webView.registerHandler("getOauthInfoWithEntryUrl", new BridgeHandler() {
            @Override
            public void handler(String data, BridgeCallback callback) {
                String json = MyCloudJson.buildEntryParams();
                LogUtils.debug("MyCloudWebViewFragment","getOauthInfoWithEntryUrl:" + json);
                callback.onCallBack(json);
            }
        });
    }


    @Override
    protected void onWebViewRelease(BridgeWebView webView) {
        super.onWebViewRelease(webView);
        webView.unregisterHandler("noticeNative");
        webView.unregisterHandler("getCloudLoginInfo");
    }

    /**
     * Splits a bridge message into {action, param}. For example, {"action":"logout"} gives
     * {"logout", ""}. A param that is a nested JSON object comes back as its JSON text, which the
     * decoders below parse again.
     */
    private String[] parseMessage(String message) {

        try {
            JSONObject jsonObject = new JSONObject(message);
            String action = jsonObject.optString("action");
            String param = jsonObject.optString("param");
            return new String[]{action, param};
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Re-broadcasts the paid channel as an AlarmEvent named "pay_success" whose bundle uses the
     * same DEVICE_SNCODE and CHANNEL_INDEX keys this fragment reads from its own arguments.
     */
    private void onPaySuccess(String message) {
        ChannelBean bean;
        try {
            bean = gson.fromJson(message, new TypeToken<ChannelBean>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Gson returns null for an empty string, which is what an absent param becomes.
        if (bean == null) {
            return;
        }
        Bundle b = new Bundle();
        b.putString("DEVICE_SNCODE", bean.getDeviceID());
        b.putString("CHANNEL_INDEX", bean.getChannelID());
        EventBus.getDefault().post(new AlarmEvent("pay_success", b));
    }


    /**
     * Posts a CloudStorageUpdateEvent with the decoded request; a decode failure is only printed,
     * and no event is posted.
     */
    private void onCloudStrategyChange(String message) {
        try {
            ChannelRequest request = gson.fromJson(message, ChannelRequest.class);
            EventBus.getDefault().post(new CloudStorageUpdateEvent(request));
            return;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases the web view first, then finishes the host activity and calls
     * CalendarUtils.sendEvent with a fixed code.
     */
    private void updateCloseButton() {
        releaseWebView();
        getActivity().finish();
        CalendarUtils.sendEvent(2027);
    }

    /**
     * Decodes the share state into a ChannelRequest.ChannelBean and posts it in a
     * DeviceShareStateEvent; failures are printed and dropped.
     */
    private void onDeviceShareStateChange(String message) {
        try {
            Gson gson = new Gson();
            ChannelRequest.ChannelBean bean = gson.fromJson(message, ChannelRequest.ChannelBean.class);
            EventBus.getDefault().post(new DeviceShareStateEvent(bean));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a messaging app addressed to the decoded phone number, with the body prefilled from
     * the app download-URL string resource.
     */
    private void sendShareSms(String message) {
        Gson gson = new Gson();
        UserShareBean bean;
        try {
            bean = gson.fromJson(message, UserShareBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (bean == null) {
            return;
        }
        String phone = bean.getPhone();
        String body = getString(R.string.app_download_url);
        Intent intent = new Intent();
        // ACTION_SENDTO with an "smsto:" URI restricts the choice to apps that handle SMS, and
        // "sms_body" is the extra those apps read for the text.
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", body);
        startActivity(intent);
    }
    /**
     * A decode failure, a null bean, an empty URL or a detached fragment each ends the method
     * without launching anything.
     */
    private void openBrowserUrl(String message) {
        String url;
        JumpBrowserBean bean;
        try {
            bean = gson.fromJson(message, new TypeToken<JumpBrowserBean>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        if(getActivity() == null) return;
        if(bean == null){
            url = "";

        }else{
            url = bean.getUrl();
        }
        if(TextUtils.isEmpty(url)){
            return;
        }
        // The inherited currentUrl field is overwritten with the external URL before it is
        // launched.
        currentUrl = url;
        Uri uri = Uri.parse(currentUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // Asking for handlers first means a URL that no installed app can open is dropped, instead
        // of letting startActivity throw ActivityNotFoundException.
        List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent,0);
        if(resolveInfos == null ||
                resolveInfos.isEmpty()){
            return;
        }
        startActivity(intent);
    }
}
