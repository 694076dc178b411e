/*
 * Splits a list of player windows into pages of on-screen cell windows and keeps the two in step.
 * An array of 128 slots maps each absolute position to the window id of a player (-1 marks an
 * empty slot). A registry holds the player objects, and a cell-window group shows one page of them
 * at a time. Paging removes the current page's players from the cells, moves the 1-based page
 * counter, and reloads the cells from the slots for the new page. Events enter through
 * handleEvent, which acts on window events first and then passes each event to a dispatcher node
 * whose children are the cell group and the registry. Most other methods forward to the cell group
 * after a null check that logs and returns a default.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;

import java.util.Arrays;
import java.util.List;

public class PageManager implements PlayerManager {
	/**
	 * Created in the field initializer, so it already exists when the constructor body registers
	 * the two children.
	 */
	private EventDispatcher dispatcher = new EventDispatcher(this);
	/**
	 * The cells of the visible page; selection, maximize state and the cell-to-player binding live
	 * here.
	 */
	private WindowGroup cellWindowManager;
	/**
	 * Page number in split view, starting at 1; getCurPageIndex derives a per-cell index from it
	 * while a window is maximized.
	 */
	private int curPageIndex;
	/**
	 * Every player added, across all pages, looked up by its window id.
	 */
	private PlayWindowRegistry playerManager;

	private static final String TAG = "apptest.PageManager";

	/**
	 * Capacity of the slot table; setPlayers truncates to it and getPlayerByPos clamps to it.
	 */
	private static final int PLAYER_SIZE = 128;

	/**
	 * Slot i holds the window id of the player at absolute position i, where position is (page -
	 * 1) * cells per page + cell position; -1 means no player there.
	 */
	private int playerIdsByPos[] = null;

	/**
	 * The managers are built before they are registered as children, and every slot is filled with
	 * -1 so no stale id is read before players arrive.
	 */
	public PageManager(VideoViewHost config) {
		cellWindowManager = new CellManager(config);
		playerManager = new PlayWindowManager();

		addChildDispatcher(cellWindowManager);
		addChildDispatcher(playerManager);

		playerIdsByPos = new int[PLAYER_SIZE];
		Arrays.fill(playerIdsByPos, -1);
		curPageIndex = 1;
	}

	/**
	 * 为cellWindowManager设置适配器
	 */
	@Override
	public void setCoverViewAdapter(CellViewFactory adapter) {
		// Guard pattern used throughout: with no cell group the call is logged and the method
		// returns a neutral value (nothing, -1, false or null).
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "setCoverViewAdapter: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setCoverViewAdapter(adapter);
	}

	@Override
	public void maximizeOrResumeWindow() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "maximizeOrResumeWindow: mCellWindowManager == null");
			return;
		}
		cellWindowManager.maximizeOrResumeWindow();
	}

	@Override
	public int getPlayerID(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getPlayerID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getPlayerID(winId);
	}

	@Override
	public boolean hasPlayer(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "hasPlayer: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.hasPlayer(winId);
	}

	@Override
	public void addPlayer(PlayWindow player) {
		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "addPlayers: mPlayerManager == null");
			return;
		}
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "addPlayers: mCellWindowManager == null");
			return;
		}
		if (ObjectUtils.isNull(player)) {
			VideoViewLog.error(TAG, "addPlayers: players == null");
			return;
		}

		playerManager.addWindow(player);

		// The position is read after addWindow, so the new player takes the last index; for
		// example, the third player added gets position 2.
		int pos = playerManager.getWindowCount() - 1;
		// Past 128 players the player is still registered but gets no slot, so page loading never
		// shows it.
		if (playerManager.getWindowCount() <= PLAYER_SIZE) {
			playerIdsByPos[pos] = player.getWinId();
		}

		// The player is bound to the cell at the same index as its absolute position, whatever the
		// current page is. This happens only while that index is inside the cell count.
		if (playerManager.getWindowCount() <= cellWindowManager.getWindowCount()) {
			VideoWindow cellWindow = cellWindowManager.getWindowAt(pos);
			if (ObjectUtils.isNull(cellWindow)) {
				VideoViewLog.error(TAG, "addPlayers: cellWindow == null");
				return;
			}

			cellWindowManager.setWindowPlayer(cellWindow.getWinID(), player);
			// Adding the very first player also posts WINDOW_SELECTED carrying 0.
			if (pos == 0) {
				postEvent(new WindowEvent(EventID.WINDOW_SELECTED, 0));
			}
		}
	}

	@Override
	public void setPlayers(List<PlayWindow> players) {

		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "addPlayers: mPlayerManager == null");
			return;
		}
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "addPlayers: mCellWindowManager == null");
			return;
		}
		if (ObjectUtils.isNull(players)) {
			VideoViewLog.error(TAG, "addPlayers: players == null");
			return;
		}

		// An empty list returns before anything is registered.
		int playerSize = players.size();
		if (playerSize <= 0) {
			VideoViewLog.info(TAG, "addPlayers returned: playerSize <= 0");
			return;
		}
		// A longer list is cut to its first 128 entries; for example, 200 players yield 128
		// registered and slotted.
		if (playerSize > PLAYER_SIZE) {
			playerSize = PLAYER_SIZE;
			players = players.subList(0, playerSize);
		}

		// Slots at playerSize and beyond are not cleared here and keep whatever they already held.
		playerManager.addWindows(players);

		// 为curPage addPlayers
		int playerId;
		int pos;
		// This is the first absolute position of the current page: page 2 with 4 windows per page
		// starts at 4. Every position from 0 up to playerSize is written.
		int curPageStartPos = (getCurPageIndex() - 1) * getWinCountPerPage();
		for (pos = 0; pos < playerSize; pos++) {
			playerId = players.get(pos).getWinId();
			playerIdsByPos[pos] = playerId;
		}

		// 在cellWindowManager中添加播放器
		for (int i = 0; i < cellWindowManager.getWindowCount(); i++) {
			VideoWindow cellWindow = cellWindowManager.getWindowAt(i);
			if (ObjectUtils.isNull(cellWindow)) {
				VideoViewLog.info(TAG, "addPlayers returned: cellWindow == null");
				continue;
			}
			cellWindowManager.setWindowPlayer(cellWindow.getWinID(), getPlayerByPos(curPageStartPos + i));
		}
	}

	/**
	 * Out-of-range positions are clamped to 0 or 127 instead of failing; an empty slot gives null,
	 * otherwise the id is looked up in the registry.
	 */
	private PlayWindow getPlayerByPos(int pos) {
		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "getPlayerByPos: mPlayerManager == null");
			return null;
		}
		if (pos < 0) {
			pos = 0;
		}
		if (pos >= PLAYER_SIZE) {
			pos = PLAYER_SIZE - 1;
		}

		int playerId = playerIdsByPos[pos];
		if (playerId == -1) {
			return null;
		} else {
			return playerManager.getWindow(playerId);
		}
	}

	@Override
	public java.util.List<PlayWindow> getPlayers() {
		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "getPlayerByPos: mPlayerManager == null");
			return null;
		}
		return playerManager.getWindows();
	}

	@Override
	public boolean isSoundOpened(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isSoundOpened: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isSoundOpened(winId);
	}

	@Override
	public PlayState getWindowState(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getPlayState: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getWindowState(winId);
	}

	@Override
	public int getMaximizedWinID() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getMaximizedWinID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getMaximizedWinID();
	}

	@Override
	public PlayWindow getWindowPlayer(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getPlayer: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getWindowPlayer(winId);
	}

	@Override
	public PlayWindow getPlayer(PlaySourceInfo source) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getPlayer: mCellWindowManager == null");
			return null;
		}
		// The lookup runs against the registry, so it can find a player on any page, not only one
		// shown in a cell.
		return playerManager.findWindow(source);
	}

	@Override
	public int getWinIDByPlaySource(PlaySourceInfo source) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getWinIDByPlaySource: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getWinIDByPlaySource(source);
	}

	@Override
	public PlaySourceInfo getWindowSource(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getPlayerSource: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getWindowSource(winId);
	}

	/**
	 * Positions outside 0..127 are ignored; this lets the not-found result of findPosByPlayerId be
	 * passed in with no effect.
	 */
	private void setPlayerIdAt(int pos, int playerId) {
		if (pos >= 0 && pos < PLAYER_SIZE) {
			playerIdsByPos[pos] = playerId;
		}
	}

	/**
	 * Linear scan returning the first matching slot, or PLAYER_SIZE when the id is absent.
	 */
	private int findPosByPlayerId(int playerId) {
		for (int i = 0; i < PLAYER_SIZE; i++) {
			if (playerIdsByPos[i] == playerId) {
				return i;
			}
		}
		return PLAYER_SIZE;
	}

	@Override
	public void onCellWindowResumed(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "onCellWindowResumed: mCellWindowManager == null");
			return;
		}
		cellWindowManager.onCellWindowResumed(winId);
	}

	@Override
	public void onCellWindowMaximized(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "onCellWindowMaxized: mCellWindowManager == null");
			return;
		}
		cellWindowManager.onCellWindowMaximized(winId);
	}

	@Override
	public void playOtherWindowsOfCurPage(int winId) {
		// getWindows returns null only when the cell group is missing.
		if (ObjectUtils.isNull(getWindows())) {
			VideoViewLog.error(TAG, "playOtherWindowsOfCurPage: getCellWindows == null");
			return;
		}

		for (VideoWindow cellWindow : getWindows()) {
			// Every window except the one whose id equals winId is played.
			if (winId == cellWindow.getWinID()) {
				continue;
			}
			// play is issued for every other cell, including cells without a player; what happens
			// then is up to the cell group.
			play(cellWindow.getWinID());
		}
	}

	@Override
	public int getSelectedWinID() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getSelectedWinID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getSelectedWinID();
	}

	/**
	 * 通过设备ID查找设备
	 * 
	 * @param deviceID
	 *            设备ID
	 * @return LCDevice
	 */
	@Override
	public LCDevice findDevice(String deviceID) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "playPage: mCellWindowManager == null");
			return null;
		}
		return playerManager.findDevice(deviceID);
	}

	@Override
	public void startAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "playPage: mCellWindowManager == null");
			return;
		}

		// While maximized, only the single visible window is started.
		if (cellWindowManager.isMaximized()) {
			cellWindowManager.play(cellWindowManager.getMaximizedWinID());
		} else {
			cellWindowManager.playAll();
		}

	}

	@Override
	public void stopAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "stopPage: mCellWindowManager == null");
			return;
		}

		if (cellWindowManager.isMaximized()) {
			cellWindowManager.stop(cellWindowManager.getMaximizedWinID());
		} else {
			cellWindowManager.stopAllWindows();
		}

	}

	/**
	 * This goes through the cell group directly, not through removePlayer below. The slot table
	 * and the registry are left unchanged, so a later page load can show these players again.
	 */
	private void removePage() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "removePage: mCellWindowManager == null");
			return;
		}

		if (cellWindowManager.isMaximized()) {
			cellWindowManager.removePlayer(cellWindowManager.getMaximizedWinID());
		} else {
			cellWindowManager.removeAll();
		}
	}

	/**
	 * 返回当前页序号
	 */
	public int getCurPageIndex() {
		// With no selected window the stored split-view page number is returned unchanged.
		if (ObjectUtils.isNull(getSelectedWindow())) {
			VideoViewLog.error(TAG, "getCurPageIndex returned: getSelectedCellWindow() == null");
			return curPageIndex;
		}
		VideoViewLog.info(TAG, "mCurPageIndexOfSplitState == " + curPageIndex);
		// While maximized each cell counts as its own page: selected position + 1 + (page - 1) *
		// cells. For example, with 4 cells, stored page 2 and selected cell position 1, the result
		// is 1 + 1 + 4 = 6.
		return isMaximized() ? getSelectedWindow().getWinPos() + 1 + (curPageIndex - 1) * getWindowCount()
				: curPageIndex;
	}

	/**
	 * 每页对应的播放器数量
	 */
	public int getWinCountPerPage() {
		// A maximized view shows one player per page.
		return isMaximized() ? 1 : getWindowCount();
	}

	/**
	 * 计算总页数
	 */
	@Override
	public int getPageSize() {
		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "getPageSize: mPlayerManager == null");
			return 0;
		}

		// Starts as the registry count; this value is returned directly when the selected window's
		// video view reports muted.
		int maxPosition = playerManager.getWindowCount();
		if (!ObjectUtils.isNull(getSelectedWindow()) && getSelectedWindow().getVideoView().isMuted()) {
			return maxPosition;
		}
		// The highest occupied slot index replaces it; if every slot is empty the registry count
		// remains.
		for (int i = PLAYER_SIZE - 1; i >= 0; i--) {
			if (playerIdsByPos[i] != -1) {
				maxPosition = i;
				break;
			}
		}

		// The unit is pages in split view and cells when maximized, so that the result compares
		// with getCurPageIndex in the same unit.
		int curPage = getCurPageIndex();
		int winCountOfPerPage = isMaximized() ? getWindowCount() : 1;
		// Checked before the division below, so no cells gives one page instead of a division by
		// zero.
		if (getWindowCount() == 0) {
			return 1;
		}

		// For example, with 4 cells and highest slot 5, split view gives (5 / 4 + 1) * 1 = 2 pages
		// and maximized view gives 2 * 4 = 8.
		int pageSize = (maxPosition / getWindowCount() + 1) * winCountOfPerPage;
		// A current page beyond the computed count adds one more unit, so the user can stand on an
		// empty trailing page.
		if (curPage > pageSize) {
			pageSize = pageSize + winCountOfPerPage;// 允许多一页
		}
		VideoViewLog.info(TAG, "pageSize == " + pageSize);
		VideoViewLog.info(TAG, "curPageIndex == " + curPage);
		VideoViewLog.info(TAG, "maxPosition == " + maxPosition);
		VideoViewLog.info(TAG, "delta == " + winCountOfPerPage);

		return pageSize;

	}

	/**
	 * The page is sized by the full cell count even while maximized. Every cell is rewritten, and
	 * a cell whose slot is empty is set to null, which clears whatever the previous page left
	 * there.
	 */
	private void addPlayersOfPageToWinManager(int pageIndex) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "addPlayerOfPageToCellWindowManager: mCellWindowManager == null");
			return;
		}

		int winCountOfPerPage = cellWindowManager.getWindowCount();
		int curPageStartPos = (pageIndex - 1) * winCountOfPerPage;
		PlayWindow player;
		for (int i = 0; i < winCountOfPerPage; i++) {
			player = getPlayerByPos(curPageStartPos + i);
			if (player != null) {
				cellWindowManager.setWindowPlayer(cellWindowManager.getWinIDByWinPos(i), player);
			} else {
				cellWindowManager.setWindowPlayer(cellWindowManager.getWinIDByWinPos(i), (PlayWindow) null);
			}
		}
	}

	/**
	 * 切换到上一页
	 */
	public void slideLastPage() {
		/** 当前页为第一页时不能再向前翻页 */
		if (getCurPageIndex() == 1) {
			return;
		}
		stopAll();

		// Holds a window id despite its name; in split view it keeps the selected window's id.
		int winPosAfterPage = getSelectedWinID();
		if (isMaximized()) {
			if (ObjectUtils.isNull(this.getSelectedWindow())) {
				VideoViewLog.error(TAG, "slideLastPage: getSelectedCellWindow == null");
				return;
			}

			// 触发切换到上一页
			if (getSelectedWindow().getWinPos() == 0) {
				movePrevPage();
			}

			int countOfCell = getWindowCount();

			// Wraps backwards: (position + n - 1) % n. With 4 cells, position 0 becomes 3 and
			// position 2 becomes 1; the result is then turned into a window id and maximized.
			winPosAfterPage = countOfCell == 0 ? 0 : (getSelectedWindow().getWinPos() + countOfCell - 1) % countOfCell;
			winPosAfterPage = this.getWinIDByWinPos(winPosAfterPage);

			maximizeWindow(winPosAfterPage);

		} else {
			movePrevPage();
		}

		// 通知各窗口页面切换
		PageChangeNotifier.notifyPageChange(getWindows(), PageChange.PrePage);
		// 发送滑动到上一页事件被操作的picWinPos
		postEvent(new WindowEvent(EventID.WINDOW_SELECTED, winPosAfterPage));
		sendPageChangeEvent(EventID.PAGE_CHANGE_END, winPosAfterPage, PageChange.PrePage);

		refreshAllCellWindowColor(this.getSelectedWinID());

	}

	/**
	 * The players must be removed before the counter changes and the cells reload from the new
	 * page; no lower bound is checked here, slideLastPage does that.
	 */
	private void movePrevPage() {
		removePage();
		curPageIndex--;
		addPlayersOfPageToWinManager(curPageIndex);
	}

	@Override
	public void refreshAllCellWindowColor(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "refreshAllCellWindowColor: mCellWindowManager == null");
			return;
		}
		cellWindowManager.refreshAllCellWindowColor(winId);
	}

	public void slideNextPage() {
		/** 已经是最后一页时不再翻页 */
		if (getCurPageIndex() >= getPageSize()) {
			return;
		}
		// 全部stop
		stopAll();

		int winPosAfterPage = getSelectedWinID();
		if (isMaximized()) {
			if (ObjectUtils.isNull(this.getSelectedWindow())) {
				VideoViewLog.error(TAG, "slideNextPage: getSelectedCellWindow == null");
				return;
			}
			int countOfCell = getWindowCount();
			// 窗口遍列到结尾时，将要执行翻页
			if (getSelectedWindow().getWinPos() == countOfCell - 1) {
				moveNextPage();
			}
			// Returning here avoids the modulo by zero below; in that case no selection or
			// page-change events are posted.
			if (countOfCell == 0) {
				return;
			}
			// Wraps forward, for example from position 3 to 0 with 4 cells.
			winPosAfterPage = (getSelectedWindow().getWinPos() + 1) % countOfCell;
			winPosAfterPage = this.getWinIDByWinPos(winPosAfterPage);

			maximizeWindow(winPosAfterPage);

		} else {
			moveNextPage();
		}

		// 切换到下一页后要发出的事件

		PageChangeNotifier.notifyPageChange(getWindows(), PageChange.NextPage);
		// 发送滑动到下一页事件被操作的picWinPos
		postEvent(new WindowEvent(EventID.WINDOW_SELECTED, winPosAfterPage));
		sendPageChangeEvent(EventID.PAGE_CHANGE_END, winPosAfterPage, PageChange.NextPage);

		refreshAllCellWindowColor(this.getSelectedWinID());

	}

	// 发送页面变化事件，附带总页数、当前页序号和变化方向
	private void sendPageChangeEvent(EventID eventID, int cellWinId, PageChange pageChange) {
		// Bundle keys read by listeners: page_size, cur_page_index and page_change_dir.
		Bundle bundle = new Bundle();
		bundle.putInt("page_size", getPageSize());
		bundle.putInt("cur_page_index", getCurPageIndex());
		bundle.putSerializable("page_change_dir", pageChange);
		postEvent(new WindowEvent(eventID, cellWinId, bundle));
	}

	private void moveNextPage() {
		// Same order as movePrevPage; the upper bound is checked by slideNextPage.
		removePage();
		curPageIndex++;
		addPlayersOfPageToWinManager(curPageIndex);
	}

	@Override
	public void setParentDispatcher(EventDispatcherNode dispatcher) {
		// Same guard pattern as the cell-group methods, applied to the dispatcher node.
		if (ObjectUtils.isNull(this.dispatcher)) {
			VideoViewLog.error(TAG, "setParentDispatcher returned: mDispatcher == null");
			return;
		}
		this.dispatcher.setParentDispatcher(dispatcher);
	}

	@Override
	public void addChildDispatcher(EventDispatcherNode dispatcher) {
		if (ObjectUtils.isNull(this.dispatcher)) {
			VideoViewLog.error(TAG, "addChildDispatcher returned: mDispatcher == null");
			return;
		}
		this.dispatcher.addChildDispatcher(dispatcher);
	}

	@Override
	public void removeChildDispatcher(EventDispatcherNode dispatcher) {
		if (ObjectUtils.isNull(this.dispatcher)) {
			VideoViewLog.error(TAG, "removeChildDispatcher returned: mDispatcher == null");
			return;
		}
		this.dispatcher.removeChildDispatcher(dispatcher);
	}

	@Override
	public EventDispatcherNode getParentDispatcher() {
		if (ObjectUtils.isNull(this.dispatcher)) {
			VideoViewLog.error(TAG, "getParentDispatcher returned: mDispatcher == null");
			return null;
		}
		return this.dispatcher.getParentDispatcher();
	}

	@Override
	public boolean handleEvent(PlayerEvent event) {
		// Window events are acted on here first; the event then goes on to the dispatcher either
		// way, and the dispatcher's answer is returned.
		if (event instanceof WindowEvent) {
			handleWindowEvent(((WindowEvent) event));
		}
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.error(TAG, "dispatchEvent returned: mDispatcher == null");
			return true;
		}
		return dispatcher.handleEvent(event);
	}

	private boolean handleWindowEvent(WindowEvent event) {
		// Slide requests post PAGE_CHANGE_START before the slide, so listeners see START before
		// the END the slide posts. Resume and maximize completions update the cell group first and
		// then post END.
		if (event.getEventID() == EventID.SLIDE_LAST_PAGE) {
			sendPageChangeEvent(EventID.PAGE_CHANGE_START, event.getWinId(), PageChange.PrePage);
			slideLastPage();
		} else if (event.getEventID() == EventID.SLIDE_NEXT_PAGE) {
			sendPageChangeEvent(EventID.PAGE_CHANGE_START, event.getWinId(), PageChange.NextPage);
			slideNextPage();
		} else if (event.getEventID() == EventID.WINDOW_RESUME_END) {
			onCellWindowResumed(event.getWinId());
			sendPageChangeEvent(EventID.PAGE_CHANGE_END, event.getWinId(), PageChange.ResumeWindow);
		} else if (event.getEventID() == EventID.WINDOW_MAX_END) {
			onCellWindowMaximized(event.getWinId());
			sendPageChangeEvent(EventID.PAGE_CHANGE_END, event.getWinId(), PageChange.MaxWindow);
		} else if (event.getEventID() == EventID.WINDOW_MAX) {
			sendPageChangeEvent(EventID.PAGE_CHANGE_START, event.getWinId(), PageChange.MaxWindow);
		} else if (event.getEventID() == EventID.WINDOW_RESUME) {
			sendPageChangeEvent(EventID.PAGE_CHANGE_START, event.getWinId(), PageChange.ResumeWindow);
		}
		// The result is not used by handleEvent.
		return false;
	}

	@Override
	public void postEvent(PlayerEvent event) {
		if (ObjectUtils.isNull(dispatcher)) {
			VideoViewLog.error(TAG, "sendEvent returned: mDispatcher == null");
			return;
		}
		dispatcher.postEvent(event);
	}

	@Override
	public void refreshWindowLayout(boolean restoreAll) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "refreshAllCellWindowLayout: mCellWindowManager == null");
			return;
		}
		cellWindowManager.refreshWindowLayout(restoreAll);
	}

	@Override
	public VideoWindow getWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getCellWindowByWinID: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getWindow(winId);
	}

	@Override
	public java.util.List<VideoWindow> getWindows() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getCellWindows: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getWindows();
	}

	@Override
	public VideoWindow getWindowAt(int winPos) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getCellWindowByWinPos: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getWindowAt(winPos);
	}

	@Override
	public VideoWindow getSelectedWindow() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getSelectedCellWindow: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getSelectedWindow();
	}

	@Override
	public int getWinIDByWinPos(int winPos) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getWinIDByWinPos: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getWinIDByWinPos(winPos);
	}

	@Override
	public int getWindowCount() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getCellWindowSize: mCellWindowManager == null");
			return 0;
		}
		return cellWindowManager.getWindowCount();
	}

	@Override
	public void setSelectedCellWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "setSelectedCellWindow: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setSelectedCellWindow(winId);
	}

	@Override
	public void showDesSwapWindowBorder(int winId, boolean show) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "showDesSwapWindowBorder: mCellWindowManager == null");
			return;
		}
		cellWindowManager.showDesSwapWindowBorder(winId, show);
	}

	@Override
	public int getDesSwapWindowID() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getDesSwapWindowID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getDesSwapWindowID();
	}

	@Override
	public void maximizeSelectedCellWindow() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "maximizeSelectedCellWindow: mCellWindowManager == null");
			return;
		}
		cellWindowManager.maximizeSelectedCellWindow();
	}

	@Override
	public void maximizeWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "maximizeCellWindow: mCellWindowManager == null");
			return;
		}
		cellWindowManager.maximizeWindow(winId);
	}

	@Override
	public boolean isMaximized() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isMaximized: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isMaximized();
	}

	@Override
	public boolean isDragging() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isDragging: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isDragging();
	}

	@Override
	public VideoWindow getDraggingCellWindow() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getDraggingCellWindow: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getDraggingCellWindow();
	}

	@Override
	public void play(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "play: mCellWindowManager == null");
			return;
		}
		cellWindowManager.play(winId);
	}

	@Override
	public void resumeSound() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "resumeSound: mCellWindowManager == null");
			return;
		}
		cellWindowManager.resumeSound();

	}

	@Override
	public boolean hasOtherWindowTalk(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "hasOtherWindowTalk: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.hasOtherWindowTalk(winId);
	}

	@Override
	public boolean isTalkEnabled(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isTalkEnabled: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isTalkEnabled(winId);
	}

	@Override
	public void closeAllSound() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "closeSound: mCellWindowManager == null");
			return;
		}
		cellWindowManager.closeAllSound();
	}

	@Override
	public void stop(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "stop: mCellWindowManager == null");
			return;
		}
		cellWindowManager.stop(winId);
	}

	@Override
	public void stopByUser(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "stopByUser: mCellWindowManager == null");
			return;
		}
		cellWindowManager.stopByUser(winId);
	}

	@Override
	public void pausePlayByUser(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "pausePlayByUser: mCellWindowManager == null");
			return;
		}
		cellWindowManager.pausePlayByUser(winId);
	}

	@Override
	public boolean isRecording(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isRecording: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isRecording(winId);
	}

	@Override
	public void startRecord(int winId, PlaySourceInfo sourceInfo) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "startRecord: mCellWindowManager == null");
			return;
		}
		cellWindowManager.startRecord(winId,sourceInfo);
	}

	@Override
	public void snapPic(int winId, ValueCommand command) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "snapPic: mCellWindowManager == null");
			return;
		}
		cellWindowManager.snapPic(winId, command);
	}

	@Override
	public void stopRecord(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "stopRecord: mCellWindowManager == null");
			return;
		}
		cellWindowManager.stopRecord(winId);
	}

	@Override
	public void openSound(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "openSound: mCellWindowManager == null");
			return;
		}
		cellWindowManager.openSound(winId);
	}

	@Override
	public void closeSound(int winId) {

		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "closeSound: mCellWindowManager == null");
			return;
		}
		cellWindowManager.closeSound(winId);

	}

	@Override
	public void setWindowPlayer(int winId, PlayWindow player) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "addPlayer: mCellWindowManager == null");
			return;
		}
		// The target cell must exist; otherwise nothing changes.
		VideoWindow cellWindow = cellWindowManager.getWindow(winId);
		VideoViewLog.info(TAG, "addPlayer" + winId + "CellWindow" + cellWindow);
		if (ObjectUtils.isNull(cellWindow)) {
			VideoViewLog.error(TAG, "addPlayer: cellWindow == null");
			return;
		}

		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "addPlayer: mPlayerManager == null");
			return;
		}

		int posOfNewPlayer;
		int posOfOldPlayer;

		// 获取新播放器的pos
		if (cellWindow.isFullScreenMode()) {
			int pageIndex = getCurPageIndex() - 1;
			posOfNewPlayer = pageIndex;
		} else {
			int pageIndex = (getCurPageIndex() - 1) * getWinCountPerPage();
			posOfNewPlayer = pageIndex + cellWindow.getWinPos();
		}

		// A null player returns here after the positions are computed, leaving all state
		// untouched.
		if (ObjectUtils.isNull(player)) {
			VideoViewLog.error(TAG, "addPlayer: player == null");
			return;
		}

		// A player not yet registered is registered and bound to the cell.
		if (!playerManager.containsWindow(player)) {
			playerManager.addWindow(player);
			cellWindowManager.setWindowPlayer(winId, player);
		} else {
			/** 处理swap sources **/
			int pos = getWinIDByPlaySource(player.getPlaySource());
			posOfOldPlayer = findPosByPlayerId(player.getWinId());
			if (pos != -1) {
				// When that source is already on screen the two cells are swapped, and the new
				// slot is read back from the table the swap just updated.
				swapWindows(pos, winId);
				posOfNewPlayer = findPosByPlayerId(player.getWinId());
			} else {
				cellWindowManager.setWindowPlayer(winId, player);
			}
			// 刷新idlist, 将newPlayerID在ppostion上移除。更新最后的位置 posOfNewPlayer
			setPlayerIdAt(posOfOldPlayer, -1);
		}
		setPlayerIdAt(posOfNewPlayer, player.getWinId());
	}

	@Override
	public void replacePlayer(int winId, PlayWindow player, LCPlaySource source) {
		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "replacePlayer: mPlayerManager == null");
			return;
		}
		VideoWindow cellWindow = cellWindowManager.getWindow(winId);
		if (ObjectUtils.isNull(cellWindow)) {
			VideoViewLog.error(TAG, "addPlayer: cellWindow == null");
			return;
		}
		PlayWindow p;
		// The first matching source type decides the player class; any other source gets an
		// LCPlayer.
		if (source instanceof CloudRecordCamera) {
			p = new PlayerDispatcher(source);
		} else if (source instanceof DevRecordCamera) {
			p = new PlaySourceHandler(source);
		} else if (source instanceof LCChannel) {
			p = new NamedPlaySourceHolder(source);
		} else {
			p = new LCPlayer(source);
		}

		// Both the old and the new player are cast to LCPlayer here to copy the old bundle, so
		// both must be LCPlayer instances or a ClassCastException follows. The old player then
		// leaves the registry.
		if (!ObjectUtils.isNull(player)) {
			Bundle bundle = new Bundle();
			bundle.putAll(((LCPlayer) player).getBundle());
			((LCPlayer) p).setBundle(bundle);
			playerManager.removeWindow(player);
		}

		// Same slot derivation as setWindowPlayer; the new id overwrites that slot before the cell
		// is bound.
		int position = 0;
		if (cellWindow.isFullScreenMode()) {
			int pageIndex = getCurPageIndex() - 1;
			position = pageIndex;
		} else {
			int pageIndex = (getCurPageIndex() - 1) * getWinCountPerPage();
			position = pageIndex + cellWindow.getWinPos();
		}
		playerManager.addWindow(p);
		setPlayerIdAt(position, p.getWinId());
		bindPlayer(winId, p);
	}

	@Override
	public void bindPlayer(int winId, PlayWindow player) {

		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "removePlayer: mCellWindowManager == null");
			return;
		}

		cellWindowManager.bindPlayer(winId, player);

	}

	@Override
	public void removePlayer(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "removePlayer: mCellWindowManager == null");
			return;
		}
		// The window for the id is used without a null check, so the id must belong to an existing
		// cell.
		VideoWindow cellWindow = cellWindowManager.getWindow(winId);
		// Only a window whose hasPlayer() is true gives up its player; other windows are left
		// unchanged.
		if (!cellWindow.hasPlayer()) {
			return;
		}
		PlayWindow player = cellWindow.getPlayer();
		// The registry entry and the slot are cleared before the cell is unbound; a player missing
		// from the table gives 128, which setPlayerIdAt ignores.
		playerManager.removeWindow(player);
		int pos = findPosByPlayerId(player.getWinId());
		setPlayerIdAt(pos, -1);
		cellWindowManager.removePlayer(winId);

	}

	@Override
	public void swapWindows(int srcWinId, int desWinId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "swapCellWindow: mCellWindowManager == null");
			return;
		}
		VideoWindow srcCellWindow = cellWindowManager.getWindow(srcWinId);
		VideoWindow desCellWindow = cellWindowManager.getWindow(desWinId);

		// 每页的窗口数量
		int countOfPerPage = getWinCountPerPage();
		int srcPos;
		int desPos;

		// When the destination is full screen, both positions are plain cell positions with no
		// page offset. Otherwise both are offset by the page start; for example, on page 2 with 4
		// cells, positions 0 and 3 map to slots 4 and 7.
		if (desCellWindow.isFullScreenMode()) {// 全屏-分屏
			srcPos = srcCellWindow.getWinPos();// 通过srcPicWinID获取srcPlayerPos
		} else {// 分屏-分屏
			srcPos = srcCellWindow.getWinPos() + (getCurPageIndex() - 1) * countOfPerPage;
		}

		if (desCellWindow.isFullScreenMode()) {// 分屏-全屏
			desPos = desCellWindow.getWinPos();
		} else {
			desPos = desCellWindow.getWinPos() + (getCurPageIndex() - 1) * countOfPerPage;// 通过winIDOfDesWindow获取desPlayerPos
		}

		// 更新idsList
		if (srcCellWindow.hasPlayer()) {
			playerIdsByPos[desPos] = srcCellWindow.getPlayer().getWinId();// update srcPlayerId
																			// to dst list
		} else {
			playerIdsByPos[desPos] = -1;
		}
		// 更新playerList
		if (desCellWindow.hasPlayer()) {
			playerIdsByPos[srcPos] = desCellWindow.getPlayer().getWinId();// swap
		} else {
			playerIdsByPos[srcPos] = -1;
		}

		// 让winManager通知adpter去交互
		cellWindowManager.swapWindows(srcWinId, desWinId);
	}

	@Override
	public int getCurTalkWinID() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getCurTalkWinID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getCurTalkWinID();
	}

	@Override
	public boolean isCurPageTalkOpened() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isCurPageTalkOpened: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isCurPageTalkOpened();
	}

	@Override
	public boolean isCurPageRecording() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isCurPageRecording: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isCurPageRecording();
	}

	@Override
	public boolean isAllStopped() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "resumePlay: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isAllStopped();
	}

	@Override
	public void resumePlay(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "resumePlay: mCellWindowManager == null");
			return;
		}
		cellWindowManager.resumePlay(winId);
	}

	@Override
	public void setPlaySpeed(int winId, int speed) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "resumePlay: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setPlaySpeed(winId, speed);
	}

	@Override
	public void pausePlay(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "pausePlay: mCellWindowManager == null");
			return;
		}
		cellWindowManager.pausePlay(winId);
	}

	@Override
	public void seek(int winId, int time) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "seek: mCellWindowManager == null");
			return;
		}
		cellWindowManager.seek(winId, time);
	}

	@Override
	public void playAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "playAll: mCellWindowManager == null");
			return;
		}
		cellWindowManager.playAll();
	}

	@Override
	public void removeAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "removeAll: mCellWindowManager == null");
			return;
		}
		cellWindowManager.removeAll();
	}

	@Override
	public void openOtherSound(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "pausePlay: mCellWindowManager == null");
			return;
		}

		// Audio is started on the window itself rather than through the cell group, and the window
		// for the id must exist.
		VideoWindow cellWindow = cellWindowManager.getWindow(winId);
		cellWindow.playAudio();
	}

	@Override
	public void uninit() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "uninit: mCellWindowManager == null");
			return;
		}
		cellWindowManager.uninit();
		// Runs after the cell group is torn down and resets the window-id counter shared through
		// AbstractCellWindow.
		AbstractCellWindow.resetWinIdCounter();
	}

	@Override
	public void release() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "uninit: mCellWindowManager == null");
			return;
		}
		cellWindowManager.release();
	}

	@Override
	public void stopAllWindows() {
		
	}

}
