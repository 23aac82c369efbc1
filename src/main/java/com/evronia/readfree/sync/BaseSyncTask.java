/*
 * Shared base for the cache tasks that implement CacheProcessor. It converts locally stored book
 * details and chapter lists into the same Result JSON envelope, with status 0, that onResult
 * implementations parse back through parseResult. Cache freshness is keyed by getCacheVersion,
 * which passes fontSize to DisplayUtils.getHourIndex. Subclasses stamp saved records with that
 * value and compare stored values against it through isVersionStale.
 */
package com.evronia.readfree.sync;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.data.JsonConverter;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.Result;

import java.util.ArrayList;
import java.util.List;

import ixrovik.dalsanex.cache.CacheProcessor;

public abstract class BaseSyncTask implements CacheProcessor {

    /**
     * 默认字体大小
     */
    protected static int DEFAULT_FONT_SIZE = 24;

    /**
     * Input to getCacheVersion; it starts at DEFAULT_FONT_SIZE and nothing in this class changes
     * it.
     */
    protected float fontSize = DEFAULT_FONT_SIZE;

    /**
     * 是否版本过期
     *
     * @param recVersion 接收到的版本号
     * @return 是否过期
     */
    protected boolean isVersionStale(long recVersion) {
        // Any difference, higher or lower, counts as stale; only an exact match with
        // getCacheVersion is fresh.
        return recVersion != getCacheVersion();
    }

    /**
     * 将Details转为Json
     *
     * @param d Details
     * @return json
     */
    protected String toBookJson(Details d) {
        // Builds a status-0 Result wrapping one BookInfo whose constructor arguments are
        // positional, so their order must track BookInfo's parameter list; any exception returns
        // null instead of JSON.
        try {
            Result<BookDetail> result = new Result<>();
            BookDetail detail = new BookDetail();
            BookDetail.BookInfo info = new BookDetail.BookInfo(
                    d.getId(), d.getName(), d.getAuthor(), d.getType(), d.getCover(),
                    d.getOrgName(), d.getOrgUrl(), d.getDesc(), d.getResSection(), d.getFreeSections(),
                    d.getPriceInfoJson(), d.getWords(), d.getReaders(), d.getAllPrice(),
                    d.getWordsPrice(), d.getState(), d.getContentState(), d.getPayType(), d.getCommentCount(),
                    d.getIsBuy(), d.getSort(), d.getRefId(), d.getFreeEndTime(), d.getFreeTarget(),
                    d.getVersion(), d.getSections(), d.getTags(), d.getActivityType());
            // resList is not a constructor argument and is copied separately.
            info.resList = d.getResList();
            detail.bookInfo = info;
            result.status = 0;
            result.data = detail;
            return new JsonConverter<>().serialize(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将List<Chapters>转为Json
     *
     * @param chaptersList 章节数据
     * @return json
     */
    protected String toChapterJson(List<Chapters> chaptersList) {
        // Copies twelve fields per chapter into a ResourceList, keeping list order. A null list
        // throws inside the try and returns null; an empty list yields an empty resourceList.
        try {
            Result<ChapterDetail> result = new Result<>();
            ChapterDetail detail = new ChapterDetail();
            List<ChapterDetail.ResourceList> rList = new ArrayList<>();
            for (Chapters chapters : chaptersList) {
                ChapterDetail.ResourceList resourceList = new ChapterDetail.ResourceList();
                resourceList.section = chapters.getSection();
                resourceList.bookId = chapters.getBookId();
                resourceList.desc = chapters.getDesc();
                resourceList.index = chapters.getIndex();
                resourceList.isBuy = chapters.getIsBuy();
                resourceList.payType = chapters.getPayType();
                resourceList.price = chapters.getPrice();
                resourceList.readPosition = chapters.getReadPosition();
                resourceList.resId = chapters.getResId();
                resourceList.resName = chapters.getResName();
                resourceList.ticketBalance = chapters.getTicketBalance();
                resourceList.version = chapters.getVersion();
                rList.add(resourceList);
            }
            detail.resourceList = rList;
            result.status = 0;
            result.data = detail;
            return new JsonConverter<>().serialize(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将json解析为Result
     *
     * @param typeToken TypeToken
     * @param json      json
     * @param <D>       数据类型
     * @return result
     */
    protected <D> Result<D> parseResult(TypeToken<Result<D>> typeToken, String json) {
        // Returns null when the JSON cannot be parsed, so callers must check the result before
        // reading its data.
        Result<D> result = null;
        try {
            result = new JsonConverter<>(typeToken).parse(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected long getCacheVersion() {
        // CacheSyncTask compares against this same expression, and BookSyncTask and
        // ChapterSyncTask write it into saved records.
        return DisplayUtils.getHourIndex(fontSize);
    }
}
