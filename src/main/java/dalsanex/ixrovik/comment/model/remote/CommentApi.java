/*
 * Wraps each comment-related HTTP endpoint in a static method that builds a TreeMap of string
 * parameters, sends it through OkHttpUtils to a path under ApiConfig.baseUrl, and reports the
 * parsed JSON to an RxJava ObservableEmitter the caller supplies. Callers create the emitter
 * inside Observable.create, so a request starts only when that Observable is subscribed. On
 * success a method pushes one value and then completes. On a network or parse failure it forwards
 * the exception through onError, unless the subscriber has already disposed. Each JsonCallback
 * gets a TypeToken, so the response body is deserialised into the matching DataResult shape,
 * generic type argument included.
 */
package dalsanex.ixrovik.comment.model.remote;

import dalsanex.ixrovik.comment.model.bean.CommentItem;
import dalsanex.ixrovik.comment.model.bean.CommentReplyResult;
import dalsanex.ixrovik.comment.model.bean.CommentdialogItem;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.config.ApiConfig;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.ObservableEmitter;

import java.util.TreeMap;

import okhttp3.Call;
import ixrovik.dalsanex.net.JsonCallback;

public class CommentApi {

    /**
     * <pre>
     *     获取评论列表
     * </pre>
     *
     * @param pageNum   页码
     * @param referId   小于0时不传
     */
    public static void getCommentList(int pageNum, int pageSize, String opType, int referId, int entityType, long entityId, final ObservableEmitter<DataResult<CommentItem>> emitter) {
        // TreeMap keeps the parameters ordered by key, so iterating it yields them alphabetically
        // no matter in which order they are put below.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("opType", opType);
        // The test is >= 0, so a referId of 0 is still sent. Only negative values leave the key
        // out, such as the -1 the presenter uses for its extra top-three request.
        if (referId >= 0) {
            params.put("referId", String.valueOf(referId));
        }
        params.put("entityType", String.valueOf(entityType));
        params.put("entityId", String.valueOf(entityId));
        // The anonymous TypeToken subclass keeps the full generic type DataResult<CommentItem> at
        // runtime, which lets the callback build the nested CommentItem instead of an untyped
        // object.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/comment/bookCommentList")
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult<CommentItem>>(new TypeToken<DataResult<CommentItem>>() {
                }) {

                    @Override
                    public void onResponse(DataResult<CommentItem> response, int id) {
                        handleResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Once the subscriber has disposed, for example after the presenter's
                        // destroy(), the failure is dropped instead of being delivered.
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    // Emits the whole DataResult even when the status is non-zero or data is null.
                    // Judging the status is left to the subscriber's map step. The disposal check
                    // mirrors onError.
                    public void handleResult(DataResult<CommentItem> dataResult, int id) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(dataResult);
                            emitter.onComplete();
                        }
                    }
                });
    }

    /**
     * Uses the same bookCommentList path as getCommentList with an extra replyId parameter. Unlike
     * getCommentList, it emits only the unwrapped data object, so the subscriber reads the status
     * from CommentdialogItem itself.
     */
    public static void getCommentDialog(int pageNum, int pageSize, String opType, int referId, int entityType, long entityId, long replyId, final ObservableEmitter<CommentdialogItem> emitter) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("opType", opType);
        if (referId >= 0) {
            params.put("referId", String.valueOf(referId));
        }
        params.put("entityType", String.valueOf(entityType));
        params.put("entityId", String.valueOf(entityId));
        // replyId is always sent; unlike referId above, no value makes it optional.
        params.put("replyId", String.valueOf(replyId));
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/comment/bookCommentList")
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult<CommentdialogItem>>(new TypeToken<DataResult<CommentdialogItem>>() {
                }) {

                    @Override
                    public void onResponse(DataResult<CommentdialogItem> response, int id) {
                        handleResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    // The emitted value is what submitReply checks for null and status before it
                    // touches the view.
                    public void handleResult(DataResult<CommentdialogItem> dataResult, int id) {
                        emitter.onNext(dataResult.data);
                        emitter.onComplete();
                    }
                });
    }

    /**
     * 对评论/回复点赞
     *
     * @param entityId      实体id
     * @param entityType    实体类型
     * @param opType        操作类型
     */
    public static void likeComment(long entityId, int entityType, int opType, final ObservableEmitter<DataResult> emitter) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("entityId", String.valueOf(entityId));
        params.put("entityType", String.valueOf(entityType));
        params.put("opType", String.valueOf(opType));
        // Sends the like request as a GET under a different path root than the comment list.
        // opType goes out unchanged as a decimal string, and loadReplies passes the same value on
        // to view.updateLikeState after a response.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/yyting/snsresource/snsAddLike.action")
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult>(new TypeToken<DataResult>() {
                }) {
                    @Override
                    public void onResponse(DataResult response, int id) {
                        handleResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    // The DataResult is emitted whatever its status, so a rejected like still
                    // arrives in the subscriber's onNext.
                    public void handleResult(DataResult dataResult, int id) {
                        emitter.onNext(dataResult);
                        emitter.onComplete();
                    }
                });
    }

    /**
     * <pre>
     *     添加一条评论
     * </pre>
     */
    public static void addComment(String commentContent, int commentStar, int entityType, long srcEntityId, long srcUserId, long fatherId, int type, int checkType, long subEntityId, final ObservableEmitter<DataResult<CommentReplyResult>> emitter) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("entityType", String.valueOf(entityType));
        params.put("srcEntityId", String.valueOf(srcEntityId));
        params.put("srcUserId", String.valueOf(srcUserId));
        params.put("fatherId", String.valueOf(fatherId));
        params.put("type", String.valueOf(type));
        params.put("commentContent", commentContent);
        params.put("commentStar", String.valueOf(commentStar));
        params.put("checkType", String.valueOf(checkType));
        params.put("subEntityId", String.valueOf(subEntityId));
        // The only POST in this class, so the parameters, comment text included, travel as a form
        // body rather than in the URL. fatherId and subEntityId are sent even when they are zero.
        OkHttpUtils.post().url(ApiConfig.baseUrl + "/readfree/comment/addComment")
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult<CommentReplyResult>>(new TypeToken<DataResult<CommentReplyResult>>() {
                }) {
                    @Override
                    public void onResponse(DataResult<CommentReplyResult> response, int id) {
                        handleResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    public void handleResult(DataResult<CommentReplyResult> dataResult, int id) {
                        emitter.onNext(dataResult);
                        emitter.onComplete();
                    }
                });
    }

    /**
     * @param commentId 评论id
     * @param opType    操作类型
     */
    public static void topComment(long commentId, int opType, final ObservableEmitter<DataResult> emitter) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("commentId", String.valueOf(commentId));
        params.put("opType", String.valueOf(opType));
        // Both parameters are always sent. The response is forwarded whatever its status, like the
        // other action endpoints here.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/yyting/interactclient/topComment.action")
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult>(new TypeToken<DataResult>() {
                }) {
                    @Override
                    public void onResponse(DataResult response, int id) {
                        handleResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    public void handleResult(DataResult dataResult, int id) {
                        emitter.onNext(dataResult);
                        emitter.onComplete();
                    }
                });
    }

    /**
     * Passes a type of 0, which the four-argument overload leaves out, so the request carries only
     * entityId and entityType.
     */
    public static void reportComment(long entityId, int entityType, final ObservableEmitter<DataResult> emitter) {
        reportComment(entityId, entityType, 0, emitter);
    }

    /**
     * <pre>
     *     举报一条评论
     * </pre>
     *
     * @param entityId      实体id
     * @param entityType    资源类型
     * @param type          举报类型，大于0时才传
     */
    public static void reportComment(long entityId, int entityType, int type, final ObservableEmitter<DataResult> emitter) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("entityId", String.valueOf(entityId));
        params.put("entityType", String.valueOf(entityType));
        if (type > 0) {
            params.put("type", String.valueOf(type));
        }
        // Reports go to a common path rather than the comment one. The response is emitted
        // unchanged through the same callback pattern.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "/readfree/common/addReport")
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult>(new TypeToken<DataResult>() {
                }) {
                    @Override
                    public void onResponse(DataResult response, int id) {
                        handleResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    public void handleResult(DataResult dataResult, int id) {
                        emitter.onNext(dataResult);
                        emitter.onComplete();
                    }
                });
    }

    /**
     * 删除评论
     *
     * @param ids  评论ID
     * @param type 删除类型
     */
    public static void deleteComment(String ids, int type, final ObservableEmitter<DataResult> emitter) {
        TreeMap<String, String> params = new TreeMap<>();
        // String.valueOf on a null ids yields the text "null", so the key is still present rather
        // than omitted. Multiple ids are passed as one caller-formatted string.
        params.put("ids", String.valueOf(ids));
        params.put("type", String.valueOf(type));

        // Same GET and emit pattern as the other action endpoints. The DataResult reaches onNext
        // whatever its status.
        OkHttpUtils.get()
                .url(ApiConfig.baseUrl + "/readfree/comment/delComment")
                .params(params)
                .build()
                .execute(new JsonCallback<DataResult>(new TypeToken<DataResult>() {
                }) {
                    @Override
                    public void onResponse(DataResult response, int id) {
                        handleResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    public void handleResult(DataResult dataResult, int id) {
                        emitter.onNext(dataResult);
                        emitter.onComplete();
                    }
                });
    }
}
