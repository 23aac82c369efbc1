/*
 * Inflates the nested error layout and, at creation, applies an optional background and top
 * padding to its root; if a listener is given, the whole root is clickable.
 */
package app.com.uistate;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ErrorNestedStateView extends BaseStateView{
    /**
     * Package-private; above zero it becomes the root's top padding in pixels with horizontal
     * centering, and -1 leaves the layout unchanged.
     */
    int paddingTop = -1;
    private View.OnClickListener clickListener;
    private int backgroundRes = -1;

    public ErrorNestedStateView() {}

    public ErrorNestedStateView(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_error_nested, container, false);
        LinearLayout rootLayout = (LinearLayout)stateView.findViewById(R.id.container_ll);
        if (backgroundRes>0)
            rootLayout.setBackgroundResource(backgroundRes);
        if (paddingTop>0){
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            rootLayout.setPadding(0,paddingTop,0,0);
        }
        if (clickListener!=null){
            rootLayout.setOnClickListener(clickListener);
        }
        return stateView;
    }

}
