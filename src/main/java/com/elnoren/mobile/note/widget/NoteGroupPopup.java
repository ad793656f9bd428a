/*
 * Holds the entries of the notes title bar's filter and shows them as a PopupWindow list.
 * setNoteGroups fills the list with the fixed entries for the bar's type, then the groups given.
 * findNoteGroup looks an entry up by kind and group id. createPopupWindow draws the list with the
 * selected entry in blue and passes a tapped entry to the listener. Call setNoteGroups before
 * createPopupWindow; the adapter is built on the same list object.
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

import com.elnoren.mobile.note.NoteGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of the notes title bar that filters the feed by a friend group or a group; the
 * selected one is marked.
 */
public class NoteGroupPopup {

    public interface OnGroupSelectedListener {
        void onGroupSelected(NoteGroup noteGroup);
    }

    private final List<NoteGroup> noteGroups = new ArrayList<NoteGroup>();
    private final int type;
    /**
     * Used only to read the fixed entries' names; createPopupWindow takes its own context.
     */
    private final Context context;
    private OnGroupSelectedListener listener;

    /** type: the title bar's type (friends or groups). */
    public NoteGroupPopup(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    /**
     * The fixed entries come first: everything (id 1, or 4 for groups) and, in the friends' feed,
     * one's own (id 21); then the friend groups (id 3) or group folders (id 4) given.
     */
    public void setNoteGroups(List<NoteGroup> groups) {
        // Every call starts over, so the fixed entries are never doubled.
        noteGroups.clear();
        String all = context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_all_all);
        // Only the group bar uses id 4 for everything; every other type gets the friends' entries.
        if (type == NoteListTitleBar.TYPE_GROUP) {
            noteGroups.add(new NoteGroup(4, all));
        } else {
            noteGroups.add(new NoteGroup(1, all));
            noteGroups.add(new NoteGroup(21, context.getString(com.elnoren.mobile.jiaxingshilib.R.string.dynamic_my_note)));
        }
        // A null list leaves only the fixed entries.
        if (groups != null) {
            noteGroups.addAll(groups);
        }
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    /** The group of that kind (id) and groupId; with no groupId, the first of that kind. */
    public NoteGroup findNoteGroup(int id, String groupId) {
        // The first match wins; for an empty groupId this is the first entry of that kind, e.g.
        // (4, null) in the group bar gives the fixed everything entry, which comes first.
        for (NoteGroup group : noteGroups) {
            if (group.getId() == id && (TextUtils.isEmpty(groupId) || TextUtils.equals(groupId, group.getGroupId()))) {
                return group;
            }
        }
        return null;
    }

    public PopupWindow createPopupWindow(Context context, final int selId, final String selGroupId) {
        final PopupWindow popupWindow = new PopupWindow(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<NoteGroup>(context, android.R.layout.simple_list_item_1, noteGroups) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                NoteGroup group = getItem(position);
                // Both kind and group id must match; TextUtils.equals treats two nulls as equal.
                boolean selected = group.getId() == selId && TextUtils.equals(group.getGroupId(), selGroupId);
                view.setText(group.getName());
                view.setTextColor(selected ? 0xff0099ff : 0xff333333);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, even with no listener set.
                popupWindow.dismiss();
                if (listener != null) {
                    // The list has no headers, so position indexes noteGroups directly.
                    listener.onGroupSelected(noteGroups.get(position));
                }
            }
        });
        popupWindow.setContentView(listView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height follows the content; there is no cap as in the notebook picker.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can close the popup; with focus,
        // the back key closes it too.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;
    }
}
