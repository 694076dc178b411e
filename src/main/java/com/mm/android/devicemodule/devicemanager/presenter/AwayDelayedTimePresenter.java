/*
 * Reads the current away delay from the SaaS provider and turns it into a SettingOption that lists
 * every entry of delayOptions and marks the match. The value at the chosen index is written back.
 * loadSettings and saveSetting share delayOptions, so an index from one is valid for the other.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import com.mm.android.devicemodule.devicemanager.contract.SingleConfigContract;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The delay, in seconds, before the away (armed) mode takes effect. The selected index is a
 * position in delayOptions, and saveSetting sends the option at that position.
 */
public class AwayDelayedTimePresenter<T extends SingleConfigContract.DeviceSettingView> extends BaseSettingPresenter<T> {

    private String[] delayOptions = {"0", "10", "20", "30", "40", "50", "60"};

    public AwayDelayedTimePresenter(T view) {
        super(view);
    }

    @Override
    SettingOption loadSettings() throws BusinessException {
        String result = ProviderLocator.getSaasProvider().getDefenceDelayTime(deviceId, 15 * 1000);
        SettingOption options = new SettingOption();
        // A reply that matches no option, e.g. "15", gives index 0, so "0" is shown as selected.
        options.setSelectedIndex(indexOfOption(result));
        ArrayList<String> displayValues = new ArrayList<String>();
        Collections.addAll(displayValues, delayOptions);
        options.setOptions(displayValues);
        return options;
    }

    @Override
    boolean saveSetting(int index) throws BusinessException {
        // The index is a position in delayOptions, as given by loadSettings; e.g. index 3 sends
        // "30".
        return ProviderLocator.getSaasProvider().setDefenceDelayTime(deviceId, delayOptions[index], 15 * 1000);
    }

    private int indexOfOption(String value) {
        for (int i = 0; i < delayOptions.length; i++) {
            // The comparison ignores case; a null value matches nothing, because
            // equalsIgnoreCase(null) is false.
            if (delayOptions[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }
}
