/*
 * Holds one chapter of a book: its ids, payment and purchase flags, reading position, version and
 * index. It also holds a price, a ticket balance and a description, which only the setters fill.
 * The nine-argument constructor sets every field except those last three, and the shorter
 * constructors set only ids, leaving the rest at zero or null. isFreeOrPayed combines payType and
 * isBuy into one check of whether the chapter can be read without paying.
 */
package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

public class Chapters extends BaseDataModel {

    private static final long serialVersionUID = 2580411555799176648L;
    private long       resId;
    private String     resName;
    private int        payType;
    private int        isBuy;
    private int        section;
    private int        readPosition;
    private long       version;
    private long       index;
    private long       bookId;

    private int  price;
    private int  ticketBalance;
    private String desc;


    /**
     * @param payType      付费类型，0免费，其他付费
     * @param isBuy        是否购买，0没有，1有
     * @param readPosition 所阅读的位置
     */
    public Chapters(long resId, String resName, int payType, int isBuy,
                    int section, int readPosition, long version, long index,
                    long bookId) {
        // price, ticketBalance and desc are not parameters here and stay 0 or null until their
        // setters run.
        this.resId = resId;
        this.resName = resName;
        this.payType = payType;
        this.isBuy = isBuy;
        this.section = section;
        this.readPosition = readPosition;
        this.version = version;
        this.index = index;
        this.bookId = bookId;
    }

    public Chapters() {
    }

    public Chapters(long resId) {
        this.resId = resId;
    }

    /**
     * The argument order is bookId first and resId second, the reverse of the order the two ids
     * take in the long constructor, so swapping them silently stores the wrong ids.
     */
    public Chapters(long bookId, long resId) {
        this.bookId = bookId;
        this.resId = resId;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * True when the chapter was bought (isBuy is exactly 1) or is free (payType is 0). For
     * example, payType 2 with isBuy 0 gives false, while payType 0 gives true whatever isBuy
     * holds. Any isBuy other than 1, such as 2, counts as not bought.
     */
    public boolean isFreeOrPayed() {
        return isBuy == 1 || payType == 0;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTicketBalance() {
        return ticketBalance;
    }

    public void setTicketBalance(int ticketBalance) {
        this.ticketBalance = ticketBalance;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
