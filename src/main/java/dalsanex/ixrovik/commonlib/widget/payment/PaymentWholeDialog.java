/*
 * Panel-dialog variant for buying a whole item. It fills the title slot with its own title layout,
 * whose close control dismisses the dialog, and leaves the content slot empty. It also offers
 * setEllipsizedText for showing discount rules shortened to fit.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

public abstract class PaymentWholeDialog<D, T> extends PaymentPanelDialog<D, T> {

    protected TextView titleView;

    public PaymentWholeDialog(Context context, D data, T columnId) {
        super(context, data, columnId);
    }

    @Override
    protected void initTitle(ViewGroup titleLayout) {
        View titleView = View.inflate(titleLayout.getContext(), R.layout.common_payment_whole_title, titleLayout);
        // The local inflated view shadows the field here, so the assignment goes through this.
        this.titleView = titleView.findViewById(R.id.tv_title);
        titleView.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initBuyContent(ViewGroup contentLayout) {
    }

    protected void setEllipsizedText(final TextView view, String text) {
        view.setVisibility(View.VISIBLE);
        final String desc = DisplayUtils.formatAllDiscountRules(text);
        view.setText(desc);
        // The check uses the raw text, not the formatted desc, so empty input hides the view even
        // if formatting returns something.
        if (StringUtils.isNullOrEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            // 省略文字
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later via post on the UI thread, against the view as it stands then; if
                    // shortening yields nothing, the view is hidden.
                    final String text = DisplayUtils.ellipsizeText(view, desc, DisplayUtils.dpToPx(getContext(), 12.0));
                    if (StringUtils.isNullOrEmpty(text)) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        view.setText(text);
                    }
                }
            });
        }
    }
}
