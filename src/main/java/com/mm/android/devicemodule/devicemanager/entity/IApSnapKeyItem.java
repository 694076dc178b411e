package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;

/**
 * An accessory (AP) door lock snap key as the list and detail screens show it.
 */
public interface IApSnapKeyItem extends Serializable {
    String getSnapKey();

    String getTimeStr(boolean isTemp);

    int getStatusImgId();

    int getStatusStrId();

    int getStringColorId();

    String getUnUsedTimeStr(boolean isTemp);

    String getUsedTimeStr(boolean isTemp);

    String getExpiredTimeStr(boolean isTemp);

    int getTitleResId();

    boolean isCanUse();

    boolean isExpird();
}
