/*
 * Section block for choosing a purchase option: a grid of price items, a line naming the chosen
 * section and a full-discount line. The grid takes a PriceItemAdapter subclass, which holds the
 * item list and a selected position and marks the matching item view as selected while binding,
 * leaving item content to bindItemView. setSelectedPosition moves the highlight and redraws the
 * grid.
 */
package dalsanex.ixrovik.commonlib.widget.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;

import java.util.List;

public class PaymentSectionView extends FrameLayout {
    private GridView gridView;
    private TextView chooseDescView;
    private TextView fullDiscountView;

    public PaymentSectionView(Context context) {
        super(context);
        initView(context);
    }

    public PaymentSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PaymentSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.common_payment_content_section, this);
        gridView = findViewById(R.id.grid_view);
        chooseDescView = findViewById(R.id.tv_choose_desc);
        fullDiscountView = findViewById(R.id.tv_full_discount);
    }

    public void setBuySection(String description) {
        // Prepends a fixed label to the caller's description.
        chooseDescView.setText("选购章节：" + description);
    }

    public void setFullDiscount(String fullDiscountText) {
        // The view is first shown with the full formatted rules, then hidden straight away if the
        // raw input is null or empty.
        fullDiscountView.setVisibility(View.VISIBLE);
        String allDiscountRules = DisplayUtils.formatAllDiscountRules(fullDiscountText);
        fullDiscountView.setText(allDiscountRules);
        if (StringUtils.isNullOrEmpty(fullDiscountText)) {
            fullDiscountView.setVisibility(View.GONE);
        } else {
            // Posting defers the work until the view has been laid out, so ellipsizing has a
            // measured width to work with; it is given 12 dp converted to pixels, and an empty
            // result hides the line.
            fullDiscountView.post(() -> {
                String full = DisplayUtils.ellipsizeText(fullDiscountView, allDiscountRules, DisplayUtils.dpToPx(getContext(), 12.0));
                if (StringUtils.isNullOrEmpty(full)) {
                    fullDiscountView.setVisibility(View.GONE);
                } else {
                    fullDiscountView.setVisibility(View.VISIBLE);
                    fullDiscountView.setText(full);
                }
            });
        }
    }

    public <Data> void setAdapter(PriceItemAdapter<Data> adapter) {
        gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public static abstract class PriceItemAdapter<Data> extends BaseAdapter {
        /**
         * Starts at 0, so the first item appears selected before any call to setSelectedPosition.
         */
        private int selectedPosition;
        private List<Data> items;

        public PriceItemAdapter(List<Data> items) {
            this.items = items;
        }

        public List<Data> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused and inflated only when none is given; binding and the
            // selected state are applied again on every call, so recycled rows carry no stale
            // content or highlight.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_buy_price, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.tv_content);
            bindItemView(convertView, textView, items.get(position));
            View viewById = convertView.findViewById(R.id.layout_content);
            viewById.setSelected(position == selectedPosition);
            return convertView;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Notifying makes the grid call getView again, which moves the highlight to the new
            // position.
            notifyDataSetChanged();
        }

        /**
         * Subclasses put the item's content into textView; convertView is passed too, so other
         * child views can be set.
         */
        protected abstract void bindItemView(View convertView, TextView textView, Data data);
    }
}
