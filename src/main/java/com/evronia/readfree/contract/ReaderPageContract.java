/*
 * A display that shows a page-view state for chapters and a history, receives the page list of a
 * load with the direction of its result, and gets a new page list with a page position when a
 * text-size refresh succeeds. The presenter adds nothing to Contract.Presenter.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.base.Contract;
import com.evronia.readfree.core.Page;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.History;
import com.evronia.readfree.widget.ReaderPageView;
import com.evronia.readfree.widget.ReaderView;

import java.util.List;

/**
 * 阅读内容页：分页结果与页面状态
 */
public interface ReaderPageContract {

    interface ReaderPageDisplay {
        void showPageView(ReaderPageView.PageState state, Chapters chapters, History history);

        void loadPageListSucceed(Chapters chapters, History history, List<Page> pageList, ReaderView.ResultDirection direction);

        void refreshTextSizeSucceed(List<Page> pageList, int pagePosition);
    }

    interface Presenter extends Contract.Presenter {
    }
}
