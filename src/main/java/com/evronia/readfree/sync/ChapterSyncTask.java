/*
 * Serves one book's chapter list from local storage and saves fresh chapters received as JSON.
 * loadLocal compares the stored chapter count with getCacheVersion through isVersionStale. When
 * they match it returns the stored chapters in the toChapterJson envelope; otherwise it returns
 * null. onResult parses a Result<ChapterDetail>, turns each resource into a Chapters record and
 * saves them all before updating the book's read status.
 */
package com.evronia.readfree.sync;

import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Result;

import java.util.ArrayList;
import java.util.List;

public class ChapterSyncTask extends BaseSyncTask {
    private long bookId;

    public ChapterSyncTask(long bookId) {
        this.bookId = bookId;
    }

    @Override
    public String loadLocal(boolean cacheValid) {
        // cacheValid is ignored; the stored chapter count is the value checked for staleness.
        long recVersion = ReadDataStore.getInstance().countChaptersOf(bookId);
        // 版本一致才读取本地缓存数据
        return !isVersionStale(recVersion) ? toChapterJson(ReadDataStore.getInstance().loadChaptersOf(bookId)) : null;
    }

    @Override
    public void onResult(String json) {
        Result<ChapterDetail> result = parseResult(new TypeToken<Result<ChapterDetail>>() {}, json);
        if (!Result.isDataNull(result)) {
            ChapterDetail chapterDetail = result.data;
            if (chapterDetail != null) {
                List<ChapterDetail.ResourceList> resourceList = chapterDetail.resourceList;
                ArrayList<Chapters> chaptersList = new ArrayList<>();
                // A null or empty resource list saves nothing and leaves the read status
                // untouched.
                if (resourceList != null && resourceList.size() > 0) {
                    for (int i = 0; i < resourceList.size(); i++) {
                        ChapterDetail.ResourceList data = resourceList.get(i);
                        // 获取章节
                        Chapters chapters = new Chapters();
                        chapters.setResId(data.resId);
                        chapters.setDesc(data.desc);
                        chapters.setReadPosition(data.readPosition);
                        chapters.setSection(data.section);
                        // Each record gets the current cache version, not a version taken from the
                        // response.
                        chapters.setVersion(getCacheVersion());
                        chapters.setBookId(data.bookId);
                        chapters.setResName(data.resName);
                        // index is the 0-based position in the received list; the response's own
                        // index field is not read.
                        chapters.setIndex(i);
                        chapters.setTicketBalance(data.ticketBalance);
                        chapters.setIsBuy(data.isBuy);
                        chapters.setPayType(data.payType);
                        chapters.setPrice(data.price);
                        chaptersList.add(chapters);
                    }
                    // Chapters are saved before updateReadStatus, which receives the number of
                    // resources received.
                    ReadDataStore.getInstance().saveChapters(chaptersList);
                    // 更新阅读状态
                    ReadDataStore.getInstance().updateReadStatus(bookId, resourceList.size());
                }
            }
        }
    }
}
