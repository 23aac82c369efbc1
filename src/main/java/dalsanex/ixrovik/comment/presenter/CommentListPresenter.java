/*
 * Drives the comment list screen. It turns CommentApi callbacks into RxJava Observables, runs
 * requests on the io scheduler and delivers results to the view on the Android main thread. A
 * first page requested with an empty opType is zipped with a separate top-three request; those
 * items are de-duplicated, marked with showMoreState and placed ahead of the regular page. Every
 * subscription goes into one CompositeDisposable, so destroy() can cancel pending callbacks before
 * the view reference is cleared. refreshComments and insertComments only work on lists the caller
 * passes in and send no requests.
 */
package dalsanex.ixrovik.comment.presenter;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.contract.CommentContract;
import dalsanex.ixrovik.comment.model.bean.CommentItem;
import dalsanex.ixrovik.comment.model.bean.CommentdialogItem;
import dalsanex.ixrovik.comment.model.remote.CommentApi;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CommentListPresenter implements CommentContract.CommentListView {
    /**
     * Set in the constructor and nulled by destroy(). Observers use it without a null check, so
     * they depend on disposal stopping them first.
     */
    private CommentContract.CommentDialogView view;
    /**
     * Holds every subscription the request methods create. After dispose(), anything added later
     * is disposed at once.
     */
    private CompositeDisposable disposables;
    /**
     * Number of splendid comments at which the last top item gets showMoreState 2. It also sets
     * the size of the window insertComments scans: 3 * 2 = 6 items.
     */
    private final int splendidThreshold = 3;

    public CommentListPresenter(CommentContract.CommentDialogView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void destroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        // Cleared after disposal, so no callback still in flight can reach the view through this
        // presenter.
        view = null;
    }

    /**
     * 请求评论列表
     *
     * @param pageNum   页码
     * @param referId   为0时显示列表，否则追加到列表
     */
    @Override
    public void submitComment(final long entityId, int pageNum, final int entityType, String opType, int referId) {
        // Page size is fixed at 20. The map step turns a failed status, missing data or an empty
        // page into null. RxJava 2 forbids null from map, so these cases reach onError as a
        // NullPointerException, and the view shows or hides its empty state instead of getting an
        // empty list.
        Observable<List<CommentItem.CommentList>> observable = Observable.create(new ObservableOnSubscribe<DataResult<CommentItem>>() {
            @Override
            public void subscribe(ObservableEmitter<DataResult<CommentItem>> emitter) throws Exception {
                CommentApi.getCommentList(pageNum, 20, opType, referId, entityType, entityId, emitter);
            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<DataResult<CommentItem>, List<CommentItem.CommentList>>() {
                    @Override
                    public List<CommentItem.CommentList> apply(DataResult<CommentItem> commentItemDataResult) throws Exception {
                        if (commentItemDataResult == null || commentItemDataResult.getStatus() != 0 || commentItemDataResult.data == null) {
                            return null;
                        }
                        List<CommentItem.CommentList> commentItemList = commentItemDataResult.data.commentList;
                        return (commentItemList == null || commentItemList.size() <= 0)
                                ? null : commentItemList;
                    }
                });

        // Runs only when opType is exactly the empty string; any other value uses the plain page
        // alone.
        if ("".equals(opType)) {
            // 额外请求前3条评论，结果排在列表前面
            Observable<List<CommentItem.CommentList>> hotObservable = Observable.create(new ObservableOnSubscribe<DataResult<CommentItem>>() {
                @Override
                public void subscribe(ObservableEmitter<DataResult<CommentItem>> emitter) throws Exception {
                    // Asks for page 1 with size 3 and referId -1, so referId is left out of this
                    // request.
                    CommentApi.getCommentList(1, 3, "", -1, entityType, entityId, emitter);
                }
            }).subscribeOn(Schedulers.io())
                    .map(new Function<DataResult<CommentItem>, List<CommentItem.CommentList>>() {
                        @Override
                        public List<CommentItem.CommentList> apply(DataResult<CommentItem> commentItemDataResult) throws Exception {
                            // Unlike the main stream, failures here yield an empty list, so zip
                            // can still emit and the regular page is shown on its own.
                            if (commentItemDataResult == null || commentItemDataResult.getStatus() != 0 || commentItemDataResult.data == null) {
                                return new ArrayList<>();
                            }

                            List<CommentItem.CommentList> commentList = commentItemDataResult.data.commentList;
                            if (ListUtils.isEmpty(commentList)) {
                                return new ArrayList<>();
                            } else {
                                // De-duplication runs before marking, so showMoreState lands on
                                // the last item that remains. Example: three results where the
                                // third repeats the first as splendid leave two items, and the
                                // second one is marked.
                                removeDuplicateSplendid(commentList);
                                updateShowMoreState(commentList);
                                return commentList;
                            }
                        }
                    });

            // zip waits for one value from each source, then appends the regular page to the hot
            // list so the top items come first. If the main stream fails, zip fails too and the
            // top items are not shown.
            observable = Observable.zip(observable, hotObservable, new BiFunction<List<CommentItem.CommentList>, List<CommentItem.CommentList>, List<CommentItem.CommentList>>() {
                @Override
                public List<CommentItem.CommentList> apply(List<CommentItem.CommentList> commentItemList, List<CommentItem.CommentList> hotCommentItemList) throws Exception {
                    hotCommentItemList.addAll(commentItemList);
                    return hotCommentItemList;
                }
            });
        }

        Observable<List<CommentItem.CommentList>> finalObservable = observable;
        disposables.add(finalObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<CommentItem.CommentList>>() {
                    @Override
                    public void onNext(List<CommentItem.CommentList> commentItemList) {
                        // A referId of 0 replaces the list. Any other value, including negative
                        // ones, appends.
                        if (referId == 0) {
                            view.showComments(commentItemList);
                        } else {
                            view.appendComments(commentItemList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (referId == 0) {
                            view.showEmpty();
                        } else {
                            view.hideEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 请求带回复id的评论列表，有评论时显示弹出框
     */
    @Override
    public void submitReply(final long entityId, int pageNum, final int entityType, String opType, int referId, final long replyId) {
        // Same page size of 20. The status is checked in onNext because getCommentDialog emits the
        // unwrapped data instead of the DataResult.
        disposables.add(Observable.create(new ObservableOnSubscribe<CommentdialogItem>() {
            @Override
            public void subscribe(ObservableEmitter<CommentdialogItem> emitter) throws Exception {
                CommentApi.getCommentDialog(pageNum, 20, opType, referId, entityType, entityId, replyId, emitter);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CommentdialogItem>() {
                    @Override
                    public void onNext(CommentdialogItem commentDialogItem) {
                        if (commentDialogItem == null || commentDialogItem.getStatus() != 0) {
                            return;
                        }
                        if (referId == 0) {
                            view.showComments(commentDialogItem.commentList);
                        } else {
                            view.appendComments(commentDialogItem.commentList);
                        }

                        // 显示弹出框
                        if (!ListUtils.isEmpty(commentDialogItem.commentList)) {
                            view.showCommentDialog(commentDialogItem.entity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (referId == 0) {
                            view.showEmpty();
                        } else {
                            view.hideEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void loadReplies(final long entityId, final int entityType, final int opType) {
        // There is no subscribeOn, so the request starts on the subscribing thread. OkHttpUtils
        // runs it asynchronously, and observeOn moves the result to the main thread.
        Observable<DataResult> observable = Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(ObservableEmitter<DataResult> emitter) throws Exception {
                CommentApi.likeComment(entityId, entityType, opType, emitter);
            }
        });

        disposables.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult dataResult) {
                        // Runs for any response the callback parses, whatever its status. Only a
                        // transport or parse failure produces the toast.
                        view.updateLikeState(entityId, entityType, opType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToastRes(R.string.tips_prasie_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 更新列表中一条评论的点赞状态和点赞数
     *
     * @param commentId 评论id
     * @param opType    为0时点赞，否则取消点赞
     */
    @Override
    public void refreshComments(List<CommentItem.CommentList> lists, long commentId, int opType) {
        if (lists == null) {
            return;
        }

        // Every matching entry is updated, not just the first. Example: likeCounts 5 with opType 0
        // becomes isLike 1 and likeCounts 6. With opType 1 at likeCounts 0, the count stays 0
        // instead of going negative.
        for (int i = 0; i < lists.size(); i++) {
            CommentItem.CommentList commentList = lists.get(i);
            if (commentList.commentId == commentId) {
                if (opType == 0) {
                    commentList.isLike = 1;
                    commentList.likeCounts = commentList.likeCounts + 1;
                } else {
                    commentList.isLike = 0;
                    commentList.likeCounts = commentList.likeCounts > 0 ? commentList.likeCounts - 1 : 0;
                }
            }
        }
    }

    /**
     * 返回前6条中第一条 showMoreState 不为0的评论之后的位置，没有时返回0
     */
    @Override
    public int insertComments(List<CommentItem.CommentList> list) {
        int index = 0;
        // Example: a list of ten with a non-zero showMoreState only at index 2 returns 3. A marker
        // only at index 7 lies outside the six-item window and gives 0, as does an empty list.
        for (int i = 0; i < Math.min(splendidThreshold * 2, list.size()); i++) {
            if (list.get(i).showMoreState != 0) {
                index = i + 1;
                break;
            }
        }

        return index;
    }

    /**
     * 更新精彩评论数量达到阶段时的状态
     */
    private void updateShowMoreState(List<CommentItem.CommentList> list) {
        // Only the last element gets a showMoreState, and count includes every splendid or
        // stick-splendid item. Example: three items all splendid give the last one 2; two of three
        // give it 1. An empty list skips the loop and marks nothing.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            CommentItem.CommentList commentList = list.get(i);
            if (commentList.isStickSplendidComment() || commentList.isSplendidComment()) {// 包含置顶精彩评论
                count++;
            }

            if (i == list.size() - 1) {
                if (count >= splendidThreshold) {
                    commentList.showMoreState = 2;
                } else {
                    commentList.showMoreState = 1;
                }
            }
        }
    }

    /**
     * 移除列表中重复的精彩评论
     */
    private void removeDuplicateSplendid(List<CommentItem.CommentList> list) {
        for (int i = 0; i < list.size(); i++) {
            // The inner loop walks backward, so remove(j) does not shift the indices still to be
            // visited. Only later entries flagged splendid are dropped, and the first occurrence
            // stays whatever its flags. Example: [A, B, A splendid] becomes [A, B].
            for (int j = (list.size() - 1); j > i; j--) {
                if (list.get(i).commentId == list.get(j).commentId && list.get(j).isSplendidComment()) {
                    list.remove(j);
                }
            }
        }
    }
}
