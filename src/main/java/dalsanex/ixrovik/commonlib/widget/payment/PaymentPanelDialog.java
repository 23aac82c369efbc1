/*
 * Abstract bottom-sheet payment panel that subclasses specialise through generic data D and extra
 * data T. The constructor hands extraData to bindData, builds panel and order parameters from
 * data, looks up the shared views, lets subclasses fill the title and content containers, attaches
 * a PaymentPriceView, and then sets the commit button and VIP discount label from the login state
 * and whether the balance covers the order. The price view's info line comes from showOtherInfo or
 * from showTimeLeft, which runs a per-minute countdown for deadlines within an hour. dismiss stops
 * that timer, and show records an exposure event first.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.baseui.BaseDialog;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentOrderParams;
import dalsanex.ixrovik.commonlib.basedata.payment.PaymentPanelParams;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.KeyCodeChecker;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.PriceTierCalculator;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.lib.aly.AlyFacade;
import dalsanex.ixrovik.lib.aly.net.IxrovikLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：付费面板弹窗基类
 */
public abstract class PaymentPanelDialog<D, T> extends BaseDialog {
    protected PaymentOrderParams orderParams;
    protected PaymentPanelParams<D> panelParams;
    /**
     * Created lazily by startCountDown and reused afterwards; cancelCountDown and dismiss stop it.
     */
    private CountDownTimer countDownTimer;
    protected PaymentPriceView priceView;

    protected int step = 1;

    protected TextView commitButton, discountView;
    View contentLayout;
    private View loadingLayout;
    private ViewGroup titleContainer, buyContentContainer, priceContainer;
    private TextView zeroDescView;

    /**
     * Order matters: bindData runs before the two create calls so they can use the extra data, and
     * both parameter objects must exist before updateCommitButton and updateDiscountView read
     * them.
     */
    public PaymentPanelDialog(Context context, D data, T extraData) {
        super(context, R.style.style_dialog_bottom);
        // Widens the window to full width while keeping its height to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindData(extraData);
        panelParams = createPanelParams(data);
        orderParams = createOrderParams(data);

        contentLayout = findViewById(R.id.content_layout);
        titleContainer = findViewById(R.id.fl_title_container);
        buyContentContainer = findViewById(R.id.fl_buy_content_container);
        priceContainer = findViewById(R.id.fl_price_container);
        commitButton = findViewById(R.id.bt_commit);
        discountView = findViewById(R.id.tv_discount);
        loadingLayout = findViewById(R.id.loading_layout);
        zeroDescView = findViewById(R.id.desc_zero);

        TextView loadingTextView = loadingLayout.findViewById(R.id.loadingTextView);
        loadingTextView.setText("支付中...");
        // The "paying" overlay stays hidden until the confirm click reveals it.
        loadingLayout.setVisibility(View.GONE);

        initTitle(titleContainer);
        initBuyContent(buyContentContainer);
        addPriceView(priceContainer);

        updateCommitButton();
        updateDiscountView();
    }

    protected abstract PaymentPanelParams<D> createPanelParams(D data);

    protected abstract PaymentOrderParams createOrderParams(D data);

    @Override
    protected int getLayoutResId() {
        return R.layout.common_dig_pay_view;
    }

    protected abstract void bindData(T extraData);

    protected abstract void initTitle(ViewGroup titleContainer);

    protected abstract void initBuyContent(ViewGroup buyContentContainer);

    protected long getFcoinDurationMillis() {
        // The stored "fcoin" count is divided by 10 and read as seconds, e.g. 25 → 2.5 → 2500 ms;
        // with no stored value the default 0 gives 0.
        BigDecimal fCoinToTime = new BigDecimal(String.valueOf(AccountManager.getInt("fcoin", 0))).divide(new BigDecimal(10));
        return (long) (fCoinToTime.floatValue() * DateUtils.SECOND_IN_MILLIS);
    }

    protected void addPriceView(ViewGroup priceContainer) {
        priceView = new PaymentPriceView(priceContainer.getContext());
        priceContainer.addView(priceView);
    }

    protected float getFullDiscountRate() {
        return orderParams.getFullDiscount() / 100;
    }

    protected boolean isBalanceEnough() {
        // Balance counts once divided by 10; e.g. fee 50, full-discount ticket 5 and ticket
        // balance 10 leave 35, which an account balance of 400 (40) covers but 300 (30) does not.
        return orderParams.getOrderFee() - orderParams.getFullDiscountTicket() - orderParams.getTicketBalance() <= panelParams.getAccountBalance() / 10.0;
    }

    /**
     * 根据条件更新提交按钮
     */
    protected void updateCommitButton() {
        // Three outcomes: logged out gives a login button, logged in without enough balance gives
        // a red button that only closes, and otherwise a confirm button.
        if (!panelParams.isLogin() || !isBalanceEnough()) {
            if (panelParams.isLogin()) {
                commitButton.setBackgroundResource(R.drawable.pay_button_shape_red);
                commitButton.setText(getContext().getString(R.string.common_pay_balance_insufficient));
                commitButton.setOnClickListener(v -> {
                    dismiss();
                });
            } else {
                // 显示登录
                commitButton.setText(getContext().getString(R.string.common_buy_login));
                commitButton.setBackgroundResource(R.drawable.pay_button_shape);
                commitButton.setOnClickListener(v -> {
                    dismiss();
                    ARouter.getInstance().build("/account/login").navigation();
                });
            }
        } else {
            commitButton.setText(getContext().getString(R.string.common_pay_confirm));
            commitButton.setBackgroundResource(R.drawable.pay_button_shape);
            commitButton.setOnClickListener(v -> {
                // Offline taps only show a toast and change no state.
                if (!NetworkUtils.isNetworkConnected(v.getContext())) {
                    ToastUtils.showToastRes(R.string.common_pay_network_error_tip);
                    return;
                }
                // 用户没有手机号则跳转到绑定手机号页面
                if (KeyCodeChecker.isSpecialKey(orderParams.getType()) && StringUtils.isEmpty(AccountManager.getString("phone", ""))) {
                    ARouter.getInstance().build("/account/bind/phone")
                            .withInt("type", 0).navigation();
                } else if (!KeyCodeChecker.isSpecialKey(orderParams.getType()) || !StringUtils.isNullOrEmpty(orderParams.getVerifyCode())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 根据条件更新折扣按钮
     */
    protected void updateDiscountView() {
        // The VIP discount label needs a non-VIP, logged-in user, a non-zero VIP discount and
        // enough balance; any failed condition hides it.
        if (!panelParams.isVIP() && panelParams.isLogin() && panelParams.getVipDiscount() != 0 && isBalanceEnough()) {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(getContext().getString(R.string.common_pay_discount,
                    TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(panelParams.getVipDiscount() * 10.0))));
            // Tapping the label only closes the panel.
            discountView.setOnClickListener(v -> dismiss());
        } else {
            discountView.setVisibility(View.GONE);
        }
    }

    private void showDescList(List<String> descList) {
        if (descList != null && descList.size() > 0) {
            zeroDescView.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // Items are numbered from 1 with "；" and a newline between them and "。" after the
            // last, e.g. ["a","b"] → "1.a；\n2.b。".
            for (int i = 0, size = descList.size(); i < size; i++) {
                builder.append((i + 1)).append(".").append(descList.get(i));
                if (i == size - 1) {
                    builder.append("。");
                } else {
                    builder.append("；").append("\n");
                }
            }
            zeroDescView.setText(builder);
        } else {
            zeroDescView.setVisibility(View.GONE);
        }
    }

    protected void showDesc(String... descs) {
        // A null or empty varargs array hides the view; if every entry is null or empty the
        // filtered list is empty and showDescList hides it too.
        if (descs != null && descs.length > 0) {
            List<String> descList = new ArrayList<>();
            for (String desc : descs) {
                if (!StringUtils.isNullOrEmpty(desc)) {
                    descList.add(desc);
                }
            }
            showDescList(descList);
        } else {
            zeroDescView.setVisibility(View.GONE);
        }
    }

    private void startCountDown(String timeText, long endTime) {
        // The anonymous timer captures timeText and endTime from the call that creates it; later
        // calls only cancel and restart that same timer.
        if (countDownTimer == null) {
            // 62 minutes in one-minute steps; each tick recomputes the remaining time from
            // endTime, so the timer only paces the updates, and the first tick arrives right after
            // start.
            countDownTimer = new CountDownTimer(62 * DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 避免出现负数的时间
                    long target = endTime - System.currentTimeMillis();
                    if (target > 0) {
                        showDiscountTime(timeText, DisplayUtils.formatDuration(target));
                    } else {
                        // 时间结束直接取消掉
                        priceView.setOtherInfo(null);
                        cancelCountDown();
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        } else {
            // Restarting a running timer makes its ticks begin again from the full 62 minutes.
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    protected void showTimeLeft(String timeText, long endTime) {
        if (endTime > 0) {
            long timeDiff = endTime - System.currentTimeMillis();
            // With an hour or less left the text is refreshed every minute, e.g. 30 minutes ahead
            // starts the countdown, while 2 hours ahead shows the duration once and stops any
            // timer.
            if (timeDiff <= DateUtils.HOUR_IN_MILLIS) {
                // 一小时内更新
                startCountDown(timeText, endTime);
            } else {
                showDiscountTime(timeText, DisplayUtils.formatDuration(timeDiff));
                cancelCountDown();
            }
        } else {
            // An endTime of zero or below only stops the timer and leaves whatever info text is
            // already shown.
            cancelCountDown();
        }
    }

    /**
     * A null calculator clears the info line; otherwise it supplies the text from the discount and
     * the showCount flag.
     */
    protected void showOtherInfo(PriceTierCalculator tierCalculator, float discount, boolean showCount) {
        if (tierCalculator == null) {
            priceView.setOtherInfo(null);
        } else {
            priceView.setOtherInfo(tierCalculator.getDiscountText(discount, showCount));
        }
    }

    private void showDiscountTime(String prefixText, String discountTime) {
        // Fills the discount-time string resource with the caller's prefix and the formatted
        // duration.
        priceView.setOtherInfo(getContext().getString(R.string.common_pay_dialog_discount_time, prefixText, discountTime));
    }

    protected void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void dismiss() {
        // Cancelling after the dismissal means no later tick writes to the price view.
        super.dismiss();
        cancelCountDown();
    }

    @Override
    public void show() {
        // 曝光埋点
        trackExposure(true, orderParams == null ? null : orderParams.getId());
        super.show();
    }

    public void trackExposure(boolean isExposure, Object param) {
        if (isExposure) {
            // Failures are logged and not rethrown, so show still goes ahead.
            try {
                String className = PaymentPanelDialog.class.getSimpleName();
                String tranceId = "c10";

                AlyFacade.putParam(tranceId, param);
                IxrovikLog.logTagTwo(6, null, "track_class = " + className + " | trackId = " + tranceId + " | param = " + (param != null ? param.toString() : ""));
            } catch (Exception e) {
                e.printStackTrace();
                IxrovikLog.logTagTwo(6, null, "track_error = " + e.getMessage());
            }
        }
    }
}
