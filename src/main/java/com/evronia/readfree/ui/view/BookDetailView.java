/*
 * Shows a book's detail page: it inflates one layout, caches its child views, and fills them from
 * a BookDetail.BookInfo passed to setData together with a payment listener. setData stores the
 * book, looks up its bookshelf entry in BookCollectStore, and then runs a fixed chain of refresh
 * methods for labels, price, reading buttons and tags. Later refresh calls repeat only the shelf
 * lookup and the button and price parts. Clicks go to ReaderActivity, ARouter paths, an EventBus
 * event or a PaymentDialog. One CountDownTimer rewrites the free-period label every minute during
 * its last hour and switches to the paid layout once the period runs out.
 */
package com.evronia.readfree.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.advert.littlebanner.LitterBannerView;
import dalsanex.ixrovik.commonlib.basedata.TagItem;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TagUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.CustomTextLengthCutView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.PaymentDialog;
import com.evronia.readfree.data.BookCollectStore;
import com.evronia.readfree.event.OpenChapterEvent;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Section;
import com.evronia.readfree.payment.listener.ReaderActionListener;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.reader.R;
import com.evronia.readfree.reading.ui.ReaderActivity;
import com.evronia.readfree.utils.AppInitializer;
import com.evronia.readfree.utils.ImageUtils;
import com.evronia.readfree.utils.TextLayoutUtils;
import com.evronia.readfree.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Acts as the click listener for its own buttons and as the URL listener for the publisher link
 * span built in refreshOrg.
 */
public class BookDetailView extends FrameLayout implements View.OnClickListener, UrlClickSpan.OnUrlClickListener {
    private SimpleDraweeView cover;
    private TextView state;
    private FrameLayout coverLayout;
    private TextView name;
    private TextView tag;
    private TextView type;
    private TextView author;
    private TextView price;
    /**
     * Shows one of three messages: the free-time countdown, the discount ratio, or the
     * full-discount text. It is clickable only while showFullDiscount has set a listener on it.
     */
    private CustomTextLengthCutView priceTime;

    private TextView org;
    private TextView words;
    private TextView discount;
    private TextView ticket;
    private TextView reader;
    private TextView join;
    private ImageView fullDiscountIcon;

    private TextView expandableText;
    private ImageButton expandCollapse;
    private ExpandableView desc;

    private TextView firstChapterDesc;
    private TextView firstChapterName;
    private View firstLine;
    private TextView nextChapter;
    private LinearLayout nextChapterLayout;
    private TextView updateChapterDesc;
    private TextView updateChapterName;
    private TextView updateChapterTime;
    private View updateLine;

    private TextView openChapter;
    private View openListenTopLine;
    private TextView openListen;

    private FrameLayout commentFragment;
    private FrameLayout stateLayout;

    /**
     * Public so that the host can drive the small banner directly.
     */
    public LitterBannerView bannerView;

    /**
     * The bookshelf entry for the current book, or null when the book is not on the shelf. The
     * read buttons, the join button and openReader all branch on it, so it must be reloaded before
     * they refresh.
     */
    private BookStack bookStack;
    private BookJoinListener callBack;

    /**
     * Null until setData runs; refresh and showBuyDialog check for null, while the click handlers
     * other than the price label assume it is set.
     */
    private BookDetail.BookInfo bookInfo;
    private ReaderActionListener paymentListener;
    /**
     * Created lazily and reused; startCountdown is the only place that starts or cancels it.
     */
    private CountDownTimer countDownTimer;

    public BookDetailView(Context context) {
        this(context, null);
    }

    public BookDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Attaches the inflated layout to this view, so every findViewById below searches only this
     * view's own children.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_book_detail, this, true);
        cover = findViewById(R.id.iv_book_cover);
        state = findViewById(R.id.tv_book_state);
        coverLayout = findViewById(R.id.layout_cover);
        name = findViewById(R.id.tv_book_name);
        tag = findViewById(R.id.tv_tag);
        type = findViewById(R.id.tv_book_type);
        author = findViewById(R.id.tv_book_author);
        price = findViewById(R.id.tv_book_price);
        priceTime = findViewById(R.id.tv_book_price_time);

        org = findViewById(R.id.tv_book_org);
        words = findViewById(R.id.tv_book_words);
        discount = findViewById(R.id.tv_book_discount);
        ticket = findViewById(R.id.tv_book_ticket);
        reader = findViewById(R.id.tv_book_reader);
        join = findViewById(R.id.tv_book_join);
        fullDiscountIcon = findViewById(R.id.iv_full_discount_into);

        expandableText = findViewById(R.id.expandable_text);
        expandCollapse = findViewById(R.id.expand_collapse);
        desc = findViewById(R.id.layout_desc);

        firstChapterDesc = findViewById(R.id.tv_first_chapter_desc);
        firstChapterName = findViewById(R.id.tv_first_chapter_name);
        firstLine = findViewById(R.id.view_first_line);
        nextChapter = findViewById(R.id.tv_next_chapter);
        nextChapterLayout = findViewById(R.id.layout_next_chapter);
        updateChapterDesc = findViewById(R.id.tv_update_chapter_desc);
        updateChapterName = findViewById(R.id.tv_update_chapter_name);
        updateChapterTime = findViewById(R.id.tv_update_chapter_time);
        updateLine = findViewById(R.id.view_update_line);

        openChapter = findViewById(R.id.tv_open_chapter);
        openListenTopLine = findViewById(R.id.line_open_listen_top);
        openListen = findViewById(R.id.tv_open_listen);

        commentFragment = findViewById(R.id.fragment_comment);
        stateLayout = findViewById(R.id.layout_state);

        bannerView = findViewById(R.id.litterBannerView);
        // The two flags are passed unchanged to the banner's setShowLineFlag.
        bannerView.setShowLineFlag(true, false);

        // Only the views registered here, plus priceTime while a full discount is shown, reach
        // onClick.
        reader.setOnClickListener(this);
        join.setOnClickListener(this);
        openChapter.setOnClickListener(this);
        firstChapterName.setOnClickListener(this);
        updateChapterName.setOnClickListener(this);
        nextChapterLayout.setOnClickListener(this);
        openListen.setOnClickListener(this);
        fullDiscountIcon.setOnClickListener(this);
    }

    /**
     * bookInfo must be non-null, because it is dereferenced at once. The order of the calls below
     * matters: loadBookStack must come first because later steps read bookStack. refreshPrice sets
     * the price text before refreshPriceAndButtons changes its paint flags. refreshPriceAndButtons
     * runs after refreshReadButtons, so its reader-button text and background take precedence.
     */
    public void setData(BookDetail.BookInfo bookInfo, ReaderActionListener paymentListener){
        this.bookInfo = bookInfo;
        this.paymentListener = paymentListener;
        name.setText(this.bookInfo.name);
        type.setText(this.bookInfo.type);
        author.setText(this.bookInfo.author);
        words.setText(getContext().getString(R.string.book_detail_label_words_count, AdvertUtils.formatWordCount(getContext(), this.bookInfo.words)));
        // A fresh SparseBooleanArray and 0 are passed on every call, so no expand state carries
        // over from a previous book.
        desc.setText(this.bookInfo.desc, new SparseBooleanArray(), 0);

        ImageUtils.loadImage(cover, this.bookInfo.cover);
        // Uses the primary-type tag when one exists and falls back to the secondary type; the
        // result may still be null.
        TagItem tagItem = TagUtils.findTag(TagUtils.PRIMARY_TAG_TYPE, bookInfo.tags);
        if(tagItem == null){
            tagItem = TagUtils.findTag(TagUtils.SECONDARY_TAG_TYPE, bookInfo.tags);
        }
        TagUtils.setTag(tag, tagItem);

        // The listen entry and its divider appear only for a positive refId, which is the id sent
        // to the listen route on click.
        if(bookInfo.refId > 0){
            openListen.setVisibility(VISIBLE);
            openListenTopLine.setVisibility(VISIBLE);
        }else{
            openListen.setVisibility(GONE);
            openListenTopLine.setVisibility(GONE);
        }

        loadBookStack();
        refreshOrg();
        refreshContentState();
        refreshPrice();
        refreshReadButtons();
        refreshUpdateChapter();
        refreshPriceAndButtons();
        refreshTags();
    }

    /**
     * Before setData this does nothing. Afterwards it re-queries the shelf, so a book added
     * elsewhere shows as joined. It does not redo the title, price text, state or tags.
     */
    public void refresh(){
        if(bookInfo != null){
            loadBookStack();
            refreshReadButtons();
            refreshPriceAndButtons();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_open_chapter){
            // Posts the event for other components; the two constructor arguments are fixed
            // literals.
            EventBus.getDefault().post(new OpenChapterEvent(0, 1));
        }else if(view.getId() == R.id.tv_book_join){
            // Only updates this view and notifies callBack; nothing is written to BookCollectStore
            // here, so any storing is left to the listener.
            onJoinSuccess();
        }else if(view.getId() == R.id.tv_book_reader || view.getId() == R.id.tv_first_chapter_name
                || view.getId() == R.id.tv_update_chapter_name || view.getId() == R.id.layout_next_chapter){
            openReader(view.getId());
        }else if(view.getId() == R.id.tv_open_listen){
            ARouter.getInstance().build("/listen/resource_detail")
                    .withLong("id", bookInfo.refId).navigation();
        }else if(view.getId() == R.id.tv_book_price_time
                || view.getId() == R.id.iv_full_discount_into){
            showBuyDialog();
        }
    }

    @Override
    public void onUrlClick(String url) {
        // Opens the clicked publisher URL through the common webview route.
        ARouter.getInstance().build("/common/webview").withString("key_url", url).navigation();
    }

    private void loadBookStack() {
        // May return null, which every user of bookStack treats as "not on the shelf".
        bookStack = BookCollectStore.getInstance().queryBookStack(bookInfo.id);
    }

    // 刷新价格
    private void refreshPrice(){
        // Uses the whole-book price when allPrice is non-zero; otherwise it falls back to the
        // per-word price with its own label. For example, allPrice 0 and wordsPrice 5 shows the
        // word-price label built from 5.
        int midPriceTag = R.string.book_detail_label_whole_price;
        int _price = bookInfo.allPrice;
        if(_price == 0){
            _price = bookInfo.wordsPrice;
            midPriceTag = R.string.book_detail_label_word_price;
        }
        // The raw price is passed to TextLayoutUtils.divide with the divisor
        // AppInitializer.getPriceRate() times 10.0 and a scale of 2, and then to formatPrice. If
        // the rate were 10, a price of 500 would become 500 / 100.
        String absolutePrice = TextLayoutUtils.formatPrice(TextLayoutUtils.divide(_price, AppInitializer.getPriceRate() * 10.0, 2));
        price.setText(getContext().getString(midPriceTag, absolutePrice));
    }


    // 刷新内容状态
    private void refreshContentState(){
        // Unknown contentState values keep the serial text and leave the state layout visible,
        // like state 1.
        int state_id = R.string.reader_book_state_serial; //1-连载中，2-完结，3-停更
        stateLayout.setVisibility(VISIBLE);
        if(bookInfo.contentState == 1){
            state_id = R.string.reader_book_state_serial;
        }else if(bookInfo.contentState == 2){
            state_id = R.string.reader_book_state_end;
            // The state badge is hidden for finished and stopped books, although its text is still
            // updated below.
            stateLayout.setVisibility(GONE);
        }else if(bookInfo.contentState == 3){
            state_id = R.string.reader_book_state_stop;
            stateLayout.setVisibility(GONE);
        }
        state.setText(getContext().getString(state_id));
    }

    private void refreshOrg(){
        String orgName = bookInfo.orgName;
        if(!TextUtils.isEmpty(orgName)){
            String text = getContext().getString(R.string.book_detail_label_auth, orgName);
            String orgUrl = bookInfo.orgUrl;
            if(!TextUtils.isEmpty(orgUrl)){
                SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
                UrlClickSpan span = new UrlClickSpan(orgUrl, "#f25836", this);
                // The link covers all of the formatted text except its last two characters.
                // SPAN_EXCLUSIVE_INCLUSIVE extends the span over text inserted at its end.
                builder.setSpan(span, 0, text.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                org.setText(builder);
                // The touch movement method that makes spans clickable is installed only when the
                // TextView allows link clicks.
                if (org.getLinksClickable()) {
                    org.setMovementMethod(FixTouchTextView.LinkTouchMethod.getInstance());
                }
            }else{
                org.setText(text);
            }
        }else{
            // With no organisation name, the plain empty-label text is shown and no link is
            // created.
            String text = getContext().getString(R.string.book_detail_label_auth_empty);
            org.setText(text);
        }
    }

    private void refreshUpdateChapter(){
        // The update time is shown only for serialized books. Any contentState other than 1 or 3
        // is treated as finished.
        if(bookInfo.contentState == 1){
            updateChapterDesc.setText(R.string.reader_book_detail_new_chapter);
            updateChapterTime.setVisibility(VISIBLE);
        }else if(bookInfo.contentState == 3){
            updateChapterDesc.setText(R.string.reader_book_detail_stop_chapter);
            updateChapterTime.setVisibility(GONE);
        }else{
            updateChapterDesc.setText(R.string.reader_book_detail_end_chapter);
            updateChapterTime.setVisibility(GONE);
        }
    }

    /**
     * The join button is enabled only when the book has no shelf entry. The next-chapter row shows
     * only when the entry has been read and its next resource id is positive.
     */
    public void refreshReadButtons(){
        int joinString;
        String readerChapterName;
        boolean enableButton;
        boolean hasNext = false;

        if(bookStack != null){
            joinString = R.string.reader_book_detail_joined_bookshelf;
            if(bookStack.isReadly()){
                // An activityType of 1 switches the reader button to the white-on-share style with
                // a fixed literal label instead of "continue".
                if(bookInfo.activityType == 1) {
                    reader.setTextColor(getResources().getColor(R.color.color_ffffff));
                    reader.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_share_free_read_selector));
                    reader.setText("分享阅读");
                }else{
                    reader.setText(R.string.reader_book_detail_continue);
                }
                firstChapterDesc.setText(R.string.reader_book_detail_readly_chapter);
                readerChapterName = bookStack.getLastSectionName();
                hasNext = bookStack.getNextResId() > 0;
            }else{
                // A shelved but unread book shows the first chapter name, just like an unshelved
                // one.
                readerChapterName = bookInfo.getFirstName();
            }
            enableButton = false;
        }else{
            joinString = R.string.reader_book_detail_join_bookshelf;
            readerChapterName = bookInfo.getFirstName();
            enableButton = true;
        }
        // Always refreshed here, although refreshUpdateChapter decides whether the time is
        // visible.
        updateChapterTime.setText(TimeUtils.formatUpdateTime(bookInfo.getUpdateTime()));
        join.setText(joinString);
        join.setEnabled(enableButton);
        firstChapterName.setText(readerChapterName);
        updateChapterName.setText(bookInfo.getEndName());
        nextChapterLayout.setVisibility(hasNext ? VISIBLE: GONE);
    }

    // 刷新价格显示和按钮文案
    private void refreshPriceAndButtons(){
        // Cleared first so that priceTime stays clickable only when showFullDiscount sets the
        // listener again in this same pass.
        priceTime.setOnClickListener(null);

        // When a full discount is shown, nothing else in this method runs. The price
        // strike-through, the reader and join button styles and any running timer stay as they
        // were.
        if(!showFullDiscount()){
            fullDiscountIcon.setVisibility(GONE);
            priceTime.setNeedCut(false);
            // Remaining free time in milliseconds. A freeEndTime in the past, or 0 after
            // clearFreeEndTime, gives a value of zero or less and selects the paid branch.
            long freeCountdown = bookInfo.freeEndTime - System.currentTimeMillis();
            if(freeCountdown > 0){
                // 免费
                price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                reader.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_detail_read_free_btn_bg_selector));
                if(bookStack != null && bookStack.isReadly()){
                    if(bookInfo.activityType == 1) {
                        reader.setTextColor(getResources().getColor(R.color.color_ffffff));
                        reader.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_share_free_read_selector));
                        reader.setText("分享阅读");
                    }else{
                        reader.setText(R.string.reader_book_detail_continue);
                    }
                }else{
                    reader.setText(R.string.reader_book_detail_free_start);
                }
                join.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_detail_join_free_btn_bg_selector));
                join.setTextColor(getResources().getColorStateList(R.color.color_book_detail_join_btn_4ac7c0_seletor));
                priceTime.setVisibility(VISIBLE);
                // A freeTarget of 2 picks the VIP-free wording; any other value uses the general
                // free wording.
                int freeHintString = bookInfo.freeTarget == 2
                        ? R.string.book_detail_label_vip_free_price_time
                        : R.string.book_detail_label_free_price_time;
                priceTime.setText(getContext().getString(freeHintString,  AdvertUtils.formatRemainTime(freeCountdown)));
                // The per-minute timer runs only in the last hour (3,600,000 ms). With 50 minutes
                // left it starts; with 2 hours left any running timer is cancelled, and the label
                // stays as it was until the next refresh.
                if(freeCountdown <= 3600000){
                    startCountdown(true);
                }else{
                    startCountdown(false);
                }
            }else{
                // 付费
                startCountdown(false);
                PaymentPrice discountPrice = bookInfo.getPriceInfo();
                // A discount counts only when its price is positive and its deadline is still in
                // the future.
                if(discountPrice != null && discountPrice.discountPrice > 0
                        && discountPrice.deadlineTime - System.currentTimeMillis() > 0){
                    // 有折扣
                    price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                    priceTime.setVisibility(VISIBLE);
                    // The discount is stored as a value out of 1000. For example, 800 becomes 0.8
                    // before AdvertUtils.formatDiscount formats it.
                    float discountPriceRatio = discountPrice.discountPrice * 1.0f / 1000;
                    priceTime.setText(getResources().getString(R.string.boook_detail_label_discount_price,
                            AdvertUtils.formatDiscount(discountPriceRatio)));
                }else{
                    // 没有折扣
                    price.getPaint().setFlags(0);
                    priceTime.setVisibility(GONE);
                }
                reader.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_detail_read_start_btn_bg_selector));
                if(bookStack != null && bookStack.isReadly()){
                    if(bookInfo.activityType == 1) {
                        reader.setTextColor(getResources().getColor(R.color.color_ffffff));
                        reader.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_share_free_read_selector));
                        reader.setText("分享阅读");
                    }else{
                        reader.setText(R.string.reader_book_detail_continue);
                    }
                }else{
                    // Unlike refreshReadButtons, the share style is also applied here to books
                    // that have not been read yet.
                    if(bookInfo.activityType == 1) {
                        reader.setTextColor(getResources().getColor(R.color.color_ffffff));
                        reader.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_share_free_read_selector));
                        reader.setText("分享阅读");
                    }else{
                        reader.setText(R.string.reader_book_detail_start);
                    }
                }
                join.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_book_detail_join_start_btn_bg_selector));
                join.setTextColor(getResources().getColorStateList(R.color.color_book_detail_join_btn_f25836_seletor));
            }
        }
    }

    // 显示全场折扣
    private boolean showFullDiscount(){
        // Returns true and sets up the label only when a discount of the full type with the show
        // flag exists. The first matching entry is used, and an empty value counts as no discount.
        if(bookInfo.getPriceInfo() != null){
            List<PaymentPrice.Discount> discounts = bookInfo.getPriceInfo().discounts;
            if(discounts == null || discounts.size() == 0){
                return false;
            }

            String fullDiscount = "";
            for (int i = 0; i < discounts.size(); i++) {
                if(discounts.get(i).type == PaymentPrice.Discount.DISCOUNT_TYPE_FULL
                        && discounts.get(i).showDetail == PaymentPrice.Discount.FULL_DISCOUNT_SHOW){
                    fullDiscount = discounts.get(i).value;
                    break;
                }
            }
            if(!StringUtils.isEmpty(fullDiscount)){
                fullDiscountIcon.setVisibility(VISIBLE);
                priceTime.setVisibility(VISIBLE);
                // 全场折扣
                fullDiscount = AdvertUtils.formatFullDiscount(fullDiscount, 2);
                priceTime.setText(fullDiscount);
                priceTime.setNeedCut(true);
                priceTime.setOnClickListener(this);
                return true;
            }
        }
        return false;
    }

    // 刷新tags
    private void refreshTags(){
        ticket.setVisibility(GONE);
        discount.setVisibility(GONE);
        if(bookInfo.getPriceInfo() != null){
            List<TagItem> tagItems = bookInfo.tags;
            if(tagItems == null || tagItems.size() == 0){
                return;
            }
            for (int i = 0; i < tagItems.size(); i++) {
                // Tag type 110 fills the discount label and 111 fills the ticket label. If several
                // tags share a type, the last one's name wins.
                if(tagItems.get(i).type == 110){
                    // 折扣
                    discount.setVisibility(VISIBLE);
                    discount.setText(tagItems.get(i).getName());
                }else if(tagItems.get(i).type == 111){
                    // 代金券
                    ticket.setVisibility(VISIBLE);
                    ticket.setText(tagItems.get(i).getName());
                }
            }
        }
    }

    // 显示购买dialog
    private void showBuyDialog(){
        // The payment dialog is created only when a network connection exists; otherwise a toast
        // is shown and nothing else happens.
        if(bookInfo != null){
            if(!NetworkUtils.isNetworkConnected(getContext())){
                ToastUtils.showToast(R.string.toast_network_unconnect);
            }else{
                PaymentDialog dialog = new PaymentDialog(getContext());
                // paymentListener is the listener given to setData and is passed on unchanged, so
                // purchase results reach the host.
                dialog.bindBook(bookInfo, paymentListener)
                        .show();
            }
        }
    }

    /**
     * Runs on each timer tick. It rewrites only the countdown text while time remains; once time
     * runs out it redraws the whole price and button area, which cancels the timer.
     */
    private void refreshFreeCountdown(){
        long freeCountdown = bookInfo.freeEndTime - System.currentTimeMillis();
        if(freeCountdown > 0){
            int freeHintString = bookInfo.freeTarget == 2
                    ? R.string.book_detail_label_vip_free_price_time
                    : R.string.book_detail_label_free_price_time;
            priceTime.setText(getContext().getString(freeHintString, AdvertUtils.formatRemainTime(freeCountdown)));
        }else{
            refreshPriceAndButtons();
        }
    }

    /**
     * Zeroing the end time makes the next refreshPriceAndButtons or tick take the paid branch. It
     * does not redraw anything itself.
     */
    public void clearFreeEndTime(){
        if(bookInfo != null){
            bookInfo.freeEndTime = 0;
        }
    }

    /**
     * true restarts the shared timer from scratch, and repeated calls never stack timers because
     * the existing one is cancelled before restarting. false only cancels it. The timer runs for
     * 62 minutes and ticks every minute, covering the one-hour window with a margin.
     */
    private void startCountdown(boolean useCountDown){
        if(useCountDown){
            if(countDownTimer == null){
                // The timer is not cancelled when the view is detached, so a timer that is still
                // running keeps calling refreshFreeCountdown.
                countDownTimer = new CountDownTimer(62 * 60 * 1000, 60 * 1000) {

                    @Override
                    public void onTick(long l) {
                        refreshFreeCountdown();
                    }

                    @Override
                    public void onFinish() {
                    }
                };
            }else{
                countDownTimer.cancel();
            }
            countDownTimer.start();
        }else{
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
        }
    }

    // 打开阅读器
    private void openReader(int viewId){
        // If no branch below finds a target, the reader opens resource id 1 at position 0.
        int pos = 0;
        long resId = 1;
        List<Section> resList = bookInfo.resList;
        if(viewId == R.id.tv_book_reader){
            // For the main reader button, the shelf entry's last resource and position are taken
            // first. The block below replaces them with the first section's id only when the book
            // is unread and resList has at least two sections.
            if(bookStack != null){
                resId = bookStack.getLastResId();
                pos = bookStack.getReadPosition();
            }
            if(bookStack != null && bookStack.isReadly()){
                resId = bookStack.getLastResId();
                pos = bookStack.getReadPosition();
            }else{
                if(resList != null && resList.size() >= 2){
                    resId = resList.get(0).getResId();
                }
            }
        }else if(viewId == R.id.tv_first_chapter_name){
            if(bookStack != null && bookStack.isReadly()){
                resId = bookStack.getLastResId();
                pos = bookStack.getReadPosition();
            }else{
                if(resList != null && resList.size() >= 2){
                    resId = resList.get(0).getResId();
                }
            }
        }else if(viewId == R.id.tv_update_chapter_name){
            // The latest-chapter row opens the resource of the section at index 1, and only when
            // at least two sections are listed.
            if(resList != null && resList.size() >= 2){
                resId = resList.get(1).getResId();
            }
        }else if(viewId == R.id.layout_next_chapter){
            // The next-chapter row is visible only when getNextResId is positive, so this branch
            // normally has a valid id.
            if(bookStack != null){
                resId = bookStack.getNextResId();
            }
        }
        // ReaderActivity receives the book id, the resource id and the read position under the
        // extras keys id, resId and playpos.
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.putExtra("id", bookInfo.id);
        intent.putExtra("resId", resId);
        intent.putExtra("playpos", pos);
        getContext().startActivity(intent);
    }

    private void onJoinSuccess(){
        // The join button is marked as joined and disabled right away, before the listener has
        // handled the book.
        ToastUtils.showToast(getContext().getString(R.string.reader_book_detail_join_succeed));
        join.setText(R.string.reader_book_detail_joined_bookshelf);
        join.setEnabled(false);

        if(callBack != null){
            callBack.onBookJoined(bookInfo);
        }
    }

    /**
     * Lets the host show the joined state without showing a toast or notifying the callback.
     */
    public void setJoinedState(){
        join.setText(R.string.reader_book_detail_joined_bookshelf);
        join.setEnabled(false);
    }

    public void setCallBack(BookJoinListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the host to be told when the user taps the join button, receiving the current
     * book.
     */
    public interface BookJoinListener{
        void onBookJoined(BookDetail.BookInfo info);

    }

}
