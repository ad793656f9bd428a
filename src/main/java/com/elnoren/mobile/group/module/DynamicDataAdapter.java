/*
 * List adapter that turns a list of dynamic items into DynamicItemView rows. The list comes in
 * through setData, and a note-book flag and an item event listener through setters. Each bind
 * pushes the flag, the row's data and the listener into the row view.
 */
package com.elnoren.mobile.group.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.widget.DynamicItemView;
import com.elnoren.mobile.note.NoteEventListener;

import java.util.List;

public class DynamicDataAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so edits made to that list show up after the
     * adapter is told its data changed.
     */
    private List<DynamicDataInfo> dynamicList;
    private NoteEventListener itemListener;
    private boolean fromNoteBook = false;
    private String userId;

    public DynamicDataAdapter(Context context) {
        // Read once at construction; later account changes are not picked up by this adapter.
        userId = UrlBuilder.currentUserId(context);
    }

    public void setData(List<DynamicDataInfo> data) {
        this.dynamicList = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks for a row before setData has
        // been called.
        return dynamicList == null ? 0 : dynamicList.size();
    }

    @Override
    public Object getItem(int position) {
        return getDynamicData(position);
    }

    public DynamicDataInfo getDynamicData(int position) {
        // Indexes the list directly; positions are expected to lie in 0..getCount()-1 of this
        // adapter, with no header offset.
        return dynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast back to DynamicItemView, which relies on every row this adapter
        // hands out being of that type.
        DynamicItemView layout = (DynamicItemView) (convertView == null ? new DynamicItemView(parent.getContext()) : convertView);
        // Set on every bind because a recycled row still carries the flag from the item it showed
        // before.
        layout.setFromNoteBook(fromNoteBook);
        DynamicDataInfo dynamicData = getDynamicData(position);
        layout.setDynamicDataInfo(dynamicData);
        if (position == 0) { // 两种情况都隐藏动态头
            layout.dynamicHeader.setVisibility(View.GONE);
        } else {
            layout.dynamicHeader.setVisibility(View.GONE);
        }
        // Reapplied on every bind so recycled rows report to the current listener; a null listener
        // is passed through unchanged.
        layout.setContentItemListener(itemListener);
        return layout;
    }

    public void setItemListener(NoteEventListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }
}
