/*
 * Room database of the bookmarks table (User rows) at schema version 1. daoClass returns the
 * generated UserDao that runs its queries.
 */
package com.soldavex.booksapp.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.soldavex.booksapp.database.entity.User;

@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao daoClass();
}
