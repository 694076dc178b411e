/*
 * Base play source that gives a default answer (false, 0 or null) to every PlaySourceInfo query
 * and keeps a lazily created Android Bundle of typed key-value properties. Subclasses override the
 * queries they support, and all putProperty and get*Property calls on one object share the same
 * Bundle.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.a.PlayInfoProvider;

import java.io.Serializable;

public class LCPlaySource implements PlayInfoProvider, PlaySourceInfo, Serializable {
    /**
     * Transient, so Java serialization does not write it; after deserialization it is null and
     * getProperties starts a fresh empty Bundle, so earlier values are gone.
     */
    private transient Bundle mProperties;

    public LCPlaySource() {
    }

    /**
     * Creates the Bundle on first use, so an object that never stores a property never allocates
     * one.
     */
    private Bundle getProperties() {
        if (mProperties == null) {
            mProperties = new Bundle();
        }

        return mProperties;
    }

    public void putProperty(String key, int value) {
        getProperties().putInt(key, value);
    }

    public void putProperty(String key, boolean value) {
        getProperties().putBoolean(key, value);
    }

    public void putProperty(String key, float value) {
        getProperties().putFloat(key, value);
    }

    public void putProperty(String key, long value) {
        getProperties().putLong(key, value);
    }

    public void putProperty(String key, Serializable value) {
        getProperties().putSerializable(key, value);
    }

    public void putProperty(String key, String value) {
        getProperties().putString(key, value);
    }

    public String getStringProperty(String key){
        return getProperties().getString(key);
    }

    /**
     * A missing key reads as false; the int and float readers give 0, and the string and
     * serializable readers give null.
     */
    public boolean getBooleanProperty(String key){
        return getProperties().getBoolean(key);
    }

    public float getFloatProperty(String key){
        return getProperties().getFloat(key);
    }

    public int getIntProperty(String key){
        return getProperties().getInt(key);
    }


    public Serializable getSerializableProperty(String key){
        return getProperties().getSerializable(key);
    }

    public boolean isTlsEnable() {
        return false;
    }

    @Override
    public boolean isSame(PlaySourceInfo o) {
        return false;
    }

    @Override
    public boolean isSupportSpeedChange() {
        return false;
    }

    @Override
    public String getStreamEntryAddr() {
        return null;
    }

    @Override
    public void play(VideoWindow videoWindow) {

    }

    public String getSource() {
        return null;
    }


    @Override
    public boolean isTalkEnabled() {
        return false;
    }


    @Override
    public boolean isTalkTypeSupport() {
        return false;
    }


    @Override
    public int isHttpPlaySupport() {
        return 0;
    }

    @Override
    public int isHttpTalkSupport() {
        return 0;
    }

    @Override
    public int isReuseSupport() {
        return 0;
    }

}
