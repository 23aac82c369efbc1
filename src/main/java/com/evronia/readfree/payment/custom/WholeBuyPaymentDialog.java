/*
 * Shows the whole-book purchase panel for a PaymentContent on top of PaymentWholeDialog. Buy-info
 * handed to bindData sets up two PriceTierCalculator instances, one from discountInfo and one from
 * discountTicketInfo. buildOrderParams then uses them to put a full discount and a full-discount
 * ticket amount on the order. Whether the VIP price applies comes from PaymentUtils.isVipChoice on
 * the entity price rather than from the account. addPriceView writes prices, balance, tickets and
 * descriptions into priceView from the panel and order params, then recolors views by the saved
 * theme. initBuyContent shows the full-discount text and the count of sections left after frees
 * and buys.
 */
package com.evronia.readfree.payment.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentOrderParams;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentPanelParams;
import dalsanex.ixrovik.commonlib.utils.PriceTierCalculator;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.payment.PaymentWholeDialog;

import com.evronia.readfree.R;
import com.evronia.readfree.helper.ThemePrefs;
import com.evronia.readfree.payment.model.BuyInfoPre;
import com.evronia.readfree.payment.model.PaymentContent;
import com.evronia.readfree.payment.model.PaymentPrice;
import com.evronia.readfree.payment.pricing.PaymentMarker;
import com.evronia.readfree.payment.pricing.PaymentUtils;

/**
 * 全本购买面板
 */
public class WholeBuyPaymentDialog extends PaymentWholeDialog<PaymentContent, BuyInfoPre> {

    /**
     * Built in initBuyInfo from buyInfo.discountInfo; while it is null buildOrderParams leaves the
     * full discount unset, and discountTicketHelper below follows the same rule with
     * discountTicketInfo.
     */
    private PriceTierCalculator discountHelper; //全本满减
    private PriceTierCalculator discountTicketHelper; //全本满减返抵用券

    private PaymentMarker listener;
    private TextView chooseDescView;
    private TextView fullDiscountView;
    /**
     * Read by initBuyContent without a null check, so initBuyInfo has to run before it;
     * updatePriceInfo tolerates null.
     */
    private BuyInfoPre buyInfo;

    @Override
    protected void bindData(BuyInfoPre data) {
        initBuyInfo((BuyInfoPre) data);
    }

    @Override
    protected PaymentPanelParams<PaymentContent> createPanelParams(PaymentContent data) {
        return buildPanelParams((PaymentContent) data);
    }

    @Override
    protected PaymentOrderParams createOrderParams(PaymentContent data) {
        return buildOrderParams((PaymentContent) data);
    }

    public WholeBuyPaymentDialog(Context context, PaymentContent paymentInfo, BuyInfoPre buyInfo, PaymentMarker listener) {
        super(context, paymentInfo, buyInfo);
        this.listener = listener;
    }

    /**
     * The VIP flag given to the panel is isVipChoice of the entity price, and the content's
     * vipDiscount fills the third argument.
     */
    protected PaymentPanelParams<PaymentContent> buildPanelParams(PaymentContent content) {
        return new PaymentPanelParams<>(AccountManager.isLogin(),
                PaymentUtils.isVipChoice(content.getEntityPrice()),
                content.getVipDiscount(), getFcoinDurationMillis(), content);
    }

    protected PaymentOrderParams buildOrderParams(PaymentContent content) {
        PaymentPrice entityPrice = content.getEntityPrice();
        entityPrice.getPriceList();
        // isVipChoice selects discountedWholePrice with the content's vipDiscount, otherwise
        // wholePriceOf; updatePriceInfo uses the same pair for display.
        int price = PaymentUtils.isVipChoice(entityPrice) ? PaymentUtils.discountedWholePrice(content.getVipDiscount(), entityPrice) : PaymentUtils.wholePriceOf(entityPrice);
        // Integer division by 10 moves the price from the scale shown with /1000 to the one shown
        // with /100 and drops the last digit, so 12345 becomes 1234.
        PaymentOrderParams params = new PaymentOrderParams(content.getId(), content.getType(),
                2, null,
                0, price / 10, entityPrice.canUseTicket, content.getAttach());
        params.setLimitTicket(entityPrice.ticketLimit);
        params.setUsedTicket(entityPrice.usedTicket);
        if (discountHelper != null) {
            // The marketing fee goes to the tier calculator divided by 100 and the result is
            // scaled back by 100: a fee of 2500 is passed as 25.0, and a returned discount of 5 is
            // stored as 500.
            params.setFullDiscount(discountHelper.getDiscountForPrice(params.getDiscountFeeForMarketing() / 100.0f) * 100);
        }
        if (discountTicketHelper != null) {
            // Same scaling for the ticket amount, taken from getOrderFee through getMaxDiscount.
            params.setFullDiscountTicket(discountTicketHelper.getMaxDiscount(params.getOrderFee() * 1.0f / 100) * 100);
        }

        return params;
    }

    /**
     * Dereferences buyInfoPre directly, so a null buy-info fails here; each call rebuilds both
     * calculators.
     */
    protected void initBuyInfo(BuyInfoPre buyInfoPre) {
        buyInfo = buyInfoPre;
        discountHelper = new PriceTierCalculator(buyInfo.discountInfo);
        discountTicketHelper = new PriceTierCalculator(buyInfo.discountTicketInfo);
    }

    @Override
    protected void initTitle(ViewGroup parent) {
        super.initTitle(parent);
        PaymentContent paymentInfo = panelParams.getPaymentInfo();
        // Only content of type 24 swaps the base title for the content name.
        if (paymentInfo.getType() == 24) {
            titleView.setText(paymentInfo.getName());
        }
    }

    @Override
    protected void initBuyContent(ViewGroup parent) {
        super.initBuyContent(parent);
        View view = View.inflate(parent.getContext(), R.layout.common_payment_content_whole_buy, parent);
        chooseDescView = view.findViewById(R.id.tv_choose_desc);
        fullDiscountView = view.findViewById(R.id.tv_full_discount);
        // The full-discount text is set only when discountInfo is non-empty and showDetail equals
        // FULL_DISCOUNT_SHOW.
        if (StringUtils.isNotEmpty(buyInfo.discountInfo) && buyInfo.showDetail == PaymentPrice.Discount.FULL_DISCOUNT_SHOW) {
            setEllipsizedText(fullDiscountView, buyInfo.discountInfo);
        }
        // Has to follow the inflate above, which assigns chooseDescView.
        showSelectedChapters(panelParams.getPaymentInfo().getEntityPrice());
    }

    @Override
    protected void addPriceView(ViewGroup parent) {
        super.addPriceView(parent);
        // Prices need priceView from super.addPriceView; colors come last because applyThemeColors
        // looks ids up across the whole dialog, so every one of them must be inflated by then.
        updatePriceInfo();
        applyThemeColors();
    }

    private void updatePriceInfo() {
        PaymentContent paymentInfo = panelParams.getPaymentInfo();
        //价格信息
        PaymentPrice entityPrice = paymentInfo.getEntityPrice();
        boolean isVip = PaymentUtils.isVipChoice(entityPrice);
        // VIP choice: the discounted price is paid and the whole price is the reference, each
        // divided by 1000 and lowered by getFullDiscountRate. With 8000 discounted, 10000 whole
        // and a rate of 1, the real price starts as 7.0 and the reference as 9.0.
        if (isVip) {
            int price = PaymentUtils.discountedWholePrice(paymentInfo.getVipDiscount(), entityPrice);
            int originPrice = PaymentUtils.wholePriceOf(entityPrice);
            priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(price * 1.0d / 1000 - getFullDiscountRate())));
            priceView.setVIPAboutPrice(getContext().getString(R.string.common_pay_price_custom, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(originPrice * 1.0d / 1000 - getFullDiscountRate()))));
        } else {
            // Non-VIP with a vipDiscount: the roles swap, so the whole price is paid and the
            // discounted one is offered as the VIP price; with no vipDiscount only the whole price
            // is shown.
            if (paymentInfo.getVipDiscount() != 0) {
                int price = PaymentUtils.discountedWholePrice(paymentInfo.getVipDiscount(), entityPrice);
                int originPrice = PaymentUtils.wholePriceOf(entityPrice);
                priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(originPrice * 1.0d / 1000 - getFullDiscountRate())));
                priceView.setVIPAboutPrice(getContext().getString(R.string.common_pay_price_vip, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(price * 1.0d / 1000 - getFullDiscountRate()))));
            } else {
                int originPrice = PaymentUtils.wholePriceOf(entityPrice);
                priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(originPrice * 1.0d /1000 - getFullDiscountRate())));
                priceView.setVIPAboutPrice(null);
            }
        }

        //价格描述-满减和限免时间
        if (buyInfo == null || !StringUtils.isNotEmpty(buyInfo.discountInfo)) {
            // Without buy-info or discount text, the line shows the entity price divided by 1000
            // with its deadlineTime; otherwise showOtherInfo gets discountHelper and the marketing
            // fee divided by 100.
            showTimeLeft(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(entityPrice.price * 1.0d / 1000)), entityPrice.deadlineTime);
        } else {
            showOtherInfo(discountHelper, orderParams.getDiscountFeeForMarketing() * 1.0f / 100, true);
        }


        //帐户余额
        priceView.setAccountBalance(getContext().getString(R.string.common_pay_balance_num, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(panelParams.getAccountBalance() * 1.0d / 1000))));

        //可用抵用券
        if (entityPrice.canUseTicket > 0 ||  orderParams.getFullDiscountTicket() > 0) {
            //全本满减返抵用券
            int allTicket = 0;
            // Adds whichever of canUseTicket and getFullDiscountTicket are positive, and the outer
            // test ensures at least one is: 0 and 200 give 200, 300 and 200 give 500.
            if ( orderParams.getFullDiscountTicket() > 0 && entityPrice.canUseTicket > 0) {
                allTicket = entityPrice.canUseTicket +  orderParams.getFullDiscountTicket() ;
            } else if ( orderParams.getFullDiscountTicket() <= 0) {
                allTicket = entityPrice.canUseTicket ;
            } else if (entityPrice.canUseTicket <= 0) {
                allTicket = orderParams.getFullDiscountTicket();
            }

            // The combined total goes through clampValue with the ticket limit and the used
            // count. Nothing is shown when the result is zero or less.
            allTicket = DisplayUtils.clampValue(allTicket, entityPrice.ticketLimit, entityPrice.usedTicket);
            if (allTicket > 0) {
                priceView.setCanUseTicket(getContext().getString(R.string.common_pay_balance_ticket, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(allTicket * 1.0d /100))));
            } else {
                priceView.setCanUseTicket(null);
            }

        } else {
            priceView.setCanUseTicket(null);
        }

        //说明
        String s1 = null;
        // The ticket-limit line is built only for a positive ticketLimit and uses the book
        // category string; showDesc receives two lines here.
        if (entityPrice.ticketLimit > 0) {
            String tip = getContext().getString(R.string.common_pay_category_book);
            s1 = getContext().getString(R.string.common_pay_des_ticket, tip,TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(entityPrice.ticketLimit * 1.0d / 100)));
        }
        String s2 = getContext().getString(R.string.common_pay_des_1);
        showDesc(s1, s2);
    }

    /**
     * Theme 0 takes the first palette and any other value the second; each findViewById searches
     * the dialog's whole view tree.
     */
    private void applyThemeColors() {
        int rootBg;
        int lineBg;
        int title;
        int priceAndTips;
        int realPrice;
        int realPriceTag;
        int vipPrice;
        if (ThemePrefs.getTheme() == 0) {
            rootBg = getContext().getResources().getColor(R.color.color_ffffff);
            lineBg = getContext().getResources().getColor(R.color.divide_line_bg);
            title = getContext().getResources().getColor(R.color.color_333332);
            priceAndTips = getContext().getResources().getColor(R.color.color_f25836);
            vipPrice = getContext().getResources().getColor(R.color.color_c6c6c6);
            realPriceTag = getContext().getResources().getColor(R.color.color_878787);
            realPrice = getContext().getResources().getColor(R.color.color_fd4e4e);
        } else {
            rootBg = getContext().getResources().getColor(R.color.color_252525);
            lineBg = getContext().getResources().getColor(R.color.color_2f2f2f);
            title = getContext().getResources().getColor(R.color.color_a7a7a7);
            priceAndTips = getContext().getResources().getColor(R.color.color_c37d0e);
            vipPrice = getContext().getResources().getColor(R.color.color_555555);
            realPriceTag = getContext().getResources().getColor(R.color.color_777777);
            realPrice = getContext().getResources().getColor(R.color.color_da3636);
        }

        findViewById(R.id.content_layout).setBackgroundColor(rootBg);
        findViewById(R.id.loading_layout).setBackgroundColor(rootBg);
        TextView loadingTextView = findViewById(R.id.loadingTextView);
        loadingTextView.setTextColor(title);

        //其他价格 - 帐户余额等
        TextView balanceTitle = findViewById(R.id.tv_title);
        balanceTitle.setTextColor(title);

        TextView tv_balance_price = findViewById(R.id.tv_balance_price);
        tv_balance_price.setTextColor(title);

        TextView tv_balance_ticket = findViewById(R.id.tv_balance_ticket);
        tv_balance_ticket.setTextColor(title);

        TextView tv_vip_price = findViewById(R.id.tv_vip_price);
        tv_vip_price.setTextColor(vipPrice);

        TextView tv_balance_desc = findViewById(R.id.tv_balance_desc);
        tv_balance_desc.setTextColor(title);
        //非VIP实付金额
        TextView tv_real_price_non_vip = findViewById(R.id.tv_real_price_one);
        tv_real_price_non_vip.setTextColor(title);

        //实付金额
        TextView tv_real_price_vip = findViewById(R.id.tv_real_price_1);
        tv_real_price_vip.setTextColor(priceAndTips);

        //实付金额
        TextView tv_real_price = findViewById(R.id.tv_real_price);
        tv_real_price.setTextColor(priceAndTips);

        TextView tv_count_or_time = findViewById(R.id.tv_count_or_time);
        tv_count_or_time.setTextColor(realPrice);
    }

    /**
     * Counts the sections left to choose: sections minus the items countItems finds in frees and
     * in buys. With 100 sections, 10 free and 5 bought, the label gets 85.
     */
    public void showSelectedChapters(PaymentPrice price) {
        String frees = price.frees;
        String buys = price.buys;
        int size = price.sections - PriceTierCalculator.countItems(frees) - PriceTierCalculator.countItems(buys);
        chooseDescView.setText("选购章节：" + size);
    }
}
