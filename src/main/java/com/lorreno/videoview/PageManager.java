package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;

import java.util.Arrays;
import java.util.List;

/**
 * Spreads a list of players over a fixed set of cell windows page by page, keeping a table from
 * absolute position to player id. Most other methods forward to the cell manager after a null
 * check and return -1, null or false when it is absent.
 */
public class PageManager implements PlayerManager {
	/**
	 * Built with this manager as owner. The constructor registers the cell and player managers as
	 * children so posted events reach them.
	 */
	private EventDispatcher dispatcher = new EventDispatcher(this);
	private WindowGroup cellWindowManager;
	private int curPageIndex;
	private PlayWindowRegistry playerManager;

	private static final String TAG = "apptest.PageManager";

	private static final int PLAYER_SIZE = 128;

	/**
	 * Maps absolute player position (across all pages) to player win id; -1 marks an empty slot.
	 * The table is fixed at PLAYER_SIZE entries, so at most 128 positions are tracked.
	 */
	private int playerIdsByPos[] = null;

	public PageManager(VideoViewHost config) {
		cellWindowManager = new CellManager(config);
		playerManager = new PlayWindowManager();

		addChildDispatcher(cellWindowManager);
		addChildDispatcher(playerManager);

		playerIdsByPos = new int[PLAYER_SIZE];
		Arrays.fill(playerIdsByPos, -1);
		// Page numbers are 1-based; page 1 starts at position 0.
		curPageIndex = 1;
	}

	/**
	 * 为cellWindowManager设置适配器
	 */
	@Override
	public void setListener(CellViewFactory adapter) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "setCoverViewAdapter: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setListener(adapter);
	}

	@Override
	public void unmuteAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "maximizeOrResumeWindow: mCellWindowManager == null");
			return;
		}
		cellWindowManager.unmuteAll();
	}

	@Override
	public int getWindowSlot(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getPlayerID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getWindowSlot(winId);
	}

	@Override
	public boolean isWindowPlaying(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "hasPlayer: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isWindowPlaying(winId);
	}

	@Override
	public void removePlayer(PlayWindow player) {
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

		// The new window takes the position after those already registered; its id is recorded
		// only while that position fits the table.
		int pos = playerManager.getWindowCount() - 1;
		if (playerManager.getWindowCount() <= PLAYER_SIZE) {
			playerIdsByPos[pos] = player.getWinId();
		}

		// The player is bound to a cell only while a cell exists for that position, and the first
		// player also selects window 0.
		if (playerManager.getWindowCount() <= cellWindowManager.getWindowCount()) {
			VideoWindow cellWindow = cellWindowManager.getWindowAt(pos);
			if (ObjectUtils.isNull(cellWindow)) {
				VideoViewLog.error(TAG, "addPlayers: cellWindow == null");
				return;
			}

			cellWindowManager.setWindowPlayer(cellWindow.getWinID(), player);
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

		int playerSize = players.size();
		if (playerSize <= 0) {
			VideoViewLog.info(TAG, "addPlayers returned: playerSize <= 0");
			return;
		}
		// Lists longer than PLAYER_SIZE are cut to the first 128, so every position fits the id
		// table.
		if (playerSize > PLAYER_SIZE) {
			playerSize = PLAYER_SIZE;
			players = players.subList(0, playerSize);
		}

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
			// Cells whose position has no player receive null, which clears them.
			cellWindowManager.setWindowPlayer(cellWindow.getWinID(), getPlayerByPos(curPageStartPos + i));
		}
	}

	private PlayWindow getPlayerByPos(int pos) {
		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "getPlayerByPos: mPlayerManager == null");
			return null;
		}
		// Out-of-range positions are clamped to the first or last slot rather than rejected, so a
		// position past the end reads slot 127.
		if (pos < 0) {
			pos = 0;
		}
		if (pos >= PLAYER_SIZE) {
			pos = PLAYER_SIZE - 1;
		}

		int playerId = playerIdsByPos[pos];
		// -1 marks an empty slot, and the caller then gets no player.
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
	public boolean isWindowSelected(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isSoundOpened: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isWindowSelected(winId);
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
	public int getColumnCount() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getMaximizedWinID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getColumnCount();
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
	public PlayWindow createPlayer(PlaySourceInfo source) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getPlayer: mCellWindowManager == null");
			return null;
		}
		return playerManager.findWindow(source);
	}

	@Override
	public int indexOfSource(PlaySourceInfo source) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getWinIDByPlaySource: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.indexOfSource(source);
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
	 * Writes outside 0..PLAYER_SIZE-1 are dropped.
	 */
	private void setPlayerIdAt(int pos, int playerId) {
		if (pos >= 0 && pos < PLAYER_SIZE) {
			playerIdsByPos[pos] = playerId;
		}
	}

	/**
	 * Returns PLAYER_SIZE when the id is absent. setPlayerIdAt ignores that value, so callers can
	 * pass it straight through.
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
	public void muteWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "onCellWindowResumed: mCellWindowManager == null");
			return;
		}
		cellWindowManager.muteWindow(winId);
	}

	@Override
	public void unmuteWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "onCellWindowMaxized: mCellWindowManager == null");
			return;
		}
		cellWindowManager.unmuteWindow(winId);
	}

	@Override
	public void setSplitMode(int splitMode) {
		if (ObjectUtils.isNull(getWindows())) {
			VideoViewLog.error(TAG, "playOtherWindowsOfCurPage: getCellWindows == null");
			return;
		}

		for (VideoWindow cellWindow : getWindows()) {
			// Every window except the one whose id equals splitMode is stopped.
			if (splitMode == cellWindow.getWinID()) {
				continue;
			}
			stopWindow(cellWindow.getWinID());
		}
	}

	@Override
	public int getFocusIndex() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getSelectedWinID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getFocusIndex();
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

		if (cellWindowManager.isMaximized()) {
			cellWindowManager.stopWindow(cellWindowManager.getColumnCount());
		} else {
			cellWindowManager.hideAllWindows();
		}

	}

	@Override
	public void stopAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "stopPage: mCellWindowManager == null");
			return;
		}

		if (cellWindowManager.isMaximized()) {
			cellWindowManager.pauseWindow(cellWindowManager.getColumnCount());
		} else {
			cellWindowManager.fullScreenAll();
		}

	}

	private void removePage() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "removePage: mCellWindowManager == null");
			return;
		}

		if (cellWindowManager.isMaximized()) {
			cellWindowManager.lockWindow(cellWindowManager.getColumnCount());
		} else {
			cellWindowManager.unlockAll();
		}
	}

	/**
	 * 返回当前页序号
	 */
	public int getCurPageIndex() {
		if (ObjectUtils.isNull(getSelectedWindow())) {
			VideoViewLog.error(TAG, "getCurPageIndex returned: getSelectedCellWindow() == null");
			return curPageIndex;
		}
		VideoViewLog.info(TAG, "mCurPageIndexOfSplitState == " + curPageIndex);
		// While any window plays, each window is its own page, so the page number counts windows.
		// Selected position 1, 4 cells and curPageIndex 2 give 1 + 1 + (2 - 1) * 4 = 6. Otherwise
		// curPageIndex is returned as is.
		return isMaximized() ? getSelectedWindow().getWinPos() + 1 + (curPageIndex - 1) * getWindowCount()
				: curPageIndex;
	}

	/**
	 * 每页对应的播放器数量
	 */
	public int getWinCountPerPage() {
		return isMaximized() ? 1 : getWindowCount();
	}

	/**
	 * 计算总页数
	 */
	@Override
	public int getPlayerCount() {
		if (ObjectUtils.isNull(playerManager)) {
			VideoViewLog.error(TAG, "getPageSize: mPlayerManager == null");
			return 0;
		}

		int maxPosition = playerManager.getWindowCount();
		if (getSelectedWindow().getVideoView().isMuted()) {
			return maxPosition;
		}
		// Scan down from the last slot for the highest occupied position. If every slot is -1,
		// maxPosition keeps the registered window count.
		for (int i = PLAYER_SIZE - 1; i >= 0; i--) {
			if (playerIdsByPos[i] != -1) {
				maxPosition = i;
				break;
			}
		}

		int curPage = getCurPageIndex();
		// This factor is the inverse of getWinCountPerPage: the cell count while a window plays, 1
		// otherwise.
		int winCountOfPerPage = isMaximized() ? getWindowCount() : 1;
		// Guards the division below; with no cells there is one page.
		if (getWindowCount() == 0) {
			return 1;
		}

		// This is the number of pages needed to reach the highest occupied position, scaled by
		// winCountOfPerPage. With maxPosition 5 and 4 cells, (5 / 4 + 1) = 2, times 1 when nothing
		// plays or times 4 when a window plays.
		int pageSize = (maxPosition / getWindowCount() + 1) * winCountOfPerPage;
		// Allows one page beyond the last occupied one, so a current page past the computed total
		// still counts.
		if (curPage > pageSize) {
			pageSize = pageSize + winCountOfPerPage;// 允许多一页
		}
		VideoViewLog.info(TAG, "pageSize == " + pageSize);
		VideoViewLog.info(TAG, "curPageIndex == " + curPage);
		VideoViewLog.info(TAG, "maxPosition == " + maxPosition);
		VideoViewLog.info(TAG, "delta == " + winCountOfPerPage);

		return pageSize;

	}

	private void addPlayersOfPageToWinManager(int pageIndex) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "addPlayerOfPageToCellWindowManager: mCellWindowManager == null");
			return;
		}

		// Every cell of the page is rewritten; positions with no player clear their cell.
		int winCountOfPerPage = cellWindowManager.getWindowCount();
		int curPageStartPos = (pageIndex - 1) * winCountOfPerPage;
		PlayWindow player;
		for (int i = 0; i < winCountOfPerPage; i++) {
			player = getPlayerByPos(curPageStartPos + i);
			if (player != null) {
				cellWindowManager.setWindowPlayer(cellWindowManager.getWindowPosition(i), player);
			} else {
				// The cast selects the overload taking a PlayWindow for the null argument.
				cellWindowManager.setWindowPlayer(cellWindowManager.getWindowPosition(i), (PlayWindow) null);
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

		// When no window plays, the focused window stays the target.
		int winPosAfterPage = getFocusIndex();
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

			// Steps back one cell with wraparound. Adding countOfCell keeps the operand
			// non-negative, since Java's % keeps the sign of the dividend: position 0 of 4 cells
			// gives 3.
			winPosAfterPage = countOfCell == 0 ? 0 : (getSelectedWindow().getWinPos() + countOfCell - 1) % countOfCell;
			winPosAfterPage = this.getWindowPosition(winPosAfterPage);

			maximizeWindow(winPosAfterPage);

		} else {
			movePrevPage();
		}

		// 通知各窗口页面切换
		PageChangeNotifier.notifyPageChange(getWindows(), PageChange.PrePage);
		// 发送滑动到上一页事件被操作的picWinPos
		postEvent(new WindowEvent(EventID.WINDOW_SELECTED, winPosAfterPage));
		sendPageChangeEvent(EventID.PAGE_CHANGE_END, winPosAfterPage, PageChange.PrePage);

		// Reselects the focused window once the page change events are posted.
		setSelectedWindow(this.getFocusIndex());

	}

	private void movePrevPage() {
		// The current page is torn down before the index changes, then the new page's players are
		// loaded into the cells.
		removePage();
		curPageIndex--;
		addPlayersOfPageToWinManager(curPageIndex);
	}

	@Override
	public void setSelectedWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "refreshAllCellWindowColor: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setSelectedWindow(winId);
	}

	public void slideNextPage() {
		/** 已经是最后一页时不再翻页 */
		if (getCurPageIndex() >= getPlayerCount()) {
			return;
		}
		// 全部stop
		stopAll();

		int winPosAfterPage = getFocusIndex();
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
			// Avoids a modulo by zero in the wrap below.
			if (countOfCell == 0) {
				return;
			}
			winPosAfterPage = (getSelectedWindow().getWinPos() + 1) % countOfCell;
			winPosAfterPage = this.getWindowPosition(winPosAfterPage);

			maximizeWindow(winPosAfterPage);

		} else {
			moveNextPage();
		}

		// 切换到下一页后要发出的事件

		PageChangeNotifier.notifyPageChange(getWindows(), PageChange.NextPage);
		// 发送滑动到下一页事件被操作的picWinPos
		postEvent(new WindowEvent(EventID.WINDOW_SELECTED, winPosAfterPage));
		sendPageChangeEvent(EventID.PAGE_CHANGE_END, winPosAfterPage, PageChange.NextPage);

		setSelectedWindow(this.getFocusIndex());

	}

	// 发送页面变化事件，附带总页数、当前页序号和变化方向
	private void sendPageChangeEvent(EventID eventID, int cellWinId, PageChange pageChange) {
		// Listeners read the total page count, the 1-based current page and the direction under
		// these keys.
		Bundle bundle = new Bundle();
		bundle.putInt("page_size", getPlayerCount());
		bundle.putInt("cur_page_index", getCurPageIndex());
		bundle.putSerializable("page_change_dir", pageChange);
		postEvent(new WindowEvent(eventID, cellWinId, bundle));
	}

	private void moveNextPage() {
		// Same order as movePrevPage: tear down, step the index, then load the new page.
		removePage();
		curPageIndex++;
		addPlayersOfPageToWinManager(curPageIndex);
	}

	@Override
	public void setParentDispatcher(EventDispatcherNode dispatcher) {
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
		// Window events are handled here first, then every event is passed on to the dispatcher.
		// The result is true when there is no dispatcher.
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
		if (event.getEventID() == EventID.SLIDE_LAST_PAGE) {
			// The start event goes out before the slide, so it carries the page numbers from
			// before the change.
			sendPageChangeEvent(EventID.PAGE_CHANGE_START, event.getWinId(), PageChange.PrePage);
			slideLastPage();
		} else if (event.getEventID() == EventID.SLIDE_NEXT_PAGE) {
			sendPageChangeEvent(EventID.PAGE_CHANGE_START, event.getWinId(), PageChange.NextPage);
			slideNextPage();
		} else if (event.getEventID() == EventID.WINDOW_RESUME_END) {
			// The window is muted before the end event is sent; WINDOW_MAX_END unmutes in the same
			// order.
			muteWindow(event.getWinId());
			sendPageChangeEvent(EventID.PAGE_CHANGE_END, event.getWinId(), PageChange.ResumeWindow);
		} else if (event.getEventID() == EventID.WINDOW_MAX_END) {
			unmuteWindow(event.getWinId());
			sendPageChangeEvent(EventID.PAGE_CHANGE_END, event.getWinId(), PageChange.MaxWindow);
		} else if (event.getEventID() == EventID.WINDOW_MAX) {
			sendPageChangeEvent(EventID.PAGE_CHANGE_START, event.getWinId(), PageChange.MaxWindow);
		} else if (event.getEventID() == EventID.WINDOW_RESUME) {
			sendPageChangeEvent(EventID.PAGE_CHANGE_START, event.getWinId(), PageChange.ResumeWindow);
		}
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
	public int getWindowPosition(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getWinIDByWinPos: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getWindowPosition(winId);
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
	public void closeWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "setSelectedCellWindow: mCellWindowManager == null");
			return;
		}
		cellWindowManager.closeWindow(winId);
	}

	@Override
	public void setWindowMuted(int winId, boolean show) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "showDesSwapWindowBorder: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setWindowMuted(winId, show);
	}

	@Override
	public int getRowCount() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getDesSwapWindowID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getRowCount();
	}

	@Override
	public void closeAllWindows() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "maximizeSelectedCellWindow: mCellWindowManager == null");
			return;
		}
		cellWindowManager.closeAllWindows();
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
	public boolean isAllPlaying() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isDragging: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isAllPlaying();
	}

	@Override
	public VideoWindow getFocusedWindow() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getDraggingCellWindow: mCellWindowManager == null");
			return null;
		}
		return cellWindowManager.getFocusedWindow();
	}

	@Override
	public void stopWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "play: mCellWindowManager == null");
			return;
		}
		cellWindowManager.stopWindow(winId);
	}

	@Override
	public void clearAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "resumeSound: mCellWindowManager == null");
			return;
		}
		cellWindowManager.clearAll();

	}

	@Override
	public boolean isWindowLocked(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "hasOtherWindowTalk: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isWindowLocked(winId);
	}

	@Override
	public boolean isWindowMuted(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isTalkEnabled: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isWindowMuted(winId);
	}

	@Override
	public void refreshAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "closeSound: mCellWindowManager == null");
			return;
		}
		cellWindowManager.refreshAll();
	}

	@Override
	public void pauseWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "stop: mCellWindowManager == null");
			return;
		}
		cellWindowManager.pauseWindow(winId);
	}

	@Override
	public void setColumnCount(int count) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "stopByUser: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setColumnCount(count);
	}

	@Override
	public void setLayoutMode(int layoutMode) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "pausePlayByUser: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setLayoutMode(layoutMode);
	}

	@Override
	public boolean isWindowClear(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isRecording: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isWindowClear(winId);
	}

	@Override
	public void setWindowPlayerSource(int winId, PlaySourceInfo sourceInfo) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "startRecord: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setWindowPlayerSource(winId,sourceInfo);
	}

	@Override
	public void setWindowState(int winId, ValueCommand command) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "snapPic: mCellWindowManager == null");
			return;
		}
		cellWindowManager.setWindowState(winId, command);
	}

	@Override
	public void hideWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "stopRecord: mCellWindowManager == null");
			return;
		}
		cellWindowManager.hideWindow(winId);
	}

	@Override
	public void fullScreenWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "openSound: mCellWindowManager == null");
			return;
		}
		cellWindowManager.fullScreenWindow(winId);
	}

	@Override
	public void unlockWindow(int winId) {

		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "closeSound: mCellWindowManager == null");
			return;
		}
		cellWindowManager.unlockWindow(winId);

	}

	@Override
	public void setWindowPlayer(int winId, PlayWindow player) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "addPlayer: mCellWindowManager == null");
			return;
		}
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

		if (ObjectUtils.isNull(player)) {
			VideoViewLog.error(TAG, "addPlayer: player == null");
			return;
		}

		// An unregistered player is registered and bound directly, with no swap.
		if (!playerManager.containsWindow(player)) {
			playerManager.addWindow(player);
			cellWindowManager.setWindowPlayer(winId, player);
		} else {
			/** 处理swap sources **/
			int pos = indexOfSource(player.getPlaySource());
			posOfOldPlayer = findPosByPlayerId(player.getWinId());
			if (pos != -1) {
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
	public void addPlayerAt(int winId, PlayWindow player, LCPlaySource source) {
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
		// The wrapper class follows the source's type; any other source falls back to LCPlayer.
		if (source instanceof CloudRecordCamera) {
			p = new PlayerDispatcher(source);
		} else if (source instanceof DevRecordCamera) {
			p = new PlaySourceHandler(source);
		} else if (source instanceof LCChannel) {
			p = new NamedPlaySourceHolder(source);
		} else {
			p = new LCPlayer(source);
		}

		// Carries the old player's bundle over to the new wrapper and drops the old player from
		// the registry. Both must be LCPlayer instances, or the casts throw ClassCastException.
		if (!ObjectUtils.isNull(player)) {
			Bundle bundle = new Bundle();
			bundle.putAll(((LCPlayer) player).getBundle());
			((LCPlayer) p).setBundle(bundle);
			playerManager.removeWindow(player);
		}

		int position = 0;
		if (cellWindow.isFullScreenMode()) {
			int pageIndex = getCurPageIndex() - 1;
			position = pageIndex;
		} else {
			int pageIndex = (getCurPageIndex() - 1) * getWinCountPerPage();
			position = pageIndex + cellWindow.getWinPos();
		}
		// Registered before its id is recorded, so getPlayerByPos can resolve it, then bound to
		// the cell.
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
	public void lockWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "removePlayer: mCellWindowManager == null");
			return;
		}
		VideoWindow cellWindow = cellWindowManager.getWindow(winId);
		// Only a window whose hasPlayer() is true gives up its player; other windows are left
		// unchanged.
		if (!cellWindow.hasPlayer()) {
			return;
		}
		PlayWindow player = cellWindow.getPlayer();
		playerManager.removeWindow(player);
		// If the id is absent, PLAYER_SIZE comes back and the clear is skipped.
		int pos = findPosByPlayerId(player.getWinId());
		setPlayerIdAt(pos, -1);
		cellWindowManager.lockWindow(winId);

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

		// In full-screen mode the window position is used without a page offset.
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
	public int getSplitCount() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "getCurTalkWinID: mCellWindowManager == null");
			return -1;
		}
		return cellWindowManager.getSplitCount();
	}

	@Override
	public boolean isFocusLocked() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isCurPageTalkOpened: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isFocusLocked();
	}

	@Override
	public boolean isAllSelected() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "isCurPageRecording: mCellWindowManager == null");
			return false;
		}
		return cellWindowManager.isAllSelected();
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
	public void restoreWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "resumePlay: mCellWindowManager == null");
			return;
		}
		cellWindowManager.restoreWindow(winId);
	}

	@Override
	public void resizeWindow(int winId, int winType) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "resumePlay: mCellWindowManager == null");
			return;
		}
		cellWindowManager.resizeWindow(winId, winType);
	}

	@Override
	public void selectWindow(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "pausePlay: mCellWindowManager == null");
			return;
		}
		cellWindowManager.selectWindow(winId);
	}

	@Override
	public void moveWindow(int winId, int time) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "seek: mCellWindowManager == null");
			return;
		}
		cellWindowManager.moveWindow(winId, time);
	}

	@Override
	public void hideAllWindows() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "playAll: mCellWindowManager == null");
			return;
		}
		cellWindowManager.hideAllWindows();
	}

	@Override
	public void unlockAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "removeAll: mCellWindowManager == null");
			return;
		}
		cellWindowManager.unlockAll();
	}

	@Override
	public void setWindowMode(int winId) {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "pausePlay: mCellWindowManager == null");
			return;
		}

		VideoWindow cellWindow = cellWindowManager.getWindow(winId);
		cellWindow.getWindowBorder();
	}

	@Override
	public void lockAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "uninit: mCellWindowManager == null");
			return;
		}
		cellWindowManager.lockAll();
		// The window id counter is reset after all cells are locked.
		AbstractCellWindow.resetWinIdCounter();
	}

	@Override
	public void muteAll() {
		if (ObjectUtils.isNull(cellWindowManager)) {
			VideoViewLog.error(TAG, "uninit: mCellWindowManager == null");
			return;
		}
		cellWindowManager.muteAll();
	}

	@Override
	public void fullScreenAll() {
		
	}

}
