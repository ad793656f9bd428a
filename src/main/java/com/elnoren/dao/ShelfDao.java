/*
 * Stores shelf books in the shelf_book table of the database reached through the inherited
 * dbHelper. The constructor makes sure the table and all its columns exist before any query. Reads
 * map rows to Book through MAPPER, and saveBook inserts or updates by ssid. add_time is written
 * only on the first insert and drives the newest-first order of getAllshelfbooks.
 */
package com.elnoren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.core.dao.RowMapper;
import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.document.Book;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.google.inject.Inject;

import java.util.List;

/**
 * The books on the shelf, in the app database's shelf_book table, newest first.
 */
public class ShelfDao extends SqliteDbHelper {
    public static final String TABLE_NAME = "shelf_book";

    /**
     * Twelve columns with no defaults, indexes or custom upgrade; the types carry a leading space
     * that TableUtils trims.
     */
    static final TableDefinition TABLE = new TableDefinition() {
        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String[] getColumns() {
            return new String[]{"ssid", "title", "author", "publisher", "publishdate", "page_num",
                    "cover", "pdz_url", "book_protocol", "classify", "book_type", "add_time"};
        }

        @Override
        public String[] getColumnTypes() {
            return new String[]{" text", " text", " text", " text", " text", " integer",
                    " text", " text", " text", " text", " integer", " integer"};
        }
    };

    /**
     * Reads eleven of the twelve columns; add_time is used only for ordering and is not copied
     * into Book.
     */
    private static final RowMapper<Book> MAPPER = new BaseRowMapper<Book>() {
        @Override
        public Book mapRow(Cursor c) {
            Book book = new Book();
            book.ssid = getString(c, "ssid");
            book.title = getString(c, "title");
            book.author = getString(c, "author");
            book.publisher = getString(c, "publisher");
            book.publishdate = getString(c, "publishdate");
            book.pageNum = getInt(c, "page_num");
            book.cover = getString(c, "cover");
            book.pdzUrl = getString(c, "pdz_url");
            book.bookProtocol = getString(c, "book_protocol");
            book.classify = getString(c, "classify");
            book.bookType = getInt(c, "book_type");
            return book;
        }
    };

    @Inject
    public ShelfDao(Context context) {
        super(context);
        // Runs on every construction: a missing table is created, and columns added to TABLE later
        // are appended to an older existing table.
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), TABLE, TABLE_NAME);
    }

    public List<Book> getAllshelfbooks() {
        // Null columns select every column, and "add_time desc" puts the most recently added book
        // first.
        return query(dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, "add_time desc"), MAPPER);
    }

    public boolean isExist(String ssid) {
        // Only the ssid column is selected, since the query just tests whether a matching row
        // exists.
        return exist(dbHelper.getReadableDatabase().query(TABLE_NAME, new String[]{"ssid"}, "ssid=?", new String[]{ssid}, null, null, null));
    }

    /** Adds the book, or updates it when its ssid is already on the shelf. */
    public void saveBook(Book book) {
        ContentValues cv = new ContentValues();
        cv.put("ssid", book.ssid);
        cv.put("title", book.title);
        cv.put("author", book.author);
        cv.put("publisher", book.publisher);
        cv.put("publishdate", book.publishdate);
        cv.put("page_num", book.pageNum);
        cv.put("cover", book.cover);
        cv.put("pdz_url", book.pdzUrl);
        cv.put("book_protocol", book.bookProtocol);
        cv.put("classify", book.classify);
        cv.put("book_type", book.bookType);
        // An existing book keeps its original add_time, so saving it again changes its fields but
        // not its place on the shelf.
        if (isExist(book.ssid)) {
            dbHelper.getWritableDatabase().update(TABLE_NAME, cv, "ssid=?", new String[]{book.ssid});
        } else {
            // Milliseconds since the epoch, so later insertions sort first.
            cv.put("add_time", System.currentTimeMillis());
            dbHelper.getWritableDatabase().insert(TABLE_NAME, null, cv);
        }
    }
}
