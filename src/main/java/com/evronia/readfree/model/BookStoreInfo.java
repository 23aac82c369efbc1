/*
 * Groups recommendation, author, ranking, book list and logo data in one object.
 */
package com.evronia.readfree.model;

import dalsanex.ixrovik.commonlib.advert.logo.LogoInfo;
import dalsanex.ixrovik.commonlib.basedata.BaseModel;

public class BookStoreInfo extends BaseModel {
    public static final String SHARE_READ_FREE = "14";//好友正在畅读榜
    public static final String NEW_BOOK = "16";
    public static final String HOT_RECOMMON = "17";
    public static final String BOOK_FRIENDS_RECOMMON = "19";

    private static final long serialVersionUID = -5283215560054053968L;

    public BookRecommInfo bookRecommInfo;
    public BookStoreAuthorInfo authorInfos;
    public BookStoreRankInfo bookStoreRankInfo;
    /**
     * Refers to the top-level BookListInfo class, not to the nested type of the same name inside
     * BookRecommInfo.
     */
    public BookListInfo bookListInfos;
    public LogoInfo logoInfo;

    /**
     * Sets only the recommendations and rankings; authorInfos, bookListInfos and logoInfo stay
     * null until assigned.
     */
    public BookStoreInfo(BookRecommInfo bookRecommInfo, BookStoreRankInfo bookStoreRankInfo) {
        this.bookRecommInfo = bookRecommInfo;
        this.bookStoreRankInfo = bookStoreRankInfo;
    }
}
