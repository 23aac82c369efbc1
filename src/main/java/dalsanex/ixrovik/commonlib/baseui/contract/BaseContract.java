/*
 * Minimal presenter and view interfaces; a presenter only has to provide destroy.
 */
package dalsanex.ixrovik.commonlib.baseui.contract;

/**
 * Presenter 与 View 的基础接口
 */
public interface BaseContract {

    interface Presenter<V extends BaseView> {
        void destroy();
    }

    interface BaseView {
    }
}
