/*
 * Downloads one chapter's text as a Runnable. run() looks up the chapter's entity path and payment
 * price through ReadFreeApi, merges them in buildPathPrice and maps the path status to a
 * DownloadResult. For status 0 with no share requirement, downloadToFile streams the path URL into
 * the reader download directory as the section number plus .txt, prefixed with the local user id.
 * Each buffer written posts a DownloadProgressEvent on EventBus, and the final result goes through
 * the Handler so the callback runs on the thread that built the task.
 */
package com.evronia.readfree.download.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.DownloadUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.StoragePaths;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;
import dalsanex.ixrovik.registry.freeflowimpl.FreeFlowHelper;

import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.data.ReadFreeApi;
import com.evronia.readfree.download.HttpClientHolder;
import com.evronia.readfree.helper.FileUtils;
import com.evronia.readfree.holder.DownloadProgressEvent;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.DownloadResult;
import com.evronia.readfree.model.Path;
import com.evronia.readfree.model.PathPrice;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.payment.model.PaymentPrice;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ChapterDownloadTask implements Runnable {
    private long resId;
    private long bookId;

    /**
     * Starts as RESULT_ERROR, so when buildPathPrice returns null, or status 0 brings no entity,
     * run() reports an error without assigning anything.
     */
    private DownloadResult result = DownloadResult.RESULT_ERROR;

    private DownloadCallback callback;

    /**
     * The no-argument Handler binds to the constructing thread's Looper. The task must be created
     * on a thread that has a Looper, and onDownloadResult runs on that thread.
     */
    private final ChapterDownloadHandler handler = new ChapterDownloadHandler(this);
    /**
     * Read once in the constructor under the key ResNormalCode. When it is null, downloadToFile
     * skips its refusal check.
     */
    private StrategyItem.StrategyList strategy;
    private BookDetail.BookInfo bookInfo;
    private Chapters chapters;

    /**
     * Holds the task through a WeakReference so a queued message does not keep it alive. If the
     * task is gone or has no callback, the result is dropped silently.
     */
    private static class ChapterDownloadHandler extends Handler {
        private WeakReference<ChapterDownloadTask> target;

        private ChapterDownloadHandler(ChapterDownloadTask target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            ChapterDownloadTask playUrlTask = target.get();
            if (playUrlTask != null && playUrlTask.callback != null) {
                // msg.obj is always a DownloadResult, because run() is the only code that sends on
                // this private handler.
                playUrlTask.callback.onDownloadResult(playUrlTask.chapters,  (DownloadResult) msg.obj, playUrlTask.bookInfo);
            }
        }
    }

    public ChapterDownloadTask(Context context, Chapters chapters, DownloadCallback callback, boolean isFreeFlow, BookDetail.BookInfo bookInfo) {
        this.chapters = chapters;
        // bookId and resId are copied once here. resId tags every progress event, and later
        // changes to chapters update neither value.
        this.bookId = chapters.getBookId();
        this.resId = chapters.getResId();
        this.callback = callback;
        this.bookInfo = bookInfo;
        strategy = AlyFacade.getStrategyItem("ResNormalCode");
    }

    @Override
    public void run() {
        List<Long> ids = new ArrayList<>();
        ids.add((long) chapters.getResId());
        // Both lookups are synchronous and finish before any download starts. The price result
        // only feeds buildPathPrice; run() reads just the status and path from the merged
        // PathPrice.
        Result<Path> r = ReadFreeApi.getEntityPathBySection(10, bookId, 0, chapters.getResId(), 0);
        Result<List<PaymentPrice>> r2 = ReadFreeApi.getPaymentPrice(bookId, 3, chapters.getSection());
        PathPrice pathRes = buildPathPrice(r, r2);
        if (pathRes != null) {
            switch (pathRes.status) {
                case 0:
                    Path.EntityList data = pathRes.path;
                    if (data != null) {
                        // A chapter that needs sharing is not downloaded. Its description is
                        // replaced with the entity's attachment, so the callback receives that
                        // attachment along with RESULT_NEED_SHARE_ERROR.
                        if (data.needShare()) {
                            chapters.setDesc(data.getAttach());
                            result = DownloadResult.RESULT_NEED_SHARE_ERROR;
                        } else {
                            result = downloadChapter(chapters, data.getPath());
                        }
                    }
                    break;
                case 2:
                    result = DownloadResult.RESULT_OFFLINE;
                    break;
                case 4:
                    result = DownloadResult.RESULT_EMPTY;
                    break;
                default:
                    result = DownloadResult.RESULT_ERROR;
                    break;
            }
        }

        // Sending through the handler moves the callback off this worker thread onto the Looper
        // the handler was bound to.
        Message msg = handler.obtainMessage();
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Returns null when the path response has no data or an empty entity list, which run() treats
     * as an error. Otherwise it uses only the first entity and the first price.
     */
    private PathPrice buildPathPrice(Result<Path> pathResult, Result<List<PaymentPrice>> priceResult) {
        if (Result.isDataNull(pathResult)) {
            return null;
        }

        Path path = pathResult.data;
        if (path == null) {
            return null;
        }
        List<Path.EntityList> mPath = path.entityList;
        if (ListUtils.isEmpty(mPath)) {
            return null;
        }

        PathPrice res = new PathPrice();
        res.path = mPath.get(0);
        // With no price list, the price fields keep their defaults and only the path is filled in.
        if (!Result.isListNull(priceResult)) {
            PaymentPrice paymentPrice = priceResult.data.get(0);
            res.ticketBalance = paymentPrice.canUseTicket;
            if (paymentPrice.priceType == 1) {
                int price = paymentPrice.getWholePrice();
                if (paymentPrice.isVip()) {
                    // apply the VIP discount, truncated to a multiple of ten
                    double tenths = DisplayUtils.divideByTen(price);
                    // The cast applies to the discounted product before the multiplication by ten.
                    // For example, if divideByTen returns 12.5 for a price of 125 and the discount
                    // value is 0.8, the product 10.0 becomes 10 and the price becomes 100.
                    res.price = (int) (tenths * paymentPrice.getDiscountValue()) * 10;
                } else {
                    res.price = price;
                }
            } else {
                List<PaymentPrice.PriceItem> priceItemList = paymentPrice.getPriceList();
                if (priceItemList.size() > 0) {
                    PaymentPrice.PriceItem item = priceItemList.get(0);
                    // Other price types take the first price item, priced according to
                    // choosePrice. An empty item list leaves the price unset.
                    int price = item.getItemPrice(paymentPrice.choosePrice);
                    if (paymentPrice.isVip()) {
                        double tenths = DisplayUtils.divideByTen(price);
                        res.price = (int) (tenths * paymentPrice.getDiscountValue()) * 10;
                    } else {
                        res.price = price;
                    }
                }
            }
        }
        return res;
    }

    private DownloadResult downloadChapter(Chapters chapters, String originUrl) {
        if (StringUtils.isNotNullOrEmpty(originUrl)) {
            // The split URLs only decide whether to proceed; the download itself uses originUrl.
            // Any outcome other than 1 from downloadToFile, including the refusal code 3, becomes
            // RESULT_ERROR.
            String[] urls = DownloadUtils.splitDownloadUrl(chapters.getBookId(), originUrl);
            if (urls != null && urls.length > 0) {
                int response = downloadToFile(chapters.getSection(), originUrl);
                if (response == 1) {
                    return DownloadResult.RESULT_SUCCEED;
                } else {
                    return DownloadResult.RESULT_ERROR;
                }
            }
        }
        return DownloadResult.RESULT_ERROR;
    }

    /**
     * Returns 1 on success, 2 on error and 3 when the server refuses the download.
     */
    private int downloadToFile(int id, String url) {
        Response response = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                String filePath = StoragePaths.getReaderDownloadDir() + bookId;
                String fileName = id + ".txt";
                // Any earlier copy is deleted before the request, so a failed attempt leaves no
                // file for this section rather than a stale one.
                FileUtils.removeFile(filePath, fileName);
                response = requestChapter(url);
                int contentLength = 0;
                // Header names are matched with a case-sensitive substring test. With no match or
                // an empty value, contentLength stays 0 and progress events report a total of 0; a
                // non-numeric value throws and ends in 2 through the catch.
                Iterator iterator = response.headers().names().iterator();
                //取出Content-lenth
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (key.contains("Content-Length")) {
                        String lenStr = response.header(key);
                        if (!TextUtils.isEmpty(lenStr)) {
                            contentLength = Integer.parseInt(lenStr);
                            break;
                        }
                    }
                }
                //服务器阻止
                if (strategy != null && strategy.getIncDecValue() != null &&
                        DownloadUtils.isInAnyRange(response.code(), strategy.getIncDecValue())) {
                    // Codes inside any of the strategy's inc/dec ranges return 3 before the status
                    // check, so even a 200 that falls in such a range is not downloaded.
                    return 3;
                }
                // This runs after the strategy check, so a 200 or 206 outside the strategy's normal
                // code ranges still returns 3.
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_PARTIAL) {

                    File file = FileUtils.createFile(filePath, fileName);

                    InputStream is = response.body().byteStream();
                    if (is != null) {
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        int readLen = 0;
                        FileOutputStream localFileOutputStream = new FileOutputStream(file);
                        // 拼装本地配置
                        String configMsg = getLocalConfig();
                        // The user id from getLocalConfig is written ahead of the body in the
                        // platform default charset. The file is therefore longer than
                        // contentLength, and readLen counts body bytes only.
                        localFileOutputStream.write(configMsg.getBytes(), 0, configMsg.getBytes().length);
                        localFileOutputStream.flush();

                        while ((len = is.read(buffer)) != -1) {
                            localFileOutputStream.write(buffer, 0, len);
                            readLen += len;
                            // One event is posted per read of up to 4096 bytes. For example, a
                            // 10000-byte body posts at least three events, and the last one has
                            // readLen 10000.
                            EventBus.getDefault().post(new DownloadProgressEvent(readLen, contentLength, resId));
                        }
                        localFileOutputStream.flush();
                        localFileOutputStream.close();
                        is.close();
                        return 1;
                    } else {
                        return 2;
                    }
                } else {
                    return 2;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A socket timeout is reported as 3, the same code as a server refusal; any other
            // exception gives 2.
            if (e instanceof SocketTimeoutException) {
                //服务器阻止
                return 3;
            }
            return 2;
        }
        // Reached only when url is empty.
        return 2;
    }

    private Response requestChapter(String url) throws Exception {
        OkHttpClient client = HttpClientHolder.getInstance().getClient();
        // The client used is whatever FreeFlowHelper.getOkHttpClient2 returns for this url,
        // starting from the holder's shared client.
        client = FreeFlowHelper.getOkHttpClient2(client, url);
        Request.Builder builder = new Request.Builder().url(url);
        Request request = builder.build();
        // Range bytes=0- asks for the whole body from the first byte, which is why 206 is accepted
        // as success. The User-Agent carries the device agent and the account key joined by a
        // vertical bar.
        request = request.newBuilder().addHeader("range", "bytes=" + 0 + "-").addHeader("User-Agent", DeviceUtils.getUserAgent(AppContext.getApplication()) + "|" + AccountManager.getAccountKey()).build();
        Response response = client.newCall(request).execute();
        return response;
    }

    /**
     * Protected so a subclass can change the text written at the head of every downloaded file.
     */
    protected String getLocalConfig() {
        return ReadDataStore.getInstance().getUserId();
    }

    public long getResId() {
        return resId;
    }

    /**
     * onDownloadResult runs once per run() call, on the handler's thread, unless the task has
     * already been collected.
     */
    public interface DownloadCallback {
        void onDownloadResult(Chapters chapters, DownloadResult downloadResult, BookDetail.BookInfo bookInfo);
    }
}
