/*
 * Base for state screens: the subclass view is built once through createView, cached, and that
 * same instance is added to the container on each attachTo.
 */
package app.com.uistate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseStateView implements StateAttacher {
    private View contentView;

    @Override
    public void attachTo(ViewGroup container) {
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            contentView = createView(inflater, container);
        }
        // Re-adding needs the cached view detached, so StateManager empties the container before
        // each call.
        container.addView(contentView);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);
}
