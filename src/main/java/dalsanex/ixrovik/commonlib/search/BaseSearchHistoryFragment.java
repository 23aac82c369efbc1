/*
 * Provides the shared search-history screen: it inflates a fixed layout, shows saved keywords as
 * tags and toggles a per-tag delete mode. Subclasses supply loading, searching and deletion
 * through the abstract hooks. onViewCreated creates the disposable container and then calls
 * loadHistory and loadData(false), so subscriptions made there have somewhere to go. Later
 * visibility callbacks call loadData(true), which only signals onLoadStart and repeats no
 * hot-keyword search; onDestroy disposes everything collected.
 */
package dalsanex.ixrovik.commonlib.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.littlebanner.LitterBannerView;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;
import dalsanex.ixrovik.commonlib.search.view.SearchTagsView;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.widget.payment.TagsViewGroup;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import net.lucode.hackware.magicindicator.MagicIndicator;

abstract public class BaseSearchHistoryFragment extends BaseFragment implements View.OnClickListener, TagsViewGroup.TagsViewRemoveListener, UserVisibleCallback {

    protected SearchTagsView tagsView;
    protected TextView deleteText;
    protected ImageView deleteIcon;
    protected LinearLayout hotKeyLayout;
    protected LitterBannerView bannerView;
    protected CompositeDisposable disposables;

    private MagicIndicator indicator;
    private ViewPager hotViewPager;
    private AppBarLayout appBarLayout;
    private TextView historyTitle;
    private FrameLayout clearLayout;
    protected View spaceView;
    /**
     * Set in onViewCreated; onUserVisible ignores calls until it is true, so no reload runs before
     * the views and disposables exist.
     */
    private boolean viewCreated = false;
    /**
     * Mirrors the tags currently shown, in display order, so onTagRemove can map a tag position
     * back to its HistoryInfo.
     */
    protected List<HistoryInfo> historyList = new ArrayList<>();

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_frag_normal_new, null);
        // All view fields are looked up here, before onViewCreated triggers any loading that calls
        // showHistory.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Created before the load hooks run so subclasses can add subscriptions from loadHistory
        // and loadData.
        disposables = new CompositeDisposable();
        loadHistory();
        loadData(false);
    }

    private void initViews(View view) {
        tagsView = (SearchTagsView) view.findViewById(R.id.tvg_keywords);
        indicator = (MagicIndicator) view.findViewById(R.id.indicator);
        indicator.setVisibility(View.GONE);
        hotViewPager = (ViewPager) view.findViewById(R.id.viewPager_hot);
        hotViewPager.setVisibility(View.GONE);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout_search);
        tagsView.setMaxLine(2);
        tagsView.setNeedRemoveExtraViews(true);
        tagsView.setTagsViewRemoveListener(this);
        tagsView.setOnItemClickListener(new SearchTagsView.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                DisplayUtils.toggleKeyboard(getContext(), false, tagsView);
                search(key);
            }

            @Override
            public void onItemDelete(String key, int position) {
                // When the last tag is deleted, the block below hides the whole history section
                // and puts the delete toggle back in its icon state.
                deleteHistory(new HistoryInfo(key, position));
                if(tagsView.getChildCount() <= 0){
                    historyTitle.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    clearLayout.setVisibility(View.GONE);
                    tagsView.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                }
            }
        });
        historyTitle = (TextView) view.findViewById(R.id.history_title_tv);
        deleteText = (TextView) view.findViewById(R.id.tv_delete);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
        spaceView = view.findViewById(R.id.view_space);
        spaceView.setVisibility(View.GONE);
        clearLayout = (FrameLayout) view.findViewById(R.id.fl_clear);
        hotKeyLayout = (LinearLayout) view.findViewById(R.id.ll_hot_key);
        hotKeyLayout.setVisibility(View.GONE);
        bannerView = (LitterBannerView) view.findViewById(R.id.banner_view);
        bannerView.setVisibility(View.GONE);
        clearLayout.setOnClickListener(this);
    }

    /**
     * A null or empty list hides the history section; otherwise the list is copied into
     * historyList before the tags are rebuilt from it.
     */
    protected void showHistory(List<HistoryInfo> data){
        if (data != null && data.size() > 0) {
            if(historyList != null){
                historyList.clear();
                historyList.addAll(data);
            }
            tagsView.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
            clearLayout.setVisibility(View.VISIBLE);
            tagsView.setDataList(data);
            if (bannerView.getDataCount() > 0) {
                spaceView.setVisibility(View.GONE);
            } else {
                spaceView.setVisibility(View.GONE);
            }
        } else {
            tagsView.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
            clearLayout.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the reload when the fragment is detached, its state is already saved, or its view has
     * not been created yet.
     */
    public void onUserVisible() {
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isStateSaved())
            return;

        if (!viewCreated) return;
        loadData(true);
    }

    /**
     * onLoadStart runs on every load, but the hot-keyword search runs only on the first load from
     * onViewCreated.
     */
    protected void loadData(boolean isRefresh){
        onLoadStart();
        if(!isRefresh){
            searchKeyword(getNormalHot());
        }
    }

    private String getNormalHot() {
        Bundle bundle = getArguments();
        // Gives "" when there are no arguments, but null when arguments exist without
        // "normal_hot".
        return bundle != null ? bundle.getString("normal_hot") : "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null)
            disposables.dispose();
    }

    @Override
    public void onClick(View view) {
        // A click on the clear area flips between delete mode (text shown, per-tag delete icons
        // shown) and normal mode (icon shown, tag icons hidden).
        int vId = view.getId();
        if (vId == R.id.fl_clear) {
            if (deleteText.getVisibility() == View.VISIBLE) {
                deleteText.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.VISIBLE);
                tagsView.setDeleteIconsVisible(false);
            } else {
                deleteText.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                tagsView.setDeleteIconsVisible(true);
            }
        }
    }

    /**
     * Forces normal mode, the same state a second click on the clear area produces.
     */
    public void resetDeleteState() {
        deleteText.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.VISIBLE);
        tagsView.setDeleteIconsVisible(false);
    }

    /**
     * Called once from onViewCreated, after disposables exists.
     */
    abstract protected void loadHistory();

    abstract protected void onLoadStart();

    /**
     * Receives the "normal_hot" argument, which may be "" or null.
     */
    abstract protected void searchKeyword(String keyword);

    /**
     * Called both for a single tag deleted by the user and for each tag dropped in onTagRemove.
     */
    abstract protected void deleteHistory(HistoryInfo keyword);

    /**
     * Removes every tag from the end down to position inclusive, so earlier indices stay valid:
     * with 5 tags and position 3, index 4 then index 3 go. Each removal updates storage,
     * historyList and the tag views together.
     */
    @Override
    public void onTagRemove(int position) {
        if(historyList != null && historyList.size() > 0){
            for (int i = (historyList.size() -1); i >= position; i--) {
                deleteHistory(historyList.get(i));
                historyList.remove(i);
                tagsView.removeViewAt(i);
            }
        }
    }

    /**
     * Runs after the keyboard is hidden when a history tag is tapped.
     */
    abstract protected void search(String keyword);
}
