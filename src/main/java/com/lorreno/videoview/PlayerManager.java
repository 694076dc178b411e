package com.lorreno.videoview;

import java.util.List;

/**
 * Owns a group of play windows and controls how they are laid out, created, started and stopped
 * together.
 */
interface PlayerManager extends WindowGroup
{
	public void setWindowMode(int mode);
	
	
	void setSplitMode(int mode);

	LCDevice findDevice(String sn);

	void addPlayerAt(int index,PlayWindow playWindow,LCPlaySource playSource);
	
	/**
	 * 移除一个播放窗口
	 */
	void removePlayer(PlayWindow playWindow);

	void setPlayers(List<PlayWindow> playerIds);
	/**
	 * 创建一个播放窗口
	 * 
	 * @param source
	 *            播放源
	 */
	public PlayWindow createPlayer(PlaySourceInfo source);


	List<PlayWindow> getPlayers();
	/**
	 * 启动所有的播放控件。
	 */
	public void startAll();
	/**
	 * 停止所有的播放控件。
	 */
	public void stopAll();
	
	public int getPlayerCount();


	
}
