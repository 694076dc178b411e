/*
 * Group of play windows: tracks players and their sources, finds devices by serial, replaces a
 * window's player, starts or stops all, and handles sound and playback across windows.
 */
package com.lorreno.videoview;

import java.util.List;

interface PlayerManager extends WindowGroup
{
	public void openOtherSound(int winID);
	
	
	void playOtherWindowsOfCurPage(int winID);

	LCDevice findDevice(String sn);

	void replacePlayer(int winID,PlayWindow playWindow,LCPlaySource playSource);
	
	/**
	 * 添加一个播放窗口
	 */
	void addPlayer(PlayWindow playWindow);

	void setPlayers(List<PlayWindow> playerIds);
	/**
	 * 查找播放源对应的播放窗口
	 * 
	 * @param source
	 *            播放源
	 */
	public PlayWindow getPlayer(PlaySourceInfo source);


	List<PlayWindow> getPlayers();
	/**
	 * 启动所有的播放控件。
	 */
	public void startAll();
	/**
	 * 停止所有的播放控件。
	 */
	public void stopAll();
	
	public int getPageSize();


	
}
