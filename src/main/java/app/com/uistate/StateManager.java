/*
 * Swaps a content view for named state views inside a FrameLayout wrapper. A builder registers
 * StateAttacher instances, and wrapContent must run before showState or showContent, since both
 * use the wrapper and content it stores. showState hides the content in the wrapper and attaches
 * the chosen state. showContent removes the state and shows the content again. Calls from other
 * threads are posted to the main looper.
 */
package app.com.uistate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 状态管理类，维护多个状态的添加，切换等
 */
public class StateManager {
    private Context context;

    private Map<String, StateAttacher> states = new HashMap<>();

    private Handler handler;

    private ViewGroup container;

    /**
     * Copies the builder's map, so states added to the builder afterwards don't reach this
     * manager.
     */
    private StateManager(StateManagerBuilder builder) {
        states.putAll(builder.states);
        handler = new Handler(Looper.getMainLooper());
    }

    public StateAttacher getState(String stateName) {
        return states.get(stateName);
    }

    private View currentView;

    /**
     * True while only the content is shown; it lets showContent skip work when no state replaced
     * it.
     */
    private boolean contentShown = true;

    /**
     * 包装一层container
     */
    public View wrapContent(View view) {
        this.currentView = view;
        context = view.getContext();

        ViewParent parent = view.getParent();

        container = new FrameLayout(context);
        if (currentView.getLayoutParams() != null) {
            container.setLayoutParams(currentView.getLayoutParams());
        }

        // Only a view that already has a parent is moved into the wrapper here, at its old index
        // so sibling order is kept.
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            //先删掉已存在的子view
            int index = viewGroup.indexOfChild(view);
            viewGroup.removeView(currentView);
            //再把容器添加进去
            viewGroup.addView(container, index);
            //最后view添加到新的容器中
            container.addView(currentView);
        }

        contentShown = true;
        return container;
    }


    /**
     * Drops all references and pending posts; the manager can't be used afterwards, since the
     * handler, wrapper and states are gone.
     */
    public void release() {
        currentView = null;
        container = null;
        context = null;

        states.clear();

        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * 显示某个状态
     */
    public void showState(final String stateName) {
        // On the main thread the switch runs at once; elsewhere it is posted, so it happens later
        // and in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showStateView(stateName);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showStateView(stateName);
                }

            });

        }
    }

    /**
     * 显示主内容
     */
    public void showContent() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            restoreContentView();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    restoreContentView();
                }

            });

        }
    }

    private void restoreContentView() {
        // Skips when nothing was wrapped or the content is already shown, so repeated calls do
        // nothing.
        if (container != null && !contentShown) {
            container.removeAllViews();
            container.addView(currentView);
            currentView.setVisibility(View.VISIBLE);
            contentShown = true;
        }
    }

    private void showStateView(String stateName) {
        //先去找这个状态
        StateAttacher stateAttacher = getState(stateName);
        // An unregistered name throws, on the main thread even when the call was posted.
        if (stateAttacher == null) {
            throw new IllegalArgumentException("没有对应的stateName：" + stateName);
        }

        //先删除内部的view
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent != null)
            parent.removeView(currentView);

        //清除容器中所有的child view
        container.removeAllViews();
        //重新添加current view
        container.addView(currentView);
        //隐藏当前显示的内容
        currentView.setVisibility(View.GONE);

        //显示状态view
        stateAttacher.attachTo(container);

        contentShown = false;
    }

    public static class StateManagerBuilder {
        private Map<String, StateAttacher> states = new HashMap<>();

        public StateManagerBuilder addState(String stateName, StateAttacher stateAttacher) {
            states.put(stateName, stateAttacher);
            return this;
        }

        public StateManager build() {
            StateManager manager = new StateManager(this);
            return manager;
        }
    }

}
