/*
 * Binds one book on the bookshelf. bind first decides the status line (update, read progress or
 * unread). It then either shows a selection check in edit mode, or reads the current download
 * status from ReadDataStore and shows download progress. Finally it sets the name, the cover, the
 * tags holding the book and the recommend label. The layout's own update badge background is kept
 * so it can be restored after an unread row has replaced it.
 */
package com.evronia.readfree.ui.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.base.BaseViewHolder;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.ui.view.ButtonAndProgressBar;

import java.util.List;

public class StackBookViewHolder extends BaseViewHolder {
    public SimpleDraweeView coverView;
    public ImageView probationIcon;
    public TextView recommendText;
    public ImageView selectedIcon;
    public ButtonAndProgressBar downloadButton;
    public RelativeLayout downloadLayout;
    public TextView nameText;
    public TextView newUpdateText;
    public TextView stateText;
    public LinearLayout itemContainer;
    public RelativeLayout progressLayout;
    public ProgressBar progressBar;
    /**
     * The original background of the update badge, captured before any bind. Unread rows swap in a
     * different drawable, so update rows must set this one back on recycled views.
     */
    private final Drawable updateBackground;

    public StackBookViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_book_cover);
        probationIcon = itemView.findViewById(R.id.iv_probation);
        recommendText = itemView.findViewById(R.id.tv_recommend);
        selectedIcon = itemView.findViewById(R.id.iv_seleted);
        downloadButton = itemView.findViewById(R.id.btn_down_state);
        downloadLayout = itemView.findViewById(R.id.layout_download);
        nameText = itemView.findViewById(R.id.tv_book_name);
        newUpdateText = itemView.findViewById(R.id.tv_new_update);
        updateBackground = newUpdateText.getBackground();
        stateText = itemView.findViewById(R.id.tv_book_state);
        itemContainer = itemView.findViewById(R.id.layout_container);
        progressLayout = itemView.findViewById(R.id.rl_progress);
        progressBar = itemView.findViewById(R.id.pb_progress);
    }

    public static StackBookViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stack_book_child, parent, false);
        return new StackBookViewHolder(view);
    }

    public void bind(boolean isEditMode, BookStack bookLocal, String locationActionIds, List<Long> selectedIds) {
        // A null book returns at once and leaves the views showing whatever was last bound.
        if (bookLocal == null) return;

        String desc = "";
        // An update takes priority over read state: the badge uses its original background and the
        // status text switches to the highlight color.
        if (bookLocal.hasUpdate()) {
            newUpdateText.setVisibility(View.VISIBLE);
            newUpdateText.setBackground(updateBackground);
            desc = mContext.getString(R.string.reader_book_stack_has_update);
            stateText.setTextColor(mContext.getResources().getColor(R.color.color_f25836));
        } else {
            newUpdateText.setVisibility(View.GONE);
            stateText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            if (bookLocal.isReadly()) {//已读
                // Progress text is used only when the last section is between 1 and the total,
                // giving for example "12/300". A value of 0, or one above the total, falls back to
                // the plain read string.
                int lastSection = bookLocal.getLastSection();
                if (bookLocal.getLastSection() > 0 && bookLocal.getLastSection() <= bookLocal.getTotalCount()) {
                    desc = mContext.getString(R.string.reader_book_stack_read_progress, lastSection + "/" + bookLocal.getTotalCount());
                } else {
                    desc = mContext.getString(R.string.reader_book_stack_read);
                }
            } else {
                newUpdateText.setVisibility(View.VISIBLE);
                newUpdateText.setBackgroundResource(R.drawable.unread_bookshelf_new);
                desc = mContext.getString(R.string.reader_book_stack_unread);
            }
        }
        stateText.setText(desc);

        // In edit mode the selection icon reflects whether the book id is in selectedIds, and
        // download progress is hidden.
        if (isEditMode) {
            selectedIcon.setVisibility(View.VISIBLE);
            selectedIcon.setSelected(selectedIds.contains(bookLocal.getBookId()));
            progressLayout.setVisibility(View.GONE);
        } else {
            selectedIcon.setVisibility(View.GONE);
            // The status is fetched fresh from ReadDataStore on each bind and written onto the
            // BookStack, so the object tagged below carries the current status.
            int status = ReadDataStore.getInstance().getStatus(bookLocal.getBookId());
            bookLocal.setStatus(status);
            progressLayout.setVisibility(View.VISIBLE);
            downloadButton.setProgressColor(Color.parseColor("#EEA83B"));
            // Only status 1 keeps the progress layout visible, with the stop icon. Status 3 just
            // hides it. Status 2, 4 and any other value reset the download icon and both progress
            // values to 0 before hiding it.
            if (bookLocal.getStatus() == 1) {
                downloadButton.setBackgroundResource(R.drawable.download_icon_stop);
                if (bookLocal.getCanDownCount() > 0) {
                    // Multiplying by 100L keeps the math in long, so large counts cannot overflow
                    // int; 30 of 120 downloaded gives 25. A download limit of zero skips the
                    // division and shows 0.
                    downloadButton.setProgress((int) (bookLocal.getDownedCount() * 100L / bookLocal.getCanDownCount()));
                    progressBar.setProgress((int) (bookLocal.getDownedCount() * 100L / bookLocal.getCanDownCount()));
                } else {
                    downloadButton.setProgress(0);
                    progressBar.setProgress(0);
                }
            } else if (bookLocal.getStatus() == 3) {
                progressLayout.setVisibility(View.GONE);
            } else if (bookLocal.getStatus() == 2 || bookLocal.getStatus() == 4) {
                downloadButton.setBackgroundResource(R.drawable.read_bookshelf_item_download);
                downloadButton.setProgress(0);
                progressBar.setProgress(0);
                progressLayout.setVisibility(View.GONE);

            } else {
                downloadButton.setBackgroundResource(R.drawable.read_bookshelf_item_download);
                downloadButton.setProgress(0);
                progressBar.setProgress(0);
                progressLayout.setVisibility(View.GONE);
            }
        }

        nameText.setText(bookLocal.getBookName());
        // Keeps the bound book on the container and on the download button under R.id.data.
        itemContainer.setTag(R.id.data, bookLocal);
        downloadLayout.setTag(R.id.data, bookLocal);
        FrescoUtils.setImageUrl(coverView, bookLocal.getBookCover());
        // locationActionIds is a comma-delimited list in which each id must be wrapped in commas:
        // ",12,34," matches book 34 but not book 3. INVISIBLE keeps the label's space, so the row
        // layout stays the same whether or not the label shows.
        if (StringUtils.isNotEmpty(locationActionIds) && locationActionIds.contains("," + bookLocal.getBookId() + ",")) {
            recommendText.setVisibility(View.VISIBLE);
        } else {
            recommendText.setVisibility(View.INVISIBLE);
        }
    }
}
