package com.evronia.readfree.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.ui.activity.BookClassifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClassifyJobsTest extends AppTestBase {

    @Test
    public void classifyTabShowsServerCategoriesInTwoTabs() {
        BookClassifyActivity activity = Robolectric.buildActivity(BookClassifyActivity.class, new Intent()).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertNotNull(pager);
    }
}
