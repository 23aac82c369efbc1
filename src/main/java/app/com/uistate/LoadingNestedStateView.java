/*
 * Inflates the nested loading layout, optionally pushing its progress view down by paddingTop
 * pixels and centering it horizontally.
 */
package app.com.uistate;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LoadingNestedStateView extends BaseStateView {
    /**
     * -1 or zero keeps the progress view where the layout puts it.
     */
    private int paddingTop = -1;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_loading_nested, container, false);
        if (paddingTop > 0){
            LinearLayout progress_view = stateView.findViewById(R.id.progress_view);
            progress_view.setGravity(Gravity.CENTER_HORIZONTAL);
            progress_view.setPadding(0,paddingTop,0,0);
        }
        return stateView;
    }
}
