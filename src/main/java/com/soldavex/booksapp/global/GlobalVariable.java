/*
 * Process-wide statics that carry the picked volume from the launcher to the reader, plus a lazily
 * built Room database. None of these fields is persisted; they last only as long as the process.
 */
package com.soldavex.booksapp.global;

import android.content.Context;

import androidx.room.Room;

import com.soldavex.booksapp.database.AppDatabase;
import com.soldavex.booksapp.model.BookModel;

/**
 * The volume that HomeActivity picked, read by PdfReaderActivity, and the keys under which the
 * reader stores the last opened volume and page in the preferences file "".
 */
public class GlobalVariable {
    public static String BOOK_ID;
    public static String BOOK_NAME;
    public static int BOOK_PAGE;
    /**
     * Tests read it as the page numbers of the opened volume, e.g. {34, 35} for BOOK_ID "1".
     */
    public static int[] pages;
    public static String toolbarTitle;
    public static BookModel bookModel;

    public static final String BOOK_NAME_Prefs = "book_name";
    public static final String BOOK_PAGE_Prefs = "book_page";
    public static final String Toolbar_Title_Prefs = "toolbar_title";

    private static AppDatabase database;
    private static Context databaseContext;

    /**
     * The app's one bookmark database. The reader queries it on the main thread.
     */
    public static synchronized AppDatabase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        // A database built for one application context is replaced when a different one asks. This
        // way a new application object never gets a database tied to an earlier one.
        if (database == null || databaseContext != app) {
            // Without allowMainThreadQueries, Room would throw on those main-thread calls.
            database = Room.databaseBuilder(app, AppDatabase.class, "bookmarks.db")
                    .allowMainThreadQueries()
                    .build();
            databaseContext = app;
        }
        return database;
    }
}
