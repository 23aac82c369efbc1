/*
 * Checks how the search history store keeps keywords: a repeated keyword becomes the newest
 * instead of a duplicate, at most twenty keywords are kept for each type, and a delete affects
 * only the given type. Keywords are saved as HistoryInfo values with a text and a type, and each
 * query reads one type back newest first.
 */
package com.evronia.readfree.ui.activity;

import static org.junit.Assert.assertEquals;

import com.evronia.readfree.AppTestBase;

import dalsanex.ixrovik.commonlib.advert.data.db.SearchHistoryDatabase;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SearchHistoryRulesTest extends AppTestBase {

    private SearchHistoryDatabase store;

    @Before
    public void historyStore() {
        // getInstance returns the shared store that the tests save to and read from.
        store = SearchHistoryDatabase.getInstance();
    }

    /**
     * Keeps queryHistory's order, so index 0 is the newest keyword.
     */
    private List<String> names(int type) {
        List<String> names = new ArrayList<>();
        for (HistoryInfo info : store.queryHistory(type)) {
            names.add(info.getHistoryName());
        }
        return names;
    }

    @Test
    public void aRepeatedKeywordIsKeptOnceAsTheNewest() {
        store.saveHistory(new HistoryInfo("a", HistoryInfo.READ_TYPE));
        store.saveHistory(new HistoryInfo("b", HistoryInfo.READ_TYPE));
        // Saving "a" again moves it ahead of "b", and it is still stored once.
        store.saveHistory(new HistoryInfo("a", HistoryInfo.READ_TYPE));

        assertEquals(Arrays.asList("a", "b"), names(HistoryInfo.READ_TYPE));
    }

    @Test
    public void onlyTheTwentyNewestKeywordsOfATypeAreKept() {
        // One keyword of the other type is saved first, so the cap is shown to be counted within
        // each type.
        store.saveHistory(new HistoryInfo("listen", HistoryInfo.LISTEN_TYPE));
        for (int i = 1; i <= 21; i++) {
            store.saveHistory(new HistoryInfo("k" + i, HistoryInfo.READ_TYPE));
        }

        List<String> kept = names(HistoryInfo.READ_TYPE);
        // Twenty-one read keywords leave twenty: k1 drops out, k21 is first and k2 is last.
        assertEquals(20, kept.size());
        assertEquals("k21", kept.get(0));
        assertEquals("k2", kept.get(19));
        assertEquals(Arrays.asList("listen"), names(HistoryInfo.LISTEN_TYPE));
    }

    @Test
    public void deletingAKeywordLeavesTheSameTextOfTheOtherType() {
        store.saveHistory(new HistoryInfo("x", HistoryInfo.LISTEN_TYPE));
        store.saveHistory(new HistoryInfo("x", HistoryInfo.READ_TYPE));

        // The delete names both text and type, so the same text saved under the listen type stays.
        store.deleteHistory(new HistoryInfo("x", HistoryInfo.READ_TYPE));

        assertEquals(new ArrayList<String>(), names(HistoryInfo.READ_TYPE));
        assertEquals(Arrays.asList("x"), names(HistoryInfo.LISTEN_TYPE));
    }
}
