/*
 * Each test opens a volume through AppDriver and checks the viewer's page count, current page,
 * swipe direction and night rendering after searches and toggles. Every control that may reload is
 * pressed through a helper ending in waitForPages, so the assertions see the reloaded document.
 */
package com.soldavex.booksapp.activities;

import static com.soldavex.booksapp.activities.AppDriver.click;
import static com.soldavex.booksapp.activities.AppDriver.clickMenu;
import static com.soldavex.booksapp.activities.AppDriver.iconOf;
import static com.soldavex.booksapp.activities.AppDriver.menuItem;
import static com.soldavex.booksapp.activities.AppDriver.openVolume;
import static com.soldavex.booksapp.activities.AppDriver.pdfView;
import static com.soldavex.booksapp.activities.AppDriver.search;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.github.barteksc.pdfviewer.PDFView;
import com.soldavex.booksapp.global.GlobalVariable;

import islamicbooks.keyamat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Opening a volume and moving through it. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private static boolean nightMode(PdfReaderActivity reader) {
        // The private field nightMode is read by reflection, so this helper depends on that field
        // name in PDFView.
        return ReflectionHelpers.getField(pdfView(reader), "nightMode");
    }

    @Test
    public void volumeOpensInDayRenderingAndShowsTheViewer() {
        PdfReaderActivity reader = openVolume(1);
        PDFView pdfView = pdfView(reader);
        // Position 1 maps to pages 34 and 35, so the viewer holds two pages.
        assertEquals(2, pdfView.getPageCount());
        assertEquals(View.VISIBLE, pdfView.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.not_found_layout).getVisibility());
        // With no stored night flag, the volume opens in day rendering with horizontal swiping.
        assertFalse(nightMode(reader));
        assertFalse(pdfView.isSwipeVertical());
    }

    @Test
    public void storedNightFlagKeepsNightRenderingThroughReloads() {
        // commit() writes synchronously, so the flag is stored before the reader is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE)
                .edit().putBoolean("", true).commit();
        PdfReaderActivity reader = openVolume(1);
        assertTrue(nightMode(reader));
        // Night rendering must survive each reload path: the layout toggle, a search and opening
        // the last-read mark.
        clickMenu(reader, R.id.vertical_horizontal);
        assertTrue(nightMode(reader));
        search(reader, "2");
        assertTrue(nightMode(reader));
        click(reader, R.id.last_read_open);
        assertTrue(nightMode(reader));
    }

    @Test
    public void volumeHundredOpensItsOwnPages() {
        PdfReaderActivity reader = openVolume(100);
        // Position 100 is BOOK_ID "100", which maps to eight consecutive pages.
        assertArrayEquals(new int[]{223, 224, 225, 226, 227, 228, 229, 230}, GlobalVariable.pages);
        assertEquals(8, pdfView(reader).getPageCount());
    }

    @Test
    public void searchJumpsToTheTypedPageInTheCurrentLayout() {
        PdfReaderActivity reader = openVolume(2);
        clickMenu(reader, R.id.search);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.search_bar).getVisibility());

        search(reader, "3");
        // Typed "3" gives zero-based index 2, and the field is cleared after the jump.
        assertEquals(2, pdfView(reader).getCurrentPage());
        assertFalse(pdfView(reader).isSwipeVertical());
        assertEquals("", ((EditText) reader.findViewById(R.id.search)).getText().toString());

        clickMenu(reader, R.id.vertical_horizontal);
        // In the vertical layout, "2" gives index 1 and the layout stays vertical.
        search(reader, "2");
        assertEquals(1, pdfView(reader).getCurrentPage());
        assertTrue(pdfView(reader).isSwipeVertical());
    }

    @Test
    public void emptySearchAsksForAPageNumber() {
        PdfReaderActivity reader = openVolume(2);
        search(reader, "");
        // An empty field only shows a toast. The waitForPages inside search passes at once because
        // the document stays loaded.
        assertEquals("Please enter search page number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollToggleSwitchesLayoutKeepingThePage() {
        PdfReaderActivity reader = openVolume(2);
        // Moving to page "4" (index 3) first shows that each toggle keeps the page.
        search(reader, "4");

        clickMenu(reader, R.id.vertical_horizontal);
        assertTrue(pdfView(reader).isSwipeVertical());
        assertEquals(3, pdfView(reader).getCurrentPage());
        // Item 1 is the scroll toggle. In vertical layout it shows the horizontal-swap icon, and
        // the reverse in horizontal layout.
        assertEquals(R.drawable.ic_swap_horiz_black_24dp, iconOf(menuItem(reader, 1)));

        clickMenu(reader, R.id.vertical_horizontal);
        assertFalse(pdfView(reader).isSwipeVertical());
        assertEquals(3, pdfView(reader).getCurrentPage());
        assertEquals(R.drawable.ic_swap_vert_black_24dp, iconOf(menuItem(reader, 1)));
    }

    @Test
    public void nightModeReloadsInTheCurrentLayout() {
        PdfReaderActivity reader = openVolume(2);
        // Night on reloads in the default horizontal layout. Switching to vertical before night
        // off shows that this reload also keeps the current layout.
        click(reader, R.id.night_mode_on);
        assertTrue(nightMode(reader));
        assertFalse(pdfView(reader).isSwipeVertical());

        clickMenu(reader, R.id.vertical_horizontal);
        click(reader, R.id.night_mode_off);
        assertFalse(nightMode(reader));
        assertTrue(pdfView(reader).isSwipeVertical());
    }
}
