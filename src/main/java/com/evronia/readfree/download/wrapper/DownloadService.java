/*
 * Runs book downloads in an Android service. Each file id gets at most one DownloadTask, tracked
 * in a map and run on a one-thread executor, so files download one at a time in request order. The
 * start methods first check external storage, at least 10 MB of free space and the network. They
 * then create a Download with status 1, save and announce it, and queue the task. Tasks report
 * back through the DownloadTaskCallback methods, which set status 2 on pause, 3 on completion and
 * 4 on error, save and notify, and then remove the task from the map and the executor queue.
 */
package com.evronia.readfree.download.wrapper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.download.DownloadListenerRegistry;
import com.evronia.readfree.download.callback.DownloadServiceApi;
import com.evronia.readfree.download.callback.DownloadTaskCallback;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.Path;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service implements DownloadTaskCallback, DownloadServiceApi {

	/**
	 * onBind hands this same binder to every client.
	 */
	private Binder binder = new DownloadBinder();
	private DownloadListenerRegistry listenerRegistry;
	/**
	 * Active tasks by file id. A file id present here cannot be started again until its task is
	 * removed.
	 */
	private Map<Long, DownloadTask<Download>> tasks;
	private ThreadPoolExecutor executor;

	@Override
	public void onCreate() {
		super.onCreate();
		listenerRegistry = DownloadListenerRegistry.getInstance();
		tasks = new HashMap<Long, DownloadTask<Download>>();
		// One core and one maximum thread with an unbounded FIFO queue. The 100 ms keep-alive has
		// no effect, because core threads do not time out by default.
		executor = new ThreadPoolExecutor(1, 1, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	// binder that hands out the service api
	public class DownloadBinder extends Binder {
		public DownloadServiceApi getService() {
			return DownloadService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// An intent with this action, sent through startService, pauses every active task. The
			// plain intent from DownloadServiceConnector carries no action and stops nothing.
			if ("readfree.download.task.stop".equals(intent.getAction())) {
				stopAll();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

//	start download

	@Override
	public void startDownload(long fileId) {
		if (!checkStorageAndNetwork()) {
			return;
		}
		// A zero id, or a file that already has a task, is ignored, so a repeated start queues no
		// second task.
		if (fileId != 0 && tasks.get(fileId) == null) {
			Download download = new Download(fileId);
			download.setStatus(1);
			FileDownloadTask task = new FileDownloadTask<Download>(this, download);
			// The record is saved and announced before the task is queued, so listeners see status
			// 1 before any progress report.
			listenerRegistry.saveDownload(download);
			listenerRegistry.notifyStatus(download);
			tasks.put(download.getFileId(), task);
			executor.execute(task);
		}
	}

// start download with a batch index
	@Override
	public void startDownloadWithIndex(long fileId, int index) {
		if (!checkStorageAndNetwork()) {
			return;
		}
		if (fileId != 0 && tasks.get(fileId) == null) {
			Download download = new Download(fileId);
			download.setStatus(1);
			// Differs from startDownload only in passing the index to the FileDownloadTask
			// constructor.
			FileDownloadTask task = new FileDownloadTask<Download>(this, download, index);
			listenerRegistry.saveDownload(download);
			listenerRegistry.notifyStatus(download);
			tasks.put(download.getFileId(), task);
			executor.execute(task);
		}
	}

//	start download multiple files

	@Override
	public void startDownloads(List<Long> fileIds, int index) {
		// The checks run here once and again inside each startDownloadWithIndex call, so a failure
		// shows a toast each time.
		if (!checkStorageAndNetwork()) {
			return;
		}
		if (fileIds != null && fileIds.size() > 0) {
			for (long fileId : fileIds) {
				startDownloadWithIndex(fileId, index);
			}
		}
	}

// pause download

	@Override
	public void pauseDownload(long fileId) {
		// Only tasks still in the map are paused. Status 2 and the pause time are saved and
		// announced, then task.onFinish is called. The task is dropped from the map, and
		// executor.remove keeps it from running if it has not started yet.
		DownloadTask<Download> task = tasks.get(fileId);
		if (task != null) {
			Download d = task.getDownload();
			d.setStatus(2);
			d.setTimestep(new Date().getTime());
			listenerRegistry.saveDownload(d);
			listenerRegistry.notifyStatus(d);
			task.onFinish();
			tasks.remove(fileId);
			executor.remove(task);
		}
	}

//	download stop multiple files

	@Override
	public void pauseDownloads(List<Long> fileIds) {
		for (long fileId : fileIds) {
			pauseDownload(fileId);
		}
	}

//	stop all download

	public void stopAll() {
		synchronized (DownloadService.class) {
			// The keys are copied first because the loop removes entries from tasks, and removing
			// while iterating keySet would throw ConcurrentModificationException.
			Set<Long> keys = new HashSet<Long>();
			for (Long fileId : tasks.keySet()) {
				keys.add(fileId);
			}
			for (Long fileId : keys) {
				DownloadTask<Download> task = tasks.get(fileId);
				if (task != null && task.getDownload() != null) {
					Download d = task.getDownload();
					d.setStatus(2);
					d.setTimestep(new Date().getTime());
					listenerRegistry.saveDownload(d);
					listenerRegistry.notifyStatus(d);
					task.onFinish();
					tasks.remove(fileId);
					executor.remove(task);
				}
			}
		}
	}

	@Override
	public int getActiveCount() {
		// Counts every task in the map, including queued ones that have not started.
		return tasks.size();
	}

	@Override
	public void startDownload(long fileId, int index) {
		startDownloadWithIndex(fileId, index);
	}

	@Override
	public int getDownloadingCount() {
		return getActiveCount();
	}

	@Override
	public void deleteDownloads(List<Long> fileIds) {
		if (fileIds == null) {
			return;
		}
		synchronized (DownloadService.class) {
			for (long fileId : fileIds) {
				// remove returns the task, so lookup and removal happen in one step. Unlike
				// pauseDownload, no status is saved or announced.
				DownloadTask<Download> task = tasks.remove(fileId);
				if (task != null) {
					task.onFinish();
					executor.remove(task);
				}
			}
		}
	}

	@Override
	public void onStart(DownloadTask task) {
		Download d = task.getDownload();
		d.setStatus(1);
		long count = d.getCanDownCount();
		// A positive canDownCount resets the downed count to 0. Otherwise the downed count is set
		// to canDownCount itself, for example 0 when it is 0.
		d.setDownedCount(0 < count ? 0 : count);
		listenerRegistry.saveDownload(d);
		listenerRegistry.notifyStatus(d);
	}

	@Override
	public void onProgress(DownloadTask task, Object obj, int batch) {
		Download d = task.getDownload();
		Path.EntityList entityList = (Path.EntityList) obj;

		// count at least one section per report
		if (batch == 0) {
			batch++;
		}

		long count = d.getDownedCount() + batch;
		long total = d.getCanDownCount();
		// Clamped to the total. Downed 48, batch 5 and total 50 give 50, not 53.
		d.setDownedCount(count >= total ? total : count);
		listenerRegistry.saveDownload(d);
		// Listeners receive the size of this batch as the count, not the running total.
		listenerRegistry.notifyListeners(d, entityList, batch);
	}

	@Override
	public void onPause(DownloadTask task) {
		Download d = task.getDownload();
		d.setStatus(2);
		listenerRegistry.saveDownload(d);
		listenerRegistry.notifyStatus(d);
		task.onFinish();
		tasks.remove(d.getFileId());
		executor.remove(task);
	}

	@Override
	public void onComplete(DownloadTask task) {
		Download d = task.getDownload();
		d.setStatus(3);
		// Completion sets the downed count to the full total, whatever progress was reported.
		d.setDownedCount(d.getCanDownCount());
		listenerRegistry.saveDownload(d);
		listenerRegistry.notifyStatus(d);
		task.onFinish();
		tasks.remove(d.getFileId());
		executor.remove(task);
	}

	@Override
	public void onError(DownloadTask task) {
		Download d = task.getDownload();
		d.setStatus(4);
		listenerRegistry.saveDownload(d);
		listenerRegistry.notifyStatus(d);
		task.onFinish();
		tasks.remove(d.getFileId());
		executor.remove(task);
	}

	@Override
	public void onStopAll(DownloadTask task) {
		// Pauses every task in the map, including the one reporting.
		stopAll();
	}

	/**
	 * The Handler is created as the service is constructed, on the main thread, so toasts appear
	 * there whichever thread runs the check.
	 */
	private Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// What 4 and 5 mean comes from checkStorageAndNetwork: 4 is sent when storage is
				// missing or unmounted, 5 when free space is low. Both show the same message.
				case 4:
					ToastUtils.showToastRes(R.string.toast_download_nosdcard_or_full);
					break;
				case 5:
					ToastUtils.showToastRes(R.string.toast_download_nosdcard_or_full);
					break;
				case 6:
					ToastUtils.showToastRes(R.string.toast_download_network_error);
					break;
				default:
					break;
			}
		}
	};

//	checks storage state, free space and network

	private boolean checkStorageAndNetwork() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_REMOVED)) {
			toastHandler.sendEmptyMessage(4);
			return false;
		} else if (!status.equals(Environment.MEDIA_MOUNTED)) {
			toastHandler.sendEmptyMessage(4);
			return false;
		} else {
			long free = FileUtils.getAvailableBytes(StoragePaths.getReaderDownloadDir());
			// Whole megabytes by integer division. 10,485,759 free bytes give 9 and are rejected,
			// while 10,485,760 give 10 and pass.
			if ((free / 1024 / 1024) < 10) {
				toastHandler.sendEmptyMessage(5);
				return false;
			}
		}

		// The network is checked only after storage passes, so at most one toast is posted per
		// call.
		if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
			toastHandler.sendEmptyMessage(6);
			return false;
		}
		return true;
	}
}
