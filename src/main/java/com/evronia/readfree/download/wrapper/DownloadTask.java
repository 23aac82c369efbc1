/*
 * Downloads the sections of one book file, in path order, into the reader download directory and
 * reports progress to a DownloadTaskCallback. checkAndDownload runs downloadSections and turns its
 * result into the code a subclass acts on. downloadSections skips sections already saved and
 * requests the rest through the shared OkHttpClient. It writes each section with the buildHeader
 * string in front and reports saved sections to the callback. The running flag is checked before
 * each section. Subclasses provide run, onFinish and getDownload.
 */
package com.evronia.readfree.download.wrapper;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.DownloadUtils;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.download.HttpClientHolder;
import com.evronia.readfree.download.callback.DownloadTaskCallback;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.Path;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Generic download task,
 * downloads the sections of a file
 * for the service.
 *
 * @see com.evronia.readfree.download.wrapper.DownloadService
 */
public abstract class DownloadTask<T extends Download> implements Runnable {

    protected DownloadTaskCallback listener;

    protected T download;

    /**
     * Computed once at construction and written at the start of every section file.
     */
    protected String header;

    /**
     * Number of sections per progress report, as tested by shouldFlush.
     */
    protected int batchSize = 1;

    /**
     * May be null. downloadSections then skips the status-range check.
     */
    private StrategyItem.StrategyList strategy;

    protected boolean running = false;

    public DownloadTask(DownloadTaskCallback listener, T download, int num) {
        this.listener = listener;
        this.download = download;
        // Both constructors set batchSize to 1, so shouldFlush is true after every saved section.
        this.batchSize = 1;
        this.running = true;
        this.header = buildHeader();
        strategy = AlyFacade.getStrategyItem("ResNormalCode");
    }

    public DownloadTask(DownloadTaskCallback listener, T download) {
        this(listener, download, 1);
    }

    protected int checkAndDownload() throws Exception {
        // An empty path list makes get(0) throw before any request, and checkAndDownload passes
        // that exception to its caller.
        String path = download.getPaths().get(0).getPath();
        String[] urls = DownloadUtils.splitDownloadUrl(download.getFileId(), path);
        // Sections are downloaded only when splitDownloadUrl returns a non-empty array. A null or
        // empty array returns 2 without any request.
        if (urls != null && urls.length > 0) {
            String url = urls[1];
            int status = downloadSections();
            // Remaps section results: all done (1) returns 1, a connection or host error (4)
            // returns 3, a paused task (running false) returns 0, and both a timeout (3) and a
            // failure (2) return 2.
            if (status == 1) {
                return 1;
            } else if (status == 4) {
                return 3;
            } else {
                return running ? 2 : 0;
            }
        }
        return 2;
    }

    private int downloadSections() {
        try {
            // sc counts sections since the last report, including those already on disk, so
            // skipped sections are added to the next saved section's report.
            int i = 0, len = download.getPaths().size(), sc = 0;
            for (i = 0; i < len; i++) {
                // A stop between sections returns 2, which checkAndDownload turns into 0 because
                // running is then false. A section already being written is finished first.
                if (!running) {
                    return 2;
                }
                Path.EntityList entity = download.getPaths().get(i);
                // Each section is stored as <section>.txt under the download directory path plus
                // the file id. An existing file counts as done, so a restarted download continues
                // at the first missing section.
                String savePath = StoragePaths.getReaderDownloadDir() + download.getFileId();
                String name = entity.getSection() + ".txt";
                if (!FileUtils.fileExists(savePath, name)) {
                    Response response = requestSection(entity.getPath());
                    if (strategy != null && StringUtils.isNotNullOrEmpty(strategy.getIncDecValue())) {
                        // The strategy's normal code ranges are checked before the status check,
                        // so a code outside them returns 3 even when it is 200.
                        if (DownloadUtils.isInAnyRange(response.code(), strategy.getIncDecValue())) {
                            // A code inside any of the strategy's ranges returns 3.
                            // checkAndDownload turns that into 2, or 0 when the task was stopped.
                            return 3;
                        }
                    }
                    // 206 is accepted alongside 200 because requestSection always sends a Range
                    // header.
                    if (response.code() != HttpURLConnection.HTTP_OK && response.code() != HttpURLConnection.HTTP_PARTIAL) {
                        return 2;
                    }
                    File saveFile = FileUtils.createFile(savePath, name);
                    getLastByteIndex(response);
                    InputStream inputStream = response.body().byteStream();
                    if (inputStream == null) {
                        return 2;
                    }
                    byte[] buffer = new byte[4096];
                    FileOutputStream fileOutputStream = new FileOutputStream(saveFile);

                    // write the header before the content
                    fileOutputStream.write(header.getBytes(), 0, header.getBytes().length);
                    int len1 = -1;
                    while ((len1 = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len1);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    sc++;
                    // With batchSize 1 the first test holds after every saved section, and the
                    // second test reports any remainder at the last section. Example: sections 1
                    // and 2 are on disk and 3 is downloaded, giving one report with count 3.
                    if (shouldFlush(sc) || (sc > 0 && i == len - 1)) {
                        listener.onProgress(this, entity, sc);
                        sc = 0;
                    }
                } else {
                    // Skipped sections never trigger a report themselves. If the trailing sections
                    // are all on disk, their count is never reported.
                    sc++;
                }
            }
            // 1 means every section is now on disk.
            return 1;
        } catch (Exception exception) {
            exception.printStackTrace();
            // Timeouts map to 3 and connection, socket or unknown-host failures to 4. Any other
            // exception, such as a file error or a number parse error, falls through to 2.
            if (exception instanceof SocketTimeoutException)
                return 3;
            else if (exception instanceof ConnectException
                    || exception instanceof SocketException
                    || exception instanceof UnknownHostException)
                return 4;
        }
        return 2;
    }

    private Response requestSection(String url) throws Exception {
        OkHttpClient client = HttpClientHolder.getInstance().getClient();
        // The shared client and the URL go through FreeFlowHelper.getOkHttpClient2, and the client
        // it returns makes the call.
        client = FreeFlowHelper.getOkHttpClient2(client, url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        request = request.newBuilder()
                .addHeader("range", "bytes=" + 0 + "-")
                .addHeader("User-Agent", DeviceUtils.getUserAgent(AppContext.getApplication()) + "|" + AccountManager.getAccountInfo())
                .build();
        // execute blocks the calling thread until the response headers arrive. On
        // DownloadService's one-thread executor, the next file waits meanwhile.
        return client.newCall(request).execute();
    }

    /**
     * Example: "bytes 0-999/1000" gives 1000 after the last slash, so the result is 999. Without
     * Content-Range, a Content-Length of 1000 also gives 999, and with neither header the result
     * is 0. A non-numeric total such as "*" makes parseLong throw, which downloadSections turns
     * into 2.
     */
    private long getLastByteIndex(Response response) {
        List<String> contentRanges = response.headers("Content-Range");
        if (contentRanges != null && contentRanges.size() > 0) {
            String str = contentRanges.get(0);
            str = str.substring(str.lastIndexOf("/") + 1);
            return Long.parseLong(str) - 1;
        } else {
            List<String> contentLengths = response.headers("Content-Length");
            if (contentLengths != null && contentLengths.size() > 0) {
                String str = contentLengths.get(0);
                return Long.parseLong(str) - 1;
            }
        }
        return 0;
    }

    private boolean shouldFlush(int sc) {
        return sc >= batchSize;
    }

    protected String buildHeader() {
        // The default header is the string ReadDataStore's getUserId returns. Subclasses may
        // override it.
        return ReadDataStore.getInstance().getUserId();
    }

    public abstract void onFinish();

    public abstract T getDownload();

}
