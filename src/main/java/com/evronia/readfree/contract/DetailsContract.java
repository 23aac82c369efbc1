/*
 * A loading view that appends chapter resources with a more-pages flag, and a presenter that,
 * beyond list paging, takes a page plan together with the details and download to show.
 */
package com.evronia.readfree.contract;

import com.evronia.readfree.base.Contract;
import com.evronia.readfree.model.ChapterDetail;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.Download;

import java.util.List;

/**
 * 章节下载页
 */
public interface DetailsContract {

    interface DetailsView extends Contract.LoadingView {
        void appendResources(List<ChapterDetail.ResourceList> resources, boolean hasMore);
    }

    interface DetailsPresenter extends ListContract.ListPresenter {
        void showDetails(int pagePlan, Details details, Download download);
    }
}
