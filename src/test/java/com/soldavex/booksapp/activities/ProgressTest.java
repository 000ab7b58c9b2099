/*
 * Bookmarks are checked through the same Room database the reader uses, read from GlobalVariable
 * with the test application. Saved positions are read directly from the preference files the
 * reader writes. Tests that reopen a volume keep one launcher, so every pick goes through the same
 * HomeActivity.
 */
package com.soldavex.booksapp.activities;

import static com.soldavex.booksapp.activities.AppDriver.click;
import static com.soldavex.booksapp.activities.AppDriver.clickMenu;
import static com.soldavex.booksapp.activities.AppDriver.iconOf;
import static com.soldavex.booksapp.activities.AppDriver.menuItem;
import static com.soldavex.booksapp.activities.AppDriver.openVolume;
import static com.soldavex.booksapp.activities.AppDriver.pdfView;
import static com.soldavex.booksapp.activities.AppDriver.search;
import static com.soldavex.booksapp.activities.AppDriver.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldavex.booksapp.database.UserDao;
import com.soldavex.booksapp.global.GlobalVariable;

import islamicbooks.keyamat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the reader keeps: bookmarks, the last-read mark and the page on leaving. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    private static UserDao bookmarks() {
        // The application context is the reader's, so getDatabase returns the reader's database
        // instead of building another.
        return GlobalVariable.getDatabase(RuntimeEnvironment.getApplication()).daoClass();
    }

    @Test
    public void bookmarkToggleStoresAndRemovesTheVolume() {
        HomeActivity home = startLauncher();
        PdfReaderActivity reader = AppDriver.openVolume(home, 2).get();
        clickMenu(reader, R.id.bookmark);
        // List position 2 is BOOK_ID 2, the key the bookmark row is stored under.
        assertTrue(bookmarks().getUserById(2));
        assertEquals(reader.getString(R.string.book_saved), ShadowToast.getTextOfLatestToast());
        // Item 3 of the toolbar menu is the bookmark toggle, and the filled icon marks a saved
        // volume.
        assertEquals(R.drawable.ic_baseline_bookmark_24, iconOf(menuItem(reader, 3)));
        // Going back before reopening means the second reader's icon comes from stored state, not
        // from the first reader.
        reader.onBackPressed();

        PdfReaderActivity again = AppDriver.openVolume(home, 2).get();
        assertEquals(R.drawable.ic_baseline_bookmark_24, iconOf(menuItem(again, 3)));
        clickMenu(again, R.id.bookmark);
        assertFalse(bookmarks().getUserById(2));
        assertEquals(again.getString(R.string.book_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_baseline_bookmark_border_24, iconOf(menuItem(again, 3)));
    }

    @Test
    public void bookmarksStayOneRowPerVolumeAndAreRemovedById() {
        HomeActivity home = startLauncher();
        PdfReaderActivity first = AppDriver.openVolume(home, 2).get();
        // Both readers are open before either one bookmarks. The count of 1 shows that the two
        // presses leave a single row for BOOK_ID 2.
        PdfReaderActivity second = AppDriver.openVolume(home, 2).get();
        clickMenu(first, R.id.bookmark);
        clickMenu(second, R.id.bookmark);
        assertEquals(1, bookmarks().getUsers().size());

        PdfReaderActivity other = AppDriver.openVolume(home, 3).get();
        clickMenu(other, R.id.bookmark);
        assertEquals(2, bookmarks().getUsers().size());

        // The second press on volume 3 removes only its row. Deletion is by id, so volume 2's row
        // stays.
        clickMenu(other, R.id.bookmark);
        assertTrue(bookmarks().getUserById(2));
        assertFalse(bookmarks().getUserById(3));
    }

    @Test
    public void lastReadMarkReopensThatPageInTheCurrentLayout() {
        PdfReaderActivity reader = openVolume(2);
        // With no mark saved yet, opening the last-read mark stays at page 0.
        click(reader, R.id.last_read_open);
        assertEquals(0, pdfView(reader).getCurrentPage());

        // Typed page numbers are one-based and the viewer's are zero-based, so "3" shows index 2,
        // which the mark then saves.
        search(reader, "3");
        click(reader, R.id.last_read_mark);
        SharedPreferences mark = reader.getSharedPreferences(PdfReaderActivity.mypreference, Context.MODE_PRIVATE);
        assertEquals(2, mark.getInt(PdfReaderActivity.page, -1));

        // Switching the layout and moving to page 1 means reopening the mark must both jump back
        // to index 2 and keep vertical swiping.
        clickMenu(reader, R.id.vertical_horizontal);
        search(reader, "1");
        click(reader, R.id.last_read_open);
        assertEquals(2, pdfView(reader).getCurrentPage());
        assertTrue(pdfView(reader).isSwipeVertical());
    }

    @Test
    public void leavingSavesThePageThatTheSameVolumeReopensAt() {
        HomeActivity home = startLauncher();
        PdfReaderActivity reader = AppDriver.openVolume(home, 2).get();
        search(reader, "4");
        // android.R.id.home is the toolbar's up button. The assertions that follow show it
        // finishes the reader and saves its position.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
        SharedPreferences saved = reader.getSharedPreferences("", Context.MODE_PRIVATE);
        // Position 2 is file volume_3 with title "Volume 3", and the saved page 3 is the
        // zero-based index of typed page "4".
        assertEquals("volume_3", saved.getString(GlobalVariable.BOOK_NAME_Prefs, null));
        assertEquals(3, saved.getInt(GlobalVariable.BOOK_PAGE_Prefs, -1));
        assertEquals("Volume 3", saved.getString(GlobalVariable.Toolbar_Title_Prefs, null));

        // Position 2 matches the saved name and reopens at page 3. Position 4 is volume_5, which
        // does not match, so it starts at 0.
        assertEquals(3, pdfView(AppDriver.openVolume(home, 2).get()).getCurrentPage());
        assertEquals(0, pdfView(AppDriver.openVolume(home, 4).get()).getCurrentPage());
    }
}
