/*
 * Panel-dialog variant for buying by section. It fills the title slot with a section title layout
 * whose close control dismisses the dialog, and puts a PaymentSectionView into the content slot.
 * Subclasses then style the title with setTitleStyle, read a configured default block position
 * with getChapterBuyBlockPos, and track a check-mode flag.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalsanex.ixrovik.cfglib.NumberParser;
import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.lib.aly.AlyFacade;

public abstract class PaymentSectionDialog<D, T> extends PaymentPanelDialog<D, T> {

    protected PaymentSectionView sectionView;
    protected TextView titleTextView;
    /**
     * Check-mode flag; setTitleStyle overwrites it on every call.
     */
    protected boolean sectionChecked = false;

    public PaymentSectionDialog(Context context, D data, T columnId) {
        super(context, data, columnId);
    }

    @Override
    protected void initTitle(ViewGroup titleLayout) {
        View titleView = View.inflate(titleLayout.getContext(), R.layout.common_payment_section_title, titleLayout);
        titleTextView = titleView.findViewById(R.id.tv_words_title);
        titleView.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initBuyContent(ViewGroup contentLayout) {
        // Created fresh on each call and appended to the given content layout.
        sectionView = new PaymentSectionView(contentLayout.getContext());
        contentLayout.addView(sectionView);
    }

    // return [0,n-1],0代表第一个，n-1代表最后一个
    protected int getChapterBuyBlockPos(PaymentSectionView.PriceItemAdapter adapter) {
        // The configured value is 1-based. It is used only when it lies in 1..size-1 and the list
        // has more than two items; otherwise 0 is returned. Example: with 5 items, a value of 3
        // gives 2, while a value of 5 gives 0.
        int pos = NumberParser.parseInt(AlyFacade.getPreferenceConfig(getContext(), "chapter_buy_block_pos"));
        if (adapter == null || adapter.getItems() == null ||
                adapter.getItems().size() <= 2 || adapter.getItems().size() - 1 < pos || pos <= 0) {
            return 0;
        }

        return pos - 1;
    }

    /**
     * Uses titleTextView, which is set in initTitle, so call this only after the title has been
     * built.
     */
    protected void setTitleStyle(String title, boolean isChapter, boolean checkMode) {
        setSectionChecked(checkMode);
        if (isChapter) {
            findViewById(R.id.tv_words_title_one).setVisibility(View.GONE);
            findViewById(R.id.tv_words_title_two).setVisibility(View.GONE);
            titleTextView.setTextColor(Color.parseColor("#333332"));
            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleTextView.setText(title);
        } else {
            findViewById(R.id.tv_words_title_one).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_words_title_two).setVisibility(View.VISIBLE);
            titleTextView.setTextColor(Color.parseColor("#f25836"));
            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleTextView.setText(title);
        }
    }

    protected boolean isSectionChecked() {
        return sectionChecked;
    }

    protected void setSectionChecked(boolean sectionChecked) {
        this.sectionChecked = sectionChecked;
    }
}
