/*
 * Fragment pager for recommended books that imitates endless swiping. With two or more books it
 * reports 1000 pages, starts in the middle and maps each page back to a book index. Each page is a
 * BookBannerFragment whose arguments hold the book's id and the book itself.
 */
package com.evronia.readfree.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evronia.readfree.helper.FragmentTransactions;
import com.evronia.readfree.model.BookRecomm;
import com.evronia.readfree.ui.fragment.BookBannerFragment;

import java.util.List;

public class BookRecommPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<BookRecomm> books;

    private int loopCount = 1000;
    /**
     * The middle page is 500, which leaves 500 pages on either side for callers that start the
     * pager here.
     */
    private int startPosition = loopCount / 2;

    public BookRecommPagerAdapter(androidx.fragment.app.FragmentManager fm, List<BookRecomm> books) {
        super(fm);
        this.books = books;
    }

    @Override
    public Fragment getItem(int position) {
        int index = getRealPosition(position);
        Bundle bundle = new Bundle();
        bundle.putLong("id", books.get(index).getId());
        bundle.putSerializable("data", books.get(index));
        return FragmentTransactions.newFragment(BookBannerFragment.class, bundle);
    }

    @Override
    public int getCount() {
        if(books == null) {
            return 0;
        } else if (books.size() < 2) {
            // With zero or one book there is no looping, and pages match books one to one.
            return books.size();
        } else {
            return loopCount;
        }
    }

    // 把循环滚动的位置映射回数据下标
    public int getRealPosition(int position) {
        // Example with 3 books: page 499 gives (3-1)%3 = 2, page 498 gives 1, page 497 gives 0,
        // and page 500 gives 0, 501 gives 1.
        if(position < startPosition) {
           int index = Math.abs(position - startPosition) % books.size();
           return (books.size() - index) % books.size();
        } else {
            position = position - startPosition;
        }

        return position % books.size();
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Takes a real list index, not a pager position, so pass it the result of getRealPosition.
     */
    public BookRecomm getBook(int position){
        return books.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed whenever notifyDataSetChanged
        // runs.
        return POSITION_NONE;
    }
}
