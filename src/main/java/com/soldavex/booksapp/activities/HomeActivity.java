/*
 * Builds the launcher's list of volume titles and, on a pick, fills GlobalVariable with the
 * volume's id, file name, title, model and start page, then starts the reader. The intent carries
 * no extras, so every static must be set before startActivity.
 */
package com.soldavex.booksapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.soldavex.booksapp.global.GlobalVariable;
import com.soldavex.booksapp.model.BookModel;

import islamicbooks.keyamat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the volumes of the bundled book and opens the picked one in
 * PdfReaderActivity, at the page saved for it when it was the last one read.
 */
public class HomeActivity extends AppCompatActivity {
    /** BOOK_ID "0" to "119": the volumes that PdfReaderActivity's page table knows. */
    static final int VOLUME_COUNT = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < VOLUME_COUNT; i++) {
            // Titles are one-based, while list positions start at 0: position 0 shows "Volume 1".
            titles.add("Volume " + (i + 1));
        }
        ListView volumes = findViewById(R.id.volume_list);
        volumes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        volumes.setOnItemClickListener((parent, view, position, id) -> openVolume(position, titles.get(position)));
    }

    private void openVolume(int position, String title) {
        BookModel book = new BookModel();
        book.book_name = title;
        // Position 1 gives title "Volume 2", file name "volume_2", URL book_base_url +
        // "volume_2.pdf" and BOOK_ID "1". Only the id stays zero-based.
        String fileName = "volume_" + (position + 1);
        book.book_url = getString(R.string.book_base_url) + fileName + ".pdf";

        // The reader compares BOOK_ID with string literals by identity, so the id is interned.
        GlobalVariable.BOOK_ID = String.valueOf(position).intern();
        GlobalVariable.BOOK_NAME = fileName;
        GlobalVariable.toolbarTitle = title;
        GlobalVariable.bookModel = book;
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        // The saved page applies only when the last volume left was this one. With "volume_3" and
        // page 3 stored, picking position 2 starts at page 3, and any other volume starts at 0. No
        // stored name also gives 0.
        GlobalVariable.BOOK_PAGE = fileName.equals(prefs.getString(GlobalVariable.BOOK_NAME_Prefs, null))
                ? prefs.getInt(GlobalVariable.BOOK_PAGE_Prefs, 0) : 0;
        startActivity(new Intent(this, PdfReaderActivity.class));
    }
}
