/*
 * Records page-visit and API-call events as short text lines in numbered, rotating files per
 * token, and uploads them in batches. recordTrack and recordApi format a line and post it to one
 * worker HandlerThread, which does every file write and upload in order. requestUpload posts an
 * upload message, either when called directly or on each tick of the timer from startUploadTimer.
 * The worker then closes the open streams and hands files to LogUploader. Server strategy values
 * loaded at startup can change the record level, the upload intervals and the size limit.
 */
package dalsanex.ixrovik.lib.aly.statistics;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.lib.aly.AlyConfigProvider;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.AlyInitChecker;
import dalsanex.ixrovik.lib.aly.ServerConfig;
import dalsanex.ixrovik.lib.aly.api.ApiRequestClient;
import dalsanex.ixrovik.lib.aly.model.DataResult;
import dalsanex.ixrovik.lib.aly.net.DateVersionUtil;
import dalsanex.ixrovik.lib.aly.net.NetworkUtil;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TrackRecorder {
	private static TrackRecorder instance;
	/**
	 * Request paths checked by isListedPath; only the keys matter, and every value is empty.
	 */
	private static HashMap<String, String> pathWhitelist = new HashMap<>();
	/**
	 * At most this many files per directory are sent on each upload pass.
	 */
	private int maxUploadFiles = 2;
	private int minUploadInterval = 300000;
	private boolean started;
	private HandlerThread workThread;
	private Handler workHandler;
	private String baseDir;
	private File pageFile;
	private File apiFile;
	private FileOutputStream pageStream;
	private FileOutputStream apiStream;
	/**
	 * Size in bytes past which a log file is rotated; the uploadSizeLimit strategy sets it in
	 * kilobytes.
	 */
	private long maxFileSize;
	/**
	 * File count per directory at which starting a new file deletes the lowest-numbered one.
	 */
	private int maxFileCount;
	/**
	 * Below 1, nothing is recorded. At 3, timed uploads run on any network; at 2, only on Wi-Fi.
	 * Any other value allows only uploads requested with oldOnly set.
	 */
	private int recordLevel;
	private int wifiUploadInterval;
	private int mobileUploadInterval;
	/**
	 * The last recorded track id and its time, which recordTrack uses to drop repeats within 400
	 * ms.
	 */
	private String lastTrackId;
	private long lastTrackTime;
	private CountDownTimer uploadTimer;
	private Thread uploadThread;

	private TrackRecorder() {
		this.baseDir = StoragePaths.statisticsDir;
		this.maxFileSize = 40960L;
		this.maxFileCount = 5;

		this.recordLevel = 3;
		this.wifiUploadInterval = 300000;
		this.mobileUploadInterval = 300000;

		init();
	}

	public static TrackRecorder getInstance() {
		if (instance == null) {
			synchronized (TrackRecorder.class) {
				if (instance == null) {
					instance = new TrackRecorder();
				}
			}
		}
		return instance;
	}

	private void init() {
		try { // 只保留当前token对应的目录
			// The started flag makes this run once, so the base directory is chosen on the first
			// call. If the library is initialized, logs go under the app files directory and a
			// cleanup thread removes other tokens' folders. Otherwise the external default stays.
			if (!this.started) {
				if (!AlyInitChecker.isUninitialized()) {
					if ((AlyFacade.config.getContext().getFilesDir() != null) && (AlyFacade.config.getContext().getFilesDir().getAbsolutePath() != null))
						this.baseDir = (AlyFacade.config.getContext().getFilesDir().getAbsolutePath() + "/statistics/");
					new CleanupThread().start();
				}
				this.started = true;
				this.workThread = new HandlerThread("statistics");
				this.workThread.start();
				// WorkHandler processes every record and upload message in turn on this single
				// thread.
				this.workHandler = new WorkHandler(this.workThread.getLooper());

				loadStrategy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadStrategy() {
		new Thread() {
			public void run() {
				// Strategy type 5 is read locally first and fetched from the server only when it
				// is missing or empty. A failed fetch keeps the defaults.
				List<StrategyItem.StrategyList> strategyList = AlyFacade.getStrategyList(5);
				if ((strategyList == null) || (strategyList.size() == 0)) {
					DataResult<StrategyItem> dataResult = ApiRequestClient.fetchStrategyList("5");
					if ((dataResult == null) || (dataResult.status != 0)) {
						return;
					}
					StrategyItem item = dataResult.list;
					if (item == null) {
						return;
					}
					strategyList = item.strategyList;
				}

				if (strategyList != null) {
					try {
						// Interval values arrive in seconds and are stored in milliseconds, e.g.
						// 600 becomes 600000. The size limit arrives in kilobytes, e.g. 80 becomes
						// 81920 bytes. An unparseable value keeps the current setting, converted
						// back to the incoming unit for use as the default.
						for(StrategyItem.StrategyList aStrategyList : strategyList){
							if ("logWriteUpload".equals(aStrategyList.getStrategyMark()))
								TrackRecorder.this.recordLevel = NumberParser.parseIntOrDefault(aStrategyList.getIncDecValue(), TrackRecorder.this.recordLevel);
							else if ("wifiUploadInterval".equals(aStrategyList.getStrategyMark()))
								TrackRecorder.this.wifiUploadInterval = (1000 * NumberParser.parseIntOrDefault(aStrategyList.getIncDecValue(), TrackRecorder.this.wifiUploadInterval / 1000));
							else if ("mobieUploadInterval".equals(aStrategyList.getStrategyMark()))
								TrackRecorder.this.mobileUploadInterval = (1000 * NumberParser.parseIntOrDefault(aStrategyList.getIncDecValue(), TrackRecorder.this.mobileUploadInterval / 1000));
							else if ("uploadSizeLimit".equals(aStrategyList.getStrategyMark())) {
								TrackRecorder.this.maxFileSize = (NumberParser.parseLongOrDefault(aStrategyList.getIncDecValue(), TrackRecorder.this.maxFileSize / 1024L) * 1024L);
							}
						}
					} catch (Exception ignored) {
					}
				}
			}
		}.start();
	}

	public synchronized void recordTrack(String trackId, Object param) {
		if(this.recordLevel<1)
			return;

		if(DateVersionUtil.isBlank(trackId))
			return;

		long now = System.currentTimeMillis();
		long delta = now - lastTrackTime;
		// Only a repeat of the last recorded id is dropped, and a dropped call does not move the
		// window: the same id at 1000, 1300 and 1450 ms keeps the first and the third.
		if(trackId.equals(lastTrackId) && delta < 400L){
			IxrovikLog.logTagTwo(6, null, "startRecordTrack 400ms内重复记录下一面↓这条没记录"+" trackId = "+trackId+" | param = "+ (param!=null? param.toString() : ""));
			return;
		}
		lastTrackId = trackId;
		lastTrackTime = now;

		// init returns at once after started is set; if no worker handler exists, the event is
		// discarded.
		init();
		if(this.workHandler==null)
			return;

		Message msg;
		if(this.workHandler.obtainMessage()==null){
			msg = new Message();
		}else{
			msg = this.workHandler.obtainMessage();
		}
		msg.what = 1;

		// The line format is trackId|seconds|param; where seconds comes from toRelativeTime and a
		// null param leaves the field empty, e.g. play|1000|42;.
		StringBuilder builder = new StringBuilder();
		builder.append(trackId)
				.append("|")
				.append(toRelativeTime(System.currentTimeMillis()))
				.append("|");
		if(param!=null)
			builder.append(param.toString());
		builder.append(";");
		msg.obj = builder.toString();

		this.workHandler.sendMessage(msg);
	}

	/**
	 * Queues one line, path|httpCode|errCode|seconds|tryCount|netType|bytes;, for the api file.
	 * Unlike recordTrack, it neither calls init nor filters repeats, so calls made before the
	 * worker exists are dropped.
	 */
	public synchronized void recordApi(String path, int httpCode, String errCode, long timestamp, int tryCount, int netType, int bytes) {
		if(this.recordLevel<1)
			return;

		if(this.workHandler==null)
			return;

		Message msg;
		if(this.workHandler.obtainMessage()==null){
			msg = new Message();
		}else{
			msg = this.workHandler.obtainMessage();
		}
		msg.what = 2;
		StringBuilder builder = new StringBuilder();
		builder.append(path)
				.append("|")
				.append(httpCode)
				.append("|")
				.append(errCode)
				.append("|")
				.append(toRelativeTime(timestamp))
				.append("|")
				.append(tryCount)
				.append("|")
				.append(netType)
				.append("|")
				.append(bytes)
				.append(";");
		msg.obj = builder.toString();
		this.workHandler.sendMessage(msg);
	}

	private void writeLog(int type, String text) {
		try {
			if (DateVersionUtil.isBlank(text))
				return;

			// Type 1 writes to the page file and any other type to the api file. A missing stream
			// opens the current file for appending. A stream whose file has grown past maxFileSize
			// is closed, and a new numbered file is opened before the write.
			if (type == 1) {
				if(this.pageStream==null)
					openLogFile(type, false);
				else if(this.pageFile.length()>this.maxFileSize){
					this.pageStream.flush();
					this.pageStream.close();
					this.pageStream =null;
					openLogFile(type, true);
				}
				if(this.pageStream!=null)
					this.pageStream.write(text.getBytes());
			} else {
				if(this.apiStream==null)
					openLogFile(type, false);
				else if(this.apiFile.length()>this.maxFileSize){
					this.apiStream.flush();
					this.apiStream.close();
					this.apiStream =null;
					openLogFile(type, true);
				}
				if(this.apiStream!=null)
					this.apiStream.write(text.getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void openLogFile(int type, boolean nextFile) throws IOException {
		try {
			// If opening fails, the stream stays null, so writeLog skips this write and tries to
			// open the file again on the next one.
			String f = nextLogFile(type, nextFile);
			if (type == 1) {
				this.pageFile = new File(f);
				this.pageStream = new FileOutputStream(this.pageFile, true);
			} else {
				this.apiFile = new File(f);
				this.apiStream = new FileOutputStream(this.apiFile, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String nextLogFile(int type, boolean isNext) {
		String name = "";
		String token = AlyFacade.config.getToken();
		ensureDirs(token);
		File dir;
		if (type == 1)
			dir = new File(this.baseDir + token + "/page");
		else {
			dir = new File(this.baseDir + token + "/api");
		}
		// File names are numbers; sorting them numerically puts the newest file last.
		String[] names = dir.list();
		int fileCount = names != null && names.length != 0 ? names.length : 0;
		if (fileCount == 0) {
			name = dir.getAbsolutePath() + "/1";
		} else {
			Arrays.sort(names, new Comparator<String>() {
				public int compare(String a, String b) {
					int x = NumberParser.parseInt(a);
					int y = NumberParser.parseInt(b);
					return x < y ? -1 : (x == y ? 0 : 1);
				}
			});
			File file = new File(dir, names[(names.length - 1)]);
			// A new file takes the number one past the highest, and at the count limit the lowest
			// is deleted. For example, with files 1 to 5 present and a limit of 5, file 6 is
			// chosen and file 1 removed. Otherwise writing continues in the highest file.
			if ((file.length() >= this.maxFileSize) || isNext) {
				int number = NumberParser.parseInt(file.getName()) + 1;
				name = dir.getAbsolutePath() + File.separatorChar + number;
				if (fileCount >= this.maxFileCount)
					new File(dir, names[0]).delete();
			} else {
				name = file.getAbsolutePath();
			}
		}
		return name;
	}

	private void ensureDirs(String token) {
		File dir = new File(this.baseDir + token + "/api");
		if (!dir.exists())
			dir.mkdirs();
		dir = new File(this.baseDir + token + "/page");
		if (!dir.exists())
			dir.mkdirs();
	}

	// Seconds since 2016-08-01 00:00 UTC
	private long toRelativeTime(long timestamp) {
		return timestamp / 1000L - 1469980800L;
	}

	private void uploadPending(String token, int flag, boolean oldOnly) {
		// The streams are closed first so the files being uploaded or deleted are not held open;
		// the next write reopens them.
		closeStreams();
		// Bit 2 of flag selects the api logs, sent as type api, and bit 1 selects the page logs,
		// sent as type path; a flag of 3 uploads both.
		if ((flag & 0x2) > 0) {
			File dir = new File(this.baseDir + token + "/api");
			if (dir.exists())
				uploadFiles("api", token, dir.getAbsolutePath(), oldOnly);
		}
		if ((flag & 0x1) > 0) {
			File dir = new File(this.baseDir + token + "/page");
			if (dir.exists())
				uploadFiles("path", token, dir.getAbsolutePath(), oldOnly);
		}
	}

	private void uploadFiles(String type, String token, String dirPath, boolean upAsDiscard) {
		try {
			File dir = new File(dirPath);
			if (!dir.exists())
				return;
			// Up to maxUploadFiles files are taken, in the order listFiles returns them. Each one
			// is deleted when the server answers 0, or always when upAsDiscard is set.
			File[] files = dir.listFiles();
			if ((files == null) || (files.length <= 0))
				return;
			int maxNum = files.length;
			if (maxNum > this.maxUploadFiles)
				maxNum = this.maxUploadFiles;
			for (int i = 0; i < maxNum; i++) {
				int result = LogUploader.upload(type, token, ServerConfig.imei, files[i].getAbsolutePath());
				if ((result == 0) || upAsDiscard)
					files[i].delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestUpload(String token, int flag, boolean oldOnly) {
		if(AlyInitChecker.isUninitialized())
			return;

		init();

		if(!NetworkUtil.isNetworkAvailable(AlyFacade.config.getContext()))
			return;

		// The upload goes ahead at level 3, at level 2 only on Wi-Fi, or whenever oldOnly is true.
		// The queued message still uploads without discarding files, because the worker passes
		// false.
		boolean flag1 = this.recordLevel == 3;
		boolean flag2 = (this.recordLevel == 2) && (NetworkUtil.isWifiConnected(AlyFacade.config.getContext()));
		boolean isForce = oldOnly;
		if (!flag1 && !flag2 && !isForce)
			return;

		if(this.workHandler==null)
			return;

		Message msg = this.workHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = flag;
		msg.obj = token;
		this.workHandler.sendMessage(msg);
	}

	class CleanupThread extends Thread {
		CleanupThread() {
		}

		public void run() {
			AlyConfigProvider config = AlyFacade.config;
			if (config == null)
				return;
			String crrToken = config.getToken();

			File file = new File(TrackRecorder.this.baseDir);
			if(file.exists()){
				File[] subFiles = file.listFiles();
				for(File subFile : subFiles){
					// Every entry in the base directory except the current token's folder is
					// deleted.
					if(!subFile.getName().equals(crrToken)){
						DateVersionUtil.deleteFile(subFile);
					}
				}
			}
		}
	}

	class UploadThread extends Thread {
		UploadThread() {
		}

		public void run() {
			// Flag 3 uploads both the api and the page logs for the current token.
			TrackRecorder.this.requestUpload(AlyFacade.config.getToken(), 3, false);
		}
	}

	class WorkHandler extends Handler {
		WorkHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					TrackRecorder.this.writeLog(1, (String)msg.obj);
					break;
				case 2:
					TrackRecorder.this.writeLog(2, (String)msg.obj);
					break;
				case 3:
					int flag = msg.arg1;
					String token = (String)msg.obj;
					TrackRecorder.this.uploadPending(token, flag, false);
					break;
				// Message 5 closes both streams and uploads with discard on, so those files are
				// removed whether or not the server accepts them.
				case 5:
					try{
						if(pageStream!=null){
							pageStream.close();
							pageStream =null;
						}
						if(apiStream!=null){
							apiStream.close();
							apiStream =null;
						}
						uploadPending((String)msg.obj, 3, true);
					}catch (IOException e){
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

	private void closeStreams(){
		try {
			if (pageStream != null) {
                pageStream.close();
                pageStream = null;
            }

			if (apiStream != null) {
                apiStream.close();
                apiStream = null;
            }
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	public static String extractPath(String url) {
		if (TextUtils.isEmpty(url))
			return null;
		String path = "";
		int i = url.indexOf('/', 8);
		if (i >= 0) {
			path = url.substring(i);
			int j = path.indexOf("?");
			if (j > 0)
				path = path.substring(0, j);
		}
		return path;
	}

	public static boolean isListedPath(String path) {
		return (!TextUtils.isEmpty(path)) && (pathWhitelist.containsKey(path));
	}

	static {
		pathWhitelist.put("/yyting/bookclient/ClientGetConllectionBooks.action", "");
		pathWhitelist.put("/yyting/notify/getUnreadMsg.action", "");
		pathWhitelist.put("/yyting/notify/GetValidNotify.action", "");
		pathWhitelist.put("/readfree/recentlisten/addRecentListen", "");
		pathWhitelist.put("/readfree/recentlisten/recentListenList", "");
		pathWhitelist.put("/readfree/collection/addConllectionEntity", "");
		pathWhitelist.put("/readfree/common/strategyTypeList", "");
		pathWhitelist.put("/readfree/common/strategyList", "");
		pathWhitelist.put("/readfree/upload/roadmap", "");
		pathWhitelist.put("/readfree/upload/event", "");
		pathWhitelist.put("/readfree/common/configList", "");
	}

	public void startUploadTimer() {
			// The interval depends on the network type at the moment of the call and is raised to
			// at least minUploadInterval.
			int crrInterval = AlyFacade.config.getContext() != null && NetworkUtil.isWifiConnected(AlyFacade.config.getContext()) ? this.wifiUploadInterval : this.mobileUploadInterval;
			final int cvtInterval = (crrInterval <= minUploadInterval) ? minUploadInterval : crrInterval;
			// The timer is built on the main looper because CountDownTimer delivers its ticks
			// through a Handler on the thread that creates it. Its Integer.MAX_VALUE ms duration
			// keeps it ticking until stopUploadTimer cancels it, and each tick starts an
			// UploadThread.
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				public void run() {
					uploadTimer = new CountDownTimer(Integer.MAX_VALUE, cvtInterval){
						public void onTick(long millisUntilFinished) {
							uploadThread = new UploadThread();
							uploadThread.start();
						}

						public void onFinish() {
						}
					};
					uploadTimer.start();
				}
			});
	}

	public void stopUploadTimer() {
		if (this.uploadTimer != null) {
			this.uploadTimer.cancel();
			this.uploadTimer = null;
		}
	}
}
