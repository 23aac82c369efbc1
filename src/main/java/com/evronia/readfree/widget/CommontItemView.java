/*
 * A settings-style row. The constructor reads styled attributes into fields, then inflates the row
 * layout into itself and copies those fields onto the title, description, icon, arrow and
 * bottom-line children. The public setters update both the stored field and the matching child
 * view, so they work only once construction has finished. The red-point view always starts hidden.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.readfree.R;

public class CommontItemView extends FrameLayout {

	private String name;
	
	private String desc;
	
	private int height;
	
	private int iconRes;
	
	private int nameColor;
	
	private int descColor;
	
	private float descTextSize;
	
	private float nameTextSize;
	
	private boolean showArrow;
	
	private boolean showBottomLine;
	
	private TextView mTitleTv; 
	private ImageView mPointIv; // 显示带下标或者带数字的圆形
	private ImageView mNewIv; 
	private TextView mDescTv;
	private ImageView mIconIv;
	private ImageView mArrowIv;
	private View mContentLayout;
	
	private View mBottomLineView;
	
	public CommontItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initAttrs must run before initView, because initView copies the attribute fields into
		// the child views. Reversed, every child would get zero, null or false values.
		initAttrs(attrs);
		initView();
	}
	
	public CommontItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommontItemView(Context context) {
		this(context, null);
	}
	
	/**
	 * 获取属性
	 * @param attrs
     */
	private void initAttrs(AttributeSet attrs) {
		// The integer arguments below are indexes into the R.styleable.CommontItemView array. Each
		// getter falls back to its second argument when the XML leaves that attribute out.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CommontItemView);
		if(ta == null) {
			return;
		}
		
		height = ta.getDimensionPixelSize(3, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_54));
		name = ta.getString(5);
		nameColor = ta.getColor(6, getResources().getColor(R.color.color_333332));
		desc = ta.getString(0);
		descColor = ta.getColor(1, getResources().getColor(R.color.color_999999));
		descTextSize = ta.getDimension(2, getContext().getResources().getDimension(R.dimen.dimen_13));
		iconRes = ta.getResourceId(4, 0);
		showArrow = ta.getBoolean(8, true);
		showBottomLine = ta.getBoolean(9, false);
        nameTextSize = ta.getDimension(7, getContext().getResources().getDimension(R.dimen.dimen_16));
		// The TypedArray goes back to the pool here, so no attribute can be read after this line.
		ta.recycle();
	}
	
	/**
	 * 初始化控件
     */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing this as root attaches the layout as children of this FrameLayout, so v is this
		// view itself.
		View v = inflater.inflate(R.layout.common_item_view, this);
        mContentLayout = v.findViewById(R.id.content_ll);
		mTitleTv = (TextView)v.findViewById(R.id.name_tv);
		mIconIv = (ImageView)v.findViewById(R.id.icon_iv);
		mPointIv = (ImageView)v.findViewById(R.id.point_iv);
		mNewIv = (ImageView)v.findViewById(R.id.new_iv);
		mDescTv = (TextView)v.findViewById(R.id.desc_tv);
		mArrowIv = (ImageView) v.findViewById(R.id.arrow_iv);
		mBottomLineView = v.findViewById(R.id.line);
		
		mTitleTv.setText(name);
		mTitleTv.setTextColor(nameColor);
        // Attribute sizes are already in pixels, and COMPLEX_UNIT_PX stops them from being scaled
        // a second time.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		mDescTv.setText(desc);
		mDescTv.setTextColor(descColor);
		mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
		mArrowIv.setVisibility(showArrow ? VISIBLE : GONE);
		mBottomLineView.setVisibility(showBottomLine ? VISIBLE : GONE);
		
		if(iconRes == 0) {
			mIconIv.setVisibility(GONE);
		} else {
			mIconIv.setVisibility(VISIBLE);
			mIconIv.setImageResource(iconRes);
		}
		
		// If dimen_54 resolves to N pixels and the XML height is N + 6, the content layout's
		// height becomes N + 6. A matching height leaves the layout's own height untouched.
		if(height != getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_54)) {
			ViewGroup.LayoutParams vlp = mContentLayout.getLayoutParams();
			vlp.height = height;
			mContentLayout.setLayoutParams(vlp);
		}
		
		mPointIv.setVisibility(GONE);
	}

    /**
     * 设置图标
     * @param iconRes
     */
    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
        // Visibility is left as initView set it, so a row built without an icon stays hidden after
        // this call.
        mIconIv.setImageResource(iconRes);
    }

    /**
     * 设置标题
     * @param name
     */
    public void setTitle(String name) {
        this.name = name;
        mTitleTv.setText(name);

    }

    /**
     * 设置标题颜色
     * @param color
     */
    public void setTitleColor(int color) {
        this.nameColor = color;
        mTitleTv.setTextColor(color);
    }

    /**
     * 设置描述
     * @param descText
     */
    public void setDescText(String descText) {
        this.desc = descText;
		mDescTv.setText(desc);
	}

	/**
	 * 显示红点
	 * @param show
     */
	public void showPoint(boolean show) {
		mPointIv.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * 显示new
	 * @param show
     */
	public void showNewIcon(boolean show) {
		mNewIv.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * 设置描述文字大小
	 * @param size
     */
	public void setDescTextSize(float size) {
		this.descTextSize = size;
		// Unlike the attribute path, this setter reads size as dip, so 14 is scaled by screen
		// density before the text view uses it.
		mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * 设置描述文字颜色
	 * @param color
     */
	public void setDescTextColor(int color) {
		this.descColor = color;
		mDescTv.setTextColor(color);
	}
}
