/*
 * Declares push settings: an enabled flag and a config object read or written directly, and
 * switch, config and phone-id calls that report through a Handler named callback.
 */
package com.mm.android.message;

import android.os.Handler;

import com.hsview.client.api.user.switches.SetEnable;
import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;

import java.util.List;

public interface PushConfigView extends ProviderContract {

    void reportPhoneId(Handler callback);

    void setSwitchEnable(List<SetEnable.RequestData.SwitchesElement> switches, Handler callback);

    void getSwitchEnable(String alias, Handler callback);

    void savePushConfig(UniPushConfigInfo config);

    void setPushEnabled(boolean enabled);

    void queryPushConfig(Handler callback);

    boolean isPushEnabled();

    /**
     * Overload of reportPhoneId without the Handler, so it offers the caller no result path.
     */
    void reportPhoneId();

    void setPushConfig(int switchType, String switchId, Handler callback);
}
