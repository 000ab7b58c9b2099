/*
 * Shows one volume of the bundled book.pdf in a PDFView, limited to the page list chosen for
 * GlobalVariable.BOOK_ID. It adds tools for jumping to a page, swipe direction, night mode, a
 * last-read mark, bookmarks, rotation, full screen and a shared screenshot. onCreate binds the
 * views, starts the updater and ads, picks GlobalVariable.pages, then loads light or dark mode
 * from a stored flag. Every reload rebuilds the view through pdfView.fromAsset with that page
 * list, and isVertical and isNightModeON set its direction and colours. Icon changes need the menu
 * field, filled in onCreateOptionsMenu. Leaving saves the book, page and title, then tries an
 * interstitial ad before finishing.
 */
package com.soldavex.booksapp.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.soldavex.booksapp.database.entity.User;
import com.soldavex.booksapp.fragments.DownloadDialogFragment;
import com.soldavex.booksapp.global.GlobalVariable;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import islamicbooks.keyamat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PdfReaderActivity extends AppCompatActivity {
    Button back;
    EditText editTextSearch;
    PDFView pdfView;
    /**
     * True after the search menu item has last shown the page-number bar, false after it has last
     * hidden it.
     */
    private boolean isSearchOpen = false;
    /**
     * Starts false, matching the horizontal swipe of the first load. Only the vertical_horizontal
     * menu item flips it. Page jumps, the night mode buttons and lastRead read it to keep the
     * current direction.
     */
    private boolean isVertical = false;
    /**
     * Seeded from the database in setBookMarkIcon, then flipped by each tap on the bookmark item.
     */
    private boolean isBookmarked = false;
    /**
     * True once landscape has been requested, so the next rotate tap goes back to portrait.
     */
    private boolean isRotate = false;
    /**
     * Set from the stored flag in onCreate and by the two night mode buttons. The reload methods
     * read it to decide whether pages are drawn in night colours.
     */
    private boolean isNightModeON = false;
    /**
     * Alternates in screenTapped. While false, the next tap shows the toolbar; while true, it
     * hides it.
     */
    private boolean isTapped = false;
    /**
     * Null until onCreateOptionsMenu stores the inflated menu. Every handler that changes an icon
     * through menu.getItem needs it set first.
     */
    private Menu menu;
    CardView searchBar;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton fullScreen, exitFullScreen, nightModeOn, nightModeOFF, markAsLastRead, openLastRead, shareFab, draw;
    Button refresh;
    /**
     * Filled with the app name and store link when the share banner is shown for a screenshot.
     */
    private TextView appLink, appName;
    /**
     * notFoundLayout replaces the PDF view when the delayed page-count check finds nothing loaded.
     * shareAppLayout is the banner shown only while a screenshot is being taken.
     */
    RelativeLayout notFoundLayout, shareAppLayout;
    /**
     * Sent with the storage request and matched again in onRequestPermissionsResult to recognise
     * its answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Status text that the refresh button changes after removing the downloaded copy.
     */
    private TextView message;

    /**
     * Name of the preferences file for the last-read mark; page is the single key stored in it.
     */
    public static final String mypreference = "mypref";
    public static final String page = "page";

    /**
     * Created once in onCreate. The mark-as-last-read button writes through editor, and lastRead
     * reads through pref.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Filled by rate() with the running package name just before the store intents are built.
     */
    public static String PACKAGE_NAME;
    /**
     * Created and first loaded in onCreate, and shown only by backWithAds when a load has
     * completed.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Builds the whole screen in one pass. It binds the views, starts the updater and ads, opens
     * the last-read preferences, chooses the volume's pages and loads the document. It then wires
     * every button, and schedules a one-second check that the document has pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The Up arrow enabled here has no case of its own in onOptionsItemSelected, so it falls
        // into the default branch there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(GlobalVariable.toolbarTitle);

        floatingActionMenu = findViewById(R.id.fab_menu);
        fullScreen = findViewById(R.id.full_screen);
        exitFullScreen = findViewById(R.id.exit_full_screen);
        nightModeOn = findViewById(R.id.night_mode_on);
        nightModeOFF = findViewById(R.id.night_mode_off);
        markAsLastRead = findViewById(R.id.last_read_mark);
        openLastRead = findViewById(R.id.last_read_open);
        shareFab = findViewById(R.id.share_fab);
        refresh = findViewById(R.id.refresh);
        back = findViewById(R.id.back);
        notFoundLayout = findViewById(R.id.not_found_layout);
        shareAppLayout = findViewById(R.id.share_app_layout);

        message = findViewById(R.id.message);
        appLink = findViewById(R.id.app_link);
        appName = findViewById(R.id.book_name);

        // The share banner stays hidden until shareFab shows it for a screenshot.
        shareAppLayout.setVisibility(View.GONE);
        // Checks for a newer app release and, if one exists, offers it in a dialog.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.setDisplay(Display.DIALOG);
        appUpdater.start();

        //MobileAds ad
        MobileAds.initialize(this, getString(R.string.app_id));
        //ad id
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is created and its first load requested here, early enough that
        // backWithAds may find it loaded when the reader is left.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Banner ad request. shareFab hides this banner during a capture, and takeScreenshot shows
        // it again afterwards.
        mAdView.loadAd(adRequest);

        // This file holds only the single last-read page written by the "mark as last read" button.
        pref = getApplicationContext().getSharedPreferences(mypreference, MODE_PRIVATE);
        // Storing data into SharedPreferences
        editor = pref.edit();

        // The PDF view and search field must be bound before the page table and the first load
        // below use them.
        pdfView = findViewById(R.id.pdfView);
        editTextSearch = findViewById(R.id.search);
        searchBar = findViewById(R.id.search_bar);

        // Chooses which page indices of book.pdf make up the current volume. The branch whose
        // literal id passes the test replaces GlobalVariable.pages, and every load below passes
        // that array to .pages(...) so only those pages are shown. For example, id "3" gives {39,
        // 40}, a two-page view. Adjacent volumes often share a boundary page: "1" ends at 35 and
        // "2" starts at 35. If no branch is taken, pages keeps whatever array it held before this
        // point.
        if (GlobalVariable.BOOK_ID == "0") {
            GlobalVariable.pages = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
                    32, 33};
        } else if (GlobalVariable.BOOK_ID == "1") {
            GlobalVariable.pages = new int[]{34, 35};
        } else if (GlobalVariable.BOOK_ID == "2") {
            GlobalVariable.pages = new int[]{35, 36, 37, 38, 39};
        } else if (GlobalVariable.BOOK_ID == "3") {
            GlobalVariable.pages = new int[]{39, 40};
        } else if (GlobalVariable.BOOK_ID == "4") {
            GlobalVariable.pages = new int[]{40, 41, 42};
        } else if (GlobalVariable.BOOK_ID == "5") {
            GlobalVariable.pages = new int[]{42, 43};
        } else if (GlobalVariable.BOOK_ID == "6") {
            GlobalVariable.pages = new int[]{43, 44};
        } else if (GlobalVariable.BOOK_ID == "7") {
            GlobalVariable.pages = new int[]{44};
        } else if (GlobalVariable.BOOK_ID == "8") {
            GlobalVariable.pages = new int[]{45};
        } else if (GlobalVariable.BOOK_ID == "9") {
            GlobalVariable.pages = new int[]{46};
        } else if (GlobalVariable.BOOK_ID == "10") {
            GlobalVariable.pages = new int[]{47};
        } else if (GlobalVariable.BOOK_ID == "11") {
            GlobalVariable.pages = new int[]{48};
        } else if (GlobalVariable.BOOK_ID == "12") {
            GlobalVariable.pages = new int[]{49};
        } else if (GlobalVariable.BOOK_ID == "13") {
            GlobalVariable.pages = new int[]{49, 50};
        } else if (GlobalVariable.BOOK_ID == "14") {
            GlobalVariable.pages = new int[]{50, 51};
        } else if (GlobalVariable.BOOK_ID == "15") {
            GlobalVariable.pages = new int[]{51};
        } else if (GlobalVariable.BOOK_ID == "16") {
            GlobalVariable.pages = new int[]{51, 52};
        } else if (GlobalVariable.BOOK_ID == "17") {
            GlobalVariable.pages = new int[]{52};
        } else if (GlobalVariable.BOOK_ID == "18") {
            GlobalVariable.pages = new int[]{53};
        } else if (GlobalVariable.BOOK_ID == "19") {
            GlobalVariable.pages = new int[]{54, 55};
        } else if (GlobalVariable.BOOK_ID == "20") {
            GlobalVariable.pages = new int[]{55, 56};
        } else if (GlobalVariable.BOOK_ID == "21") {
            GlobalVariable.pages = new int[]{56, 57};
        } else if (GlobalVariable.BOOK_ID == "22") {
            GlobalVariable.pages = new int[]{58, 59, 60};
        } else if (GlobalVariable.BOOK_ID == "23") {
            GlobalVariable.pages = new int[]{61};
        } else if (GlobalVariable.BOOK_ID == "24") {
            GlobalVariable.pages = new int[]{62};
        } else if (GlobalVariable.BOOK_ID == "25") {
            GlobalVariable.pages = new int[]{62, 63};
        } else if (GlobalVariable.BOOK_ID == "26") {
            GlobalVariable.pages = new int[]{64};
        } else if (GlobalVariable.BOOK_ID == "27") {
            GlobalVariable.pages = new int[]{64, 65};
        } else if (GlobalVariable.BOOK_ID == "28") {
            GlobalVariable.pages = new int[]{65, 66, 67};
        } else if (GlobalVariable.BOOK_ID == "29") {
            GlobalVariable.pages = new int[]{68};
        } else if (GlobalVariable.BOOK_ID == "30") {
            GlobalVariable.pages = new int[]{69};
        } else if (GlobalVariable.BOOK_ID == "31") {
            GlobalVariable.pages = new int[]{69, 70};
        } else if (GlobalVariable.BOOK_ID == "32") {
            GlobalVariable.pages = new int[]{70, 71};
        } else if (GlobalVariable.BOOK_ID == "33") {
            GlobalVariable.pages = new int[]{71};
        } else if (GlobalVariable.BOOK_ID == "34") {
            GlobalVariable.pages = new int[]{72, 73, 74, 75};
        } else if (GlobalVariable.BOOK_ID == "35") {
            GlobalVariable.pages = new int[]{75, 76};
        } else if (GlobalVariable.BOOK_ID == "36") {
            GlobalVariable.pages = new int[]{77, 78};
        } else if (GlobalVariable.BOOK_ID == "37") {
            GlobalVariable.pages = new int[]{78, 79, 80, 81, 82, 83};
        } else if (GlobalVariable.BOOK_ID == "38") {
            GlobalVariable.pages = new int[]{83, 84, 85};
        } else if (GlobalVariable.BOOK_ID == "39") {
            GlobalVariable.pages = new int[]{86, 87};
        } else if (GlobalVariable.BOOK_ID == "40") {
            GlobalVariable.pages = new int[]{87};
        } else if (GlobalVariable.BOOK_ID == "41") {
            GlobalVariable.pages = new int[]{87, 88};
        } else if (GlobalVariable.BOOK_ID == "42") {
            GlobalVariable.pages = new int[]{88};
        } else if (GlobalVariable.BOOK_ID == "43") {
            GlobalVariable.pages = new int[]{89};
        } else if (GlobalVariable.BOOK_ID == "44") {
            GlobalVariable.pages = new int[]{88, 90};
        } else if (GlobalVariable.BOOK_ID == "45") {
            GlobalVariable.pages = new int[]{90, 91};
        } else if (GlobalVariable.BOOK_ID == "46") {
            GlobalVariable.pages = new int[]{91, 92};
        } else if (GlobalVariable.BOOK_ID == "47") {
            GlobalVariable.pages = new int[]{92, 93, 94};
        } else if (GlobalVariable.BOOK_ID == "48") {
            GlobalVariable.pages = new int[]{94, 95};
        } else if (GlobalVariable.BOOK_ID == "49") {
            GlobalVariable.pages = new int[]{95, 96, 97, 98};
        } else if (GlobalVariable.BOOK_ID == "50") {
            GlobalVariable.pages = new int[]{98, 99};
        } else if (GlobalVariable.BOOK_ID == "51") {
            GlobalVariable.pages = new int[]{99, 100};
        } else if (GlobalVariable.BOOK_ID == "52") {
            GlobalVariable.pages = new int[]{100};
        } else if (GlobalVariable.BOOK_ID == "53") {
            GlobalVariable.pages = new int[]{100, 101};
        } else if (GlobalVariable.BOOK_ID == "54") {
            GlobalVariable.pages = new int[]{101, 102, 103, 104, 105, 106, 107, 108, 109, 110};
        } else if (GlobalVariable.BOOK_ID == "55") {
            GlobalVariable.pages = new int[]{110, 111, 112, 113, 114, 115};
        } else if (GlobalVariable.BOOK_ID == "56") {
            GlobalVariable.pages = new int[]{115, 116, 117};
        } else if (GlobalVariable.BOOK_ID == "57") {
            GlobalVariable.pages = new int[]{117, 118};
        } else if (GlobalVariable.BOOK_ID == "58") {
            GlobalVariable.pages = new int[]{118, 119, 120};
        } else if (GlobalVariable.BOOK_ID == "59") {
            GlobalVariable.pages = new int[]{120, 121, 122};
        } else if (GlobalVariable.BOOK_ID == "60") {
            GlobalVariable.pages = new int[]{122, 123, 124, 125};
        } else if (GlobalVariable.BOOK_ID == "61") {
            GlobalVariable.pages = new int[]{125, 126, 127};
        } else if (GlobalVariable.BOOK_ID == "62") {
            GlobalVariable.pages = new int[]{127, 128};
        } else if (GlobalVariable.BOOK_ID == "63") {
            GlobalVariable.pages = new int[]{128, 129};
        } else if (GlobalVariable.BOOK_ID == "64") {
            GlobalVariable.pages = new int[]{129, 130, 131, 132, 133};
        } else if (GlobalVariable.BOOK_ID == "65") {
            GlobalVariable.pages = new int[]{133, 134};
        } else if (GlobalVariable.BOOK_ID == "66") {
            GlobalVariable.pages = new int[]{134, 135, 136, 137, 138};
        } else if (GlobalVariable.BOOK_ID == "67") {
            GlobalVariable.pages = new int[]{139};
        } else if (GlobalVariable.BOOK_ID == "68") {
            GlobalVariable.pages = new int[]{139, 140, 141, 142, 143, 144};
        } else if (GlobalVariable.BOOK_ID == "69") {
            GlobalVariable.pages = new int[]{144, 145, 146, 147, 148, 149, 150};
        } else if (GlobalVariable.BOOK_ID == "70") {
            GlobalVariable.pages = new int[]{150, 151, 152};
        } else if (GlobalVariable.BOOK_ID == "71") {
            GlobalVariable.pages = new int[]{152, 153};
        } else if (GlobalVariable.BOOK_ID == "72") {
            GlobalVariable.pages = new int[]{153, 154, 155};
        } else if (GlobalVariable.BOOK_ID == "73") {
            GlobalVariable.pages = new int[]{155, 156};
        } else if (GlobalVariable.BOOK_ID == "74") {
            GlobalVariable.pages = new int[]{156, 157};
        } else if (GlobalVariable.BOOK_ID == "75") {
            GlobalVariable.pages = new int[]{157, 158};
        } else if (GlobalVariable.BOOK_ID == "76") {
            GlobalVariable.pages = new int[]{158, 159, 160};
        } else if (GlobalVariable.BOOK_ID == "77") {
            GlobalVariable.pages = new int[]{160, 161};
        } else if (GlobalVariable.BOOK_ID == "78") {
            GlobalVariable.pages = new int[]{161, 162, 163, 164, 165, 166};
        } else if (GlobalVariable.BOOK_ID == "79") {
            GlobalVariable.pages = new int[]{166, 167, 168, 169};
        } else if (GlobalVariable.BOOK_ID == "80") {
            GlobalVariable.pages = new int[]{169, 173};
        } else if (GlobalVariable.BOOK_ID == "81") {
            GlobalVariable.pages = new int[]{173, 174};
        } else if (GlobalVariable.BOOK_ID == "82") {
            GlobalVariable.pages = new int[]{174, 175, 176};
        } else if (GlobalVariable.BOOK_ID == "83") {
            GlobalVariable.pages = new int[]{176, 176, 177};
        } else if (GlobalVariable.BOOK_ID == "84") {
            GlobalVariable.pages = new int[]{177, 178, 179, 180, 181};
        } else if (GlobalVariable.BOOK_ID == "85") {
            GlobalVariable.pages = new int[]{181, 182};
        } else if (GlobalVariable.BOOK_ID == "86") {
            GlobalVariable.pages = new int[]{182, 183, 184, 185};
        } else if (GlobalVariable.BOOK_ID == "87") {
            GlobalVariable.pages = new int[]{185, 186, 187, 188, 189, 190, 191, 192};
        } else if (GlobalVariable.BOOK_ID == "88") {
            GlobalVariable.pages = new int[]{192, 193};
        } else if (GlobalVariable.BOOK_ID == "89") {
            GlobalVariable.pages = new int[]{193, 195, 196};
        } else if (GlobalVariable.BOOK_ID == "90") {
            GlobalVariable.pages = new int[]{196, 197, 198, 199};
        } else if (GlobalVariable.BOOK_ID == "91") {
            GlobalVariable.pages = new int[]{199, 200, 201};
        } else if (GlobalVariable.BOOK_ID == "92") {
            GlobalVariable.pages = new int[]{201, 202, 203};
        } else if (GlobalVariable.BOOK_ID == "93") {
            GlobalVariable.pages = new int[]{203, 204};
        } else if (GlobalVariable.BOOK_ID == "94") {
            GlobalVariable.pages = new int[]{204, 205, 206, 207, 208, 209, 210};
        } else if (GlobalVariable.BOOK_ID == "95") {
            GlobalVariable.pages = new int[]{210, 211};
        } else if (GlobalVariable.BOOK_ID == "96") {
            GlobalVariable.pages = new int[]{211, 212, 213, 214};
        } else if (GlobalVariable.BOOK_ID == "97") {
            GlobalVariable.pages = new int[]{214, 215, 216};
        } else if (GlobalVariable.BOOK_ID == "98") {
            GlobalVariable.pages = new int[]{217, 218, 219, 220, 221};
        } else if (GlobalVariable.BOOK_ID == "99") {
            GlobalVariable.pages = new int[]{221, 222, 223};
        } else if (GlobalVariable.BOOK_ID == "100") {
            GlobalVariable.pages = new int[]{223, 224, 225, 226, 227, 228, 229, 230};
        } else if (GlobalVariable.BOOK_ID == "101") {
            GlobalVariable.pages = new int[]{230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240};
        } else if (GlobalVariable.BOOK_ID == "102") {
            GlobalVariable.pages = new int[]{240, 241, 242, 243, 244, 245};
        } else if (GlobalVariable.BOOK_ID == "103") {
            GlobalVariable.pages = new int[]{245, 246, 247, 248, 249};
        } else if (GlobalVariable.BOOK_ID == "104") {
            GlobalVariable.pages = new int[]{250};
        } else if (GlobalVariable.BOOK_ID == "105") {
            GlobalVariable.pages = new int[]{251, 252, 253, 254, 255, 256, 257};
        } else if (GlobalVariable.BOOK_ID == "106") {
            GlobalVariable.pages = new int[]{257, 258, 259, 260, 261, 262, 263, 264, 265};
        } else if (GlobalVariable.BOOK_ID == "107") {
            GlobalVariable.pages = new int[]{265, 266, 267, 268, 269, 270, 271, 272};
        } else if (GlobalVariable.BOOK_ID == "108") {
            GlobalVariable.pages = new int[]{272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283, 284};
        } else if (GlobalVariable.BOOK_ID == "109") {
            GlobalVariable.pages = new int[]{284, 285, 286, 287, 288, 289, 290, 291, 292, 293};
        } else if (GlobalVariable.BOOK_ID == "110") {
            GlobalVariable.pages = new int[]{294, 295, 296};
        } else if (GlobalVariable.BOOK_ID == "111") {
            GlobalVariable.pages = new int[]{297, 298, 299, 300, 301, 302};
        } else if (GlobalVariable.BOOK_ID == "112") {
            GlobalVariable.pages = new int[]{302, 303, 304, 305, 306};
        } else if (GlobalVariable.BOOK_ID == "113") {
            GlobalVariable.pages = new int[]{306, 307, 308, 309};
        } else if (GlobalVariable.BOOK_ID == "114") {
            GlobalVariable.pages = new int[]{309, 310, 311, 312, 313, 314, 315, 316, 317, 318};
        } else if (GlobalVariable.BOOK_ID == "115") {
            GlobalVariable.pages = new int[]{318, 319, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330};
        } else if (GlobalVariable.BOOK_ID == "116") {
            GlobalVariable.pages = new int[]{330, 331};
        } else if (GlobalVariable.BOOK_ID == "117") {
            GlobalVariable.pages = new int[]{332};
        } else if (GlobalVariable.BOOK_ID == "118") {
            GlobalVariable.pages = new int[]{332, 333, 334, 335, 336, 337};
        } else if (GlobalVariable.BOOK_ID == "119") {
            GlobalVariable.pages = new int[]{337, 338, 339};
        }

        // Opens the preferences file under the same name that saveLastReadBookAndPage writes to,
        // and reads one boolean from it. False, or no stored value, gives the black back arrow and
        // a light load. True gives the white arrow, a dark load, and sets isNightModeON so later
        // reloads also keep night colours.
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        if (prefs.getBoolean("", false) == false) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
            getLightViewMode();
        } else if (prefs.getBoolean("", false) == true) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_white_24);
            isNightModeON = true;
            getDarkViewMode();
        }

        // Removes the downloaded copy of the current volume and the whole cache directory, then
        // fetches a fresh copy through refresh(). The user is then sent home to open a volume
        // again, because this screen does not reload it.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFile();
                isFileDeleted();
                deleteCache(PdfReaderActivity.this);
                message.setText("Please go back to Home page and open a volume.");
                // Swapping the two buttons leaves only the route back home on screen once the copy
                // has been removed.
                refresh.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                refresh();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts HomeActivity and finishes this reader, so it is not left underneath the
                // home screen.
                Intent intent = new Intent(PdfReaderActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Runs once on the main thread one second after onCreate. If the document reports fewer
        // than one page by then, because it failed or has not finished loading, the not-found
        // layout replaces the PDF view. Any count of one or more keeps the PDF visible.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("isRenderingPdf", String.valueOf(pdfView.getPageCount()));
                if (pdfView.getPageCount() < 1) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                    pdfView.setVisibility(View.GONE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                    pdfView.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
        // Handles the keyboard's search action in the page-number field. It returns true when the
        // action is consumed and false for any other action, so other actions get default
        // handling.
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty field only shows a toast, but the action still counts as handled.
                    if (editTextSearch.getText().toString().length() > 0) {
                        // The jump keeps the current layout, so vertical scrolling uses the
                        // vertical variant.
                        if (isVertical) {
                            // The text is expected to be a whole page number counted from 1;
                            // Integer.parseInt throws NumberFormatException for anything else.
                            makeSearchVertical(Integer.parseInt(editTextSearch.getText().toString()));
                        } else {
                            makeSearchHorizontal(Integer.parseInt(editTextSearch.getText().toString()));
                        }
                        // Cleared after parsing, so the next search starts from an empty field.
                        editTextSearch.setText("");
                        floatingActionMenu.close(true);
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        Toast.makeText(PdfReaderActivity.this, "Please enter search page number", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });


        // Swaps the FAB menu, share button and banner ad for the share banner with the app name
        // and store link, so the screenshot shows the link instead of the controls.
        shareFab.setOnClickListener(v -> {
            floatingActionMenu.close(true);
            floatingActionMenu.isMenuHidden();
            floatingActionMenu.close(true);
            shareFab.setVisibility(View.GONE);
            floatingActionMenu.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
            shareAppLayout.setVisibility(View.VISIBLE);
            appName.setText(R.string.app_name);
            appLink.setText("https://play.google.com/store/apps/details?id=" + "islamicbooks.keyamat");

            // The capture is posted 100 ms later on the main thread, giving the visibility changes
            // above a chance to be laid out and drawn first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    takeScreenshot();
                }
            }, 100);
        });
        // Full screen hides the action bar and status bar through hideToolbar; exitFullScreen
        // undoes both through showToolbar.
        fullScreen.setOnClickListener(view -> {
            hideToolbar();
            floatingActionMenu.close(true);
        });
        exitFullScreen.setOnClickListener(view -> {
            showToolbar();
            floatingActionMenu.close(true);
        });
        // The flag is set before the reload because setHorizontalScroll and setVerticalScroll read
        // isNightModeON to choose colours. isVertical only picks which of them runs, so the swipe
        // direction is kept and the layout icon is set to match it.
        nightModeOn.setOnClickListener(view -> {
            isNightModeON = true;
            if (!isVertical) {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_vert_black_24dp));
                setHorizontalScroll();
            } else {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_horiz_black_24dp));
                setVerticalScroll();
            }
            floatingActionMenu.close(true);
        });
        // Mirror of nightModeOn that clears the flag, so the reload draws normal colours in the
        // current direction.
        nightModeOFF.setOnClickListener(view -> {
            isNightModeON = false;
            if (!isVertical) {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_vert_black_24dp));
                setHorizontalScroll();
            } else {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_horiz_black_24dp));
                setVerticalScroll();
            }
            floatingActionMenu.close(true);
        });
        // commit() writes synchronously, so the mark is stored before the snackbar appears. Only
        // one page is kept under a fixed key, so a new mark replaces the old one whichever volume
        // it came from.
        markAsLastRead.setOnClickListener(view -> {
            editor.putInt(page, pdfView.getCurrentPage()); // Storing page number
            editor.commit();

            Snackbar.make(view, "This page is marked as last read page ", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            floatingActionMenu.close(true);
        });
        openLastRead.setOnClickListener(view -> {
            lastRead();
            floatingActionMenu.close(true);
        });
    }

    /**
     * Tries to show the interstitial on the way out of the reader. It also installs a listener
     * that requests a fresh ad after every event.
     */
    private void backWithAds() {
        // Each callback, including a load failure and the ad closing, requests another
        // interstitial, so a new load starts after every show or error.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.d("home", "loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.d("home", "This is why: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.d("home", "opened");
            }

            @Override
            public void onAdLeftApplication() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.d("home", "left page");
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                Log.d("home", "closed");
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
        // Both callers call finish() as soon as this returns, so the ad appears only if a load has
        // already completed; otherwise only another load is requested.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * First light-mode load. It opens at GlobalVariable.BOOK_PAGE with horizontal swipe, matching
     * the initial false value of isVertical.
     */
    private void getLightViewMode() {
        pdfView.fromAsset("book.pdf")
                .defaultPage(GlobalVariable.BOOK_PAGE)
                .pages(GlobalVariable.pages)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .autoSpacing(true)
                .pageFling(true)
                .swipeHorizontal(true)
                .linkHandler(new LinkHandler() {
                    // Replacing the library's link handler with an empty one means tapping a link
                    // inside the PDF opens nothing.
                    @Override
                    public void handleLinkEvent(LinkTapEvent event) {
                        // link taps are ignored
                    }
                })
                .load();
        // The drag listener only returns true and takes no other action.
        pdfView.setOnDragListener((v, event) -> {
            // Do nothing
            return true;
        });
        // Zoom is capped at a factor of 20.
        pdfView.setMaxZoom(20f);
    }

    /**
     * Same load as getLightViewMode except for nightMode(true), which draws the pages with
     * inverted colours.
     */
    private void getDarkViewMode() {
        pdfView.fromAsset("book.pdf")
                .defaultPage(GlobalVariable.BOOK_PAGE)
                .pages(GlobalVariable.pages)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .autoSpacing(true)
                .pageFling(true)
                .nightMode(true)
                .swipeHorizontal(true)
                .linkHandler(new LinkHandler() {
                    @Override
                    public void handleLinkEvent(LinkTapEvent event) {
                        // link taps are ignored
                    }
                })
                .load();
        pdfView.setOnDragListener((v, event) -> {
            // Do nothing
            return true;
        });
        pdfView.setMaxZoom(20f);
    }

    /**
     * Toggles the toolbar. With isTapped false, a call shows the toolbar and sets it true; the
     * next call hides the toolbar and status bar and sets it false.
     */
    public void screenTapped(View view) {
        if (isTapped) {
            hideToolbar();
            isTapped = !isTapped;
        } else {
            showToolbar();
            isTapped = !isTapped;
        }
    }

    /**
     * Reloads the document with vertical scrolling, in night colours when isNightModeON is set. It
     * does not change isVertical: the menu handler flips that after calling it, and the night mode
     * buttons call it to redraw without changing direction.
     */
    void setVerticalScroll() {
        if (isNightModeON) {
            // The current page is read before fromAsset starts a new load, so the reload reopens
            // where the reader was. For example, showing index 4 reloads with defaultPage(4).
            int i = pdfView.getCurrentPage();
            pdfView.fromAsset("book.pdf")
                    .defaultPage(i)
                    .enableAnnotationRendering(true)
                    .pages(GlobalVariable.pages)
                    .nightMode(true)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .pageFling(true)
                    .autoSpacing(true)
                    .swipeHorizontal(false)
                    .load();
        } else {
            int i = pdfView.getCurrentPage();
            pdfView.fromAsset("book.pdf")
                    .defaultPage(i)
                    .enableAnnotationRendering(true)
                    .pages(GlobalVariable.pages)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .pageFling(true)
                    .autoSpacing(true)
                    .swipeHorizontal(false)
                    .load();
        }
        // Closes the FAB menu in case the reload was started from it.
        floatingActionMenu.close(true);
    }

    /**
     * Horizontal version of setVerticalScroll. It uses the same page capture and night mode
     * choice, with swipeHorizontal(true).
     */
    void setHorizontalScroll() {
        if (isNightModeON) {
            int i = pdfView.getCurrentPage();
            pdfView.fromAsset("book.pdf")
                    .defaultPage(i)
                    .enableAnnotationRendering(true)
                    .pages(GlobalVariable.pages)
                    .nightMode(true)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .pageFling(true)
                    .pageFling(true)
                    .autoSpacing(true)
                    .swipeHorizontal(true)
                    .load();
        } else {
            int i = pdfView.getCurrentPage();
            pdfView.fromAsset("book.pdf")
                    .defaultPage(i)
                    .enableAnnotationRendering(true)
                    .pages(GlobalVariable.pages)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .pageFling(true)
                    .pageFling(true)
                    .autoSpacing(true)
                    .swipeHorizontal(true)
                    .load();
        }
        floatingActionMenu.close(true);
    }

    /**
     * Jumps to a page typed by the reader, in horizontal layout. x counts from 1 while defaultPage
     * counts from 0, so typing 5 loads defaultPage(4). The layout icon is reset to the image shown
     * while horizontal.
     */
    private void makeSearchHorizontal(int x) {
        menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_vert_black_24dp));
        pdfView.fromAsset("book.pdf")
                .defaultPage(x - 1)
                .enableAnnotationRendering(true)
                .pages(GlobalVariable.pages)
                .nightMode(isNightModeON)
                .scrollHandle(new DefaultScrollHandle(this))
                .autoSpacing(true)
                .pageFling(true)
                .swipeHorizontal(true)
                .load();
        // Hides the page bar and closes the keyboard, first through hideKeyboard and then through
        // the focused view's window token.
        searchBar.setVisibility(View.GONE);
        hideKeyboard(this);
        View view = this.getCurrentFocus();
        //hide the keyboard
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Vertical version of makeSearchHorizontal, with swipeHorizontal(false) and the icon shown
     * while vertical. x is again counted from 1.
     */
    private void makeSearchVertical(int x) {
        menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_horiz_black_24dp));
        pdfView.fromAsset("book.pdf")
                .defaultPage(x - 1)
                .enableAnnotationRendering(true)
                .pages(GlobalVariable.pages)
                .nightMode(isNightModeON)
                .scrollHandle(new DefaultScrollHandle(this))
                .autoSpacing(true)
                .pageFling(true)
                .swipeHorizontal(false)
                .load();
        searchBar.setVisibility(View.GONE);
        hideKeyboard(this);
        View view = this.getCurrentFocus();
        //hide the keyboard
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Static so any Activity can call it. The window token is taken from the focused view; when
     * nothing has focus, a fresh View created on the activity is used in its place.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reopens the page stored by the mark-as-last-read button, in the current direction and night
     * colours. Unlike the other reloads, it uses a fixed spacing(10) instead of autoSpacing.
     */
    private void lastRead() {
        if (!isVertical) {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_vert_black_24dp));
            // Fetching the stored data from the SharedPreference
            int pageNumber = pref.getInt(page, 0); // Getting integer
            pdfView.fromAsset("book.pdf")
                    .defaultPage(pageNumber)
                    .enableAnnotationRendering(true)
                    .pages(GlobalVariable.pages)
                    .nightMode(isNightModeON)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10)
                    .pageFling(true) // make a fling change only a single page like ViewPager
                    .swipeHorizontal(true)
                    .load();
        } else {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_horiz_black_24dp));
            // Fetching the stored data from the SharedPreference
            int pageNumber = pref.getInt(page, 0); // Getting integer
            pdfView.fromAsset("book.pdf")
                    .defaultPage(pageNumber)
                    .enableAnnotationRendering(true)
                    .pages(GlobalVariable.pages)
                    .nightMode(isNightModeON)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10)
                    .swipeHorizontal(false)
                    .pageFling(true) // make a fling change only a single page like ViewPager
                    .load();
        }
    }

    /**
     * Keeps the inflated menu in the menu field for icon updates elsewhere. It then sets the
     * bookmark icon and isBookmarked from the database, and returns true so the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        setBookMarkIcon();
        return true;
    }

    /**
     * Dispatches toolbar items, and each recognised item returns true to mark the event handled.
     * Any other id, including the Up arrow, saves the reading position, tries the interstitial and
     * finishes before passing the item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bookmark:
                // The database change runs first, then the icon at index 3 and the flag, so both
                // follow the stored state only once the database call has returned.
                if (isBookmarked) {
                    deleteByBookIdOfBookmarkData();
                    menu.getItem(3).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_bookmark_border_24));
                    isBookmarked = !isBookmarked;
                } else {
                    saveBookmarkData();
                    menu.getItem(3).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_bookmark_24));
                    isBookmarked = !isBookmarked;
                }
                return true;
            case R.id.more_apps:
                moreApps();
                return true;
            case R.id.rate:
                rate();
                return true;
            case R.id.screen_rotate:
                // isRotate true means landscape was requested last, so this branch returns to
                // portrait and clears it.
                if (isRotate) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_screen_rotation_24));
                    isRotate = !isRotate;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_screen_rotation_24));
                    isRotate = !isRotate;
                }
                return true;
            case R.id.search:
                //search bar enable
                if (isSearchOpen) {
                    // Shows or hides the page-number bar, and isSearchOpen records which of the
                    // two happened.
                    searchBar.setVisibility(View.GONE);
                    isSearchOpen = !isSearchOpen;
                } else {
                    searchBar.setVisibility(View.VISIBLE);
                    isSearchOpen = !isSearchOpen;
                }
                return true;


            case R.id.vertical_horizontal:
                // Reloads in the other direction, then flips isVertical. The reload methods read
                // only isNightModeON, so the flip can come after them; page jumps, night mode and
                // lastRead then see the new value. Example: starting horizontal (false), a tap
                // runs setVerticalScroll and leaves isVertical true.
                if (isVertical) {
                    setHorizontalScroll();
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_vert_black_24dp));
                    isVertical = !isVertical;
                } else {
                    setVerticalScroll();
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_swap_horiz_black_24dp));
                    isVertical = !isVertical;
                }
                return true;

            // Leaving path for the Up arrow and any unmatched item: save first, try the ad, then
            // finish.
            default:
                saveLastReadBookAndPage();
                backWithAds();
                finish();
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the download dialog, which cannot be cancelled, when write permission is already
     * granted. Otherwise it asks for storage access and leaves onRequestPermissionsResult to show
     * the dialog.
     */
    void refresh() {
        if (checkPermission()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            DownloadDialogFragment f = new DownloadDialogFragment();
            f.setCancelable(false);
            f.show(ft, "Description");
        } else {
            requestPermission();
        }
    }

    /**
     * Write and read storage are requested together, and their results come back in that order
     * under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // both are granted. 0 + 0 shows the download dialog, while 0 + -1 = -1 shows the
                // toast.
                if (grantResults.length > 0 && (grantResults[0] + grantResults[1]) == PackageManager.PERMISSION_GRANTED) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    DownloadDialogFragment f = new DownloadDialogFragment();
                    f.setCancelable(false);
                    f.show(ft, "Description");
                } else {
                    Toast.makeText(PdfReaderActivity.this, "Permission Denied, Please allow to proceed !", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Only write permission is checked here; read permission is not looked at before the dialog
     * opens.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the app's internal cache directory and everything in it through deleteDir.
     * Exceptions are printed and swallowed, and deleteDir's result is ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete. Children go first because File.delete fails on a non-empty directory,
     * and the directory itself is deleted last. The first child that fails stops the walk with
     * false, leaving later siblings and the parent in place. A plain file is deleted directly;
     * null, or a path that is neither a file nor a directory, gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Tries to delete the volume's downloaded file, <external files folder>/<BOOK_NAME>.pdf, and
     * prints the outcome. It returns file.exists() after the attempt, so the result is true only
     * when the file is still there; a successful delete or a missing file gives false.
     */
    public boolean isFileDeleted() {
        File downloadFolder = getExternalFilesDir(null);
        File file = new File(downloadFolder.getPath() + File.separator + GlobalVariable.BOOK_NAME + ".pdf");

        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + file.getPath());
            } else {
                System.out.println("file not Deleted :" + file.getPath());
            }
        }
        return file.exists();
    }

    /**
     * Removes the same downloaded volume file with up to three attempts, each made only while the
     * file still exists: a plain delete, a delete through its canonical path, then
     * Context.deleteFile with the bare name.
     */
    public void deleteFile() {
        File downloadFolder = getExternalFilesDir(null);
        File file = new File(downloadFolder.getPath() + File.separator + GlobalVariable.BOOK_NAME + ".pdf");
        file.delete();

        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                // Context.deleteFile looks up the bare name in the app's internal files area
                // rather than in the external folder used above.
                getApplicationContext().deleteFile(file.getName());
            }
        }
    }

    /**
     * Opens the publisher's listing on the store website with ACTION_VIEW.
     */
    private void moreApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher")));
        }
    }

    /**
     * Stores the package name in the static PACKAGE_NAME, then tries the market: scheme. If no
     * installed app handles it, ActivityNotFoundException leads to the https store page for the
     * same id.
     */
    private void rate() {
        PACKAGE_NAME = getApplicationContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
        }
    }

    /**
     * Hides the action bar and, through SYSTEM_UI_FLAG_FULLSCREEN, the status bar.
     */
    void hideToolbar() {
        getSupportActionBar().hide();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * SYSTEM_UI_FLAG_VISIBLE is 0, so setting it clears the fullscreen flag that hideToolbar set,
     * and the action bar is shown again.
     */
    void showToolbar() {
        getSupportActionBar().show();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Captures the window as a JPEG in the app's external files folder and passes the file to
     * openScreenshot. It is reached only through shareFab's delayed callback, after the controls
     * have been swapped for the share banner.
     */
    final void takeScreenshot() {
        // an empty VM policy allows sharing the screenshot through a file:// URI
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        java.util.Date date = new java.util.Date();
        // The file name is built from this timestamp, so two captures within the same second get
        // the same path, and FileOutputStream replaces the earlier file.
        CharSequence now = android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);
        try {
            // The app's own external files folder takes the file without a storage permission.
            String mPath = getExternalFilesDir(null).toString() + "/" + now + ".jpg";
            // The decor view's root spans the window's content, so the capture includes the
            // toolbar, the PDF and the share banner.
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);

            // createBitmap copies the cached image before the cache is disabled, because disabling
            // the drawing cache destroys the bitmap it returned.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            // try-with-resources closes the stream whether or not compressing or flushing fails.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                // 100 is the top of JPEG's 0 to 100 quality range: the least loss and the largest
                // file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }
            // The hidden controls come back only after the share chooser is launched, or after a
            // failed capture or write. Restoring them earlier could draw them into a capture that
            // is still in progress.
            openScreenshot(imageFile);

        } catch (Throwable e) {
            // Several errors may come out of file handling
            e.printStackTrace();
            // Any failure in the capture, the write or the chooser launch ends here as a printed
            // stack trace and a short toast. Catching Throwable also takes in Errors, such as
            // running out of memory for the bitmap.
            Toast.makeText(this, "Screenshot failed, please try again.", Toast.LENGTH_SHORT).show();
        } finally {
            showToolbar();
            shareFab.setVisibility(View.VISIBLE);
            floatingActionMenu.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.VISIBLE);
            shareAppLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the image through ACTION_SEND with a chooser titled by R.string.choise_one. The
     * message text carries the publisher's store link.
     */
    private void openScreenshot(File imageFile) {
        Uri uri = Uri.fromFile(imageFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/developer?id=Example+Publisher");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.choise_one)));
    }

    /**
     * Writes the current book name, page and toolbar title under GlobalVariable's key names, into
     * the preferences file whose flag onCreate reads. apply() writes in the background. Leaving
     * through Back writes here, then again in onPause and onDestroy, and each write replaces the
     * previous values.
     */
    private void saveLastReadBookAndPage() {
        SharedPreferences.Editor edit = getSharedPreferences("", MODE_PRIVATE).edit();
        edit.putString(GlobalVariable.BOOK_NAME_Prefs, GlobalVariable.BOOK_NAME);
        edit.putInt(GlobalVariable.BOOK_PAGE_Prefs, pdfView.getCurrentPage());
        edit.putString(GlobalVariable.Toolbar_Title_Prefs, GlobalVariable.toolbarTitle);
        edit.apply();
    }

    /**
     * Adds the current volume to the bookmark table only when no row exists for its numeric id, so
     * repeated saves do not add a second row. The id is BOOK_ID parsed as an int, so "12" is
     * stored as 12; the other fields are copied from GlobalVariable.bookModel.
     */
    private void saveBookmarkData() {
        boolean userById = findBookMarkByBookId();
        if (!userById) {
            User user = new User();
            user.setBookID(Integer.parseInt(GlobalVariable.BOOK_ID));
            user.setName(GlobalVariable.bookModel.book_name);
            user.setBook_url(GlobalVariable.bookModel.book_url);
            user.setBook_name_arabic(GlobalVariable.bookModel.book_name_arabic);
            user.setBook_meaning(GlobalVariable.bookModel.book_meaning);
            user.setBook_info(GlobalVariable.bookModel.book_info);
            user.setBook_ayah(GlobalVariable.bookModel.book_ayah);
            user.setBook_para(GlobalVariable.bookModel.book_para);
            GlobalVariable.getDatabase(this).daoClass().addUser(user);
            Toast.makeText(this, getString(R.string.book_saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the bookmark row whose id is BOOK_ID parsed as an int, then shows the removal toast
     * unconditionally.
     */
    private void deleteByBookIdOfBookmarkData() {
        GlobalVariable.getDatabase(this).daoClass().deleteById(Integer.parseInt(GlobalVariable.BOOK_ID));
        Toast.makeText(this, getString(R.string.book_removed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads every bookmark row and shows only how many there are, in a toast.
     */
    private void getBookmarkData() {
        List<User> users = GlobalVariable.getDatabase(this)
                .daoClass()
                .getUsers();
        Toast.makeText(this, Integer.toString(users.size()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the DAO whether a bookmark exists for BOOK_ID as an int, and returns its boolean answer
     * unchanged.
     */
    private boolean findBookMarkByBookId() {
        return GlobalVariable.getDatabase(this).daoClass().getUserById(Integer.parseInt(GlobalVariable.BOOK_ID));
    }

    /**
     * Makes isBookmarked match the database before the first tap, so the bookmark toggle starts
     * from the stored state. Index 3 is the slot this class uses for the bookmark icon throughout.
     */
    private void setBookMarkIcon() {
        boolean userById = findBookMarkByBookId();
        isBookmarked = userById;
        if (userById) {
            menu.getItem(3).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_bookmark_24));
        } else {
            menu.getItem(3).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_bookmark_border_24));
        }
    }

    /**
     * Saves before super.onPause, so the position is stored whenever the reader leaves the
     * foreground, including when the share chooser covers it.
     */
    @Override
    protected void onPause() {
        saveLastReadBookAndPage();
        super.onPause();
    }

    /**
     * Saves again during teardown, before handing over to super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        saveLastReadBookAndPage();
        super.onDestroy();
    }

    /**
     * Replaces the default Back handling: it saves the position, tries the interstitial, then
     * finish() closes the reader without calling super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        saveLastReadBookAndPage();
        backWithAds();
        finish();

    }
}
