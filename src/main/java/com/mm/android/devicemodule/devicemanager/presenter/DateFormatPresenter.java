/*
 * Lets the user choose one of three device date formats. loadSettings reads the current format
 * from the device and marks its position in the option list, and saveSetting sends the format at
 * the chosen position. The dateFormats array links the two, so the positions must match.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import com.mm.android.devicemodule.devicemanager.contract.SingleConfigContract;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;

public class DateFormatPresenter<T extends SingleConfigContract.DeviceSettingView> extends BaseSettingPresenter<T> {

    /**
     * An index into this array is what saveSetting sends, so the order must stay the same as the
     * options list built in loadSettings.
     */
    private String[] dateFormats = new String[] {
            "yyyy-MM-dd",
            "MM-dd-yyyy",
            "dd-MM-yyyy",
    };

    public DateFormatPresenter(T view) {
        super(view);
    }

    @Override
    BaseSettingPresenter<T>.SettingOption loadSettings() throws BusinessException {
        String dateFormat;

        dateFormat = ProviderLocator.getSaasProvider().getDeviceDateFormat(deviceId, 15000);

        ArrayList<String> dataSources = new ArrayList<>();
        SettingOption summerOption = new SettingOption();
        // An unknown or null format selects index 0, the first entry.
        summerOption.setSelectedIndex(indexOfFormat(dateFormat));
        Collections.addAll(dataSources, dateFormats);
        summerOption.setOptions(dataSources);

        return summerOption;
    }

    @Override
    boolean saveSetting(int index) throws BusinessException {
        boolean result;

        // index must be 0 to 2; any other value throws before a request is made.
        result = ProviderLocator.getSaasProvider().setDeviceDateFormat(deviceId, dateFormats[index], 15000);
        return result;
    }

    private int indexOfFormat(String dateFormat) {
        for (int i = 0; i < dateFormats.length; i++) {
            // Case is ignored, so a reply such as yyyy-mm-dd still matches entry 0.
            if (dateFormats[i].equalsIgnoreCase(dateFormat)) return i;
        }
        return 0;
    }
}
