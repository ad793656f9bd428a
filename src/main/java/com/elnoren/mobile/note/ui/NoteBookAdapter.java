/*
 * Shows notebooks as NoteBookItem rows. Each row's count is hidden, and the row whose cid matches
 * the selected cid gets a check icon. A notebook with an empty cid has its icon hidden, and an
 * empty or null selected cid matches it.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NoteBookItem;
import com.fanzhou.ui.BaseListAdapter;

import java.util.List;

/**
 * 笔记本列表的适配器
 *
 */
public class NoteBookAdapter extends BaseListAdapter<NoteBook> {

    private String selectedCid;
    private Context context;

    public NoteBookAdapter(Context context,
                           List<NoteBook> items) {
        super(context, items);
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each visibility is set on every call, so a reused row keeps nothing from its previous
        // notebook.
        View view = convertView;
        if (view == null) {
            view = new NoteBookItem(context);
        }
        NoteBookItem item = (NoteBookItem) view;
        NoteBook noteBook = (NoteBook) getItem(position);
        item.setNoteBook(noteBook);
        item.countView.setVisibility(View.GONE);
        if (isSameCid(selectedCid, noteBook.getCid())) {
            item.nextIcon.setVisibility(View.VISIBLE);
            item.nextIcon.setImageResource(R.drawable.iv_selected);
        } else {
            item.nextIcon.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(noteBook.getCid())) {
            item.iconView.setVisibility(View.GONE);
        } else {
            item.iconView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Two values that are each null or empty count as equal. Otherwise this is a plain equality
     * check, so a selected cid of "a" matches only the cid "a".
     */
    private boolean isSameCid(String selectedCid, String cid) {
        if (TextUtils.isEmpty(selectedCid) && TextUtils.isEmpty(cid)) {
            return true;
        }
        if (TextUtils.equals(selectedCid, cid)) {
            return true;
        }
        return false;
    }

    /**
     * Takes effect the next time rows are bound in getView.
     */
    public void setSelectedCid(String cid) {
        selectedCid = cid;
    }
}
