package com.evronia.readfree.prefs;

/**
 * Preference keys for the shelf recommendations. The guest id list is kept under
 * "pref_tourist_book_shelf_recommend_list".
 */
public class ShelfPrefKeys {
    /**
     * true once recommended books have been put on the shelf, for guests and accounts alike
     */
    public static final String TOURIST_RECOMMEND_KEY = "pref_tourist_book_shelf_recommend";
    /**
     * Ids of the recommended books on a logged-in account's shelf, each wrapped in commas
     */
    public static final String RECOMMEND_KEY = "pref_book_shelf_recommend_list";
}
