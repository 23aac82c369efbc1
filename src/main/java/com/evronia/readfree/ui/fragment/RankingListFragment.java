/*
 * A two-pane ranking screen: a list of ranking entries from the RankingItem passed in its
 * arguments, and a child container showing the selected entry. The initial selection is the entry
 * whose rankId matches the rankId argument, falling back to index 0. Each selection replaces the
 * child with a RankingBookFragment for type 2, a BookListFragment4 for type 3, or a
 * RankingBookFragment with id 0 otherwise. The tracking id follows the type of the current
 * selection.
 */
package com.evronia.readfree.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.baseui.MultiModuleFragment;
import dalsanex.ixrovik.commonlib.utils.FragmentUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.ui.adapter.RankingTypeAdapter;
import com.evronia.readfree.model.RankingItem;

import java.io.Serializable;
import java.util.List;

public class RankingListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private int selectedIndex;
    private RankingTypeAdapter rankAdapter;
    private RankingItem rankingItem;
    private long rankId;
    private ListView rankListView;

    public static RankingListFragment newInstance7(int publishType, RankingItem rankingItem, long rankId) {
        RankingListFragment rankingListFragment = new RankingListFragment();
        // Starts from the bundle built by buildArgumentsUsePublishType and adds the ranking item
        // and rank id to it.
        Bundle arguments = buildArgumentsUsePublishType(publishType);
        arguments.putSerializable("rankingItem", rankingItem);
        arguments.putLong("rankId", rankId);
        rankingListFragment.setArguments(arguments);
        return rankingListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Serializable serializableTemp = getArguments().getSerializable("rankingItem");
            // A missing or differently typed value leaves rankingItem null, and later code checks
            // for that.
            if (serializableTemp instanceof RankingItem) {
                this.rankingItem = (RankingItem) serializableTemp;
            }
            this.rankId = getArguments().getLong("rankId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listen_frag_leader_boards, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankListView = view.findViewById(R.id.lv_ranking);
        // The adapter must exist before selectCurrentRank, which sets its selected position; a
        // null rankingItem gives the adapter a null list.
        rankAdapter = new RankingTypeAdapter(rankingItem == null ? null : rankingItem.rankList);
        selectCurrentRank();
        rankListView.setAdapter(rankAdapter);
        rankListView.setOnItemClickListener(this);
        createFragment(selectedIndex);
        FragmentUtils.replaceFragment(getChildFragmentManager(), R.id.fl_container, createFragment(selectedIndex));
    }

    /**
     * Leaves selectedIndex at its default of 0 when nothing matches. For example, with entry ids
     * [5, 9, 12] and rankId 9, index 1 is selected and highlighted.
     */
    private void selectCurrentRank() {
        if (rankingItem == null || rankId <= 0) {
            return;
        }
        List<RankingItem.RankList> rankList = rankingItem.rankList;
        if (rankList == null || rankList.size() <= 0) {
            return;
        }
        for (int i = 0; i < rankList.size(); i++) {
            if (rankList.get(i).rankId == rankId) {
                selectedIndex = i;
                rankAdapter.setSelectedPosition(selectedIndex);
                break;
            }
        }
    }

    /**
     * When the list is non-empty, selectedIndex must be within range. A missing or empty list
     * falls back to a RankingBookFragment with id 0.
     */
    private Fragment createFragment(int selectedIndex) {
        if (rankingItem == null || rankingItem.rankList == null || rankingItem.rankList.size() <= 0) {
            return RankingBookFragment.newInstance6(0);
        }
        RankingItem.RankList rankList = rankingItem.rankList.get(selectedIndex);
        int type = rankList.rankType;
        MultiModuleFragment fragmentTemp = null;
        switch (type) {
            case 2:
                fragmentTemp = RankingBookFragment.newInstance6(rankList.rankId);
                break;
            case 3:
                fragmentTemp = BookListFragment4.newInstance5(rankList.rankId);
                break;
            default:
                fragmentTemp = RankingBookFragment.newInstance6(0);
                break;
        }

        return fragmentTemp;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped row, redraws the list and swaps the child fragment for that row.
        this.selectedIndex = position;
        rankAdapter.setSelectedPosition(selectedIndex);
        rankAdapter.notifyDataSetChanged();
        FragmentUtils.replaceFragment(getChildFragmentManager(), R.id.fl_container, createFragment(position));
    }

    /**
     * Returns "d1" for type 2 and "f1" for type 3. It returns an empty id for other types, a
     * missing item, or an index outside the list.
     */
    @Override
    public String getTrackId() {
        String trackId = "";
        if (rankingItem != null && rankingItem.rankList != null && selectedIndex < rankingItem.rankList.size()) {
            RankingItem.RankList rankList = rankingItem.rankList.get(selectedIndex);
            if (rankList != null) {
                int type = rankList.rankType;
                if (type == 2) {
                    trackId = "d1";
                } else if (type == 3) {
                    trackId = "f1";
                }
            }
        }
        return trackId;
    }

    @Override
    public void onResume() {
        super.onRecordTrack(true, 0);
        super.onResume();
    }

}
