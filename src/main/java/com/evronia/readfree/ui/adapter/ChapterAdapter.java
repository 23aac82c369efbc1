/*
 * Chapter list that can show chapters in ascending or reversed order without reordering the list
 * underneath. getChapter maps a display position to a data index, and getItem, binding and clicks
 * all go through it. Tapping a row opens ReaderActivity for this book at that chapter's resId,
 * then passes the display position to the optional listener. The selection and lock flags live
 * here and are handed to each holder on bind.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.base.ContentRecyclerAdapter;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.ui.holder.ChapterHolder;

import java.util.List;

public class ChapterAdapter extends ContentRecyclerAdapter implements View.OnClickListener{

    private long selectedId;
    private boolean ascending = true;
    private boolean showLocked = false;
    private long bookId;

    private ChapterClickListener listener;

    public ChapterAdapter(Context context, List<ChapterDetail.ResourceList> chapterList, long bookId, ChapterClickListener listener) {
        super(context, chapterList);
        this.bookId = bookId;
        this.listener = listener;
    }


    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return ChapterHolder.create(parent);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapterHolder chapterHolder = (ChapterHolder) holder;
        chapterHolder.bind(showLocked, selectedId, getChapter(position));
        // The display position goes into the tag so the shared onClick can map it back through
        // getChapter.
        chapterHolder.container.setTag(position);
        chapterHolder.container.setOnClickListener(this);
    }

    public void setSelectedId(long id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    /**
     * Scans display positions, so the result follows the current order; it returns 0 when no
     * chapter has this resId.
     */
    public int indexOfResId(long resId) {
        int count = getDataCount();
        for (int i = 0; i < count; i++) {
            if(getChapter(i).resId == resId) {
                return i;
            }
        }
        return 0;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row with the current lock flag.
     */
    public void refreshLockState(){
        setShowLocked(showLocked);
    }

    public void setShowLocked(boolean showLocked) {
        this.showLocked = showLocked;
        notifyDataSetChanged();
    }

    public ChapterDetail.ResourceList getChapter(int position) {
        if (ascending) {
            return (ChapterDetail.ResourceList) super.getItem(position);
        } else {
            // Reversed example: with 10 chapters, position 0 reads data index 9 and position 9
            // reads index 0.
            return (ChapterDetail.ResourceList) super.getItem(getDataCount() - 1 - position);
        }
    }

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }

    @Override
    public void onClick(View v) {
        // pos is a display position; ReaderActivity gets the ids, while the listener gets the
        // position.
        int pos = (Integer) v.getTag();
        ChapterDetail.ResourceList chapterInfo = getChapter(pos);

        Intent readerIntent = new Intent(context, ReaderActivity.class);
        readerIntent.putExtra("id", bookId);
        readerIntent.putExtra("resId", chapterInfo.resId);
        context.startActivity(readerIntent);

        // The listener is optional and is called only after the reader has been started.
        if(listener != null) {
            listener.onChapterClick(pos);
        }
    }

    public interface ChapterClickListener{
        void onChapterClick(int position);
    }
}
