/*
 * Shows a book's detail header as a custom FrameLayout: cover, name, tags, publisher link,
 * description, reading progress, latest chapter, an optional full-discount entry and a small
 * banner. setData must be called first. It stores the BookInfo and PaymentMarker, then runs the
 * update helpers, which read mBookDetail and the cached BookStack. update() later reloads only the
 * reading progress from ReadDataStore. Clicks on the chapter rows start ReaderActivity with a
 * chosen resId, the start-reading button posts an EventBus event, and the publisher span opens a
 * web route through ARouter.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import dalsanex.ixrovik.commonlib.advert.littlebanner.LitterBannerView;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.basedata.TagItem;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.FrescoUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.TagUtils;
import dalsanex.ixrovik.commonlib.utils.TimeUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.dao.ReadDataStore;
import com.evronia.readfree.holder.IntPair;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Section;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.payment.pricing.PaymentMarker;
import com.evronia.readfree.ui.activity.ReaderActivity;
import com.evronia.readfree.ui.view.ExpandableView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Serves as its own click listener for the five views wired in init, and as the span listener for
 * the publisher link built in updateBookOrg.
 */
public class BookDetailView extends FrameLayout implements View.OnClickListener, UrlClickableSpan.OnUrlSpanClickListener {

    private SimpleDraweeView ivBookCover;//封面
    private TextView tvBookState;//状态标签
    private TextView tvBookName;//标题
    private TextView tvBookCoverTags;//封面标签tag

    //标签tag
    private TextView tvBookType;//类别
    private TextView tvBookAuthor;//作者
    private TextView tvBookOrg;//出版社
    private TextView tvBookWords;//总字数

    //详情描述
    private TextView expandableText;
    private ImageButton expandCollapse;
    private ExpandableView layoutDesc;//详情描述

    //最新章节或未读章节
    private TextView tvFirstChapterDesc;
    private TextView tvFirstChapterName;

    private View viewFirstLine;
    private TextView tvNextChapter;//点击下一章继续听
    private Group layoutNextChapter;//点击下一章继续听的view的集合
    private View viewNextChapter;//点击下一章继续听的背景

    //最新章更新中点击
    private TextView tvUpdateChapterDesc;//最新章标签
    private TextView tvUpdateChapterName;//最新张标题
    private TextView tvUpdateChapterTime;//最新章更新时间

    private View viewUpdateLine;

    //开始阅读，下载全部阅读
    private TextView tvOpenChapter;//开始阅读
    private View fullDiscountIcon;//满减活动入口
    //banner
    public LitterBannerView mLitterBannerView;

    private FrameLayout fragmentComment;//书友点评的Fragment的容器
    private Group layoutState;//点击下一章继续听与最新章更新中点击的集合
    /**
     * Payment helper received in setData; it is only handed on to FullDiscountDialog.
     */
    private PaymentMarker iPayment;
    /**
     * Reading progress for this book as loaded from ReadDataStore; null when nothing is stored,
     * and refreshed each time updateBookStack runs.
     */
    private BookStack mBookStack;
    /**
     * Null until setData runs; update, showFullDiscountDialog and clearFreeLimitTime check for
     * that, but the other helpers assume it is already set.
     */
    private BookDetail.BookInfo mBookDetail;

    public BookDetailView(Context context) {
        this(context, null);
    }

    public BookDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated exactly once whichever
     * constructor the layout inflater calls.
     */
    public BookDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Attaching to this view makes the layout's views children of it, which is what lets the
        // findViewById calls below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_book_detail, this, true);
        ivBookCover = findViewById(R.id.iv_book_cover);
        tvBookState = findViewById(R.id.tv_book_state);
        tvBookName = findViewById(R.id.tv_book_name);
        tvBookCoverTags = findViewById(R.id.tv_tag);
        tvBookType = findViewById(R.id.tv_book_type);
        tvBookAuthor = findViewById(R.id.tv_book_author);
        tvBookOrg = findViewById(R.id.tv_book_org);
        tvBookWords = findViewById(R.id.tv_book_words);

        //详情描述
        expandableText = findViewById(R.id.expandable_text);
        expandCollapse = findViewById(R.id.expand_collapse);
        layoutDesc = findViewById(R.id.layout_desc);

        //最新章节或未读章节
        tvFirstChapterDesc = findViewById(R.id.tv_first_chapter_desc);
        tvFirstChapterName = findViewById(R.id.tv_first_chapter_name);
        viewFirstLine = findViewById(R.id.view_first_line);

        //点击下一章继续听
        tvNextChapter = findViewById(R.id.tv_next_chapter);
        layoutNextChapter = findViewById(R.id.layout_next_chapter);
        viewNextChapter = findViewById(R.id.view_next_chapter);

        //最新章更新中点击
        tvUpdateChapterDesc = findViewById(R.id.tv_update_chapter_desc);
        tvUpdateChapterName = findViewById(R.id.tv_update_chapter_name);
        tvUpdateChapterTime = findViewById(R.id.tv_update_chapter_time);
        viewUpdateLine = findViewById(R.id.view_update_line);

        //开始阅读
        tvOpenChapter = findViewById(R.id.tv_open_chapter);
        fullDiscountIcon = findViewById(R.id.iv_full_discount_into);

        //书友点评
        fragmentComment = findViewById(R.id.fragment_comment);

        layoutState = findViewById(R.id.layout_state);


        mLitterBannerView = findViewById(R.id.litterBannerView);
        mLitterBannerView.setShowLineFlag(true, true);


        // These five views all route to onClick, which tells them apart by view id.
        tvOpenChapter.setOnClickListener(this);
        tvFirstChapterName.setOnClickListener(this);
        tvUpdateChapterName.setOnClickListener(this);
        viewNextChapter.setOnClickListener(this);
        fullDiscountIcon.setOnClickListener(this);
    }

    /**
     * Must run before update or any click handling, since those read mBookDetail. Fields are bound
     * once here, while the progress-related rows are refreshed by the helpers below.
     */
    public void setData(BookDetail.BookInfo bookDetail, PaymentMarker paymentMarker) {
        mBookDetail = bookDetail;
        iPayment = paymentMarker;
        tvBookName.setText(mBookDetail.name);
        tvBookType.setText(mBookDetail.type);
        tvBookAuthor.setText(mBookDetail.author);
        tvBookWords.setText(getContext().getString(R.string.book_detail_label_words_count, DisplayUtils.formatCount(getContext(), mBookDetail.words)));
        layoutDesc.setText(mBookDetail.desc, new SparseBooleanArray(), 0);

        FrescoUtils.setImageUrl(ivBookCover, mBookDetail.cover);
        // Prefers a typeOneTwenty tag for the cover badge and falls back to typeOneTwentyOne;
        // bindTagView receives null when neither is present.
        TagItem tagItem = TagUtils.findTagByType(TagUtils.typeOneTwenty, bookDetail.tags);
        if (tagItem == null) {
            tagItem = TagUtils.findTagByType(TagUtils.typeOneTwentyOne, bookDetail.tags);
        }
        TagUtils.bindTagView(tvBookCoverTags, tagItem);

        // The stack has to be loaded before updateReadRecord, which decides between "continue
        // reading" and "first chapter" from mBookStack.
        updateBookStack();
        updateBookOrg();
        updateBookState();
        updateReadRecord();
        updateNewChapter();
        // The discount entry is only shown when hasFullDiscount finds a displayable full-discount
        // rule in the price info.
        fullDiscountIcon.setVisibility(hasFullDiscount() ? VISIBLE : GONE);
    }

    /**
     * Lighter refresh, for example after returning from the reader: it reloads the stored progress
     * and redraws the read-record rows, leaving name, tags and state untouched. It does nothing
     * before setData.
     */
    public void update() {
        if (mBookDetail == null)
            return;
        updateBookStack();
        updateReadRecord();

    }

    @Override
    public void onClick(View v) {
        // The start-reading button does not open the reader itself; it posts IntPair(0, 1) on the
        // default EventBus for whichever subscriber handles it.
        if (v.getId() == R.id.tv_open_chapter) {
            EventBus.getDefault().post(new IntPair(0, 1));
        } else if (v.getId() == R.id.tv_first_chapter_name || v.getId() == R.id.tv_update_chapter_name || v.getId() == R.id.view_next_chapter) {
            openBookReader(v.getId());
        } else if (v.getId() == R.id.iv_full_discount_into) {
            showFullDiscountDialog();
        }

    }

    @Override
    public void onUrlClick(String linkText) {
        // Opens the publisher URL from the author/org span in the in-app web page route, passing
        // it under "key_url".
        ARouter.getInstance().build("/readfree/webview")
                .withString("key_url", linkText)
                .navigation();
    }

    private void updateBookStack() {
        mBookStack = ReadDataStore.getInstance().loadBookStackById((mBookDetail.id));
    }

    private void updateBookState() {
        // Reset to visible first, so rebinding a serialized book after a finished one shows the
        // continue/latest rows again.
        layoutState.setVisibility(VISIBLE);
        int stateRes;
        // 1 is serialized, 2 finished and 3 paused; 2 and 3 hide the state group. Any other value
        // shows the serialized label with the group visible.
        switch (mBookDetail.contentState) {
            case 1://连载中
                stateRes = R.string.reader_book_state_serial;
                break;
            case 2://完结
                stateRes = R.string.reader_book_state_end;
                layoutState.setVisibility(GONE);
                break;
            case 3://暂停更新
                stateRes = R.string.reader_book_state_stop;
                layoutState.setVisibility(GONE);
                break;
            default:
                stateRes = R.string.reader_book_state_serial;
        }
        tvBookState.setText(getContext().getString(stateRes));
    }

    private void updateBookOrg() {
        final String orgName = mBookDetail.orgName;
        if (!TextUtils.isEmpty(orgName)) {// 有orgName
            final String startText = getContext().getString(R.string.book_detail_label_auth, orgName);
            final String orgUrl = mBookDetail.orgUrl;
            if (!TextUtils.isEmpty(orgUrl)) {// 有orgUrl
                SpannableStringBuilder spannableString = SpannableStringBuilder.valueOf(startText);
                UrlClickableSpan urlClickableSpan = new UrlClickableSpan(
                        orgUrl, "#f25836", BookDetailView.this);
                // The span ends two characters before the end of the text, so those last two
                // characters stay unlinked; for a 10-character text the span covers indices 0 to
                // 7.
                spannableString.setSpan(urlClickableSpan, 0, startText.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvBookOrg.setText(spannableString);
                // The link movement method is installed only if the TextView allows clickable
                // links; without it the span would not receive taps.
                if (tvBookOrg.getLinksClickable()) {
                    tvBookOrg.setMovementMethod(TextViewFixTouchConsumeNew.LocalLinkMovementMethod.getInstance());
                }
            } else {// 无orgUrl
                tvBookOrg.setText(startText);
            }
        } else {// 无orgName
            // With no org name there is no link at all, only the fixed empty-org label.
            String text = getContext().getString(R.string.book_detail_label_auth_empty);
            tvBookOrg.setText(text);
        }
    }

    private void updateNewChapter() {
        // Only the serialized state (1) shows the update time; paused (3) and finished or unknown
        // values hide it and use their own labels.
        switch (mBookDetail.contentState) {
            case 1://连载中
                tvUpdateChapterDesc.setText(R.string.reader_book_detail_new_chapter);
                tvUpdateChapterTime.setVisibility(View.VISIBLE);
                break;
            case 3://暂停更新
                tvUpdateChapterDesc.setText(R.string.reader_book_detail_stop_chapter);
                tvUpdateChapterTime.setVisibility(View.GONE);
                break;
            case 2://完结
            default:
                tvUpdateChapterDesc.setText(R.string.reader_book_detail_end_chapter);
                tvUpdateChapterTime.setVisibility(View.GONE);
                break;
        }
    }

    public void updateReadRecord() {
        String firstChapterName;
        boolean nextChapterVisible = false;
        // A stored stack counts only when isReadly() is true; otherwise the row shows the book's
        // first chapter name. tvFirstChapterDesc is only changed in the read case.
        if (mBookStack != null && mBookStack.isReadly()) {
            tvFirstChapterDesc.setText(R.string.reader_book_detail_readly_chapter);
            firstChapterName = mBookStack.getLastSectionName();
            // The next-chapter row appears only for a positive next resId; for example, 0 means
            // there is no next chapter, so the group stays hidden.
            nextChapterVisible = mBookStack.getNextResId() > 0;
        } else {
            firstChapterName = mBookDetail.getFirstName();
        }

        // Update time, first or last-read chapter and latest chapter are rewritten on every call,
        // so update() keeps them current.
        tvUpdateChapterTime.setText(TimeUtils.formatRelativeTime(mBookDetail.getUpdateTime()));
        tvFirstChapterName.setText(firstChapterName);
        tvUpdateChapterName.setText(mBookDetail.getEndName());
        layoutNextChapter.setVisibility(nextChapterVisible ? VISIBLE : GONE);
    }


    /**
     * The same test as BookDetailFragment.hasFullDiscount: a full-discount entry marked for display
     * with a rule.
     */
    private boolean hasFullDiscount() {
        if (mBookDetail.getPriceInfo() == null || mBookDetail.getPriceInfo().discounts == null) {
            return false;
        }
        // Only the first discount that is both of full type and marked for display is checked; its
        // non-empty value decides the result, and later entries are ignored.
        for (PaymentPrice.Discount discount : mBookDetail.getPriceInfo().discounts) {
            if (discount.type == PaymentPrice.Discount.DISCOUNT_TYPE_FULL && discount.showDetail == PaymentPrice.Discount.FULL_DISCOUNT_SHOW) {
                return !TextUtils.isEmpty(discount.value);
            }
        }
        return false;
    }

    private void showFullDiscountDialog() {
        if (mBookDetail == null)
            return;

        // Checks the network before opening the dialog and shows a toast instead when offline.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showToastRes(R.string.toast_network_unconnect);
            return;
        }
        new FullDiscountDialog(getContext()).setData(mBookDetail, iPayment).show();
    }

    /**
     * Zeroes freeEndTime on the same BookInfo object given to setData, so the caller holding that
     * object sees the change as well.
     */
    public void clearFreeLimitTime() {
        if (mBookDetail != null)
            mBookDetail.freeEndTime = 0;
    }

    private void openBookReader(int viewId) {
        // Defaults used when no better id is found: resId 1 and position 0.
        long resId = 1;
        int playPos = 0;
        List<Section> sectionList = mBookDetail.resList;

        if (viewId == R.id.tv_book_reader) {
            if (mBookStack != null) {
                resId = mBookStack.getLastResId();
                playPos = mBookStack.getReadPosition();
            }

            if (mBookStack != null && mBookStack.isReadly()) {
                resId = mBookStack.getLastResId();
                playPos = mBookStack.getReadPosition();
            } else {
                if (sectionList != null && sectionList.size() >= 2) {
                    resId = sectionList.get(0).getResId();
                }
            }
        } else if (viewId == R.id.tv_first_chapter_name) {
            // The first-chapter row resumes at the stored chapter and position when the book has
            // been read; otherwise it opens the first section, but only when the list holds at
            // least two entries.
            if (mBookStack != null && mBookStack.isReadly()) {
                resId = mBookStack.getLastResId();
                playPos = mBookStack.getReadPosition();
            } else {
                if (sectionList != null && sectionList.size() >= 2) {
                    resId = sectionList.get(0).getResId();
                }
            }
        } else if (viewId == R.id.tv_update_chapter_name) {
            // The latest-chapter row takes index 1 of resList, again only when at least two
            // entries exist; otherwise resId stays 1.
            if (sectionList != null && sectionList.size() >= 2) {
                resId = sectionList.get(1).getResId();
            }
        } else if (viewId == R.id.view_next_chapter) {
            // The next-chapter row uses the stack's next id with position 0, and falls back to 1
            // when there is no stack.
            if (mBookStack != null) {
                resId = mBookStack.getNextResId();
            }
        }

        // ReaderActivity receives the book id, the chosen chapter id and the start position under
        // the keys "id", "resId" and "playpos".
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.putExtra("id", mBookDetail.id);
        intent.putExtra("resId", resId);
        intent.putExtra("playpos", playPos);
        getContext().startActivity(intent);
    }

    public void setLitterBannerView(List<AdvertInfo> datas, long opId) {
        // Shows the banner only when ListUtils reports data, and passes opId along with it;
        // otherwise the banner is hidden.
        if (!ListUtils.isEmpty(datas)) {
            mLitterBannerView.setVisibility(VISIBLE);
            mLitterBannerView.setBannerData(datas, opId);
        } else {
            mLitterBannerView.setVisibility(GONE);
        }
    }
}
