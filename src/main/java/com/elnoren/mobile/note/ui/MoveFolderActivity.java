/*
 * Collects the notes and notebooks to move from the intent, with single extras and list extras
 * both added, so an item passed both ways appears twice. Builds a target list of a made-up root
 * entry followed by every notebook that is neither moved nor nested under a moved one. A tap on a
 * target starts a MoveNotesTask with that target.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves notes and notebooks ("selNote", "selNoteBook", or the lists "listSelectedNote" and
 * "listSelectedNoteBook") into the notebook the user taps, the root folder first; a notebook is
 * never offered as a target inside itself. Ends with RESULT_OK once moved (MoveNotesTask).
 */
public class MoveFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    NoteDao noteDao;
    NoteBookDao noteBookDao;
    List<Note> selectedNotes = new ArrayList<Note>();
    List<NoteBook> selectedNoteBooks = new ArrayList<NoteBook>();
    /**
     * A spinner added beside the list and hidden at first; nothing in this class shows it.
     */
    View loadingView;
    private final List<NoteBook> targets = new ArrayList<NoteBook>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_folder);
        noteDao = NoteDao.getInstance(this);
        noteBookDao = NoteBookDao.getInstance(this);
        Note note = getIntent().getParcelableExtra("selNote");
        if (note != null) {
            selectedNotes.add(note);
        }
        NoteBook book = getIntent().getParcelableExtra("selNoteBook");
        if (book != null) {
            selectedNoteBooks.add(book);
        }
        List<Note> notes = getIntent().getParcelableArrayListExtra("listSelectedNote");
        if (notes != null) {
            selectedNotes.addAll(notes);
        }
        List<NoteBook> books = getIntent().getParcelableArrayListExtra("listSelectedNoteBook");
        if (books != null) {
            selectedNoteBooks.addAll(books);
        }

        ((TextView) findViewById(io.vov.vitamio.R.id.tvTitle)).setText("移动到");
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        ProgressBar progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        ((android.view.ViewGroup) listView.getParent()).addView(progress);
        loadingView = progress;

        // The root entry has an empty cid and no icon and always comes first, so it is offered
        // even when every notebook is excluded.
        NoteBook root = new NoteBook();
        root.setCid("");
        root.setName("根目录");
        root.setShowIcon(false);
        targets.add(root);
        targets.addAll(listTargets());
        listView.setAdapter(new NoteBookAdapter(this, targets));
        listView.setOnItemClickListener(this);
    }

    /** The user's notebooks, but none of the moved ones nor any notebook inside them. */
    private List<NoteBook> listTargets() {
        // Starts from the moved notebooks' cids and repeats whole passes until one adds nothing,
        // because a single pass misses a child listed before its parent was excluded. Example:
        // moving A, with B under A and C under B listed as C, B: the first pass adds B, the second
        // adds C, and the third adds nothing and ends the loop.
        Set<String> excluded = new HashSet<String>();
        for (NoteBook book : selectedNoteBooks) {
            excluded.add(book.getCid());
        }
        List<NoteBook> all = noteBookDao.searchNoteBooks(null);
        List<NoteBook> result = new ArrayList<NoteBook>();
        boolean changed = true;
        while (changed) {
            changed = false;
            for (NoteBook book : all) {
                // A notebook with an empty pcid sits at the top level and is never excluded
                // through a parent.
                if (!excluded.contains(book.getCid()) && !TextUtils.isEmpty(book.getPcid()) && excluded.contains(book.getPcid())) {
                    excluded.add(book.getCid());
                    changed = true;
                }
            }
        }
        // This second loop keeps the order that searchNoteBooks returned.
        for (NoteBook book : all) {
            if (!excluded.contains(book.getCid())) {
                result.add(book);
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteBook target = (NoteBook) parent.getItemAtPosition(position);
        if (target != null) {
            new MoveNotesTask(this, target).execute();
        }
    }
}
