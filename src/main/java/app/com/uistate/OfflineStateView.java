/*
 * Inflates the full offline layout, optionally sets a background on it, replaces the remark text
 * when non-empty and makes the icon forward taps to the listener.
 */
package app.com.uistate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 系统网络不可用状态，即无网络
 */
public class OfflineStateView extends BaseStateView {

    private View.OnClickListener clickListener;

    public OfflineStateView(String remark, View.OnClickListener clickListener) {
        this.remark = remark;
        this.clickListener = clickListener;
    }

    public OfflineStateView(View.OnClickListener onClickListener) {
        // An empty remark keeps whatever text the layout defines.
        this("",onClickListener);
    }

    private String remark = "";
    private TextView remarkView;
    private ImageView iconView;

    /**
     * Resource id applied to the inflated view when above zero; -1 keeps the layout background.
     */
    private int backgroundRes = -1 ;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_offline, container, false);
        // The icon and remark views are kept in fields after inflation.
        iconView = stateView.findViewById(R.id.iv_tip);
        remarkView = (TextView)stateView.findViewById(R.id.tv_tip_remark);
        if (backgroundRes > 0) {
            stateView.setBackgroundResource(backgroundRes);
        }
        if (!TextUtils.isEmpty(remark))
            remarkView.setText(remark);
        if (clickListener != null)
            iconView.setOnClickListener(clickListener);
        return stateView;
    }

}
