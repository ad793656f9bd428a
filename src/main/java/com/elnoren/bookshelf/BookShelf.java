/*
 * Lists the books that ShelfDao returns, one row per book, and opens the tapped book in
 * ReaderEx4Phone as an ACTION_VIEW of its file. The row strings and the books list are built in
 * the same order, so a row's position is also the index of its book in books.
 */
package com.elnoren.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.dao.ShelfDao;
import com.elnoren.document.Book;
import com.elnoren.util.BookFileUtils;
import com.elnoren.widget.ReaderEx4Phone;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The book shelf: the books saved on the shelf, newest first; a book whose file is in opens in
 * the reader.
 */
public class BookShelf extends Activity {
    private List<Book> books = new ArrayList<Book>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("书架上还没有书");
        list.setEmptyView(empty);
        setContentView(list);
        // This replaces the empty starting list. The click listener reads this field, so it must
        // hold the same books the rows were built from.
        books = new ShelfDao(this).getAllshelfbooks();
        List<String> titles = new ArrayList<String>();
        for (Book book : books) {
            // A book with no title shows its ssid instead.
            titles.add(book.title == null ? book.ssid : book.title);
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = BookFileUtils.getBookFile(books.get(position));
                Intent intent = new Intent(BookShelf.this, ReaderEx4Phone.class);
                intent.setAction(Intent.ACTION_VIEW);
                // The reader gets a file Uri built from the path BookFileUtils gives for the book.
                intent.setData(Uri.fromFile(file));
                startActivity(intent);
            }
        });
    }
}
