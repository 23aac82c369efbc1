/*
 * Renders one reader page that switches among a loading panel, a download-progress panel, and
 * error, offline, payment, content and share-gate panels stacked in one RelativeLayout. Child
 * views are bound in onFinishInflate, so the view must come from inflate or a layout file before
 * any other method runs. Callers drive it through setPageState, which records the state, shows
 * exactly one state panel and then fills that panel from a Chapters model or a PageContentLoader
 * page. applyStyle and setBatteryPower push theme and battery changes to the content, payment and
 * share panels together. Button taps leave the view as EventBus events or a login route.
 */
package com.evronia.readfree.reading.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.event.ReaderActionEvent;
import com.evronia.readfree.event.ShareEvent;
import com.evronia.readfree.utils.AppInitializer;
import com.evronia.readfree.utils.NightModeUtils;
import com.evronia.readfree.utils.TextLayoutUtils;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.reader.R;
import com.evronia.readfree.reading.manager.ChapterPaginator;
import com.evronia.readfree.reading.manager.ReaderSettings;
import com.evronia.readfree.reading.manager.ReaderSettingsManager;
import com.evronia.readfree.reading.core.Line;
import com.evronia.readfree.reading.core.PageContentLoader;
import com.evronia.readfree.reading.core.PageStyle;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import dalsanex.ixrovik.commonlib.account.AccountManager;

/**
 * The view is its own click listener for the error, pay and share buttons, and onClick tells them
 * apart by view id.
 */
public class ReaderPageView extends RelativeLayout implements View.OnClickListener {

    /**
     * Download-progress panel, shown only by showProgress; the LOADING state uses
     * pageLoadingLayout instead.
     */
    private View loadingLayout;
    private View errorLayout;
    private View offlineLayout;
    private View payLayout;
    private View contentLayout;
    private View shareLayout;
    private View pageLoadingLayout;
    private ProgressBar progressBar;
    private TextView noticeText;
    private TextView chapterName;
    private TextView errorMsg;
    private Button errorButton;

    private TextView payName;
    private TextView realPrice;
    private TextView realPriceDescOne;

    /**
     * Main page text; payView and shareView draw description pages inside the payment and share
     * panels.
     */
    private ReaderContentView contentView;
    private TextView pageName, pageTime, pageNum;
    private BatteryView batteryView;

    private TextView offlineText;
    private ReaderContentView shareView;
    private TextView shareButton;
    private TextView sharePageName;
    private BatteryView shareBatteryView;
    private TextView sharePageTime;
    private TextView sharePageNum;

    public ReaderPageView(Context context) {
        this(context, null);
    }

    public ReaderPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    /**
     * Inflates with a null parent, so the caller must attach the result and give it layout params.
     * The layout's root must be a ReaderPageView or the cast throws.
     */
    public static ReaderPageView inflate(Context context) {
        return (ReaderPageView) LayoutInflater.from(context).inflate(R.layout.layout_reader_pageview, null);
    }


    /**
     * Runs once from onFinishInflate; a ReaderPageView built with only a constructor keeps every
     * field null.
     */
    private void initViews() {
        loadingLayout = findViewById(R.id.layout_progress_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        noticeText = (TextView) findViewById(R.id.tv_notice);

        errorLayout = findViewById(R.id.layout_page_error);
        payLayout = findViewById(R.id.layout_page_pay);
        contentLayout = findViewById(R.id.layout_page_content);
        offlineLayout = findViewById(R.id.offline_view);
        shareLayout = findViewById(R.id.layout_page_share);

        pageLoadingLayout = findViewById(R.id.layout_page_loading);


        // Lookups are made on each panel, so each id is resolved only inside that panel's subtree.
        chapterName = (TextView) errorLayout.findViewById(R.id.tv_chapter_name);
        errorMsg = (TextView) errorLayout.findViewById(R.id.tv_error_msg);
        errorButton = (Button) errorLayout.findViewById(R.id.btn_error);
        errorButton.setOnClickListener(this);
        // These fields are declared lower in the class, which is legal; they are assigned here
        // like the rest.
        balancePrice = (TextView) payLayout.findViewById(R.id.tv_balance_price);
        balanceTicketDesc = (TextView) payLayout.findViewById(R.id.tv_balance_ticket_desc);
        balanceTicket = (TextView) payLayout.findViewById(R.id.tv_balance_ticket);
        payName = (TextView) payLayout.findViewById(R.id.tv_pay_name);
        realPrice = (TextView) payLayout.findViewById(R.id.real_price_tv);
        realPriceDescOne = (TextView) payLayout.findViewById(R.id.tv_real_price_desc_one);
        payButton = (TextView) payLayout.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        payView = (ReaderContentView) payLayout.findViewById(R.id.pay_view);
        contentView = (ReaderContentView) contentLayout.findViewById(R.id.contentView);
        pageName = (TextView) contentLayout.findViewById(R.id.tv_page_name);
        pageTime = (TextView) contentLayout.findViewById(R.id.tv_page_time);
        pageNum = (TextView) contentLayout.findViewById(R.id.tv_page_num);
        batteryView = (BatteryView) contentLayout.findViewById(R.id.batteryView);

        offlineText = (TextView) offlineLayout.findViewById(R.id.tv_offline);
        shareView = (ReaderContentView) shareLayout.findViewById(R.id.shareView);
        shareButton = (TextView) shareLayout.findViewById(R.id.tv_share_btn);
        sharePageName = (TextView) shareLayout.findViewById(R.id.tv_share_page_name);
        shareBatteryView = (BatteryView) shareLayout.findViewById(R.id.share_batteryView);
        sharePageTime = (TextView) shareLayout.findViewById(R.id.tv_share_page_time);
        sharePageNum = (TextView) shareLayout.findViewById(R.id.tv_share_page_num);
        shareButton.setOnClickListener(this);

        // Header colours start from the saved settings so the page text is coloured before the
        // first applyStyle call.
        applyPageTextColor(ReaderSettingsManager.getInstance().getSettings().getTextColor());


    }

    /**
     * Null until the first setPageState; updatePayButtonBackground and onClick compare against it.
     */
    private PageState pageState;


    /**
     * ERROR and PAY_EROOR share the error panel, PAYMENT and NO_COIN share the payment panel, and
     * NEED_SHARE_EROOR uses the share panel. LOADING and OFFLINE only make their panel visible.
     */
    public enum PageState {
        LOADING, ERROR, OFFLINE, PAYMENT, CONTENT, NO_COIN, PAY_EROOR, NEED_SHARE_EROOR
    }


    /**
     * chapters is read for error, payment and share states; content is read only for CONTENT.
     */
    public void setPageState(PageState state, Chapters chapters, PageContentLoader content) {

        // Stored before rendering because showPayment calls updatePayButtonBackground, which picks
        // the pay button drawable from this field.
        this.pageState = state;
        updateVisibility(state);
        switch (state) {
            case ERROR:
            case PAY_EROOR:
                showError(chapters, state);
                break;
            case PAYMENT:
            case NO_COIN:
                showPayment(chapters, state);
                break;
            case CONTENT:
                // For CONTENT, content must be non-null and its page must have at least one line,
                // because showContent reads the first line.
                showContent(content, content.getPageNumber());
                break;
            case NEED_SHARE_EROOR:
                showShare(chapters);
                break;
        }

    }

    /**
     * Builds the share-gate preview from the chapter description, using the same pipeline as
     * setPaymentDesc but drawing into shareView.
     */
    private void showShare(Chapters pageModel) {
        if (pageModel != null) {

            String content = pageModel.getDesc();
            if (content != null) {
                // HTML line breaks become newlines before whitespace normalisation and symbol
                // stripping, so the paginator sees plain text.
                content = content.replaceAll("<br>", "\n");
                StringBuilder text = new StringBuilder(content);
                TextLayoutUtils.normalizeWhitespace(text);
                TextLayoutUtils.stripSymbols(text);

                // Pages are laid out at half the layout width; for example a width of 1080 passes
                // 540 as the maximum line width. Only the first page is shown.
                int maxLineWidth = ReaderSettings.getInstance().getLayout().getWidth() / 2;
                List<PageContentLoader> pageList = ChapterPaginator.paginate(pageModel.getResName(), text.toString(),  maxLineWidth);
                if (pageList.size() > 0) {
                    shareView.setContent(pageList.get(0), "");
                    sharePageNum.setText(pageList.get(0).getPageNumber());
                    // When the first line is already a TITLE line, the header title is hidden so
                    // the chapter name does not appear twice.
                    if (pageList.get(0).getLines().get(0).getType() == Line.LineType.TITLE) {
                        sharePageName.setVisibility(GONE);
                    } else {
                        sharePageName.setVisibility(VISIBLE);
                        sharePageName.setText(pageList.get(0).getTitle());
                    }
                }

            }
        }
        // The clock text is set even when the model or description is null. It is set only here
        // and in showContent, so it stays fixed after the page is drawn.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(new Date(System.currentTimeMillis()));
        sharePageTime.setText(time);
    }

    private void showError(Chapters pageModel, PageState pageState) {
        if (pageModel != null) {
            chapterName.setText(pageModel.getResName());
        }
        // PAY_EROOR picks the auto-pay error description; ERROR gets the general one.
        errorMsg.setText(pageState == PageState.PAY_EROOR ? R.string.reader_reading_page_error_auto_desc : R.string.reader_reading_page_error_desc);

    }

    /**
     * Stays 0 until setBookType is called. 0 selects the whole-book wording in showPayment, and
     * any other value selects the section wording.
     */
    private int bookType;

    private void showPayment(Chapters pageModel, PageState pageState) {

        if (bookType == 0){
            payName.setText(getContext().getString(R.string.reader_reading_page_pay_whole_desc));
            realPriceDescOne.setText(getContext().getString(R.string.reader_reading_page_pay_whole_price));
        }else {
            payName.setText(getContext().getString(R.string.reader_reading_page_pay_section_desc));
            realPriceDescOne.setText(getContext().getString(R.string.common_pay_curr_price));
        }

        // One exchange rate is read and used for both the coin balance and the chapter price.
        float balance = AppInitializer.getExchangeRate();
        String s = TextLayoutUtils.formatNumber(TextLayoutUtils.convert(AccountManager.getAssetValue("fcoin", 0), balance, 2));
        balancePrice.setText(getContext().getString(R.string.common_pay_balance_num, s));
        // Unlike showError and showShare, this method dereferences pageModel without a null check,
        // so PAYMENT and NO_COIN need a non-null Chapters.
        int ticketBalance = pageModel.getTicketBalance();
        // A zero or negative ticket balance hides both the ticket amount and its label.
        if (ticketBalance > 0) {
            balanceTicket.setVisibility(View.VISIBLE);
            balanceTicketDesc.setVisibility(View.VISIBLE);
            // The ticket balance is passed to convert with 100 as its second argument, not the
            // exchange rate.
            String s1 = TextLayoutUtils.formatNumber(TextLayoutUtils.convert(ticketBalance, 100D, 2));
            balanceTicket.setText(getContext().getString(R.string.common_pay_balance_num, s1));
        } else {
            balanceTicket.setVisibility(View.GONE);
            balanceTicketDesc.setVisibility(View.GONE);
        }
        // The raw price is divided by the exchange rate first and then passed to convert with that
        // same rate.
        String price = TextLayoutUtils.formatNumber(TextLayoutUtils.convert(pageModel.getPrice() / balance, balance, 2));
        realPrice.setText(getContext().getString(R.string.common_pay_balance_num, price));

        // NO_COIN swaps the button label to the not-enough text. The drawable is chosen by
        // updatePayButtonBackground, which reads the pageState set just before this call.
        payButton.setText(pageState == PageState.NO_COIN ? R.string.reader_reading_page_pay_not_enough : R.string.reader_reading_page_pay_btn);
        updatePayButtonBackground();
        setPaymentDesc(pageModel);
    }


    private TextView balancePrice, balanceTicketDesc, balanceTicket;

    private TextView payButton;
    private ReaderContentView payView;

    /**
     * pageNumber is drawn both inside the content view and in the footer.
     */
    private void showContent(PageContentLoader pageContent, String pageNumber) {
        contentView.setContent(pageContent, pageNumber);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(new Date(System.currentTimeMillis()));

        pageTime.setText(time);
        // Same duplicate-title rule as in showShare: a leading TITLE line hides the header title.
        if (pageContent.getLines().get(0).getType() == Line.LineType.TITLE) {
            pageName.setVisibility(GONE);
        } else {
            pageName.setVisibility(VISIBLE);
            pageName.setText(pageContent.getTitle());
        }
        pageNum.setText(pageNumber);
    }


    /**
     * Every panel is set on each call, so panels left over from an earlier state are always hidden
     * again.
     */
    private void updateVisibility(PageState state) {
        pageLoadingLayout.setVisibility(state == PageState.LOADING ? VISIBLE : GONE);
        // The download panel is always hidden here, which undoes any earlier showProgress call.
        loadingLayout.setVisibility(GONE);

        errorLayout.setVisibility(state == PageState.ERROR || state == PageState.PAY_EROOR ? VISIBLE : GONE);
        offlineLayout.setVisibility(state == PageState.OFFLINE ? VISIBLE : GONE);
        payLayout.setVisibility(state == PageState.PAYMENT || state == PageState.NO_COIN ? VISIBLE : GONE);
        contentLayout.setVisibility(state == PageState.CONTENT ? VISIBLE : GONE);
        shareLayout.setVisibility(state == PageState.NEED_SHARE_EROOR ? VISIBLE : GONE);
        // Each button is enabled only while its panel is visible, so a hidden button cannot fire a
        // click.
        errorButton.setEnabled(state == PageState.ERROR || state == PageState.PAY_EROOR);
        payButton.setEnabled(state == PageState.PAYMENT || state == PageState.NO_COIN);

    }


    /**
     * Swaps the LOADING panel for the download panel without changing pageState, so the next
     * setPageState hides it again.
     */
    public void showProgress(final int receiverByteSize, final int byteSize) {
        pageLoadingLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);

        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 512 * 100 /
        // 2048 = 25. The result truncates, so 1 of 3 bytes shows 33.
        int progress = receiverByteSize * 100 / byteSize;
        progressBar.setProgress(progress);
        noticeText.setText(getResources().getString(R.string.reader_book_downloading, progress + "%"));
    }


    /**
     * Public entry that re-lays out only the payment description, without touching prices,
     * balances or button state.
     */
    public void refreshPaymentDesc(Chapters pageModel) {
        setPaymentDesc(pageModel);
    }

    /**
     * A null description returns without change, so payView keeps whatever it drew last.
     */
    private void setPaymentDesc(Chapters pageModel) {
        String content = pageModel.getDesc();
        if (content != null) {
            content = content.replaceAll("<br>", "\n");
            StringBuilder text = new StringBuilder(content);
            TextLayoutUtils.normalizeWhitespace(text);
            TextLayoutUtils.stripSymbols(text);
            int maxLineWidth = ReaderSettings.getInstance().getLayout().getWidth() / 2;
            List<PageContentLoader> pageList = ChapterPaginator.paginate(pageModel.getResName(), text.toString(), maxLineWidth);
            if (pageList.size() > 0) {
                payView.setContent(pageList.get(0), "");
            }

        }
    }


    /**
     * Applies the theme to the background, all three content views and both battery views, then
     * sets the colours that depend on night mode.
     */
    public void applyStyle(PageStyle mReadStyle) {
        setBackgroundDrawable(mReadStyle.getBackground());
        contentView.applyTheme(mReadStyle);
        payView.applyTheme(mReadStyle);
        shareView.applyTheme(mReadStyle);
        batteryView.refresh();
        shareBatteryView.refresh();
        applyPageTextColor(mReadStyle.getTextColor());
        updatePayButtonBackground();
        chapterName.setTextColor(mReadStyle.getTitleColor());
        errorMsg.setTextColor(mReadStyle.getTitleColor());
        // getNightMode returning 0 takes the branch using the day drawables and colours; any other
        // value takes the night branch.
        if (NightModeUtils.getNightMode() == 0) {
            errorButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            errorButton.setBackgroundResource(R.drawable.reader_shape_button_f25836_day_selector);
            payButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            payButton.setBackgroundResource(R.drawable.reader_shape_button_f25836_day_selector);
            // Payment panel children are looked up by id on every call, including labels and
            // divider lines that have no field.
            offlineText.setTextColor(getResources().getColor(R.color.color_827663));
            ((TextView) payLayout.findViewById(R.id.tv_pay_name)).setTextColor(getResources().getColor(R.color.color_999999));
            ((TextView) payLayout.findViewById(R.id.tv_real_price_desc_one)).setTextColor(getResources().getColor(R.color.color_666666));
            ((TextView) payLayout.findViewById(R.id.tv_real_price_desc_two)).setTextColor(getResources().getColor(R.color.color_666666));
            ((TextView) payLayout.findViewById(R.id.real_price_tv)).setTextColor(getResources().getColor(R.color.color_f25836));
            ((TextView) payLayout.findViewById(R.id.tv_balance_desc)).setTextColor(getResources().getColor(R.color.color_666666));
            ((TextView) payLayout.findViewById(R.id.tv_balance_price)).setTextColor(getResources().getColor(R.color.color_333332));
            ((TextView) payLayout.findViewById(R.id.tv_balance_ticket_desc)).setTextColor(getResources().getColor(R.color.color_666666));
            ((TextView) payLayout.findViewById(R.id.tv_balance_ticket)).setTextColor(getResources().getColor(R.color.color_333332));
            ((View) payLayout.findViewById(R.id.view_pay_line_one)).setBackgroundColor(getResources().getColor(R.color.color_d8d5cd));
            ((View) payLayout.findViewById(R.id.view_pay_line_two)).setBackgroundColor(getResources().getColor(R.color.color_d8d5cd));
        } else {
            errorButton.setTextColor(getResources().getColor(R.color.color_dddddd));
            errorButton.setBackgroundResource(R.drawable.reader_shape_button_c37d0e_night_selector);
            payButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            payButton.setBackgroundResource(R.drawable.reader_shape_button_c37d0e_night_selector);
            offlineText.setTextColor(getResources().getColor(R.color.color_dddddd));
            ((TextView) payLayout.findViewById(R.id.tv_pay_name)).setTextColor(getResources().getColor(R.color.color_4f4f4f));
            ((TextView) payLayout.findViewById(R.id.tv_real_price_desc_one)).setTextColor(getResources().getColor(R.color.color_bbbbbb));
            ((TextView) payLayout.findViewById(R.id.tv_real_price_desc_two)).setTextColor(getResources().getColor(R.color.color_bbbbbb));
            ((TextView) payLayout.findViewById(R.id.real_price_tv)).setTextColor(getResources().getColor(R.color.color_f25836));
            ((TextView) payLayout.findViewById(R.id.tv_balance_desc)).setTextColor(getResources().getColor(R.color.color_bbbbbb));
            ((TextView) payLayout.findViewById(R.id.tv_balance_price)).setTextColor(getResources().getColor(R.color.color_ffffff));
            ((TextView) payLayout.findViewById(R.id.tv_balance_ticket_desc)).setTextColor(getResources().getColor(R.color.color_bbbbbb));
            ((TextView) payLayout.findViewById(R.id.tv_balance_ticket)).setTextColor(getResources().getColor(R.color.color_ffffff));
            ((View) payLayout.findViewById(R.id.view_pay_line_one)).setBackgroundColor(getResources().getColor(R.color.color_4f4f4f));
            ((View) payLayout.findViewById(R.id.view_pay_line_two)).setBackgroundColor(getResources().getColor(R.color.color_4f4f4f));
        }
    }


    /**
     * Read only by showPayment, so it must be set before the payment state is shown for the
     * wording to match.
     */
    public void setBookType(int mBookType) {
        bookType = mBookType;
    }

    /**
     * The drawable depends on both night mode and pageState: NO_COIN gets its own drawable in each
     * mode, and every other state gets the normal one.
     */
    private void updatePayButtonBackground() {
        if (NightModeUtils.getNightMode() == 0) {
            if (pageState == PageState.NO_COIN)
                payButton.setBackgroundResource(R.drawable.reader_shape_button_fd4e4e_day_selector);
            else
                payButton.setBackgroundResource(R.drawable.reader_shape_button_f25836_day_selector);
        } else {
            if (pageState == PageState.NO_COIN)
                payButton.setBackgroundResource(R.drawable.reader_shape_button_fd4e4e_night_selector);
            else
                payButton.setBackgroundResource(R.drawable.reader_shape_button_c37d0e_night_selector);
        }
    }

    /**
     * Covers the footer and header text of both the content and the share panels.
     */
    private void applyPageTextColor(int textColor) {
        pageName.setTextColor(textColor);
        pageTime.setTextColor(textColor);
        pageNum.setTextColor(textColor);
        sharePageName.setTextColor(textColor);
        sharePageTime.setTextColor(textColor);
        sharePageNum.setTextColor(textColor);
    }

    /**
     * Only three ids are handled, and taps from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            if (pageState == PageState.NO_COIN) {
                // The event code depends on pageState: NO_COIN posts 2 and any other state posts
                // 0. The error button always posts 1.
                EventBus.getDefault().post(new ReaderActionEvent(2));
            } else {
                EventBus.getDefault().post(new ReaderActionEvent(0));
            }
        } else if (v.getId() == R.id.btn_error) {
            EventBus.getDefault().post(new ReaderActionEvent(1));
        } else if (v.getId() == R.id.tv_share_btn) {
            // A logged-out user is sent to the login route; the share event is posted only when
            // logged in.
            if (!AccountManager.isLogin()) {
                ARouter.getInstance().build("/login/account/login").navigation();
            } else {
                EventBus.getDefault().post(new ShareEvent());
            }
        }
    }


    /**
     * Both battery views get the same value, so the share panel matches the content panel.
     */
    public void setBatteryPower(int power) {
        batteryView.setPower(power);
        shareBatteryView.setPower(power);
    }


}
