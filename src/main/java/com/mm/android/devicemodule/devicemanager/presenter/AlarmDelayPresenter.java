/*
 * Reads a device's alarm delay from the SaaS provider as a string and finds its position in a
 * fixed list of six duration strings. It writes back the string at a chosen position. Both methods
 * override BaseSettingPresenter hooks and use its deviceId.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import com.mm.android.devicemodule.devicemanager.contract.SingleConfigContract;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;

public class AlarmDelayPresenter<T extends SingleConfigContract.DeviceSettingView> extends BaseSettingPresenter<T> {

    /**
     * Positions in this array are the indexes shared by loadSettings and saveSetting, so
     * reordering it changes what a saved index means.
     */
    private String[] durationOptions = {"30", "60", "90", "120", "150", "180"};

    public AlarmDelayPresenter(T view) {
        super(view);
    }

    @Override
    SettingOption loadSettings() throws BusinessException {
        String result = ProviderLocator.getSaasProvider()
                .getAlarmDelay(deviceId, 15 * 1000);
        ArrayList<String> displayValues = new ArrayList<String>();
        SettingOption options = new SettingOption();
        options.setSelectedIndex(indexOfOption(result));

        Collections.addAll(displayValues, durationOptions);

        options.setOptions(displayValues);
        return options;
    }

    @Override
    boolean saveSetting(int index) throws BusinessException {
        return ProviderLocator.getSaasProvider()
                .setAlarmDelay(deviceId, durationOptions[index], 15 * 1000);
    }

    /**
     * Matches case-insensitively: "90" gives 2, while an unlisted value or null gives 0, so the
     * first option then shows as selected.
     */
    private int indexOfOption(String value) {
        for (int i = 0; i < durationOptions.length; i++) {
            if (durationOptions[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }

}
