/*
 * Pairs a list of feed adverts with the positions where they go and inserts them into a list of
 * grid groups. Loaded results pass through onLoadCompleted, which stores them via addAdvetList so
 * the advert and position lists stay paired in length, then notifies the AdCallback. getAdSize
 * derives the visible positions for a given item count, and getAdPosList trims them to the adverts
 * held, so it must be called after getAdSize. addAdvertGroup keeps a cursor, currAdPos, so
 * repeated calls while paging continue from the last placed slot until a refresh resets it.
 */
package dalsanex.ixrovik.commonlib.advert.feed;

import androidx.recyclerview.widget.GridLayoutManager;

import dalsanex.ixrovik.commonlib.advert.AdCallback;
import dalsanex.ixrovik.commonlib.advert.AdDisplayPolicy;
import dalsanex.ixrovik.commonlib.advert.AdvertHelper;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.multimodule.group.Group;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class FeedAdvertHelper extends BaseModel {
    private static final long serialVersionUID = 3534913255084793622L;

    private List<AdvertInfo> mFeedAdvertList;  // 广告数据
    private List<Integer> mAdvertPosList;  // 广告位摆放位置  position
    /**
     * Filled only by getAdSize; holds the positions not beyond the last position it was given.
     */
    private List<Integer> mShowAdvertPosList;

    /**
     * Number of groups ahead of the feed; advert positions are counted from this offset.
     */
    private int realPos;
    private boolean showTopLine = true;
    private boolean showBottomLine = true;
    /**
     * Cursor into mAdvertPosList for addAdvertGroup, reset to 0 only on refresh.
     */
    private int currAdPos = 0;

    private DisposableObserver<List<AdvertInfo>> mDisposableObserver;

    private AdCallback mOnUpdateAdvertListener;

    private int publishType;
    private long targetId;
    private long parentTargetId;

    public FeedAdvertHelper(int publishType) {
        this(publishType, 0);
    }

    public FeedAdvertHelper(int publishType, long targetId) {
        this(publishType, targetId, 0);
    }

    /**
     * The shorter constructors default targetId and parentTargetId to 0; all three lists start
     * empty and non-null.
     */
    public FeedAdvertHelper(int publishType, long targetId, long parentTargetId) {
        this.publishType = publishType;
        this.targetId = targetId;
        this.parentTargetId = parentTargetId;
        mFeedAdvertList = new ArrayList<>();
        mAdvertPosList = new ArrayList<>();
        mShowAdvertPosList = new ArrayList<>();
    }

    public void getAdvertList(boolean loadRemoteAd) {
        // Returns before any loading when the display policy rejects the ad, so the update
        // listener is not called.
        if (!AdDisplayPolicy.isAdShown(5)) {
            return;
        }

        // 加载本地缓存的广告数据
        requestByLocal(loadRemoteAd);
        // 拉取服务器广告
        requestByServer(loadRemoteAd);
    }

    private void requestByDefault() {
    }

    private boolean isSDKBaidu() {
        return false;
    }

    private void requestByLocal(boolean loadRemoteAd) {
    }

    private void requestBaiDuSDK() {
    }

    private void requestByServer(boolean loadRemoteAd) {
    }

    private void onLoadCompleted(List<AdvertInfo> result) {
        // Takes the fallback path when there is nothing to show, or when the Baidu SDK is in use
        // and there are more slots than results.
        if (result == null || !(result.size() > 0) || (!hadMoreAdvertPos(result) && isSDKBaidu())) {
            if (isSDKBaidu()) {
                requestBaiDuSDK();
            } else {
                if (result != null && result.size() > 0) {
                    addAdvetList(result, true);
                } else {
                    // With no results, the adverts already held are cut back to the first one
                    // rather than cleared.
                    removeNotFirst();
                }
                onUpdate();
            }
        } else {
            addAdvetList(result, true);
            onUpdate();
        }
    }

    private void removeNotFirst() {
        // Recursive trim: a size of 3 removes indices 2 and then 1 and stops at 1; sizes 0 and 1
        // are left alone.
        if (mFeedAdvertList.size() > 1) {
            mFeedAdvertList.remove(mFeedAdvertList.size() - 1);
            removeNotFirst();
        }
    }

    private void clearAdvertList() {
        mFeedAdvertList.clear();
    }

    private void addAdvetList(List<AdvertInfo> result, boolean removeAll) {
        if (result == null) {
            return;
        }
        // The sizes below are measured after AdvertHelper.removeHiddenAds has run on result.
        AdvertHelper.removeHiddenAds(result);
        if (removeAll) {
            clearAdvertList();
        }
        int resultSize = result.size();
        int listSize = mAdvertPosList.size();
        // Positions and adverts are both cut to the shorter length so index i of each pairs up:
        // positions [2,5,8] with 2 adverts become [2,5], and positions [2] with 3 adverts keep
        // only the first advert. With no positions, nothing is added.
        if (listSize > resultSize) {
            mAdvertPosList = mAdvertPosList.subList(0, resultSize);
        }
        if (resultSize > 0) {
            List<AdvertInfo> addResultList = result;
            if (resultSize > listSize) {
                addResultList = result.subList(0, listSize);
            }
            mFeedAdvertList.addAll(addResultList);
        }
    }

    private boolean hadMoreAdvertPos(List<AdvertInfo> result) {
        if (mAdvertPosList == null || result == null) {
            return false;
        }
        return mAdvertPosList.size() > result.size();
    }

    /**
     * 因为默认的广告位个数与当前本地的广告个数不定，会出现多余显示
     */
    public int getAdSize(int position) {
        // Position 0 returns 0 without rebuilding mShowAdvertPosList, so getAdPosList then sees
        // whatever an earlier call left there.
        if (position == 0) {
            return 0;
        }
        int listSize = mAdvertPosList.size();
        int resultSize = mFeedAdvertList.size();

        if (listSize == 0) {
            return 0;
        }

        // 显示广告过滤
        int hideAdCount = 0;
        mShowAdvertPosList.clear();
        mShowAdvertPosList.addAll(mAdvertPosList);
        // Steps back after each removal so the next element, now shifted into slot i, is not
        // skipped.
        for (int i = 0; i < mShowAdvertPosList.size(); i++) {
            if (mShowAdvertPosList.get(i) > position) {
                hideAdCount++;
                mShowAdvertPosList.remove(i);
                i--;
            }
        }

        // 最终显示的广告数量
        resultSize = resultSize - hideAdCount;

        // Example: positions [2,5,8] with 3 adverts and position 6 drops 8, returns 2 and leaves
        // [2,5] visible; a negative difference is clamped to 0.
        return resultSize < 0 ? 0 : resultSize;
    }

    // 显示广告数据

    /**
     * 广告位数据与广告实体默认相同
     */
    public List<AdvertInfo> getAdDataList() {
        return mFeedAdvertList;
    }

    /**
     * 广告位摆放位置
     * <p>
     * 默认广告位个数大于实际广告个数
     */
    public List<Integer> getAdPosList() {
        // Visible [2,5] with 1 ad becomes [2]. This is a copy of the leading part.
        if (mShowAdvertPosList.size() > mFeedAdvertList.size()) {
            mShowAdvertPosList = new ArrayList<>(mShowAdvertPosList.subList(0, mFeedAdvertList.size()));
        }
        return mShowAdvertPosList;
    }

    public void setOnUpdateAdvertListener(AdCallback onUpdateAdvertListener) {
        this.mOnUpdateAdvertListener = onUpdateAdvertListener;
    }

    private void onUpdate() {
        if (mOnUpdateAdvertListener != null) {
            mOnUpdateAdvertListener.onDone();
        }
    }

    public void setRealPos(int pos) {
        this.realPos = pos;
    }

    public <G extends Group> void addAdvertGroup(List<G> baseGroupList, GridLayoutManager layoutManager, boolean isRefresh) {

        if (baseGroupList == null || baseGroupList.isEmpty()) {
            return;
        }

        // A refresh restarts from the first slot, matching a list rebuilt from scratch.
        if (isRefresh) {
            currAdPos = 0;
        }

        for (int i = currAdPos; i < mAdvertPosList.size(); i++) {
            // Recomputed on each pass because every insertion grows the list. Example: with
            // realPos 1, 6 groups and positions [2,5], slot 2 goes in at index 3 (the list now has
            // 7), then gridCount is 6 and slot 5 goes in at index 6.
            int gridCount = baseGroupList.size() - realPos;
            int pos = mAdvertPosList.get(i);
            // Slots beyond the current content are skipped and currAdPos does not move for them,
            // so a later call, after more items arrive, can place them.
            if (pos <= gridCount) {
                // indexOf finds the first occurrence, so duplicate positions share one advert.
                int localAdIndex = mAdvertPosList.indexOf(pos);
                if (localAdIndex < mFeedAdvertList.size()) {
                    FeedAdvertChildManager childManager = new FeedAdvertChildManager(layoutManager, mFeedAdvertList.get(localAdIndex));
                    childManager.setShowLines(showTopLine, showBottomLine);
                    int index = pos + realPos;
                    // An index equal to the list size appends at the end; anything larger is
                    // skipped.
                    if (index < baseGroupList.size()) {
                        ((List) baseGroupList).add(index, new Group(1, childManager));
                        currAdPos++;
                    } else if (index == baseGroupList.size()) {
                        ((List) baseGroupList).add(new Group(1, childManager));
                        currAdPos++;
                    }
                }
            }
        }
    }

    public void setShowLine(boolean showTopLine, boolean showBottomLine) {
        this.showTopLine = showTopLine;
        this.showBottomLine = showBottomLine;
    }

    /**
     * Disposes the held observer; call this when the host is torn down.
     */
    public void onDestory() {
        if (mDisposableObserver != null) {
            mDisposableObserver.dispose();
        }
    }
}
