/*
 * Adapts the shelf's book list to a grid. Content position 0 is the advert row, positions 1 to n
 * are the books (data index is the position minus one), and n+1 is the add item. Outside edit mode
 * a click opens the reader; in edit mode it toggles selection. A long click enters edit mode with
 * that book selected. The selected id list drives deletion and batch download, and the recommend
 * lists from prefs mark books until they are opened.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.helper.ReaderPrefs;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.prefs.ShelfPrefKeys;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.ui.holder.AdvertViewHolder;
import com.evronia.readfree.ui.holder.StackAddViewHolder;
import com.evronia.readfree.ui.holder.StackBookViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架书籍列表适配器，首项为广告，末项为添加项
 */
public class StackBookChildAdapter extends ContentRecyclerAdapter<BookStack> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Ids in this text are looked up wrapped in commas. It is the tourist list followed, for a
     * logged-in user, by the account list.
     */
    private String mRecommendList;
    private boolean mIsEditMode;
    private StackAdapterListener mListener;
    private List<AdvertInfo> mAdvertData;
    /**
     * Passed to the advert view together with the advert data. setAdvertData fills it from its
     * bookStackId argument.
     */
    private int mAdvertPosition;
    /**
     * Row 0 is rebound only when this is true and edit mode is off. Binding resets it, so the
     * advert view keeps its content until setAdvertPending(true) is called again.
     */
    private boolean mAdvertDirty = false;

    // 存放需要删除或者批量下载的书籍的列表
    private List<Long> mDeleteList = new ArrayList<>();

    public StackBookChildAdapter(Context context, List<BookStack> data, StackAdapterListener listener) {
        super(context, data);
        mListener = listener;
        loadRecommendList();
    }

    public void loadRecommendList() {
        // Reloaded from prefs each time it is called. This replaces the in-memory text rather than
        // adding to it.
        mRecommendList = ReaderPrefs.getString("pref_tourist_book_shelf_recommend_list", "");
        if (AccountManager.isLogin()) {
            mRecommendList += ReaderPrefs.getString(ShelfPrefKeys.RECOMMEND_KEY, "");
        }
    }

    /**
     * Removes the book's mark from both stored lists once it is opened. For example, ",5,7," with
     * book 5 becomes ",7,". The in-memory text is rebuilt from the stored results, and the book's
     * row is refreshed.
     */
    private void removeRecommend(long bookId) {
        String id = "," + bookId + ",";
        if (!StringUtils.isNotEmpty(mRecommendList) || !mRecommendList.contains(id)) {
            return;
        }
        mRecommendList = removeRecommend("pref_tourist_book_shelf_recommend_list", id);
        if (AccountManager.isLogin()) {
            mRecommendList += removeRecommend(ShelfPrefKeys.RECOMMEND_KEY, id);
        }
        notifyItemChanged(findPosition(bookId));
    }

    /**
     * Returns the stored list unchanged when it is empty or lacks the id. Otherwise every ",id,"
     * is replaced by a single comma, and the result is saved and returned.
     */
    private String removeRecommend(String recommendKey, String id) {
        String recommendList = ReaderPrefs.getString(recommendKey, "");
        if (!StringUtils.isNotEmpty(recommendList) || !recommendList.contains(id)) {
            return recommendList;
        }
        recommendList = recommendList.replace(id, ",");
        ReaderPrefs.putString(recommendKey, recommendList);
        return recommendList;
    }

    // 视图类型：9438 添加项，438 书籍，其余为广告
    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 9438) {
            return StackAddViewHolder.create(parent);
        }
        if (viewType == 438) {
            return StackBookViewHolder.create(parent);
        }
        return AdvertViewHolder.create(parent);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 9438) {
            ((StackAddViewHolder) holder).bindClickListener();
        } else if (viewType == 438) {
            StackBookViewHolder bookHolder = (StackBookViewHolder) holder;
            // The holder gets the edit flag, the recommend text and the selection list, so it can
            // show the mark and the selected state.
            bookHolder.bind(mIsEditMode, getBookAt(position), mRecommendList, mDeleteList);
            bookHolder.itemContainer.setOnClickListener(this);
            bookHolder.downloadLayout.setOnClickListener(new StatusClickListener());
            bookHolder.itemContainer.setOnLongClickListener(this);
        } else {
            // In edit mode, or when no new advert data is pending, the advert view is left as it
            // is.
            if (mIsEditMode || !mAdvertDirty) {
                return;
            }
            LogUtil.log(6, "StackBookChildAdapter", "onBindContentItemViewHolder\u66f4\u65b0\u5e7f\u544a");
            ((AdvertViewHolder) holder).adView.setAdvertTxtData(mAdvertData, mAdvertPosition, mIsEditMode);
            mAdvertDirty = false;
        }
    }

    /**
     * Only refreshes row 0. The new data is drawn only if setAdvertPending(true) has also been
     * called.
     */
    public void setAdvertData(List<AdvertInfo> advertInfoData, int bookStackId) {
        mAdvertData = advertInfoData;
        mAdvertPosition = bookStackId;
        notifyItemChanged(0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 广告项占满一行
                    return getItemViewType(position) == 38 ? 3 : 1;
                }
            });
        }
    }

    @Override
    protected int getContentItemCount() {
        // Adds two rows, one for the advert and one for the add item.
        return getData().size() + 2;
    }

    @Override
    protected int getContentItemViewType(int position) {
        // With no books the count is 2, so position 0 is the advert and position 1 is the add
        // item. Other positions take the base adapter's type, which createDataViewHolder builds as
        // a book when it is 438.
        if (position == getContentItemCount() - 1) {
            return 9438;
        }
        if (position == 0) {
            return 38;
        }
        return super.getContentItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        // The book comes from the view's R.id.data tag. A view without that tag is ignored.
        BookStack bookStack = (BookStack) v.getTag(R.id.data);
        if (bookStack == null) {
            return;
        }
        long bookId = bookStack.getBookId();
        if (mIsEditMode) {
            if (mDeleteList.contains(bookId)) {
                // The Long cast selects remove(Object), so the id is removed as a value. Without
                // it, remove(int) would treat the id as an index.
                mDeleteList.remove((Long) bookId);
            } else {
                mDeleteList.add(bookId);
            }
            notifyItemChanged(findPosition(bookId));
            // The listener gets type 1 and whether any book is still selected.
            mListener.selectStackChanged(1, mDeleteList.size() > 0);
        } else {
            Intent intent = new Intent(mContext, ReaderActivity.class);
            intent.putExtra("id", bookId);
            // The reader is opened with the book id, its last resource id and its read position.
            // The book's recommend mark is removed afterwards.
            intent.putExtra("resId", bookStack.getLastResId());
            intent.putExtra("playpos", bookStack.getReadPosition());
            mContext.startActivity(intent);
            removeRecommend(bookId);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        BookStack bookStack = (BookStack) v.getTag(R.id.data);
        if (mIsEditMode || bookStack == null) {
            return false;
        }
        // Edit mode is always off at this point, so this turns it on. Returning true consumes the
        // long press, so no click follows.
        mIsEditMode = !mIsEditMode;
        mDeleteList.add(bookStack.getBookId());
        notifyDataSetChanged();
        mListener.selectStackChanged(1, true);
        return true;
    }

    public void setAdvertPending(boolean value) {
        mAdvertDirty = value;
    }

    public void setEditMode(boolean editMode) {
        // Leaving edit mode clears the selection first. Entering it keeps whatever is already
        // selected.
        if (!editMode) {
            clearSelection();
        }
        mIsEditMode = editMode;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean allSelected) {
        if (allSelected) {
            selectAll();
        } else {
            clearSelection();
        }
        notifyDataSetChanged();
    }

    private void selectAll() {
        // Loops over book positions only, from 1 to count minus 2, and adds each id that is not
        // already selected.
        for (int i = 1; i < getContentItemCount() - 1; i++) {
            BookStack bookStack = getBookAt(i);
            long bookId = bookStack.getBookId();
            if (!mDeleteList.contains(bookId)) {
                mDeleteList.add(bookId);
            }
        }
    }

    private void clearSelection() {
        if (mDeleteList != null) {
            mDeleteList.clear();
        }
    }

    /**
     * Returns 0, the advert slot, when the id is not found. Callers then refresh the advert row
     * instead of a book.
     */
    private int findPosition(long bookId) {
        for (int i = 1; i < getContentItemCount() - 1; i++) {
            BookStack bookStack = getBookAt(i);
            if (bookId == bookStack.getBookId()) {
                return i;
            }
        }
        return 0;
    }

    public void removeBooksByIds(List<Long> ids) {
        for (int j = 0; j < ids.size(); j++) {
            // The count is read again on every pass, because each removal shrinks the data. i--
            // checks the same position again, since the next book has shifted into it. For
            // example, after removing position 2, the book that was at 3 is now at 2.
            for (int i = 1; i < getContentItemCount() - 1; i++) {
                BookStack bookStack = getBookAt(i);
                if (ids.get(j) == bookStack.getBookId()) {
                    removeBookAt(i);
                    i--;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Advert and add-item positions return null. A book at position p is data index p minus one.
     */
    public BookStack getBookAt(int position) {
        if (position <= 0 || position >= getContentItemCount() - 1) {
            return null;
        }
        return getData().get(position - 1);
    }

    public void removeBookAt(int position) {
        if (position <= 0 || position >= getContentItemCount() - 1) {
            return;
        }
        getData().remove(position - 1);
    }


    /**
     * Copies the download status and counts onto the book whose id equals the download's file id,
     * stores its position and refreshes its row. Books scanned before the match get position -1,
     * and books after it are not touched. Returns null when no book matches.
     */
    public BookStack updateDownloadStatus(Download download) {
        for (int i = 1; i < getContentItemCount() - 1; i++) {
            BookStack bookStack = getBookAt(i);
            if (bookStack.getBookId() == download.getFileId()) {
                bookStack.setStatus(download.getStatus());
                bookStack.setCanDownCount(download.getCanDownCount());
                bookStack.setDownedCount(download.getDownedCount());
                bookStack.setCurrPosition(i);
                notifyItemChanged(i);
                return bookStack;
            }
            bookStack.setCurrPosition(-1);
        }
        return null;
    }

    private class StatusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Status 1 leads to cancelDownload. Every other status, the status 3 branch included,
            // ends in startDownload for the book.
            BookStack bookStack = (BookStack) v.getTag(R.id.data);
            long downloadCount = ReadDataStore.getInstance().getDownloadCount(bookStack.getBookId());
            if (bookStack.getStatus() == 1) {
                mListener.cancelDownload(bookStack.getBookId());
            } else if (bookStack.getStatus() == 2) {
                mListener.startDownload(bookStack.getBookId());
            } else if (bookStack.getStatus() == 3 && bookStack.getCanDownCount() > downloadCount) {
                mListener.startDownload(bookStack.getBookId());
            } else {
                mListener.startDownload(bookStack.getBookId());
            }
        }
    }

    /**
     * Implemented by the owning screen. It receives selection changes (sent with type 1 from this
     * adapter) and download start or cancel requests by book id.
     */
    public interface StackAdapterListener {
        void selectStackChanged(int type, boolean hasSelected);

        void startDownload(long bookId);

        void cancelDownload(long bookId);
    }

    public List<Long> getDeleteList() {
        // Returns the live list, so later selection changes show through it, unlike
        // getSelectedIds.
        return mDeleteList;
    }

    public int getDeleteListSize() {
        return mDeleteList.size();
    }

    /**
     * A copy of the selected book ids, so it keeps the selection of the moment it was taken.
     */
    public List<Long> getSelectedIds() {
        return new ArrayList<>(mDeleteList);
    }
}
