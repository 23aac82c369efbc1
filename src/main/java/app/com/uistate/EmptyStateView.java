/*
 * Inflates the plain empty-state layout and fills it from constructor values. These are remark
 * text, an info line hidden when empty, an icon click listener, icon visibility and an optional
 * fixed width for the info line. The icon and both text views are kept in fields once created.
 */
package app.com.uistate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class EmptyStateView extends BaseStateView {
    private String remark = "";
    private String info = "";
    private View.OnClickListener clickListener;
    private ImageView iv_tip;
    private TextView tv_tip_remark;
    private TextView tv_info;

    /**
     * Pixel width forced onto the info text view when above zero; -1 keeps its layout width.
     */
    private int wid = -1;

    private int ivVisible = View.VISIBLE;

    public EmptyStateView(String s, String info, View.OnClickListener onClickListener) {
        this.remark = s;
        this.info = info;
        this.clickListener = onClickListener;
    }
    public EmptyStateView(View.OnClickListener onClickListener) {
        // The chained constructor passes a null listener, so the listener has to be assigned after
        // the call.
        this("");
        this.clickListener = onClickListener;
    }

    public EmptyStateView(String remark) {
        this(remark, "", null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_empty, container, false);
        iv_tip = (ImageView)stateView.findViewById(R.id.iv_tip);
        iv_tip.setVisibility(ivVisible);
        tv_tip_remark = (TextView)stateView.findViewById(R.id.tv_tip_remark);
         tv_info = (TextView)stateView.findViewById(R.id.tv_tip_info);
        // An empty or null remark leaves the layout's default text in place.
        if (!TextUtils.isEmpty(remark))
            tv_tip_remark.setText(remark);

        if (!TextUtils.isEmpty(info)){
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText(info);
        }else {
            tv_info.setVisibility(View.GONE);
        }
        if (clickListener != null){
            iv_tip.setOnClickListener(clickListener);
        }
        if (wid > 0){
            ViewGroup.LayoutParams params = tv_info.getLayoutParams();
            params.width = wid;
            tv_info.setLayoutParams(params);
        }
        return stateView;
    }

}
