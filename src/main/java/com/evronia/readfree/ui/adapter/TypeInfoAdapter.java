/*
 * Lists top-level book types, each row showing the type name, a summary of its first sub-types and
 * a strip of book covers. Tapping a row opens the channel route for that type.
 */
package com.evronia.readfree.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.baseui.common.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evronia.readfree.model.BookClassifyInfo;
import com.evronia.readfree.model.History;
import com.evronia.readfree.ui.holder.ClassifyRecordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TypeInfoAdapter extends BaseListAdapter<BookClassifyInfo.TypeInfo> {

	public TypeInfoAdapter(boolean emptyEnabled) {
		super(emptyEnabled);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int type) {
		return ClassifyRecordViewHolder.create(parent);
	}

	@Override
	protected void onBindContentViewHolder(RecyclerView.ViewHolder vh, final int position) {
		final BookClassifyInfo.TypeInfo classStep1Info = items.get(position);
		ClassifyRecordViewHolder viewHolder = (ClassifyRecordViewHolder) vh;
		viewHolder.nameView.setText(classStep1Info.name);
		// Summary example: sub-types A, B and C give "A | B"; a null or empty list gives an empty
		// string.
		viewHolder.detailView.setText(buildNameSummary(classStep1Info.subList));
		// The cover strip is built from fresh History entries that hold only the cover string.
		viewHolder.recordLayout.addView(buildCoverList(classStep1Info.bookCoverList));
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ARouter.getInstance().build("/readfree/channel")
						.withString("title", classStep1Info.name)
						.withLong("parentId", classStep1Info.id)
						.withLong("classifyId", classStep1Info.id)
						.navigation();
			}
		});
	}

	private String buildNameSummary(List<BookClassifyInfo.TypeInfo> subList) {
		String summary = "";
		if (subList != null && subList.size() > 0) {
			// Longer lists are cut to a view of their first two entries; only the local reference
			// changes, so the caller's list stays as it was.
			if (subList.size() > 2) {
				subList = subList.subList(0, 2);
			}
			switch (subList.size()) {
				case 1:
					summary = subList.get(0).name;
					break;
				case 2:
					summary = subList.get(0).name + " | " + subList.get(1).name;
					break;
				case 3:
					summary = subList.get(0).name + " | " + subList.get(1).name + " | " + subList.get(2).name;
					break;
			}
		}
		return summary;
	}

	private List<History> buildCoverList(String[] bookCoverList) {
		List<History> coves = new ArrayList<>();
		// A null or empty array gives an empty list rather than null, so the caller can add it
		// directly.
		if (bookCoverList == null || bookCoverList.length <= 0) {
			return coves;
		}
		for (String s : bookCoverList) {
			History history = new History();
			history.setBookCover(s);
			coves.add(history);
		}
		return coves;
	}
}
