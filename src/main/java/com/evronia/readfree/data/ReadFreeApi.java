/*
 * Turns the reader backend's HTTP endpoints into static Java calls. The synchronous methods put
 * their query fields into a TreeMap and run an OkHttpUtils GET or POST against ApiConfig.baseUrl
 * plus an endpoint path. They hand a non-empty reply to JsonConverter, which yields a Result or
 * DataResult, and inside their try blocks a thrown exception becomes a null or false return. Many
 * read calls add a CacheInterceptor whose sync task is keyed either by the encoded URL with its
 * parameters or by a book id. The methods that take an Rx emitter run through a JsonCallback
 * instead and push the parsed reply, or the error, into that emitter, while getSyncHistory carries
 * state between calls through a referId it stores in ReaderPrefs.
 */
package com.evronia.readfree.data;

import android.util.Log;

import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.config.ApiConfig;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.UrlUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;

import com.google.gson.reflect.TypeToken;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.sync.BookSyncTask;
import com.evronia.readfree.sync.CacheSyncTask;
import com.evronia.readfree.sync.ChapterSyncTask;
import com.evronia.readfree.helper.TextHelper;
import com.evronia.readfree.helper.ReaderPrefs;
import com.evronia.readfree.model.Author;
import com.evronia.readfree.model.BookChannel;
import com.evronia.readfree.model.BookClassify;
import com.evronia.readfree.model.BookClassifyChild;
import com.evronia.readfree.model.BookClassifyInfo;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.BookDetailListInfo;
import com.evronia.readfree.model.BookFolder;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.Classify;
import com.evronia.readfree.model.Collection;
import com.evronia.readfree.model.History;
import com.evronia.readfree.model.Path;
import com.evronia.readfree.model.RankItemListInfo;
import com.evronia.readfree.model.ReadPackageInfo;
import com.evronia.readfree.model.Relevant;
import com.evronia.readfree.model.Result;
import com.evronia.readfree.model.Search;
import com.evronia.readfree.model.SyncHistory;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.qiniu.QiniuToken;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.ObservableEmitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrovik.dalsanex.interceptor.CacheInterceptor;
import ixrovik.dalsanex.net.JsonCallback;

/**
 * Every method here is static; the inherited ApiPaths fields readPackageInfoPath,
 * categoryListPath, editUserPath, userInfoPath and uploadTokenPath supply the endpoint paths for
 * the calls that do not spell theirs out inline.
 */
public class ReadFreeApi extends ApiPaths {

    /**
     * 推荐列表
     */
    public static Result<BookRecomm> getBookRecommendList(List<String> ids, int[] types, int p, int s, int cacheType) {
        // A null types array throws in either branch's loop; like any other exception it is logged
        // and the method falls through to return null.
        try {
            // A TreeMap iterates its keys in sorted order, so a given set of parameters yields the
            // same sequence whatever the order of the put calls; this one map feeds both the
            // request and the URL string handed to CacheSyncTask.
            TreeMap<String, String> params = new TreeMap<>();
            // Without ids the call pages through the given types: for types {1, 2}, p 3 and s 20
            // it sends types=[1,2], size=20 and p=3.
            if (ids == null || ids.size() == 0) {
                JSONArray tagArr = new JSONArray();
                for (int type: types) {
                    tagArr.put(type);
                }
                params.put("types", tagArr.toString());
                params.put("size", String.valueOf(s));
                params.put("p", String.valueOf(p));
            } else {
                // With ids the request names the books directly and p and s are not sent: ids
                // ["12","15"] with types {1} send ids=["12","15"] and types=[1].
                JSONArray idArr = new JSONArray();
                for (int i = 0, len = ids.size(); i < len; i++) {
                    idArr.put(ids.get(i));
                }
                JSONArray tagArr = new JSONArray();
                for (int type: types) {
                    tagArr.put(type);
                }
                params.put("types", tagArr.toString());
                params.put("ids", idArr.toString());
            }
            // Runs synchronously and returns the body as a string; the CacheInterceptor receives
            // cacheType together with a CacheSyncTask built from the full URL and the same sorted
            // parameters.
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/book/bookRecommendList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/book/bookRecommendList", params))))
                    .execute();
            // A null or empty body skips parsing and reaches the final return null.
            if (!TextHelper.isEmptyOrNull(json)) {
                // The anonymous TypeToken subclass keeps the generic type Result<BookRecomm> for
                // the converter, which a plain class literal would lose to erasure.
                JsonConverter<Result<BookRecomm>> converter = new JsonConverter<Result<BookRecomm>>(new TypeToken<Result<BookRecomm>>(){});
                Result<BookRecomm> result = converter.parse(json);
                return result;
            }
        } catch (Exception e) {
            // Only the exception message is logged, with a null tag.
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取书柜分组列表
     */
    public static Result<BookFolder> getFolderList(int type, int page, int size, long referId, int cacheType) {
        // Any failure in this method, network or parsing, returns null without a log entry.
        try {
            TreeMap<String, String> params = new TreeMap<>();
            // The keys sent are type, s, p and referId; the page size goes out under s, not size.
            params.put("type", String.valueOf(type));
            params.put("s", String.valueOf(size));
            params.put("p", String.valueOf(page));
            params.put("referId", String.valueOf(referId));
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/collection/folderList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/collection/folderList", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<BookFolder>> converter = new JsonConverter<Result<BookFolder>>(new TypeToken<Result<BookFolder>>(){});
                Result<BookFolder> result = converter.parse(json);
                return result;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取作者信息列表 /readfree/user/authorList
     */
    public static Result<Author> getAuthorList(int id, int page, int pageSize, long referId, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("id", String.valueOf(id));
            // pageSize is sent only when id is not -1; for id -1 and referId 0 the request carries
            // just id=-1 and referId=0.
            if (id != -1) {
                params.put("pageSize", String.valueOf(pageSize));
            }
            params.put("referId", String.valueOf(referId));
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/user/authorList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/user/authorList", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<Author>> converter = new JsonConverter<Result<Author>>(new TypeToken<Result<Author>>(){});
                Result<Author> result = converter.parse(json);
                return result;
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取作者榜单
     */
    public static Result<Author> getAuthorRankList(long rankId, long referId, String type, int size, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("rankId", String.valueOf(rankId));
            params.put("referId", String.valueOf(referId));
            // type passes through String.valueOf, so a null type goes out as the text null under
            // opType.
            params.put("opType", String.valueOf(type));
            params.put("size", String.valueOf(size));
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/rank/authorRankList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/rank/authorRankList", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<Author>> converter = new JsonConverter<Result<Author>>(new TypeToken<Result<Author>>(){});
                Result<Author> result = converter.parse(json);
                return result;
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取书本详情
     */
    public static Result<BookDetail> getBookInfo(long bookId, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("bookId", String.valueOf(bookId));
            // Unlike the URL-keyed calls, the cache task here is a BookSyncTask built from the
            // book id alone.
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/book/bookInfo")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new BookSyncTask(bookId)))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<BookDetail>> converter = new JsonConverter<Result<BookDetail>>(new TypeToken<Result<BookDetail>>(){});
                Result<BookDetail> result = converter.parse(json);
                return result;
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取书本章节列表
     */
    public static Result<ChapterDetail> getResourceList(long bookId, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            // plist is one JSON object whose list holds a plan with bookId as the string "42" for
            // book 42, referId "0", opType "H" and size as the number 100000.
            JSONObject jsonObject = new JSONObject();
            JSONArray planArr = new JSONArray();
            List<Long> list = new ArrayList<>();
            list.add(bookId);
            // The list always holds exactly the one bookId, so the loop adds a single plan entry.
            for (long id : list) {
                JSONObject plan = new JSONObject();
                plan.put("bookId", String.valueOf(id))
                        .put("referId", "0")
                        .put("opType", "H")
                        .put("size", 100000);
                planArr.put(plan);
            }
            jsonObject.put("list", planArr);
            params.put("plist", jsonObject.toString());
            // Sent with a POST; the cache task is a ChapterSyncTask keyed by the book id, not by
            // the URL.
            String json = OkHttpUtils.post()
                    .url(ApiConfig.baseUrl + "/readfree/book/resourceList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new ChapterSyncTask(bookId)))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<ChapterDetail>> converter = new JsonConverter<Result<ChapterDetail>>(new TypeToken<Result<ChapterDetail>>(){});
                Result<ChapterDetail> result = converter.parse(json);
                return result;
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     *  添加书籍到服务端
     */
    public static boolean addCollections(List<Collection.CollectionList> list) {
        // A null list throws in the loop, which the catch turns into a logged false; an empty list
        // still sends a list field holding {"list":[]}.
        try {
            TreeMap<String, String> params = new TreeMap<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray collectionArr = new JSONArray();
            JSONObject collectionJson;
            // One formatter serves the whole call; each entry's createTime is the device time at
            // the moment that entry is built, in yyyy-MM-dd HH:mm:ss form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Collection.CollectionList collection : list) {
                collectionJson = new JSONObject();
                // srcType 10 and folderId 0 are fixed for every entry; only opType and srcEntityId
                // come from the element's action and id.
                collectionJson.put("srcType", 10)
                        .put("folderId", 0)
                        .put("createTime", sdf.format(new Date()))
                        .put("opType", collection.action)
                        .put("srcEntityId", collection.id);
                collectionArr.put(collectionJson);
            }
            jsonObject.put("list", collectionArr);
            params.put("list", jsonObject.toString());

            String json = OkHttpUtils.post()
                    .url(ApiConfig.baseUrl + "/readfree/collection/addConllectionEntity")
                    .params(params)
                    .build()
                    .execute();

            if (!TextHelper.isEmptyOrNull(json)) {
                // The reply is parsed as a raw Result because only its success is read;
                // Result.isSuccess decides the returned boolean.
                JsonConverter<Result> converter = new JsonConverter<>(Result.class);
                Result result = converter.parse(json);
                return Result.isSuccess(result);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return false;
    }

    /**
     * 获取服务端收藏列表
     */
    public static List<Collection.CollectionList> getCollectionList(int srcType, List<Long> list) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            StringBuilder sb = new StringBuilder();
            // Joins the ids with commas, then drops the trailing one: [3, 7] becomes "3,7". A null
            // or empty list sends the single id "0" instead.
            if (list != null && list.size() > 0) {
                for (Long i : list) {
                    sb.append(i).append(",");
                }
                sb.deleteCharAt(sb.lastIndexOf(","));
            } else {
                sb.append("0");
            }
            params.put("srcType", String.valueOf(srcType));
            params.put("ids", sb.toString());
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/collection/collectionList")
                    .params(params)
                    .build()
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<Collection>> converter = new JsonConverter<Result<Collection>>(new TypeToken<Result<Collection>>(){});
                Result<Collection> result = converter.parse(json);
                // The return value tells three cases apart: null for a failed call, an
                // unsuccessful reply or missing data; an empty list when the reply succeeds
                // without a collectionList; otherwise the server's own list.
                if (Result.isSuccess(result)) {
                    Collection collection = result.data;
                    if (collection != null) {
                        List<Collection.CollectionList> collectionList = collection.collectionList;
                        return collectionList == null ? new ArrayList<Collection.CollectionList>() : collectionList;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 添加阅读记录到服务端
     */
    public static boolean addRecentListen(List<History> collectionList) {
        try {
            // Nothing to upload: returns false before any request is built, the same value a
            // failed upload gives.
            if (collectionList == null || collectionList.size() < 1) {
                return false;
            }
            TreeMap<String, String> params = new TreeMap<>();
            JSONObject jsonObject = new JSONObject();
            // The array from buildHistoryArray goes under "list", and that whole object is sent as
            // the single form field list.
            jsonObject.put("list", buildHistoryArray(collectionList));
            params.put("list", jsonObject.toString());
            String json = OkHttpUtils.post()
                    .url(ApiConfig.baseUrl + "/readfree/recentlisten/addRecentListen")
                    .params(params)
                    .build()
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result> converter = new JsonConverter<Result>(Result.class);
                Result result = converter.parse(json);
                return Result.isSuccess(result);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return false;
    }

    /**
     * 构建添加阅读记录json数组
     */
    private static JSONArray buildHistoryArray(List<History> historyList) throws JSONException {
        // Turns each non-null History into one JSON object; null entries are skipped, so three
        // entries with one null give a two-element array. A JSONException propagates to
        // addRecentListen, whose catch returns false.
        JSONArray array = new JSONArray();
        JSONObject object;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (History h : historyList) {
            if (h != null) {
                object = new JSONObject();
                object.put("bookId", h.getBookId());
                object.put("listpos", h.getReadPosition());
                object.put("sonId", h.getLastResId());
                object.put("playpos", h.getPlaypos());
                // entityType is fixed at 10 for every record, the same value addCollections and
                // getSyncHistory send as srcType.
                object.put("entityType", 10);
                object.put("createTime", sdf.format(h.getCreateTime()));
                object.put("isDelete", h.getIsDelete());
                // alreadySections is added only when StringUtils.isNotEmpty accepts it; otherwise
                // the key is absent from the record.
                if (StringUtils.isNotEmpty(h.getAlreadySections())) {
                    object.put("alreadySections", h.getAlreadySections());
                }
                array.put(object);
            }
        }
        return array;
    }

    /**
     * 拉取服务端阅读记录，并保存下次同步用的 referId
     */
    public static List<History> getSyncHistory() {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("srcType", "10");
            // Reads back the referId saved by the last successful call; when
            // StringUtils.isNotNullOrEmpty rejects it, as with nothing stored yet, the request
            // carries only srcType=10.
            String referId = ReaderPrefs.getString("pref_sync_history_referid", "");
            if (StringUtils.isNotNullOrEmpty(referId)) {
                params.put("referId", referId);
            }
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/recentlisten/recentListenList")
                    .params(params)
                    .build()
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                // This reply is parsed as a DataResult, so success is judged by status directly
                // rather than by Result.isSuccess.
                JsonConverter<DataResult<SyncHistory>> converter = new JsonConverter<DataResult<SyncHistory>>(new TypeToken<DataResult<SyncHistory>>(){});
                DataResult<SyncHistory> dataResult = converter.parse(json);
                // Status 0 counts as success; any other status, or a null parse, returns null and
                // leaves the stored referId unchanged.
                if (dataResult != null && dataResult.status == 0) {
                    SyncHistory syncHistory = dataResult.data;
                    if (syncHistory != null) {
                        // The new referId is written before the list is returned, so the next call
                        // sends it even if the caller drops this result; a null list still yields
                        // an empty ArrayList.
                        ReaderPrefs.putString("pref_sync_history_referid", syncHistory.getReferId());
                        return syncHistory.getList() != null ? syncHistory.getList() : new ArrayList<History>();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取书籍虚拟分类
     */
    public static List<BookClassifyChild> getVirtualTypeList(int t, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            // t is the only parameter and, through the params map, the only variable part of the
            // cache key.
            params.put("t", String.valueOf(t));
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/book/virtualTypeList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/book/virtualTypeList", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<BookClassify>> converter = new JsonConverter<Result<BookClassify>>(new TypeToken<Result<BookClassify>>(){});
                Result<BookClassify> result = converter.parse(json);
                // Only the sub-list of the parsed BookClassify is returned; a missing result or
                // data gives null.
                if (result != null && result.data != null) {
                    return result.data.getSubList();
                }
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取分类列表
     */
    public static Result<BookClassifyInfo> getTypeList(int fatherId, int open, int sid, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            // fatherId goes out under the key fid, next to open and sid.
            params.put("fid", String.valueOf(fatherId));
            params.put("open", String.valueOf(open));
            params.put("sid", String.valueOf(sid));
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/book/typeList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/book/typeList", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<BookClassifyInfo>> converter = new JsonConverter<Result<BookClassifyInfo>>(new TypeToken<Result<BookClassifyInfo>>(){});
                return converter.parse(json);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取推荐列表 BookList
     */
    public static Result<BookChannel> getBookChannel(List<String> ids, int p) {
        return getBookChannelByParams(ids, 0, 0, 0, 0, 0, p, 0);
    }

    /**
     * 获取推荐列表 BookList
     */
    public static Result<BookChannel> getBookChannelByParams(List<String> ids, int tId, int pt, int cs, int sort, int p, int size, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            // Two request shapes: without ids, the filters tId, pt, cs and sort plus paging p and
            // s; with ids, only ids, pt and s, so tId, cs, sort and p are ignored.
            if (ids == null || ids.size() == 0) {
                params.put("tId", String.valueOf(tId));
                params.put("pt", String.valueOf(pt));
                params.put("cs", String.valueOf(cs));
                params.put("sort", String.valueOf(sort));
                params.put("p", String.valueOf(p));
                params.put("s", String.valueOf(size));
            } else {
                // ids go out as a JSON array of strings, for example ["5","9"].
                JSONArray objArr = new JSONArray();
                for (int i = 0, len = ids.size(); i < len; i++) {
                    objArr.put(ids.get(i));
                }
                params.put("ids", objArr.toString());
                params.put("pt", String.valueOf(pt));
                params.put("s", String.valueOf(size));
            }
            // Shares the bookList endpoint with getBookDetailList but parses the reply as
            // BookChannel; the two build the same cache URL string whenever their parameter maps
            // match.
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/book/bookList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/book/bookList", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<BookChannel>> converter = new JsonConverter<Result<BookChannel>>(new TypeToken<Result<BookChannel>>(){});
                return converter.parse(json);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取推荐列表 BookList
     */
    public static Result<BookDetailListInfo> getBookDetailList(List<String> ids, int tId, int pt, int cs, int sort, int p, int size, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            if (ids == null || ids.size() == 0) {
                params.put("tId", String.valueOf(tId));
                params.put("pt", String.valueOf(pt));
                params.put("cs", String.valueOf(cs));
                params.put("sort", String.valueOf(sort));
                params.put("p", String.valueOf(p));
                params.put("s", String.valueOf(size));
            } else {
                JSONArray objArr = new JSONArray();
                for (int i = 0, len = ids.size(); i < len; i++) {
                    objArr.put(ids.get(i));
                }
                // In the ids branch only ids and pt are sent; size, like tId, cs, sort and p, is
                // ignored here.
                params.put("ids", objArr.toString());
                params.put("pt", String.valueOf(pt));
            }
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/book/bookList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/book/bookList", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<BookDetailListInfo>> converter = new JsonConverter<Result<BookDetailListInfo>>(new TypeToken<Result<BookDetailListInfo>>(){});
                return converter.parse(json);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * Asks the gateway for an entity path, sending the section sequence numbers as one JSON array
     * and attaching no cache interceptor.
     */
    public static Result<Path> getEntityPath(int entityType, long entityId, int version, List<Long> sectionSeqList, int asc) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("entityType", String.valueOf(entityType));
            params.put("entityId", String.valueOf(entityId));
            // The version argument is sent as opType and asc as type, while the version parameter
            // carries the user id from ReadDataStore.
            params.put("opType", String.valueOf(version));
            params.put("type", String.valueOf(asc));
            params.put("version", ReadDataStore.getInstance().getUserId());
            JSONArray jsonArray = new JSONArray();
            // A null sectionSeqList still sends sections=[], so the parameter is always present.
            if (sectionSeqList != null) {
                for (int i = 0; i < sectionSeqList.size(); ++i) {
                    jsonArray.put(sectionSeqList.get(i));
                }
            }
            params.put("sections", jsonArray.toString());
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/gateway/entityPath")
                    .params(params)
                    .build()
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<Path>> converter = new JsonConverter<Result<Path>>(new TypeToken<Result<Path>>(){});
                return converter.parse(json);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * Same request as getEntityPath with sections holding only sectionSeq, so 12 gives
     * sections=[12].
     */
    public static Result<Path> getEntityPathBySection(int entityType, long entityId,
                                                           int version, long sectionSeq, int asc) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("entityType", String.valueOf(entityType));
            params.put("entityId", String.valueOf(entityId));
            params.put("opType", String.valueOf(version));
            params.put("type", String.valueOf(asc));
            params.put("version", ReadDataStore.getInstance().getUserId());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(sectionSeq);
            params.put("sections", jsonArray.toString());
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/gateway/entityPath")
                    .params(params)
                    .build()
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<Path>> converter = new JsonConverter<Result<Path>>(
                        new TypeToken<Result<Path>>() {
                        });
                return converter.parse(json);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取榜单条目
     */
    public static Result<RankItemListInfo> getRankItemList(long rankId, long p, int s, int rangeType, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            // p is sent as referId and s as size; rangeType passes through unchanged.
            params.put("rankId", String.valueOf(rankId));
            params.put("size", String.valueOf(s));
            params.put("referId", String.valueOf(p));
            params.put("rangeType", String.valueOf(rangeType));
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/rank/rankingsItemList")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/rank/rankingsItemList", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<RankItemListInfo>> converter = new JsonConverter<Result<RankItemListInfo>>(new TypeToken<Result<RankItemListInfo>>(){});
                return converter.parse(json);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * Asynchronous and package-private: the JsonCallback parses the reply as
     * DataResult<ReadPackageInfo> and hands it to the emitter instead of returning it.
     */
    static void fetchReadPackage(long id, final ObservableEmitter<DataResult<ReadPackageInfo>> observer) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("id", String.valueOf(id));
        OkHttpUtils.get()
                .url(ApiConfig.baseUrl + readPackageInfoPath)
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult<ReadPackageInfo>>(new TypeToken<DataResult<ReadPackageInfo>>() {
                }) {
                    // Transport or parse failures reach the emitter only while it is not disposed.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!observer.isDisposed())
                            observer.onError(e);
                    }

                    @Override
                    public void onResponse(DataResult<ReadPackageInfo> response, int id) {
                        handleResult(response, id);
                    }

                    // Every parsed reply, whatever its status, is emitted once and followed by
                    // onComplete, so subscribers must check the status themselves.
                    public void handleResult(DataResult<ReadPackageInfo> result, int id) {
                        observer.onNext(result);
                        observer.onComplete();
                    }
                });
    }

    /**
     * Books related to an entity; type, id and size pass straight into the query, and the reply
     * goes through the URL-keyed cache task.
     */
    public static Result<Relevant> getRelevantBooks(int type, long id, int size, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("type", String.valueOf(type));
            params.put("id", String.valueOf(id));
            params.put("size", String.valueOf(size));
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + "/readfree/book/bookRecommendByEntity")
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + "/readfree/book/bookRecommendByEntity", params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<Relevant>> converter = new JsonConverter<>(new TypeToken<Result<Relevant>>(){});
                return converter.parse(json);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * Search runs asynchronously with no cache; keyWord goes through String.valueOf, so a null
     * keyword is sent as the text null.
     */
    public static void searchBooks(int page, int pageSize, String keyWord, final ObservableEmitter<DataResult<Search>> observer) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("p", String.valueOf(page));
        params.put("s", String.valueOf(pageSize));
        params.put("keyWord", String.valueOf(keyWord));
        OkHttpUtils.get()
                .url(ApiConfig.baseUrl + "/readfree/search/readBook")
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult<Search>>(new TypeToken<DataResult<Search>>() {}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!observer.isDisposed()) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(DataResult<Search> response, int id) {
                        handleResult(response, id);
                    }

                    // As in fetchReadPackage, the reply is emitted and completed regardless of its
                    // status.
                    public void handleResult(DataResult<Search> result, int id) {
                        observer.onNext(result);
                        observer.onComplete();
                    }
                });
    }

    /**
     * 获取分类
     */
    public static Result<Classify> getClassify(int pt, int open, int cacheType) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("pt", String.valueOf(pt));
            params.put("open", String.valueOf(open));
            // categoryListPath comes from ApiPaths; the cache key is built from that same path
            // plus pt and open.
            String json = OkHttpUtils.get()
                    .url(ApiConfig.baseUrl + categoryListPath)
                    .params(params)
                    .build()
                    .addInterceptor(new CacheInterceptor(cacheType, new CacheSyncTask(UrlUtils.buildEncodedUrlPath(ApiConfig.baseUrl + categoryListPath, params))))
                    .execute();
            if (!TextHelper.isEmptyOrNull(json)) {
                JsonConverter<Result<Classify>> converter = new JsonConverter<Result<Classify>>(new TypeToken<Result<Classify>>(){});
                return converter.parse(json);
            }
        } catch (Exception e) {
            LogUtil.log(Log.ERROR, null, e.getMessage());
        }
        return null;
    }

    /**
     * 获取书籍价格
     * The price comes with the book's detail (bookInfo.priceInfo), fetched fresh without the
     * cache. It is returned as a one-entry list with the reply's status and msg. A section above 0
     * keeps only that section's entry in the price list, so a free or bought section has none.
     * entityType is not sent.
     */
    public static Result<List<PaymentPrice>> getPaymentPrices(long bookId, int entityType, long section) {
        // Cache flags 0: the interceptor neither reads nor writes the cache.
        Result<BookDetail> detail = getBookInfo(bookId, 0);
        // A null from getBookInfo, meaning it got no usable reply, is passed on as null.
        if (detail == null) {
            return null;
        }
        // A fresh Result carries over status and msg, so a failed reply still reaches the caller
        // with its message but without data.
        Result<List<PaymentPrice>> result = new Result<>();
        result.status = detail.status;
        result.msg = detail.msg;
        // data stays null unless the reply has data, bookInfo and a price; any missing link skips
        // the price entirely.
        if (detail.data != null && detail.data.bookInfo != null && detail.data.bookInfo.getPriceInfo() != null) {
            PaymentPrice price = detail.data.bookInfo.getPriceInfo();
            // Entries for sections 1, 3 and 3 with section 3 leave the two section-3 entries;
            // section 0 or below keeps the whole list as it came.
            if (section > 0) {
                List<PaymentPrice.PriceItem> items = new ArrayList<>();
                for (PaymentPrice.PriceItem item : price.getPriceList()) {
                    if (item.section == section) {
                        items.add(item);
                    }
                }
                // The filtered list replaces priceList on the PaymentPrice taken from this reply.
                price.priceList = items;
            }
            // data becomes a one-element list holding the price, narrowed or not.
            result.data = new ArrayList<>();
            result.data.add(price);
        }
        return result;
    }

    /**
     * The price of one section: getPaymentPrices narrowed to that section.
     */
    public static Result<List<PaymentPrice>> getPaymentPrice(long bookId, int entityType, long section) {
        return getPaymentPrices(bookId, entityType, section);
    }

    /**
     * Posts one key and value to editUserPath; the emitter gets the parsed reply whatever its
     * status, or the error while it is still subscribed.
     */
    public static void submitParam(String key, String value, final ObservableEmitter<BaseModel> observer) {
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl + editUserPath)
                .addParams(key, value)
                .build()
                .execute(new JsonCallback<DataResult<BaseModel>>(new TypeToken<DataResult<BaseModel>>() {}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!observer.isDisposed()) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(DataResult<BaseModel> response, int id) {
                        handleResult(response, id);
                    }

                    public void handleResult(DataResult<BaseModel> result, int id) {
                        observer.onNext(result);
                        observer.onComplete();
                    }
                });
    }

    /**
     * Delivers through a SingleEmitter: status 0 passes result.data to onSuccess, while a null
     * reply or any other status goes to onError.
     */
    public static void getUserInfo(long userId, String mparam, final io.reactivex.SingleEmitter<User> observer) {
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl + userInfoPath)
                .addParams("userId", String.valueOf(userId))
                .addParams("mparam", mparam)
                .build()
                .execute(new JsonCallback<DataResult<User>>(new TypeToken<DataResult<User>>() {}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!observer.isDisposed()) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(DataResult<User> response, int id) {
                        handleResult(response, id);
                    }

                    public void handleResult(DataResult<User> result, int id) {
                        if (result != null && result.status == 0) {
                            observer.onSuccess(result.data);
                        } else {
                            observer.onError(null);
                        }
                    }
                });
    }

    /**
     * The reply is parsed straight into QiniuToken, not wrapped in DataResult, and the token's own
     * status field is checked.
     */
    public static void fetchQiniuToken(int type, final ObservableEmitter<QiniuToken> observer) {
        OkHttpUtils.get()
                .url(ApiConfig.baseUrl + uploadTokenPath)
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new JsonCallback<QiniuToken>(QiniuToken.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!observer.isDisposed()) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(QiniuToken response, int id) {
                        handleResult(response, id);
                    }

                    public void handleResult(QiniuToken result, int id) {
                        // Status 0 emits the token and completes; otherwise a bare Throwable is
                        // sent, only while the emitter is not disposed.
                        if (result != null && result.status == 0) {
                            observer.onNext(result);
                            observer.onComplete();
                        } else if (!observer.isDisposed()) {
                            observer.onError(new Throwable());
                        }
                    }
                });
    }

    /**
     * Same editUserPath request as submitParam, with the key fixed to cover and url as its value.
     */
    public static void uploadCover(String url, final ObservableEmitter<BaseModel> observer) {
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl + editUserPath)
                .addParams("cover", url)
                .build()
                .execute(new JsonCallback<DataResult<BaseModel>>(new TypeToken<DataResult<BaseModel>>() {}) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!observer.isDisposed()) {
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(DataResult<BaseModel> response, int id) {
                        handleResult(response, id);
                    }

                    public void handleResult(DataResult<BaseModel> result, int id) {
                        observer.onNext(result);
                        observer.onComplete();
                    }
                });
    }

}
