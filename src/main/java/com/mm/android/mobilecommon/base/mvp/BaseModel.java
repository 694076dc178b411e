package com.mm.android.mobilecommon.base.mvp;

/**
 * Model side of an MVP screen.
 */
public interface BaseModel {
}
