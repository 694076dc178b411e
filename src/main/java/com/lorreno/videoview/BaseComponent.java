package com.lorreno.videoview;

/**
 * 播放控件组件基类
 */
public abstract class BaseComponent implements CellViewFactory {

}
