/*
 * Inflates the full error layout and applies its settings once. These are a background on the
 * inflated view, hiding the icon, a click listener on the inner container, and info and remark
 * text.
 */
package app.com.uistate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ErrorStateView extends BaseStateView {
    private View.OnClickListener clickListener;

    private boolean hideIcon = false;

    public ErrorStateView(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ErrorStateView() {
    }

    /**
     * Null info or remark keeps the layout's text; unlike the empty views, an empty string still
     * replaces it.
     */
    private String info;
    private String remark;
    private int backgroundRes = -1;
    private TextView infoView;
    private TextView remarkView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_error, container, false);

        infoView = stateView.findViewById(R.id.tv_tip_info);
        remarkView = stateView.findViewById(R.id.tv_tip_remark);

        ImageView iv_tip = stateView.findViewById(R.id.iv_tip);
        View rootLayout = stateView.findViewById(R.id.container_ll);

        // The background goes on the inflated view itself, not on the inner container that
        // receives clicks.
        if (backgroundRes > 0)
            stateView.setBackgroundResource(backgroundRes);

        if (hideIcon)
            iv_tip.setVisibility(View.GONE);


        if (clickListener != null) {
            rootLayout.setOnClickListener(clickListener);
        }

        if (info != null) {
            infoView.setText(info);
        }

        if (remark != null)
            remarkView.setText(remark);
        return stateView;
    }
}
