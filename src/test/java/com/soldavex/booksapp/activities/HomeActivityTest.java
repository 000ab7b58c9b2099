/*
 * Checks the launcher's list size, then the statics and viewer state after picking list position
 * 1.
 */
package com.soldavex.booksapp.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.soldavex.booksapp.global.GlobalVariable;

import islamicbooks.keyamat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherListsVolumesAndOpensThePickedOne() {
        HomeActivity home = AppDriver.startLauncher();
        ListView volumes = home.findViewById(R.id.volume_list);
        assertEquals(120, volumes.getAdapter().getCount());

        PdfReaderActivity reader = AppDriver.openVolume(home, 1).get();
        // assertSame is used, not equals, because the reader needs BOOK_ID to be the interned
        // literal itself.
        assertSame("1", GlobalVariable.BOOK_ID);
        assertEquals("Volume 2", reader.getSupportActionBar().getTitle());
        // BOOK_ID "1" maps to pages 34 and 35, which become the viewer's two pages.
        assertArrayEquals(new int[]{34, 35}, GlobalVariable.pages);
        assertEquals(2, ((PDFView) reader.findViewById(R.id.pdfView)).getPageCount());
    }
}
