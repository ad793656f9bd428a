/*
 * Feeds a list of DynamicDataInfo entries to a list view and draws each one as a
 * ShareDynamicItemView. The items, tag, listener and the two source flags are set from outside and
 * copied onto every row in getView, so a change shows on the next redraw. The current user id is
 * read once, at construction.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.widget.ShareDynamicItemView;

import java.util.List;

/**
 * 动态列表适配器
 *
 */
public class DynamicAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference; a null list makes getCount report 0.
     */
    private List<DynamicDataInfo> items;
    private NoteEventListener nevListener;
    private boolean fromNoteBook = false;
    /**
     * Starts as true until setFromHomeDynamic changes it, and is passed to each row.
     */
    private boolean fromHomeDynamic = true;
    private String userId;
    private String tag="";

    public DynamicAdapter(Context context) {
        userId = UrlBuilder.currentUserId(context);
    }

    public void setItems(List<DynamicDataInfo> items) {
        this.items = items;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDynamicDataInfo(position);
    }

    /**
     * Has no null or range check, so call it only after setItems with a non-null list and with 0
     * <= position < getCount().
     */
    public DynamicDataInfo getDynamicDataInfo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes any convertView is a row that this adapter made.
        ShareDynamicItemView itemView = (ShareDynamicItemView) convertView;
        if (itemView == null) {
            itemView = new ShareDynamicItemView(parent.getContext());
        }

        // Every property is set again on each call, because a recycled row still holds the values
        // of its previous item.
        itemView.setFromNoteBook(fromNoteBook);
        itemView.setFromHomeDynamic(fromHomeDynamic);
        itemView.setTag(tag);
        DynamicDataInfo dynamicInfo = getDynamicDataInfo(position);
        itemView.setDynamicDataInfo(dynamicInfo);
        itemView.setContentItemListener(nevListener);
        itemView.refreshTheme();

        return itemView;
    }

    public void setContentItemListener(NoteEventListener nevListener) {
        this.nevListener = nevListener;
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
