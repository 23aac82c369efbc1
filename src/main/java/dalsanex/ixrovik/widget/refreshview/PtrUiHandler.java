package dalsanex.ixrovik.widget.refreshview;

import dalsanex.ixrovik.widget.refreshview.indicator.PtrIndicator;

/**
 * UI callbacks for header-like views. PtrClassicDefaultHeader calls onUIRefreshPrepare from
 * onUIRefreshComplete, so implementations can see prepare without a new pull.
 */
public interface PtrUiHandler {

    /**
     * 重置
     *
     * @param frame PtrFrameLayout自身的对象
     */
    public void onUIReset(PtrFrameLayout frame);

    /**
     * 准备刷新时被调用
     *
     * @param frame PtrFrameLayout自身的对象
     */
    public void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * 刷新开始时被调用
     *
     * @param frame PtrFrameLayout自身的对象
     */
    public void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * 刷新结束时被调用
     *
     * @param frame PtrFrameLayout自身的对象
     */
    public void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 主要用来设置的刷新头的各种状态
     *
     * @param frame PtrFrameLayout自身的对象
     * @param isUnderTouch 手指是否在拖动
     * @param status 刷新状态
     * @param ptrIndicator 指示器，可以从中得到刷新头的各坐标信息
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

}
