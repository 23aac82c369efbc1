/*
 * Inflates the nested network-error layout. When the view is built, it sets an optional background
 * and top padding on the root, and makes the root clickable if a listener was given.
 */
package app.com.uistate;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NetErrorNestedStateView extends BaseStateView{
    /**
     * Package-private; a value above zero becomes top padding in pixels with horizontal centering,
     * and -1 keeps the layout.
     */
    int paddingTop = -1;
    private View.OnClickListener clickListener;

    /**
     * Must be called before the first attach; later calls don't change the cached view.
     */
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    private int backgroundRes = -1;
    public NetErrorNestedStateView() {
    }

    public NetErrorNestedStateView(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_net_error_nested, container, false);
        ImageView iv_tip = stateView.findViewById(R.id.iv_tip);
        LinearLayout rootLayout = (LinearLayout) stateView.findViewById(R.id.container_ll);
        if (backgroundRes > 0)
            rootLayout.setBackgroundResource(backgroundRes);

        if (paddingTop > 0) {
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            rootLayout.setPadding(0, paddingTop, 0, 0);
        }

        if (clickListener!=null){
            rootLayout.setOnClickListener(clickListener);
        }
        return stateView;
    }

}
