package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * Base of the entities handed between screens (in bundles as Serializable) and lists. Entities
 * that have a key of their own return it from getUuid.
 */
public class DataInfo implements Serializable {

    public String getUuid() {
        return null;
    }
}
