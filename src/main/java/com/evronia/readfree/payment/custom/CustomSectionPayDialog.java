/*
 * Section-purchase variant of the custom payment dialog. It hands context, maxCount and the count
 * listener straight to the parent, and only supplies the dialog's texts. Each text is read from
 * string resources through getContext().
 */
package com.evronia.readfree.payment.custom;

import android.content.Context;

import com.evronia.readfree.R;
import dalsanex.ixrovik.commonlib.widget.payment.CustomPaymentDialog;

public class CustomSectionPayDialog extends CustomPaymentDialog {
    public CustomSectionPayDialog(Context context, int maxCount, CustomPaymentDialog.OnCountSelectedListener onCountSelectedListener) {
        super(context, maxCount, onCountSelectedListener);
    }

    /**
     * These overrides keep no state and load their string each time they are called, so the text
     * comes from the resources current at that moment.
     */
    @Override
    protected String getTitle() {
        return getContext().getString(R.string.pay_dialog_custom_title);
    }

    @Override
    protected String getResidueDesc() {
        return getContext().getString(R.string.pay_dialog_custom_label_residue_section);
    }

    @Override
    protected String getResidueCountText(int maxCount) {
        // maxCount is turned into text by string concatenation before formatting, so 12 reaches
        // the resource's placeholder as "12".
        return getContext().getString(R.string.pay_dialog_custom_residue_section, maxCount + "");
    }

    @Override
    protected String getBuyCountDesc() {
        return getContext().getString(R.string.pay_dialog_custom_label_buy_section);
    }

    @Override
    protected String getInputHint() {
        return getContext().getString(R.string.pay_dialog_custom_buy_section_hint);
    }

    @Override
    protected String getErrorMessage() {
        return getContext().getString(R.string.pay_dialog_custom_input_error);
    }
}
