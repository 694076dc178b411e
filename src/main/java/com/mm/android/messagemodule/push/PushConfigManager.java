/*
 * Routed provider for push settings. Server calls read the first two request parameters on the
 * calling thread, and some also read the client id and the current time there. The remote call
 * then runs in an AsyncHandlerTask, which posts the result to the given handler as a message with
 * what 1 and the result as obj. The on/off state is kept locally as a UniPushConfigInfo saved in
 * preferences under push_config_data; isPushEnabled reads it and setPushEnabled writes it without
 * contacting the server.
 */
package com.mm.android.messagemodule.push;

import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hsview.client.api.user.switches.GetEnable;
import com.hsview.client.api.user.switches.SetEnable;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.AsyncHandlerTask;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;
import com.mm.android.message.PushConfigView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/MessageModule/provider/PushConfigProvider")
public class PushConfigManager extends BaseProvider implements PushConfigView {

    /**
     * Both fields are sent as they are with uploadPushConfig and uploadPushSwitch.
     */
    String dateFormat = "yyyy-MM-dd HH:mm:ss";
    String extraInfo = "";

    @Override
    public void queryPushConfig(Handler handler) {//拉取个推配置
        // getRequestParams must return at least two entries; indexes 0 and 1 are read before the
        // task starts.
        final String[] params = ProviderLocator.getAppProvider().getRequestParams();
        final String first = params[0];
        final String second = params[1];
        new AsyncHandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniPushConfigInfo configInfo = ProviderLocator.getSaasProvider().fetchPushConfig(first, second,MessageProvider.timeout);
                if (handler!=null) {
                    handler.obtainMessage(1, configInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void reportPhoneId(Handler handler) {
        final String[] params = ProviderLocator.getAppProvider().getRequestParams();
        final String first = params[0];
        final String second = params[1];
        final String clientId = ProviderLocator.getAppProvider().getClientId();
        // The time is taken when the method is called, not when the task runs.
        final int    now      = DateUtils.getCurrentTime();
        new AsyncHandlerTask(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().uploadPushConfig(first, second, clientId, dateFormat, extraInfo, now,MessageProvider.timeout);
                if (handler!=null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void reportPhoneId() {
        // MessageCallback is passed where a Handler is expected, and its empty onMessage discards
        // the result, so this form reports without giving the caller the outcome.
        reportPhoneId(new MessageCallback() {
            @Override
            public void onMessage(Message msg) {

            }
        });
    }

    @Override
    public void setPushConfig(final int status, String id, Handler callback) {
        final String[] params = ProviderLocator.getAppProvider().getRequestParams();
        final String first = params[0];
        final String second = params[1];
        final String clientId = ProviderLocator.getAppProvider().getClientId();
        final int    now      = DateUtils.getCurrentTime();
        final List<String> idList = new ArrayList<>();
        // uploadPushSwitch takes a list, so the single id is sent as a one-element list.
        idList.add(id);
        new AsyncHandlerTask(callback) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().uploadPushSwitch(first, second, clientId, dateFormat, extraInfo, status, now, idList, MessageProvider.timeout);
                if (callback!=null) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void savePushConfig(UniPushConfigInfo config) {
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putObject("push_config_data", config);
    }

    public UniPushConfigInfo getPushConfig() {
        // The null default means this returns null when nothing has been saved under the key.
        return (UniPushConfigInfo) PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getObject("push_config_data", (Object) null);
    }

    @Override
    public boolean isPushEnabled() {
        UniPushConfigInfo config = getPushConfig();
        if (config != null) {
            // Only status 1 counts as enabled; a missing config or any other status gives false.
            return config.getStatus() == 1;
        }
        return false;
    }

    @Override
    public void setPushEnabled(boolean enable) {
        // Starts from a new config when none is saved, so the first call stores one with only its
        // status set.
        UniPushConfigInfo config = getPushConfig();
        if (config==null) {
            config = new UniPushConfigInfo();
        }
        config.setStatus(enable?1:0);
        savePushConfig(config);
    }

    @Override
    public void getSwitchEnable(String aliase, Handler callback) {
        // Unlike the other server calls, this one reads no request parameters: the alias goes
        // straight to fetchSwitches and the switch list is posted back.
        new AsyncHandlerTask(callback) {
            @Override
            public void doTask() throws BusinessException {
               List<GetEnable.ResponseData.SwitchesElement> list = ProviderLocator.getSaasProvider().fetchSwitches(aliase,MessageProvider.timeout);
                if (callback!=null) {
                    callback.obtainMessage(1, list).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setSwitchEnable(List<SetEnable.RequestData.SwitchesElement> switchesElementList, Handler callback) {
        new AsyncHandlerTask(callback) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().uploadSwitches(switchesElementList,MessageProvider.timeout);
                if (callback!=null) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }
}
