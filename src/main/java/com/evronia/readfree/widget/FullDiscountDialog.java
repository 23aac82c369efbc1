/*
 * Shows a full-reduction promotion dialog for one book and opens the matching payment screen from
 * its next button. setData must run first: it stores the book and payment marker, creates a
 * ReaderPresenter (which loads the price only when the book is not fully bought and the network is
 * up), then fills the rule and activity texts and the button state. The presenter callbacks form a
 * chain: a non-null price triggers a read-history load, the history is stored and a chapter reload
 * is requested, and onRefreshComplete uses that history to choose the chapter a chapter purchase
 * needs. The presenter is destroyed when the dialog is dismissed.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.view.View;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.payment.PaymentDescriptionDialog;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;

import com.evronia.readfree.R;
import com.evronia.readfree.contract.ReadPaymentContract;
import com.evronia.readfree.model.BookDetail;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.History;
import com.evronia.readfree.payment.custom.ChapterPayPanel;
import com.evronia.readfree.payment.custom.WholeBuyPaymentDialog;
import com.evronia.readfree.payment.model.BuyInfoPre;
import com.evronia.readfree.payment.model.PaymentChapterContent;
import com.evronia.readfree.payment.model.PaymentContent;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.payment.pricing.PaymentMarker;
import com.evronia.readfree.payment.pricing.PaymentUtils;
import com.evronia.readfree.presenter.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;

public class FullDiscountDialog extends PaymentDescriptionDialog implements
        ReadPaymentContract.ReadPaymentView<List<ChapterDetail.ResourceList>> {
    /**
     * Every method reads this book, so it must be set through setData before the dialog is used.
     */
    private BookDetail.BookInfo mDetail;
    /**
     * Filled, together with activityId, from the first full-discount entry; they keep "" and -1
     * when the book has no such discount.
     */
    private String activityName = "";
    private PaymentMarker iPayment;
    private int activityId = -1;

    private ReaderPresenter presenter;
    /**
     * Cached purchase state: buyAll() recomputes it only while it is false, so once true it stays
     * true.
     */
    private boolean buyAll;
    private List<History> histories;
    /**
     * Chosen in onRefreshComplete; while it is null, showDialog refuses a chapter purchase with a
     * toast.
     */
    private ChapterDetail.ResourceList chapter;

    public FullDiscountDialog(Context context) {
        super(context);
    }

    public FullDiscountDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Order matters: initData creates the presenter from mDetail.id, and initViewContent then
     * reads the price info to set the texts and the button.
     */
    public FullDiscountDialog setData(BookDetail.BookInfo detail, PaymentMarker paymentMarker) {
        mDetail = detail;
        iPayment = paymentMarker;
        initData();
        initViewContent();
        return this;
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        setActivityTitle(mContext.getResources().getString(R.string.dlg_full_discount_title));
        setRuleTitle(mContext.getResources().getString(R.string.dlg_payment_common_rule_title));
        setRuleDesc(mContext.getResources().getString(R.string.dlg_full_discount_rule_detail));
        moreResource.setText("<点击查看更多满减资源>");
        setMoreResourceButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
            }
        });
        // The next button is the only path into the payment screens, through showDialog.
        setNextButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                showDialog();
            }
        });
    }

    @Override
    protected void onDialogDismiss() {
        // The presenter is null when setData was never called, hence the check.
        super.onDialogDismiss();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void initViewContent() {
        String discountRule = "";
        try {
            // A non-empty remote "activitySubtract" value replaces the default rule text; any
            // exception from the lookup leaves the default in place.
            StrategyItem.StrategyList strategyItem = AlyFacade.getStrategyItem("activitySubtract");
            if (strategyItem != null && StringUtils.isNotEmpty(strategyItem.getIncDecValue())) {
                ruleDesc.setText(strategyItem.getIncDecValue());
            }
        } catch (Exception e) {
            // strategy lookup failures are ignored
        }
        if (mDetail.getPriceInfo() != null && !ListUtils.isEmpty(mDetail.getPriceInfo().discounts)) {
            List<PaymentPrice.Discount> discounts = mDetail.getPriceInfo().discounts;
            // Only the first discount of DISCOUNT_TYPE_FULL counts; the loop breaks there, so
            // later full discounts are ignored.
            for (int i = 0, size = discounts.size(); i < size; i++) {
                PaymentPrice.Discount discount = discounts.get(i);
                if (discount.type == PaymentPrice.Discount.DISCOUNT_TYPE_FULL) {
                    discountRule = discount.value;
                    activityName = discount.name;
                    activityId = discount.id;
                    break;
                }
            }

            // The activity description changes only when a full discount with a non-empty value
            // was found.
            if (StringUtils.isNotEmpty(discountRule)) {
                discountRule = DisplayUtils.formatAllDiscountRules(discountRule);
                activityDesc.setText(discountRule);
            }
        }
        buyWholeBook();
    }

    private void buyWholeBook() {
        // Because of the short-circuit, buyAll() is not evaluated when there is no price info, and
        // the button then stays enabled as a purchase button.
        if (mDetail.getPriceInfo() == null || !buyAll()) {
            nextBtn.setEnabled(true);
            nextBtn.setText("购买本书");
        } else {
            nextBtn.setEnabled(false);
            nextBtn.setText("您已购买本书");
        }
    }

    private void initData() {
        presenter = new ReaderPresenter(mContext, this, mDetail.id);
        // With no network or a fully bought book no price is requested, so no callbacks follow and
        // chapter stays null.
        if (!buyAll() && NetworkUtils.isNetworkConnected(mContext)) {
            presenter.loadPrice();
        }
    }

    private boolean buyAll() {
        if (!buyAll) {
            // The book counts as fully bought when buys is "all" or when
            // PaymentUtils.isWithinSectionCount accepts the sections, frees and buys counts.
            buyAll = "all".equals(mDetail.getPriceInfo().buys) || PaymentUtils.isWithinSectionCount(mDetail.getPriceInfo().sections, mDetail.getPriceInfo().frees, mDetail.getPriceInfo().buys);
        }
        return buyAll;
    }


    private void showDialog() {
        PaymentPrice paymentPrice = mDetail.getPriceInfo();
        // Price type 4 leads to the chapter pay panel, which needs the chosen chapter; any other
        // type opens the whole-book dialog.
        if (paymentPrice.priceType == 4) {
            if (chapter == null) {
                ToastUtils.showToastText("章节获取失败");
                return;
            }
            PaymentChapterContent.ChapterInfo chapterInfo = new PaymentChapterContent.ChapterInfo(mDetail.id, chapter.section, chapter.resName);
            PaymentChapterContent paymentChapterContent = new PaymentChapterContent(25, mDetail.id, mDetail.name, paymentPrice, chapterInfo, null);
            // Falls back to a book state of 1 when there is no book.
            int bookState = mDetail == null ? 1 : mDetail.contentState;
            BuyInfoPre buyInfoPre = new BuyInfoPre(paymentPrice.buys, bookState, paymentPrice.discounts, paymentPrice.limitAmountTicket);
            new ChapterPayPanel(getContext(), paymentChapterContent, buyInfoPre, iPayment).show();
        } else {
            PaymentContent paymentContent = new PaymentContent(24, mDetail.id, mDetail.name, paymentPrice);
            BuyInfoPre buyInfoPre = new BuyInfoPre(paymentPrice.discounts, paymentPrice.limitAmountTicket);
            new WholeBuyPaymentDialog(getContext(), paymentContent, buyInfoPre, iPayment).show();
        }
    }

    @Override
    protected void bindStateView() {
    }

    @Override
    public View getUIStateTargetView() {
        // The placeholder is hidden only in onRefreshComplete; the state callbacks below leave it
        // untouched.
        return placeHolderView;
    }

    @Override
    public void showLoadingLayout() {

    }

    @Override
    public void showNetErrorLayout() {

    }

    @Override
    public void showEmptyDataLayout() {

    }

    public void showEmptyDataLayout(String format) {

    }

    @Override
    public void showContentLayout() {

    }

    @Override
    public void showErrorToast(Throwable e) {

    }

    @Override
    public void onLoadPriceComplete(PaymentPrice paymentPrice) {
        if (paymentPrice != null) {
            // The stored price is replaced, and the button refreshed, only when the book already
            // holds price info; the history load is requested for any non-null price.
            if (mDetail.getPriceInfo() != null) {
                mDetail.setPriceInfo(paymentPrice);
                buyWholeBook();
            }
            presenter.loadReadHistory();
        }
    }

    @Override
    public void onRefreshComplete(List<ChapterDetail.ResourceList> resourceLists, boolean hasMore) {
        // The placeholder is hidden even when the list is empty, in which case chapter stays as it
        // was.
        placeHolderView.setVisibility(View.GONE);
        if (ListUtils.isEmpty(resourceLists)) {
            return;
        }
        // histories may still be null here if no history load has completed.
        presenter.chooseStartResource(histories, mDetail, resourceLists);
        ChapterDetail.ResourceList resourceList = presenter.findSelectedResource(resourceLists);
        chapter = resourceList;
    }

    @Override
    public void onLoadReadHistoryComplete(List<History> histories) {
        // Histories are appended on every callback, so repeated loads accumulate entries without
        // removing duplicates.
        if (this.histories == null) {
            this.histories = new ArrayList<>();
        }
        this.histories.addAll(histories);
        presenter.reloadChapter();
    }
}
