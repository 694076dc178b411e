package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;

/**
 * A door lock snap key (temporary password) as the list and detail screens show it.
 */
public interface ISnapKeyItem extends Serializable {
    String getSnapKey();

    String getSnapKeyName();

    String getTimeStr(boolean isTemp);

    int getStatusImgId();

    int getStatusStrId();

    int getStringColorId();

    String getUnUsedTimeStr(boolean isTemp);

    String getUsedTimeStr(boolean isTemp);

    String getExpiredTimeStr(boolean isTemp);

    int getTitleResId();

    boolean isCanUse();

    boolean isExpired();
}
