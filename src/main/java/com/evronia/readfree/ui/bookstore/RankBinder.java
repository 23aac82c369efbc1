/*
 * Binds one ranking's name, description and book count to a header row. A tap opens the rank
 * screen at that ranking, passing type 2 and the ranking's id as rankSonId.
 */
package com.evronia.readfree.ui.bookstore;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.model.BookStoreRankInfo;
import com.evronia.readfree.ui.holder.RankHeaderAltHolder;

public class RankBinder implements ItemBinder<RankHeaderAltHolder> {
    private BookStoreRankInfo.RankList rankList;

    public RankBinder(BookStoreRankInfo.RankList rankList) {
        this.rankList = rankList;
    }

    @Override
    public void bind(int position, RankHeaderAltHolder holder) {
        holder.nameText.setText(rankList.name);
        holder.descText.setText(rankList.desc);
        holder.countText.setText(String.valueOf(rankList.bookCount));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                // The rank id goes under the key "rankSonId", which the rank screen reads to pick
                // which ranking to show; the advert header's rank button sends type 2 without it.
                bundle.putLong("rankSonId", rankList.rankId);
                ARouter.getInstance().build("/readfree/rank")
                        .with(bundle)
                        .navigation();
            }
        });
    }
}
