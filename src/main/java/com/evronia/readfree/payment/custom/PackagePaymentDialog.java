/*
 * Shows the purchase panel for a package of items on top of PaymentWholeDialog. One rule,
 * AccountManager.isVip(), picks the package's member total fee or its discount total fee. The same
 * choice feeds both the panel params and the order params, so the shown price and the ordered
 * price come from one place. addPriceView then fills priceView from the panel's ReadPackageInfo:
 * the two prices, account balance, usable tickets, a count of items already bought, and
 * description lines. The discount view is kept hidden.
 */
package com.evronia.readfree.payment.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentOrderParams;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentPanelParams;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;
import dalsanex.ixrovik.commonlib.widget.payment.PaymentWholeDialog;

import com.evronia.readfree.R;
import com.evronia.readfree.model.ReadPackageInfo;
import com.evronia.readfree.payment.model.BuyInfoPre;

/**
 * 合辑购买对话框
 */
public class PackagePaymentDialog extends PaymentWholeDialog<ReadPackageInfo, BuyInfoPre> {
    private PackagePayListener listener;
    /**
     * The base dialog hands buy-info over here. onBuyInfoReceived ignores it.
     */
    @Override
    protected void bindData(BuyInfoPre data) {
        onBuyInfoReceived((BuyInfoPre) data);
    }

    @Override
    protected PaymentPanelParams<ReadPackageInfo> createPanelParams(ReadPackageInfo data) {
        return buildPanelParams((ReadPackageInfo) data);
    }

    @Override
    protected PaymentOrderParams createOrderParams(ReadPackageInfo data) {
        return buildOrderParams((ReadPackageInfo) data);
    }

    public interface PackagePayListener {
    }

    /**
     * Passes null as the buy-info to the base dialog.
     */
    public PackagePaymentDialog(Context context, ReadPackageInfo paymentInfo, PackagePayListener listener) {
        super(context, paymentInfo, null);
        this.listener = listener;
    }

    /**
     * A VIP gets getMemberTotalFee and anyone else getDiscountTotalFee; that price goes into the
     * panel with the current login and VIP flags.
     */
    protected PaymentPanelParams<ReadPackageInfo> buildPanelParams(ReadPackageInfo d) {
        int price = AccountManager.isVip() ? d.getMemberTotalFee() : d.getDiscountTotalFee();
        return new PaymentPanelParams<>(AccountManager.isLogin(), AccountManager.isVip(), price, getFcoinDurationMillis(), d);
    }

    /**
     * Repeats the fee choice of buildPanelParams; changing only one of the two lets the ordered
     * price and the panel price differ. The ticket amount comes straight from getCanUseTicket.
     */
    protected PaymentOrderParams buildOrderParams(ReadPackageInfo d) {
        int price = AccountManager.isVip() ? d.getMemberTotalFee() : d.getDiscountTotalFee();
        return new PaymentOrderParams(d.getId(), 52, 1, null,
                0, price, d.getCanUseTicket(),"");
    }

    /**
     * Builds its own title instead of calling super.initTitle. Because parent is passed as the
     * root, View.inflate returns parent, so the lookups below search the whole parent.
     */
    @Override
    protected void initTitle(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.common_payment_package_title, parent);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("购买合辑");
        view.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Runs super.addPriceView first so priceView exists, then overwrites its fields. Fees are
     * divided by 100 and the balance by 1000 before formatTwoDecimalsDown and trimTrailingZeros,
     * so a fee of 1250 starts as 12.5 and a balance of 3000 as 3.0.
     */
    @Override
    protected void addPriceView(ViewGroup parent) {
        super.addPriceView(parent);
        ReadPackageInfo paymentInfo = panelParams.getPaymentInfo();

        String otherInfo = null;
        //价格信息
        if (AccountManager.isVip()) {
            // VIP: the member fee is the real price and the discount fee is the reference price
            // through common_pay_price_custom.
            priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(paymentInfo.getMemberTotalFee() * 1.0d / 100)));
            priceView.setVIPAboutPrice(getContext().getString(R.string.common_pay_price_custom, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(paymentInfo.getDiscountTotalFee() * 1.0d /100))));
        } else {
            // Non-VIP with a member fee: the discount fee is paid and the member fee is offered as
            // the VIP price; with a member fee of zero no VIP price is shown.
            if (paymentInfo.getMemberTotalFee() != 0) {
                priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(paymentInfo.getDiscountTotalFee() * 1.0d /100)));
                priceView.setVIPAboutPrice(getContext().getString(R.string.common_pay_price_vip, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(paymentInfo.getMemberTotalFee() * 1.0d /100))));
            } else {
                priceView.setRealPrice(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(paymentInfo.getDiscountTotalFee() * 1.0d /100)));
                priceView.setVIPAboutPrice(null);
            }
        }
        //帐户余额
        priceView.setAccountBalance(getContext().getString(R.string.common_pay_balance_num, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(panelParams.getAccountBalance() * 1.0d / 1000))));

        //可用抵用券
        if (paymentInfo.canUseTicket > 0 ||  orderParams.getFullDiscountTicket() > 0) {

            // The branches add up whichever of canUseTicket and getFullDiscountTicket are
            // positive, and the outer test ensures at least one is: 300 and 0 give 300, shown from
            // 3.0; 300 and 200 give 500, shown from 5.0.
            int allTicket = 0;
            if ( orderParams.getFullDiscountTicket() > 0 && paymentInfo.canUseTicket > 0) {
                allTicket = paymentInfo.canUseTicket +  orderParams.getFullDiscountTicket() ;
            } else if ( orderParams.getFullDiscountTicket() <= 0) {
                allTicket = paymentInfo.canUseTicket ;
            } else if (paymentInfo.canUseTicket <= 0) {
                allTicket = orderParams.getFullDiscountTicket();
            }
            priceView.setCanUseTicket(getContext().getString(R.string.common_pay_balance_ticket, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(allTicket * 1.0d /100))));
        } else {
            priceView.setCanUseTicket(null);
        }

        // Counts items whose bought flag is exactly 1; only a positive count sets the other-info
        // line and recolors tv_count_or_time.
        int selectedCount = 0;
        for (ReadPackageInfo.ReadPackageItem readPackageItem : paymentInfo.getList()) {
            if (readPackageItem.bought == 1) {
                selectedCount += 1;
            }
        }
        if (selectedCount > 0) {
            otherInfo = getContext().getString(R.string.common_pay_dialog_collection_buy_count, selectedCount);
            priceView.setOtherInfo(otherInfo);

            TextView tvTime = priceView.findViewById(R.id.tv_count_or_time);
            tvTime.setTextColor(getContext().getResources().getColor(R.color.color_999999));
        }

        //说明
        String s1 = null;
        // The ticket-limit line exists only for a positive ticketLimit and is passed as null
        // otherwise; showDesc receives the lines in the order s1, s3, s2.
        if (paymentInfo.ticketLimit > 0) {
            String tip = getContext().getString(R.string.common_pay_category_package);
            s1 = getContext().getString(R.string.common_pay_des_ticket, tip,TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(paymentInfo.ticketLimit * 1.0d /100)));
        }
        String s3 = getContext().getString(R.string.common_pay_des_6);
        String s2 = getContext().getString(R.string.common_pay_des_1);
        showDesc(s1, s3, s2);
    }

    @Override
    protected void updateDiscountView() {
        // Hides the discount view whatever the order params hold.
        discountView.setVisibility(View.GONE);
    }

    /**
     * 购买前置信息回调，合辑购买不做处理
     *
     * @param pre 全本购买前置信息
     */
    protected void onBuyInfoReceived(BuyInfoPre pre) {
    }
}
