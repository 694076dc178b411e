/*
 * One play window: a typed property store keyed by string, plus an integer window id, the play
 * source it shows, a reset call and a place in the event-dispatch tree. PlayWindowManager keys
 * windows by getWinId and calls reset when that id is taken.
 */
package com.lorreno.videoview;

import java.io.Serializable;

public interface PlayWindow extends PropertyHolder, EventDispatcherNode {

    void putIntProperty(String key, int value);
    int getWinId();
    String getStringProperty(String key);
    void putFloatProperty(String key, float value);
    boolean hasProperty(String key);
    PlaySourceInfo getPlaySource();
    float getFloatProperty(String key);
    void reset();
    int getIntProperty(String key);
    void putSerializableProperty(String key,Serializable serializable);
    Serializable getSerializableProperty(String key);
    void putStringProperty(String key,String value);
    void putBooleanProperty(String key,boolean value);
}
