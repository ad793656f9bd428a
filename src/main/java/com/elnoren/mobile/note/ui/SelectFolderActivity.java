/*
 * Lets the user pick a target notebook. It lists the sub notebooks of the given parent, or of the
 * top level, from NoteBookDao. One header entry comes first: the parent itself, or at the top
 * level a built root entry with an empty cid. Tapping any row returns it as "selNoteBook" with
 * RESULT_OK, and back returns RESULT_CANCELED. The adapter marks curNoteBookCid as selected.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSorter;
import com.elnoren.mobile.note.data.NoteBookDao;

import java.util.ArrayList;
import java.util.List;

public class SelectFolderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int REQUEST_CODE_SELECT = 0x103;
    private static final int REQUEST_CODE_CREATE = 101;

    private ListView listView;
    private Context context;

    private NoteBookDao noteBookDao;
    private NoteSorter noteBookManager;

    private NoteBook parentNoteBook;
    private List<NoteBook> noteBooks;
    private NoteBookAdapter adapter;

    private String curNoteBookCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_select_folder);
        noteBookManager = new NoteSorter(context);
        noteBookDao = NoteBookDao.getInstance(this);
        noteBooks = new ArrayList<>();
        curNoteBookCid = getIntent().getStringExtra("curNoteBookCid");
        parentNoteBook = getIntent().getParcelableExtra("pNoteBook");
        initViews();
        // Must follow initViews, because that is where the adapter is created.
        adapter.setSelectedCid(curNoteBookCid);
        loadNoteBooks();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        tvTitle.setText("笔记");

        listView.setOnItemClickListener(this);

        adapter = new NoteBookAdapter(this, noteBooks);
        listView.setAdapter(adapter);
    }

    private void loadNoteBooks() {
        // Clears the same list object the adapter holds, so notifyDataSetChanged below shows the
        // rebuilt contents.
        noteBooks.clear();
        String parentCid = parentNoteBook != null ? parentNoteBook.getCid() : null;
        List<NoteBook> subNoteBooks = noteBookDao.listSubNoteBooks(parentCid);
        noteBookManager.fixSortOrder(noteBooks);

        //加入根目录
        if (parentNoteBook == null) {
            NoteBook noteBook = new NoteBook();
            noteBook.setCid("");
            noteBook.setName("根目录");
            // The root entry gets opened state -1 and no icon.
            noteBook.setOpenedState(-1);
            noteBook.setShowIcon(false);
            noteBooks.add(0,noteBook);
        }
        if (parentNoteBook != null) {
            // A copy with only the parent's cid and name, so the parent itself can be chosen from
            // the top row.
            NoteBook noteBook = new NoteBook();
            noteBook.setCid(parentNoteBook.getCid());
            noteBook.setName(parentNoteBook.getName());
            noteBook.setShowIcon(false);
            noteBooks.add(0,noteBook);
        }

        // The two conditions above are complementary, so exactly one header sits at position 0,
        // followed by the sub notebooks.
        noteBooks.addAll(subNoteBooks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.fanzhou.core.R.id.btnLeft) {
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        // Sets the result explicitly so the caller receives RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private boolean isSameNoteBook(String cid1,String cid2) {
        // Treats null and "" as the same root, so (null, "") is true and ("a", "a") is true.
        return ((TextUtils.isEmpty(cid1) && TextUtils.isEmpty(cid2)) || TextUtils.equals(cid1, cid2));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row is selectable too; choosing the root entry returns a notebook with cid
        // "".
        NoteBook noteBook = (NoteBook)parent.getItemAtPosition(position);
        Intent data = new Intent();
        data.putExtra("selNoteBook", noteBook);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
