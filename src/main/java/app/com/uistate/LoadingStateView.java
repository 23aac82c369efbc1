/*
 * Inflates the loading layout and customizes it from setter values read in createView: a
 * background and square size for the progress view, and a text color for the loading label.
 * Setters must be called before the first attach, since the view is created once and cached.
 */
package app.com.uistate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadingStateView extends BaseStateView {

    private int backgroundRes = -1;
    private int textColor = -1;
    private int iconSize = -1;

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through the container's
     * resources when the view is built.
     */
    public void setTextColorRes(int textColor) {
        this.textColor = textColor;
    }

    /** The size in px of the progress icon; zero or -1 keeps the layout's size. */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View stateView = inflater.inflate(R.layout.uistate_layout_loading, container, false);

        View progressView = stateView.findViewById(R.id.progress_view);
        if (backgroundRes > 0)
            progressView.setBackgroundResource(backgroundRes);
        if (iconSize > 0) {
            progressView.getLayoutParams().width = iconSize;
            progressView.getLayoutParams().height = iconSize;
        }

        TextView textView = stateView.findViewById(R.id.loadingTextView);
        if (textColor>0)
            textView.setTextColor(container.getContext().getResources().getColor(textColor));
        return stateView;
    }



}
