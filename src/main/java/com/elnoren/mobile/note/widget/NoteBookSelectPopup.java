/*
 * Builds a notebook picker as a PopupWindow over a list. The constructor puts a root entry with
 * cid "-1" ahead of the notebooks given and keeps the current cid. createPopup then draws each
 * row, marking the current one with a tick and blue text. It closes on a tap and passes the chosen
 * NoteBook to the listener.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of the user's notebooks, the root folder first, to choose the one a note goes
 * into. The current one is marked.
 */
public class NoteBookSelectPopup {

    public interface OnNoteBookSelectListener {
        void onNoteBookSelected(NoteBook noteBook);
    }

    private final List<NoteBook> noteBooks = new ArrayList<NoteBook>();
    /**
     * Never null or empty; a missing cid becomes "-1", so the root entry is marked.
     */
    private final String currentCid;
    private OnNoteBookSelectListener listener;

    public NoteBookSelectPopup(List<NoteBook> noteBooks, String currentCid) {
        // The root entry is made here, not taken from the list given, so it is always first.
        NoteBook root = new NoteBook();
        root.setCid("-1");
        root.setName("根目录");
        this.noteBooks.add(root);
        // A null list leaves just the root entry.
        if (noteBooks != null) {
            this.noteBooks.addAll(noteBooks);
        }
        this.currentCid = TextUtils.isEmpty(currentCid) ? "-1" : currentCid;
    }

    public void setListener(OnNoteBookSelectListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopup(Context context) {
        final PopupWindow popupWindow = new PopupWindow(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<NoteBook>(context, android.R.layout.simple_list_item_1, noteBooks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                NoteBook book = getItem(position);
                boolean current = currentCid.equals(book.getCid());
                // E.g. the current notebook is drawn as a tick before its name in 0xff0099ff; the
                // others in 0xff333333.
                view.setText((current ? "✓ " : "") + book.getName());
                view.setTextColor(current ? 0xff0099ff : 0xff333333);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, even with no listener set.
                popupWindow.dismiss();
                if (listener != null) {
                    // The list has no headers, so position indexes noteBooks directly.
                    listener.onNoteBookSelected(noteBooks.get(position));
                }
            }
        });
        popupWindow.setContentView(listView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 48 dp a row, at most 320 dp: root plus 3 notebooks gives 192 dp; 7 rows or more stop at
        // 320 dp and scroll.
        popupWindow.setHeight(Math.min(DensityUtils.dp2px(context, 48.0F) * noteBooks.size(),
                DensityUtils.dp2px(context, 320.0F)));
        // A background drawable is set so that outside touches can close the popup; with focus,
        // the back key closes it too.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;
    }
}
