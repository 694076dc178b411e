/*
 * Drives one DownloadTask through its own LCSDK_Download instance. start schedules a watchdog on a
 * shared static timer and starts the SDK download, while pause and cancel stop it. SDK events
 * reach SdkDownloadListener, which drops events for other download ids and turns the rest into
 * status changes and TaskCallback calls. The code sets status 0 while data arrives, 1 on
 * completion and 3 on cancel, failure or stop, and the watchdog treats 0 and 2 as active. The
 * first constructor creates the timer, and a constructor after cancelTimer creates a new one.
 */
package com.mm.android.playmodule.downloadmanager.facade;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_Download;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.router.ProviderLocator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a single download through the LC SDK and reports its state to a callback.
 */
public class DownloadWorker implements IDownloadWorker {
	private final DownloadTask task;
	private final TaskCallback<DownloadTask> callback;
	private final Handler handler;

	private LCSDK_Download downloader;
	/**
	 * Set by any positive data report and cleared by each watchdog tick, so a tick that still
	 * finds it false means no data arrived during the last period.
	 */
	private boolean hasProgress = false;
	/**
	 * Set by pause and cancel and never cleared in this class, so after either one start does
	 * nothing on this worker.
	 */
	private boolean paused = false;
	private static Timer sTimer;

	public DownloadWorker(final TaskCallback<DownloadTask> callback,
	                       final DownloadTask task, final Handler handler) {
		this.callback = callback;
		this.task = task;
		this.handler = handler;
		// The timer is made lazily and shared by every worker; it is rebuilt here after
		// cancelTimer has set it to null.
		if (null == sTimer) {
			sTimer = new Timer();
		}
	}

	@Override
	public void start() {
		if (!paused) {
			TimerTask task = new ProgressTimerTask(this);
			// Each start adds its own watchdog, which first runs 30 s after start and then every
			// 30 s.
			sTimer.schedule(task, 30000L, 30000L);
			startDownload(this.task.getId(), this.task.recordType);
		}
	}

	@Override
	public void pause() {
		paused = true;
		// The SDK stop is posted to the handler, but onPause is sent right away, so the callback
		// can see the pause before the SDK has stopped.
		handler.post(new Runnable() {
			@Override
			public void run() {
				getDownloader().stopDownload(task.getDownloadId());
			}
		});
		notifyPaused();
	}

	private void notifyPaused() {
		if (callback != null) {
			callback.onPause(task);
		}
	}

	private void onDownloadDone() {
		LogUtils.d("LCProcessDownloadWorker", "downloadDone:" + task.getName());
		if (callback != null) {
			task.setStatus(1);
			callback.onComplete(task);
		}
	}

	private void startDownload(long recordId, String recordType) {
		DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(task.getDeviceId());
		// Makes sure the target directory exists before the SDK writes to the task's file path.
		RecordFileNames.ensureDirectory((File) null, task.getFilePath());
		// Both setters are static. The listener is set only here, as this worker's download
		// starts, so this worker's stop, run once the next worker has started, leaves it to that
		// worker.
		LCSDK_Download.setTimeOut(60);
		LCSDK_Download.setListener(new SdkDownloadListener());
		getDownloader().startDownload(task.getDownloadId(), task.getDeviceId(),
				task.getChannelIndex(), recordId, recordType,
				task.getRegion(), task.getRecordPath(), 5, task.getFilePath(),
				PlayModuleUtils.hasTcmAbility(task.getDeviceId()) ? 3 : 1,
				task.getEncryptKey(), SecureStringUtils.decryptAes(device.getDeviceUsername(), task.getDeviceId()), task.getEncryptKey());
		if (callback != null) {
			callback.onStart(task);
		}
	}

	/**
	 * One lazily created instance per worker, reused by start, pause and cancel so that
	 * stopDownload reaches the same downloader that started.
	 */
	private LCSDK_Download getDownloader() {
		if (downloader == null) {
			downloader = new LCSDK_Download();
		}
		return downloader;
	}


	@Override
	public void cancel() {
		paused = true;
		task.setStatus(3);
		getDownloader().stopDownload(task.getDownloadId());
		if (callback != null) {
			LogUtils.d("LCProcessDownloadWorker", "CallBack To manager delete");
			callback.onDelete(task);
		}
	}

	/**
	 * Cancelling the shared timer drops the pending watchdogs of all workers, not only this one.
	 */
	public static void cancelTimer() {
		if (sTimer != null) {
			sTimer.cancel();
			sTimer = null;
		}
	}

	/**
	 * Callback through which the worker reports the state of its task.
	 */
	public interface TaskCallback<T> {

		void onStart(T task);

		void onError(T task, int errcode);

		void onProgress(T task, long completedSize, long totalSize, int percent);

		void onDelete(T task);

		void onPause(T task);

		void onComplete(T task);
	}

	class SdkDownloadListener extends DownloadCallback {

		// The SDK keeps one listener for all downloads: calls for another download id are not
		// this task's.
		@Override
		public void onDownloadReceiveData(int downloadHandle, int recvDataSize) {
			if (downloadHandle == task.getDownloadId()) {
				super.onDownloadReceiveData(downloadHandle, recvDataSize);
			}
		}

		@Override
		public void onDownloadState(int downloadHandle, String errorCode, int finishState) {
			if (downloadHandle == task.getDownloadId()) {
				super.onDownloadState(downloadHandle, errorCode, finishState);
			}
		}

		@Override
		public void onFinished() {
			onDownloadDone();
		}

		@Override
		public void onFailed() {
			// A failure is reported as a pause with status 3, not through onError.
			LogUtils.d("LCProcessDownloadWorker", "DownloadFail:" + task.getName());
			if (callback != null) {
				task.setStatus(3);
				pause();
			}
		}

		@Override
		public void onDataReceived(final long bytesSoFar) {
			if (bytesSoFar > 0) {
				hasProgress = true;
				// Progress is ignored once the task has status 3, but hasProgress is still set
				// above, so the watchdog will not pause it.
				if (callback == null || task.getStatus() == 3) {
					return;
				}
				long completedSize = task.getCompletedSize();
				// Each reported value is the running total received so far, so it replaces the
				// stored size.
				completedSize = bytesSoFar;
				task.setCompletedSize(completedSize);
				task.setStatus(0);
				// This is a fraction, not a percent: 512 of 2048 bytes gives 0.25. A total size of
				// 0 gives Infinity, and onProgress gets -1 as its percent.
				float percent  = (float) ((double) bytesSoFar / task.getTotalSize());
				task.setProgress(percent);
				callback.onProgress(task, task.getCompletedSize(), task.getTotalSize(), -1);
				LogUtils.d("LCProcessDownloadWorker", "CallBack To Manager");
			}
		}

		@Override
		public void onStopped() {
			// Reports error code 11 before pausing, so the callback gets onError and then onPause.
			if (callback != null) {
				LogUtils.d("LCProcessDownloadWorker", "DownLoadKeyError:" + task.getName());
				task.setStatus(3);
				task.setErrorCode(11);
				callback.onError(task, 11);
				pause();
			}
		}
	}

	/**
	 * Pauses the download when no data arrived since the previous run.
	 */
	static class ProgressTimerTask extends TimerTask {
		/**
		 * A weak reference, so a pending timer task does not keep a dropped worker alive; once the
		 * worker is collected, the task cancels itself.
		 */
		final WeakReference<DownloadWorker> taskRef;

		public ProgressTimerTask(DownloadWorker task) {
			taskRef = new WeakReference<>(task);
		}

		@Override
		public void run() {
			DownloadWorker task = taskRef.get();
			if (null != task) {
				int status = task.task.getStatus();
				// Any status other than 0 or 2 ends the watch for this worker.
				if (status == 2 || status == 0) {
					// A period with no data pauses the download and stops watching. Otherwise the
					// flag is reset so that the next period must see new data.
					if (!task.hasProgress) {
						task.pause();
						cancel();
					} else {
						task.hasProgress = false;
					}
				} else {
					cancel();
				}
			} else {
				cancel();
			}
		}
	}
}
