/*
 * Uploads ad events cached in the local database in one batch, after a random delay and no more
 * often than the configured interval. The time of the last successful upload is kept in
 * preferences and compared with the interval from AdUploadCfg. Events newer than the keep-days
 * cutoff are sent together, and the table is cleared once the upload succeeds.
 */
package dalsanex.ixrovik.commonlib.advert;

import android.content.Context;
import android.util.Log;

import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;
import dalsanex.ixrovik.commonlib.advert.data.upload.AdvertUploader;
import dalsanex.ixrovik.commonlib.utils.DateUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.lib.aly.net.PrefsHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 缓存上传，把缓存中的广告事件上传到服务器
 */
public class AdvertCacheUploader {
    public static void scheduleCacheUpload(final Context context) {
        Random random = new Random();
        // Random delay of 0 to 59 999 ms, so that devices starting at the same moment do not all
        // upload together.
        int randTime = random.nextInt(60 * 1000);
        LogUtil.log(Log.ERROR, "AdvertManager", "" + randTime);

        Observable.timer(randTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        uploadCache((Long) o);
                    }

                    public void uploadCache(Long aLong) throws Exception {
                        String cacheUploadSuccessTimeKey = "screen_ad_statistics_cache_version";
                        // The stored value is a wall-clock time in milliseconds; 0 means no upload
                        // has succeeded yet, which gives a huge delta and lets the upload run.
                        long lastSuccessTime = PrefsHelper.getLong2(context, cacheUploadSuccessTimeKey, 0L);
                        long currentTime = System.currentTimeMillis();

                        AdUploadCfg config = AdUploadCfg.parseJson();

                        long deltaTime = (currentTime - lastSuccessTime) / 1000;

                        // Example: the last success was 30 minutes ago, so the delta is 1800
                        // seconds, below the default 3600, and the run ends. A delta of zero or
                        // less, as after the clock was set back, lets the upload go ahead.
                        if (deltaTime > 0 && deltaTime < config.getAdUploadIntervalTime()) {
                            return;
                        }

                        int days = config.getKeepDataDay();
                        Date historicalTime = DateUtils.addDays(new Date(), -days);
                        // The cutoff is now minus keepDataDay days, in epoch milliseconds like the
                        // event times, so the default looks back 5 days.
                        long historicalSeconds = historicalTime.getTime();

                        List<AdvertEvent> events = AdvertDatabase.getInstance().queryEventsSince(historicalSeconds);
                        if (events == null || events.size() == 0) {
                            return;
                        }

                        // In batch mode the single-event arguments are all zero and the events
                        // travel in the list.
                        int code = AdvertUploader.upload(0, 0, 0, 0, events, 0, 0);
                        if (code == 0) { //Ok
                            // The success time is saved only after a code 0, so a failed upload is
                            // tried again on the next scheduled run.
                            PrefsHelper.putLong(context, cacheUploadSuccessTimeKey, currentTime);
                            AdvertDatabase.getInstance().clearAdvertEvents();
                        } else if (code == 1) { // 超过1000条且当前网络正常时直接清理
                            // With code 1 and 1000 events or fewer, or with no network, nothing
                            // changes, so the events stay for a later run; any other non-zero code
                            // also keeps them.
                            if (events.size() > 1000 && NetworkUtils.isNetworkConnected(context)) {
                                PrefsHelper.putLong(context, cacheUploadSuccessTimeKey, currentTime);
                                AdvertDatabase.getInstance().clearAdvertEvents();
                            }
                        }
                    }
                });
    }
}
