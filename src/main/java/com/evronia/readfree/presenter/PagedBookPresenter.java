/*
 * Adds paging state to BasePresenter for book lists: a page counter, the last shown book id and a
 * cache of server ids. Subclasses fill the cache with appendIdPage and read it back in pageSize
 * slices with getIdsAfter.
 */
package com.evronia.readfree.presenter;

import android.content.Context;

import com.evronia.readfree.model.Book;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedBookPresenter<T> extends BasePresenter<T> {

    protected long lastBookId;
    protected int pageIndex = 1;
    protected int pageSize = 20;
    protected List<String> cachedIds = new ArrayList<>();

    public PagedBookPresenter(Context context, T view) {
        super(context, view);
    }

    protected void appendIdPage(List<String> list, boolean clear) {
        // With clear set to false the call does nothing, so an id list can replace the cache but
        // never extend it.
        if (clear) {
            pageIndex++;
            cachedIds.clear();
            cachedIds.addAll(list);
        }
    }

    protected List<String> getIdsAfter(String target) {
        List<String> data = new ArrayList<>();
        if (cachedIds.size() > 0) {
            int begin = 0;
            for (int i= 0; i < cachedIds.size(); i++) {
                    if (target.equals(cachedIds.get(i))) {
                        // The slice starts after the first match. If target is absent, begin stays
                        // 0 and the slice starts at the head of the cache.
                        begin = i + 1;
                        break;
                    }
            }
            // Takes up to pageSize ids and stops early at the end of the cache: with 25 ids and
            // begin 20, only 5 come back.
            for (int i = begin; i < begin + pageSize; i++) {
                if (i < cachedIds.size()) {
                    data.add(cachedIds.get(i));
                }
            }

            return data;
        }
        return data;
    }

    protected <D extends Book> long getLastId(List<D> newBooks) {
        if (newBooks != null && newBooks.size() > 0) {
            return newBooks.get(newBooks.size() - 1).getId();
        }
        return 0;
    }
}
