/*
 * Read and write access to a video view's window state by window id: per-window properties and
 * data values, play state and source, selection, size, sound, talk and display modes, and a call
 * to start play on one window.
 */
package com.lorreno.videoview;

import java.io.Serializable;

public interface WindowStateProvider {

    /**
     * Window properties are addressed by window id plus property id; hasWindowProperty,
     * getWindowProperty, removeWindowProperty and clearWindowProperty take the same pair.
     */
    void putWindowProperty(int winId, String propertyId, Serializable value);

    void putWindowBooleanProperty(int winId, String propertyId, boolean value);

    /**
     * 判断某个窗体是否可以对讲
     *
     * @param winId 窗口ID号
     */
    boolean isTalkEnabled(int winId);

    /**
     * 是否任一窗口处于播放状态,或者处于PAUSED状态也认为是有效的active状态
     */
    boolean isAnyWindowActive();

    /**
     * 是否全部窗口处于播放状态，或者处于PAUSED状态也认为是有效的active状态
     */
    boolean isAllWindowsActive();

    /**
     * 是否全屏模式
     */
    boolean isFullScreen();

    /**
     * 是否需要选中点
     *
     * @return 选中窗口时是否带上点击坐标
     */
    boolean isNeedSelectedPoint();

    /**
     * 是否静音
     */
    boolean isMuted();

    PlayState getPlayState(int winId);

    int getSelectedWinID();

    /***
     * 获取videw 控件的宽度
     * @return window宽度
     */
    int getWindowWidth();

    /***
     * 获取videw 控件的高度
     * @return window高度
     */
    int getWindowHeight();

    /**
     * 是否正在对讲
     *
     * @return 是否正在对讲
     */
    boolean isTalking();

    /**
     * 判断winID号的窗口是否以P2P方式播放
     *
     * @param winID 窗口ID号
     * @return 是否以P2P方式播放
     */
    boolean isRunP2p(int winID);

    /**
     * 是否冻结模式
     */
    boolean isFreezeMode();

    /**
     * 是否支持滑动翻页
     */
    boolean isSupportSlide();

    PlaySourceInfo getPlaySource(int winID);

    boolean hasWindowProperty(int winId, String propertyId);

    Serializable getWindowProperty(int winId, String propertyId);

    void startPlay(int winId);

    void putWindowData(int winId, String key, Serializable value);

    Serializable getWindowData(int winId, String key);

    void removeWindowProperty(int winId, String propertyId);

    void clearWindowProperty(int winId, String propertyId);

}
