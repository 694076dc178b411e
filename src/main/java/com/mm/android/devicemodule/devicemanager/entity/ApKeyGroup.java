package com.mm.android.devicemodule.devicemanager.entity;

/**
 * The keys of one type (password, card or fingerprint) of an accessory door lock.
 */
public class ApKeyGroup extends BaseApKeyGroup {
}
