/*
 * Compound price block that inflates its own layout into this FrameLayout and offers one setter
 * per text line; all three constructors run the same initView, so the child views exist as soon as
 * construction ends. The real-price and account-balance setters always write their text, while the
 * VIP price, other-info and ticket setters hide their line on null or empty input and show it
 * otherwise. PaymentPanelDialog adds one instance to its price container and drives the other-info
 * line from its countdown and tier-discount helpers.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;

public class PaymentPriceView extends FrameLayout {
    private TextView realPriceView;
    private TextView vipPriceView;
    private TextView countOrTimeView;
    private TextView balancePriceView;
    private TextView balanceTicketView;

    public PaymentPriceView(Context context) {
        super(context);
        initView(context);
    }

    public PaymentPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaymentPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this view.
        View.inflate(context, R.layout.common_payment_price, this);
        realPriceView = findViewById(R.id.tv_real_price);
        vipPriceView = findViewById(R.id.tv_vip_price);
        countOrTimeView = findViewById(R.id.tv_count_or_time);
        balancePriceView = findViewById(R.id.tv_balance_price);
        balanceTicketView = findViewById(R.id.tv_balance_ticket);
    }

    public void setRealPrice(String realPrice) {
        realPriceView.setText(realPrice);
    }

    public void setVIPAboutPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            vipPriceView.setVisibility(View.GONE);
        } else {
            vipPriceView.setVisibility(View.VISIBLE);
            vipPriceView.setText(price);
        }
    }

    /**
     * This single line is shared by tier-discount text and remaining-time text, so whichever
     * caller writes last wins.
     */
    public void setOtherInfo(String otherInfo) {
        if (TextUtils.isEmpty(otherInfo)) {
            countOrTimeView.setVisibility(View.GONE);
        } else {
            countOrTimeView.setVisibility(View.VISIBLE);
            countOrTimeView.setText(otherInfo);
        }
    }

    public void setAccountBalance(String balance) {
        balancePriceView.setText(balance);
    }

    public void setCanUseTicket(String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            balanceTicketView.setVisibility(View.GONE);
        } else {
            balanceTicketView.setVisibility(View.VISIBLE);
            balanceTicketView.setText(ticket);
        }
    }
}
