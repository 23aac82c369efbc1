/*
 * A plain data holder for one row, with a full constructor, an empty constructor, and one getter
 * and setter per field.
 */
package com.evronia.readfree.dao.entity;

/**
 * One row of t_read_statistics: the sections a user has read in a book.
 */
public class ReadStatistics {

    /**
     * Boxed, unlike the two other ids, so it can be null.
     */
    private Long id;
    private long userId;
    private long bookId;
    private String alreadySections;

    /**
     * Stores all four values as given, with no checks.
     */
    public ReadStatistics(Long id, long userId, long bookId, String alreadySections) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.alreadySections = alreadySections;
    }

    /**
     * Leaves every field at its default: id null, userId and bookId 0, alreadySections null.
     */
    public ReadStatistics() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getAlreadySections() {
        return alreadySections;
    }

    public void setAlreadySections(String alreadySections) {
        this.alreadySections = alreadySections;
    }
}
