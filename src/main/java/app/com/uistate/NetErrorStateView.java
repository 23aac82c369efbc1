/*
 * Inflates the full network-error layout, optionally sets a background on the inflated view and
 * hides the icon, and forwards taps on the inner container to the given listener.
 */
package app.com.uistate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NetErrorStateView extends BaseStateView{
    private int backgroundRes = -1;
    private View.OnClickListener clickListener;

    /**
     * When true the icon is set to GONE, so it takes no space in the layout.
     */
    private boolean hideIcon = false;
    public NetErrorStateView(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_net_error, container, false);

        if (backgroundRes > 0)
            stateView.setBackgroundResource(backgroundRes);

        View rootLayout = stateView.findViewById(R.id.container_ll);
        ImageView iv_tip = stateView.findViewById(R.id.iv_tip);
        if (hideIcon)
            iv_tip.setVisibility(View.GONE);
        // A null listener leaves the container without a click handler.
        if (clickListener != null) {
            rootLayout.setOnClickListener(clickListener);
        }

        return stateView;
    }

}
