/*
 * Room generates these bookmark queries, and each runs synchronously on the calling thread.
 */
package com.soldavex.booksapp.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.soldavex.booksapp.database.entity.User;

import java.util.List;

/**
 * The bookmarked volumes, one row each, keyed by the volume's numeric BOOK_ID.
 */
@Dao
public interface UserDao {
    @Insert
    void addUser(User user);

    /**
     * Deleting an id that has no row changes nothing.
     */
    @Query("DELETE FROM bookmarks WHERE bookID = :bookId")
    void deleteById(int bookId);

    @Query("SELECT * FROM bookmarks")
    List<User> getUsers();

    /** Whether a bookmark row with this BOOK_ID exists. */
    @Query("SELECT EXISTS(SELECT 1 FROM bookmarks WHERE bookID = :bookId)")
    boolean getUserById(int bookId);
}
