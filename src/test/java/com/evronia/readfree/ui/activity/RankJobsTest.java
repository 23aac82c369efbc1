package com.evronia.readfree.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.readfree.AppTestBase;
import com.evronia.readfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rankings (RankingActivity, /readfree/rank) and the two screens that nothing starts. */
public class RankJobsTest extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Test
    public void rankingsShowTheRankTypesABookRankingAndAnAuthorRankingForThePickedTimeRange() {
        // as the store's rank module opens it
        RankingActivity activity = open(RankingActivity.class, new Intent().putExtra("rankSonId", 1L));
        ListView types = rankTypes(activity);
        assertEquals(Arrays.asList("人气榜", "新书榜", "完结榜", "作家人气榜"), names(types));

        // the first time range: the books updated within the week
        idleUntil(() -> shown(activity, R.id.tv_book_name).size() == 4);
        assertEquals(Arrays.asList("万象归墟", "锦绣长安", "雾都来信", "荒原之火"), shown(activity, R.id.tv_book_name));
        TextView range = activity.findViewById(R.id.tv_rank);
        assertEquals("周榜", range.getText().toString());

        range.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView ranges = popup.getContentView().findViewById(R.id.lv_content);
        ranges.getAdapter().getView(1, null, ranges).performClick();
        assertEquals("月榜", range.getText().toString());
        idleUntil(() -> shown(activity, R.id.tv_book_name).size() == 6);
        assertEquals(Arrays.asList("万象归墟", "锦绣长安", "星海纪元", "晴川旧事", "雾都来信", "荒原之火"), shown(activity, R.id.tv_book_name));

        // the author ranking has no time ranges
        click(types, 3);
        idleUntil(() -> shown(activity, R.id.tv_anchor_name).size() == 5);
        assertEquals("青山客", shown(activity, R.id.tv_anchor_name).get(0));
        assertEquals(View.GONE, range.getVisibility());
    }

    @Test
    public void theRankItOpensWithIsTheOneShown() {
        RankingActivity activity = open(RankingActivity.class, new Intent().putExtra("rankSonId", 2L));
        // 新书榜: the newest updates first
        idleUntil(() -> shown(activity, R.id.tv_book_name).size() == 4);
        assertEquals(Arrays.asList("万象归墟", "荒原之火", "雾都来信", "锦绣长安"), shown(activity, R.id.tv_book_name));
    }

    @Test
    public void aRankWithNoBooksInTheRangeShowsItsEmptyState() {
        RankingActivity activity = open(RankingActivity.class, new Intent());
        ListView types = rankTypes(activity);
        // 完结榜: no finished book was updated within the week
        click(types, 2);
        View content = activity.findViewById(R.id.fl_container);
        idleUntil(() -> content.findViewById(R.id.iv_tip) != null && content.findViewById(R.id.iv_tip).isShown());
        assertEquals(0, shown(activity, R.id.tv_book_name).size());
    }

    @Test
    public void theClassifyAndRankScreensThatNothingStartsAreRegisteredAndOpen() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> screen : new Class<?>[]{BookClassifyActivity.class, BookRankActivity.class}) {
            pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        }
        BookClassifyActivity classify = open(BookClassifyActivity.class, new Intent());
        assertTrue(classify.findViewById(R.id.layout_base_title).isShown());
        assertEquals("经典分类", ((TextView) classify.findViewById(R.id.title_tv)).getText().toString());
        idleUntil(() -> classify.findViewById(R.id.view_pager).isShown());

        BookRankActivity rank = open(BookRankActivity.class, new Intent());
        assertTrue(rank.getWindow().getDecorView().isShown());
    }

    /** The screens subscribe to the one EventBus: they go away with their test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static ListView rankTypes(Activity activity) {
        idleUntil(() -> activity.findViewById(R.id.lv_ranking) != null
                && ((ListView) activity.findViewById(R.id.lv_ranking)).getAdapter().getCount() == 4);
        return activity.findViewById(R.id.lv_ranking);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_type)).getText().toString());
        }
        return out;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The texts under one id in each row of the shown ranking, bound through the list's own adapter. */
    private static List<String> shown(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        View container = activity.findViewById(R.id.fl_container);
        RecyclerView list = container == null ? null : container.findViewById(R.id.recycler_view);
        if (list == null || list.getAdapter() == null || !list.isShown()) return out;
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View v = holder.itemView.findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
