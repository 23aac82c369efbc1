/*
 * Section header made of a title, an optional count and a "more" link that is shown only once a
 * click listener is set. The title can come from the first attribute of the ModuleHeadLayout
 * styleable in XML and be replaced later through setData.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evronia.readfree.R;

public class ModuleHeadLayout extends FrameLayout implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mCountTv;
    private TextView mMoreTv;

    private String mTitle;

    public ModuleHeadLayout(Context context) {
        this(context, null);
    }

    public ModuleHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attribute is read before init inflates the layout, so mTitle is ready when init
        // fills mTitleTv; the array is recycled right after.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ModuleHeadLayout);
        mTitle = array.getString(0);
        array.recycle();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_module_head_layout, this, true);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mCountTv = (TextView) findViewById(R.id.tv_count);
        mMoreTv = (TextView) findViewById(R.id.tv_more);

        if(!TextUtils.isEmpty(mTitle)){
            mTitleTv.setText(mTitle);
        }
    }

    public void setData(String title){
        setData(title, null);
    }

    public void setData(String title, String count) {
        // Empty or null arguments leave the current text unchanged; an empty count does not hide a
        // count shown earlier.
        if(!TextUtils.isEmpty(title)){
            mTitleTv.setText(title);
        }
        if(!TextUtils.isEmpty(count)){
            mCountTv.setText(count);
            mCountTv.setVisibility(VISIBLE);
        }
    }

    public TextView getMoreTv(){
        return mMoreTv;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mMoreTv.setVisibility(VISIBLE);
        mMoreTv.setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {

    }
}
