/*
 * Dialog that asks the user for a purchase count, checks it against a maximum and hands a valid
 * count to a listener. The constructor looks up the views, wires the three buttons to onClick and
 * fills every text from abstract getters that subclasses supply. Cancel and close dismiss the
 * dialog. Confirm goes through confirmPurchase, which either shows the subclass's error message or
 * calls the listener and dismisses. setDefaultCount can prefill the input after construction.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.baseui.BaseDialog;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;

/**
 * 自定义购买
 */
public abstract class CustomPaymentDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives the chosen count; when it is null, confirming a valid count does nothing and the
     * dialog stays open.
     */
    private OnCountSelectedListener listener;
    View closeButton, cancelButton, confirmButton;
    TextView buyCountView, titleView, residueDescView, residueCountView;
    EditText sectionView;
    /**
     * Inclusive upper bound for the count, also passed to getResidueCountText for display.
     */
    private int maxCount;

    public CustomPaymentDialog(Context context, int maxCount, OnCountSelectedListener listener) {
        super(context, R.style.dialogs);
        this.listener = listener;
        this.maxCount = maxCount;
        initViews();
        // These overridable getters run inside this constructor, so a subclass's own fields are
        // not yet assigned when they are called and must not be relied on.
        titleView.setText(getTitle());
        residueDescView.setText(getResidueDesc());
        buyCountView.setText(getBuyCountDesc());
        sectionView.setHint(getInputHint());
        residueCountView.setText(getResidueCountText(maxCount));
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_custom_title);
        residueDescView = findViewById(R.id.tv_residue_desc);
        residueCountView = findViewById(R.id.tv_residue_count);
        buyCountView = findViewById(R.id.tv_buy_count);
        sectionView = findViewById(R.id.et_sections);
        cancelButton = findViewById(R.id.bt_cancel);
        closeButton = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.bt_confirm);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.common_dig_pay_custom;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton || v == closeButton) {
            dismiss();
        } else if (v == confirmButton) {
            confirmPurchase();
        }
    }

    // 提交购买
    private void confirmPurchase() {
        String str = sectionView.getText().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToastText(getErrorMessage());
            return;
        }
        int parseInt = NumberParser.parseInt(str);
        // Accepts only 1..maxCount: with maxCount 5, input 5 passes, while 0 or 6 shows the error.
        if (parseInt <= 0 || parseInt > maxCount) {
            ToastUtils.showToastText(getErrorMessage());
        } else {
            if (listener != null) {
                listener.onCountSelected(parseInt);
                dismiss();
            }
        }
    }

    public void setDefaultCount(int count) {
        if (count > 0) {
            sectionView.setText(count + "");
            // Puts the cursor after the prefilled digits, e.g. count 12 gives the text "12" with
            // selection at 2; a zero or negative count leaves the field unchanged.
            sectionView.setSelection(String.valueOf(count).length());
        }
    }

    protected abstract String getTitle();

    protected abstract String getResidueCountText(int count);

    protected abstract String getResidueDesc();

    protected abstract String getBuyCountDesc();

    protected abstract String getInputHint();

    protected abstract String getErrorMessage();

    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }
}
