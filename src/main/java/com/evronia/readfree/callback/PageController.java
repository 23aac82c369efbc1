/*
 * Defines the callbacks a reader view uses to turn pages. They draw the next or previous page,
 * show the current page for a direction, handle a middle tap, report whether neighbouring pages
 * exist and create page views.
 */
package com.evronia.readfree.callback;

import com.evronia.readfree.widget.ReaderPageView;
import com.evronia.readfree.widget.ReaderView;

/**
 * 页面控制器
 */
public interface PageController {
    /**
     * 绘制下一页
     */
    void drawNextPage();

    /**
     * 绘制上一页
     */
    void drawPrePage();

    /**
     * 显示当前页
     *
     * @param result 方向
     */
    void showPageData(final ReaderView.ResultDirection result);

    /**
     * 单击中间区域
     */
    void middleTap();

    boolean hasNext();

    boolean hasPrev();

    /**
     * 创建PageView
     *
     * @return PageView
     */
    ReaderPageView createPageView();
}
