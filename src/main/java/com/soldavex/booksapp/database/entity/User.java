/*
 * Room entity for one bookmark row. The public fields become the table's columns, bookID is the
 * key, and the setters only assign fields.
 */
package com.soldavex.booksapp.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A bookmarked volume.
 */
@Entity(tableName = "bookmarks")
public class User {
    @PrimaryKey
    public int bookID;
    /**
     * The remaining columns are nullable text, and Room stores null for any that are never set.
     */
    public String name;
    public String book_url;
    public String book_name_arabic;
    public String book_meaning;
    public String book_info;
    public String book_ayah;
    public String book_para;

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBook_url(String book_url) {
        this.book_url = book_url;
    }

    public void setBook_name_arabic(String book_name_arabic) {
        this.book_name_arabic = book_name_arabic;
    }

    public void setBook_meaning(String book_meaning) {
        this.book_meaning = book_meaning;
    }

    public void setBook_info(String book_info) {
        this.book_info = book_info;
    }

    public void setBook_ayah(String book_ayah) {
        this.book_ayah = book_ayah;
    }

    public void setBook_para(String book_para) {
        this.book_para = book_para;
    }
}
