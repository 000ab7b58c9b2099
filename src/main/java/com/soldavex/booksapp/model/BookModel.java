/*
 * Plain holder with public, mutable fields. HomeActivity sets only book_name and book_url and
 * leaves the rest null.
 */
package com.soldavex.booksapp.model;

/**
 * One volume as the launcher hands it to the reader and the reader stores it as a bookmark.
 */
public class BookModel {
    public String book_name;
    public String book_url;
    public String book_name_arabic;
    public String book_meaning;
    public String book_info;
    public String book_ayah;
    public String book_para;
}
