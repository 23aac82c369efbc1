/*
 * Filter panel for a book list: a row of content-type tags built from Filter objects, plus radio
 * buttons for book state and for heat. Tapping a tag or checking a radio button updates the
 * matching field and posts a FilterEvent on the default EventBus. The event carries the selected
 * id, state filter, heat filter, tag name and channel name. restoreSelection and the setters
 * change the fields without posting anything.
 */
package com.evronia.readfree.ui.view;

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

import dalsanex.ixrovik.commonlib.utils.AdvertUtils;

import com.evronia.readfree.event.FilterEvent;
import com.evronia.readfree.model.Filter;
import com.evronia.readfree.reader.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ClassifyFilterView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TagsViewGroup tagsViewGroup;
    private RadioGroup stateRadioGroup;
    private RadioGroup heatRadioGroup;
    private RadioButton totalRadioButton;
    private RadioButton finishRadioButton;
    private RadioButton serializeRadioButton;
    private RadioButton hotRadioButton;
    private RadioButton newRadioButton;

    // 内容类型
    private long selectedId;
    private String selectedName;
    // 书籍状态(总共/完结/连载)
    private int stateFilter = 0;
    // 热度筛选(1最热/2最新)
    private int heatFilter = 1;//默认最热
    // 热度名称
    private String channelName;
    private FilterCallback callBack;

    /**
     * Every constructor ends here, so the child views are always inflated and bound.
     */
    public ClassifyFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    public ClassifyFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflateViews runs here too, through the attribute constructor. highlightTag still checks for
     * null child fields.
     */
    public ClassifyFilterView(Context context) {
        this(context, null);
    }

    private void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_classify_filter, this, true);
        tagsViewGroup = (TagsViewGroup) findViewById(R.id.tagsViewGroup);
        stateRadioGroup = (RadioGroup) findViewById(R.id.stateRadioGroup);
        heatRadioGroup = (RadioGroup) findViewById(R.id.heatRadioGroup);
        totalRadioButton = (RadioButton) findViewById(R.id.totalRadioButton);
        finishRadioButton = (RadioButton) findViewById(R.id.finishRadioButton);
        serializeRadioButton = (RadioButton) findViewById(R.id.serializeRadioButton);
        hotRadioButton = (RadioButton) findViewById(R.id.hotRadioButton);
        newRadioButton = (RadioButton) findViewById(R.id.newRadioButton);
        // All five buttons share one listener; onCheckedChanged tells them apart by view id.
        totalRadioButton.setOnCheckedChangeListener(this);
        finishRadioButton.setOnCheckedChangeListener(this);
        serializeRadioButton.setOnCheckedChangeListener(this);
        hotRadioButton.setOnCheckedChangeListener(this);
        newRadioButton.setOnCheckedChangeListener(this);
    }

    /**
     * Replaces every tag. Each TextView keeps its Filter as its view tag, so onClick and
     * highlightTag can read it back. If no id matches selectedId, selectedName keeps its previous
     * value.
     */
    public void setData(List<Filter> dataList, long selectedId) {
        this.selectedId = selectedId;
        tagsViewGroup.removeAllViews();

        AdvertUtils.dpToPx(getContext(), 10.0);
        int verticalMargin = AdvertUtils.dpToPx(getContext(), 5.0);
        int horizontalMargin = AdvertUtils.dpToPx(getContext(), 2.0);
        // -2 is WRAP_CONTENT for both dimensions; this single params object is shared by all the
        // tags.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = verticalMargin;
        lp.bottomMargin = verticalMargin;
        lp.rightMargin = horizontalMargin;
        lp.leftMargin = horizontalMargin;

        for (int i = 0; i < dataList.size(); i++) {
            String name = dataList.get(i).getName();
            TextView tv = new TextView(getContext());
            tv.setText(name);
            tv.setTextAppearance(getContext(),R.style.style_classify_filter_tabs);
            if (this.selectedId == dataList.get(i).getId()) {
                selectedName = name;
                tv.setSelected(true);
                tv.setBackgroundResource(R.drawable.shape_classify_filter_tag_bg_pressed);
            } else {
                tv.setSelected(false);
                tv.setBackgroundResource(R.drawable.shape_classify_filter_tag_bg_normal);
            }
            tv.setLayoutParams(lp);
            tv.setTag(dataList.get(i));
            tv.setOnClickListener(this);
            tagsViewGroup.addView(tv);
        }
    }

    /**
     * Restores the stored fields only; the radio buttons' checked state is not touched and no
     * event is posted.
     */
    public void restoreSelection(long contentId, int stateFilter, int heatFilter) {
        highlightTag(contentId);
        setStateFilter(stateFilter);
        setHeatFilter(heatFilter);
    }

    /**
     * Every child whose Filter id matches is highlighted, and selectedName ends as the last match.
     * An unknown id deselects every tag but still becomes selectedId.
     */
    public void highlightTag(long contentId) {
        if (tagsViewGroup == null) {
            return;
        }
        for (int i = 0; i < tagsViewGroup.getChildCount(); i++) {
            Filter filterInfo = (Filter) tagsViewGroup.getChildAt(i).getTag();
            if (filterInfo.getId() == contentId) {
                selectedName = filterInfo.getName();
                tagsViewGroup.getChildAt(i).setSelected(true);
                tagsViewGroup.getChildAt(i).setBackgroundResource(R.drawable.shape_classify_filter_tag_bg_pressed);
            } else {
                tagsViewGroup.getChildAt(i).setSelected(false);
                tagsViewGroup.getChildAt(i).setBackgroundResource(R.drawable.shape_classify_filter_tag_bg_normal);
            }
        }
        this.selectedId = contentId;
    }

    public void setStateFilter(int stateFilter) {
        this.stateFilter = stateFilter;
    }

    /**
     * Any value other than 1 gets the "new" channel label.
     */
    public void setHeatFilter(int heatFilter) {
        if (heatFilter == 1) {
            channelName = getContext().getString(R.string.reader_text_book_channel_hot);
        } else {
            channelName = getContext().getString(R.string.reader_text_book_channel_new);
        }
        this.heatFilter = heatFilter;
    }

    @Override
    public void onClick(View v) {
        Filter filterInfo = (Filter) v.getTag();
        selectedId = filterInfo.getId();
        selectedName = filterInfo.getName();
        highlightTag(selectedId);
        publishFilter();
    }

    /**
     * Switching within a RadioGroup unchecks the old button and checks the new one; only the
     * checked call publishes, so each switch posts one event. Checking a button from code
     * publishes too.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.totalRadioButton) {
                stateFilter = 0;
            } else if (id == R.id.finishRadioButton) {
                stateFilter = 1;
            } else if (id == R.id.serializeRadioButton) {
                stateFilter = 2;
            } else if (id == R.id.hotRadioButton) {
                heatFilter = 1;
                channelName = getContext().getString(R.string.reader_text_book_channel_hot);
            } else if (id == R.id.newRadioButton) {
                heatFilter = 2;
                channelName = getContext().getString(R.string.reader_text_book_channel_new);
            }

            publishFilter();
        }
    }

    public void setCallBack(FilterCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Snapshot of the current fields. It is posted on the thread that calls this method.
     */
    private void publishFilter() {
        FilterEvent filterEvent = new FilterEvent(selectedId, stateFilter, heatFilter, selectedName, channelName);
        EventBus.getDefault().post(filterEvent);
    }

    public interface FilterCallback {
    }
}
