/*
 * Shows a row of tag views built from a Filter list, plus two radio groups: one for a state (0, 1
 * or 2) and one for a sort order (1 or 2). The current choice is kept in fields. setData builds
 * the tags and highlights the one whose id matches the given id. onFilterSelected restores a full
 * choice from outside without posting anything. A tag click, or a radio button becoming checked,
 * updates the fields and posts a FilterChangedEvent on the default EventBus carrying the filter
 * id, state, sort, tag text and sort label.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.payment.TagsViewGroup;

import com.evronia.readfree.R;
import com.evronia.readfree.holder.FilterChangedEvent;
import com.evronia.readfree.model.Filter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClassifyFilterView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TagsViewGroup tagsViewGroup;
    private RadioGroup stateRadioGroup;
    private RadioGroup heatRadioGroup;
    private RadioButton totalRadioButton;
    private RadioButton finishRadioButton;
    private RadioButton serializeRadioButton;
    private RadioButton hotRadioButton;
    private RadioButton newRadioButton;

    /**
     * Set to 0, 1 or 2 by the total, finish and serialize buttons; updateState stores whatever int
     * it is given.
     */
    private int mCurrState = 0;
    private int mCurrSort = 1;        // 1是热度，2是最近更新
    private long mCurrFilterId;
    /**
     * Both texts start null: the tag text is filled only when a tag id matches, and the sort label
     * only by updateSequence or a hot/new check, so an earlier event carries null for them.
     */
    private String mCurrTagText;
    private String mCurrHeatText;

    private CallBack mCallBack;

    public ClassifyFilterView(Context context) {
        this(context, null);
    }

    public ClassifyFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Attaching to this makes the layout's views children of this FrameLayout, which is what
        // lets the findViewById calls below reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_classify_filter, this, true);

        tagsViewGroup = (TagsViewGroup) findViewById(R.id.tagsViewGroup);
        stateRadioGroup = (RadioGroup) findViewById(R.id.stateRadioGroup);
        heatRadioGroup = (RadioGroup) findViewById(R.id.heatRadioGroup);
        totalRadioButton = (RadioButton) findViewById(R.id.totalRadioButton);
        finishRadioButton = (RadioButton) findViewById(R.id.finishRadioButton);
        serializeRadioButton = (RadioButton) findViewById(R.id.serializeRadioButton);
        hotRadioButton = (RadioButton) findViewById(R.id.hotRadioButton);
        newRadioButton = (RadioButton) findViewById(R.id.newRadioButton);

        // Listeners sit on each button rather than on the groups, so a change within a group fires
        // twice, once for the button turning off and once for the one turning on.
        totalRadioButton.setOnCheckedChangeListener(this);
        finishRadioButton.setOnCheckedChangeListener(this);
        serializeRadioButton.setOnCheckedChangeListener(this);
        hotRadioButton.setOnCheckedChangeListener(this);
        newRadioButton.setOnCheckedChangeListener(this);
    }

    /*** 设置数据*/
    public void setData(List<Filter> items, long id) {
        // Stored before the loop because each tag is compared against it to decide its highlight.
        this.mCurrFilterId = id;
        tagsViewGroup.removeAllViews();

        DisplayUtils.dpToPx(this.getContext(), 10);
        int mv = DisplayUtils.dpToPx(this.getContext(), 5);         // 垂直边距
        int margin = DisplayUtils.dpToPx(this.getContext(), 2);         // 间距

        // This single LayoutParams object is given to every tag view, so they all share the same
        // margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = mv;
        lp.bottomMargin = mv;
        lp.rightMargin = margin;
        lp.leftMargin = margin;

        // 填充标签
        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i).getName();
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextAppearance(getContext(), R.style.style_classify_filter_tabs);
            if (mCurrFilterId == items.get(i).getId()) {
                mCurrTagText = text;
                textView.setSelected(true);
                textView.setBackgroundResource(R.drawable.shape_classify_filter_tag_bg_pressed);
            } else {
                textView.setSelected(false);
                textView.setBackgroundResource(R.drawable.shape_classify_filter_tag_bg_normal);
            }
            textView.setLayoutParams(lp);
            // The Filter itself is stored as the view's tag; onClick and updateTags cast it back,
            // so every child of tagsViewGroup must carry a Filter.
            textView.setTag(items.get(i));
            textView.setOnClickListener(this);

            tagsViewGroup.addView(textView);
        }
    }

    // 展示选中
    public void onFilterSelected(long filterId, int state, int sort) {
        // Only fields and tag highlights change here; the radio buttons keep their checked state
        // and no event is posted.
        updateTags(filterId);
        updateState(state);
        updateSequence(sort);
    }

    // 展示标签
    public void updateTags(long filterId) {
        // Exactly the tag with a matching id is highlighted; if none matches, all are cleared,
        // mCurrTagText keeps its old value and mCurrFilterId still takes filterId.
        if (tagsViewGroup != null) {
            for (int i = 0; i < tagsViewGroup.getChildCount(); i++) {
                Filter item = (Filter) tagsViewGroup.getChildAt(i).getTag();
                if (item.getId() == filterId) {
                    mCurrTagText = item.getName();
                    tagsViewGroup.getChildAt(i).setSelected(true);
                    tagsViewGroup.getChildAt(i).setBackgroundResource(R.drawable.shape_classify_filter_tag_bg_pressed);
                } else {
                    tagsViewGroup.getChildAt(i).setSelected(false);
                    tagsViewGroup.getChildAt(i).setBackgroundResource(R.drawable.shape_classify_filter_tag_bg_normal);
                }
            }
            this.mCurrFilterId = filterId;
        }
    }

    // 更新连载状态
    public void updateState(int state) {
        this.mCurrState = state;
    }

    // 更新排序 1热度，2最新
    public void updateSequence(int sort) {
        // Any value other than 1 gets the "new" label, e.g. sort 0 shows that label while
        // mCurrSort is stored as 0.
        if (sort == 1) {
            this.mCurrHeatText = getContext().getString(R.string.reader_text_book_channel_hot);
        } else {
            this.mCurrHeatText = getContext().getString(R.string.reader_text_book_channel_new);
        }
        this.mCurrSort = sort;
    }

    /**
     * Linear search by id; a null list or no match returns null.
     */
    private String getFilterName(List<Filter> items, long id) {
        for (int i = 0; items != null && i < items.size(); i++) {
            if (id == items.get(i).getId()) {
                return items.get(i).getName();
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        // The fields are set here and again inside updateTags; the event is posted only after the
        // highlights are redrawn.
        Filter item = (Filter) v.getTag();
        mCurrFilterId = item.getId();
        mCurrTagText = item.getName();
        updateTags(item.getId());
        onPostEvent();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores the callback for the button that was just unchecked, so each group change posts
        // one event.
        if (!isChecked) {
            return;
        }
        // State and sort are separate fields, so a check in one group leaves the other group's
        // value as it was.
        switch (buttonView.getId()) {
            case R.id.totalRadioButton:
                mCurrState = 0;
                break;
            case R.id.finishRadioButton:
                mCurrState = 1;
                break;
            case R.id.serializeRadioButton:
                mCurrState = 2;
                break;
            case R.id.hotRadioButton:
                mCurrSort = 1;
                mCurrHeatText = getContext().getString(R.string.reader_text_book_channel_hot);
                break;
            case R.id.newRadioButton:
                mCurrSort = 2;
                mCurrHeatText = getContext().getString(R.string.reader_text_book_channel_new);
                break;
        }

        // An id not listed in the switch still posts an event with the fields unchanged.
        onPostEvent();
    }


    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void onSelected(long filterId, int state, int sort, String currTagText, String currHeatText);
    }

    /**
     * Posts a snapshot of the five current fields; the view does not keep a reference to the
     * event.
     */
    private void onPostEvent() {
        FilterChangedEvent event = new FilterChangedEvent(mCurrFilterId, mCurrState, mCurrSort, mCurrTagText, mCurrHeatText);
        EventBus.getDefault().post(event);
    }
}
