/*
 * Routes each ad display event to immediate upload, local storage, or nothing at all, based on the
 * event type, the publish type and per-key display caps. Work runs on a fixed pool of 20 threads,
 * and a one-permit semaphore lets only one event run at a time, so the count read and the count
 * write for a key cannot interleave. Banner-style events bump a stored count keyed by id, type and
 * extra, and are dropped once the cap from AdUploadCfg is reached. Other events are uploaded at
 * once when realtime upload is on and kept in the database for the batch uploader otherwise or on
 * failure.
 */
package dalsanex.ixrovik.commonlib.advert;

import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabase;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;
import dalsanex.ixrovik.commonlib.advert.data.upload.AdvertUploader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 *Description: 管理上报方式
 */

public class AdvertEventDispatcher {
    private static volatile AdvertEventDispatcher instance;
    /**
     * Shared by all callers; since only one permit exists, at most one of these threads does
     * dispatch work at any moment.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(20);
    private Semaphore lock = new Semaphore(1);

    public static AdvertEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (AdvertEventDispatcher.class) {
                if (instance == null) {
                    instance = new AdvertEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatchEvent(final AdvertEvent event, final int publishType, final long extra) {
        if (event == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                // Taken before any database read and always released in finally, even when the
                // work throws.
                lock.acquire();
                try {

                // Expired counts are cleared before the count is read, so a stale count cannot
                // keep counting toward the cap.
                AdvertDatabase.getInstance().clearExpiredEventCounts();

                int type = event.getType();
                // The count is keyed by event id, type and extra, so the same ad shown under a
                // different extra value has its own cap.
                long count = AdvertDatabase.getInstance().queryEventCount(event.getId(), type, extra);
                if (AdvertHelper.isSpecialPublishType(type)) {
                    handleBannerEvent(type, count, publishType, event, extra);
                } else {
                    saveOrUploadEvent(type, publishType, event);
                }

                } finally {
                    lock.release();
                }
            }
        }).subscribeOn(Schedulers.from(executor))
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(String result) {

                    }
                });
    }

    private void saveOrUploadEvent(int type, int publishType, AdvertEvent event) {
        // Type 3 events and ad-publish events go through the realtime path; everything else is
        // only stored for the batch uploader.
        if (3 == type || AdvertHelper.isAdPublishType(publishType)) {
            List<AdvertEvent> eventList = new ArrayList<>();
            eventList.add(event);

            // Starting at -1 means that when realtime upload is off, the check below sees a
            // non-zero code and the event is stored.
            int code = -1;
            AdUploadCfg cfg = AdUploadCfg.parseJson();
            if (cfg.getRealtimeUploadIsOn()) {
                code = AdvertUploader.upload(event.getId(), type, event.getOp(), event.getTime(), eventList, event.getBookId(), event.getMaterialType());
            }


            if (code != 0) {
                AdvertDatabase.getInstance().saveAdvertEvent(event);
            }
        } else {
            AdvertDatabase.getInstance().saveAdvertEvent(event);
        }
    }

    private void handleBannerEvent(int type, long count, int publishType, AdvertEvent event, long extra) {
        if (AdvertHelper.isAdPublishType(publishType)) {
            AdUploadCfg config = AdUploadCfg.parseJson();
            // Example with the default cap of 5: a stored count of 4 is raised to 5 and the event
            // is uploaded, while a count of 5 drops the event with no upload and no storage.
            if (count < config.getBusinessBannerDisplayCount()) {
                // The count is raised before the upload, so a failed upload still uses up one
                // display from the cap.
                AdvertDatabase.getInstance().saveEventCount(event.getId(), type, extra, count + 1);

                List<AdvertEvent> eventList = new ArrayList<>();
                eventList.add(event);
                int code = AdvertUploader.upload(event.getId(), type, event.getOp(), event.getTime(), eventList, event.getBookId(), event.getMaterialType());
                if (code != 0) {
                    AdvertDatabase.getInstance().saveAdvertEvent(event);
                }
            }
        } else {
            AdUploadCfg config = AdUploadCfg.parseJson();
            // Non-ad banner events are never uploaded here; once under the cap they are counted
            // and stored for the batch uploader.
            if (count < config.getBannerDisplayCount()) {
                AdvertDatabase.getInstance().saveEventCount(event.getId(), type, extra, count + 1);
                AdvertDatabase.getInstance().saveAdvertEvent(event);
            }
        }
    }
}
