package com.evronia.readfree.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;
import com.evronia.readfree.model.Book;
import com.evronia.readfree.ui.activity.BookChannelActivity;
import com.evronia.readfree.ui.activity.BookClassifyActivity;
import com.evronia.readfree.ui.adapter.BookListAdapter2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The classify tab (HomeActivity's tab 2, here in BookClassifyActivity, which hosts it too) and the category books. */
public class ClassifyJobsTest extends AppTestBase {

    @Test
    public void classifyTabShowsTheServersCategoriesInTwoTabsAndACategoryOpensItsBooks() {
        BookClassifyActivity activity = open(BookClassifyActivity.class, new Intent());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pages(activity).size() == 2);

        List<String> titles = texts(activity.findViewById(R.id.magic_indicator));
        assertEquals(Arrays.asList("男生", "女生"), titles);
        // 科幻 has a single book, so it is left out
        RecyclerView first = pages(activity).get(0).getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("玄幻", "都市"), names(first, R.id.tv_classify_name));

        find(activity.findViewById(R.id.magic_indicator), "女生").performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView second = pages(activity).get(1).getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("言情"), names(second, R.id.tv_classify_name));

        row(first, 0).performClick();
        Intent started = nextStarted();
        assertEquals(BookChannelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("玄幻", started.getStringExtra("title"));
        assertEquals(10, started.getLongExtra("parentId", 0));
        assertEquals(10, started.getLongExtra("classifyId", 0));
    }

    @Test
    public void categoryBooksAreFilteredBySubCategoryStateAndSort() {
        BookChannelActivity activity = openChannel(new Intent().putExtra("title", "玄幻").putExtra("parentId", 10L).putExtra("classifyId", 10L));
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        idleUntil(() -> books(list).size() == 3);
        assertEquals(Arrays.asList("万象归墟", "青云剑歌", "荒原之火"), books(list));

        View filter = row(list, 0);
        assertEquals(Arrays.asList("全部", "东方玄幻", "异世大陆"), texts(filter.findViewById(R.id.tagsViewGroup)));
        find(filter, "东方玄幻").performClick();
        idleUntil(() -> books(list).size() == 2);
        assertEquals(Arrays.asList("青云剑歌", "荒原之火"), books(list));

        filter.findViewById(R.id.finishRadioButton).performClick();
        idleUntil(() -> books(list).size() == 1);
        assertEquals(Arrays.asList("青云剑歌"), books(list));

        filter.findViewById(R.id.totalRadioButton).performClick();
        filter.findViewById(R.id.newRadioButton).performClick();
        idleUntil(() -> books(list).equals(Arrays.asList("荒原之火", "青云剑歌")));
        assertTrue(((TextView) activity.findViewById(R.id.tv_option)).getText().toString().startsWith("东方玄幻·"));
    }

    @Test
    public void categoryBooksComeInPagesAsTheListIsScrolledDown() {
        copies = server.addCopies(1001, 20);
        BookChannelActivity activity = openChannel(new Intent().putExtra("title", "玄幻").putExtra("parentId", 10L).putExtra("classifyId", 10L));
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        idleUntil(() -> books(list).size() == 20);
        assertEquals("青云剑歌 18", books(list).get(19));

        list.scrollBy(0, 100_000);
        idleUntil(() -> books(list).size() == 23);
        assertEquals(Arrays.asList("青云剑歌 19", "青云剑歌 20", "荒原之火"), books(list).subList(20, 23));
    }

    @Test
    public void theOptionBarsFilterPicksTooAndAllBringsBackTheWholeCategory() {
        BookChannelActivity activity = openChannel(new Intent().putExtra("title", "玄幻").putExtra("parentId", 10L).putExtra("classifyId", 10L));
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        idleUntil(() -> books(list).size() == 3);
        // the same filter drops down from the option bar (shown once the list scrolls past its header)
        activity.findViewById(R.id.layout_option).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(popup.getContentView(), "异世大陆").performClick();
        assertFalse(popup.isShowing());
        idleUntil(() -> books(list).equals(Arrays.asList("万象归墟")));

        find(row(list, 0), "全部").performClick();
        idleUntil(() -> books(list).size() == 3);
        assertEquals("全部·最热", ((TextView) activity.findViewById(R.id.tv_option)).getText().toString());
    }

    @Test
    public void theStoresBoysChannelFiltersByItsCategories() {
        // the store's "男生" button: a virtual type, its categories as the filter tags
        BookChannelActivity activity = openChannel(new Intent().putExtra("type", 7).putExtra("title", "男生"));
        RecyclerView list = activity.findViewById(R.id.rv_base_recycler);
        idleUntil(() -> books(list).size() == 6);
        assertEquals(Arrays.asList("全部", "玄幻", "都市", "科幻"), texts(row(list, 0).findViewById(R.id.tagsViewGroup)));

        find(row(list, 0), "都市").performClick();
        idleUntil(() -> books(list).equals(Arrays.asList("长街灯火", "逆风而行")));
    }

    @Test
    public void aCategoryTheServerDoesNotKnowShowsTheEmptyState() {
        BookChannelActivity activity = openChannel(new Intent().putExtra("title", "?").putExtra("parentId", 999L).putExtra("classifyId", 999L));
        // the fragment's state layout shows its empty state (with its retry icon) instead of the list
        View state = activity.findViewById(R.id.fragment_container).findViewById(R.id.layout_base_loading_empty);
        idleUntil(() -> state.isShown() && state.findViewById(R.id.iv_tip) != null && state.findViewById(R.id.iv_tip).isShown());
        assertFalse(activity.findViewById(R.id.rv_base_recycler).isShown());
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private List<Long> copies;

    /** The screens subscribe to the one EventBus: they go away with their test (and the books it added to the server). */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        if (copies != null) server.removeBooks(copies);
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private BookChannelActivity openChannel(Intent intent) {
        return open(BookChannelActivity.class, intent);
    }

    private static List<Fragment> pages(BookClassifyActivity activity) {
        Fragment classify = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : classify.getChildFragmentManager().getFragments()) {
            if (f instanceof ClassifyGridFragment) pages.add(0, f);
            else if (f instanceof ClassifyFragment) pages.add(f);
        }
        return pages;
    }

    private static List<String> books(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (Book b : ((BookListAdapter2) list.getAdapter()).getData()) names.add(b.getName());
        }
        return names;
    }

    /** The texts shown under one id in each row, bound through the list's own adapter. */
    private static List<String> names(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i).findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) return shown.itemView;
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next Activity started (ARouter starts it after its interceptors, on another thread). */
    static Intent nextStarted() {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
