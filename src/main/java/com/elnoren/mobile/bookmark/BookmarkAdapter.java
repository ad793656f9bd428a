/*
 * Binds the bookmark list to rows and reports taps to one listener: a row tap asks to open, and a
 * tap on the row's delete text asks to delete. The list is the caller's own and is read at each
 * bind, so the caller changes it and then calls notifyDataSetChanged. setEditMode redraws every
 * row to show or hide the delete text.
 */
package com.elnoren.mobile.bookmark;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * The bookmark rows: course and chapter, the marked text and its date; in edit mode each row
 * shows a delete button. The listener hears a tap on a row (open) and on its delete button.
 */
public class BookmarkAdapter extends BaseAdapter {
    private final Context context;
    private final List<Bookmark> bookmarks;
    private BookmarkItemListener listener;
    private boolean editMode;

    public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
    }

    public void setListener(BookmarkItemListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Bookmark getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when a bookmark is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but their views are looked up again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bookmark, parent, false);
        }
        final Bookmark bookmark = getItem(position);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_bookmark_title);
        TextView contentView = (TextView) convertView.findViewById(R.id.tv_bookmark_content);
        TextView timeView = (TextView) convertView.findViewById(R.id.tv_bookmark_time);
        TextView deleteView = (TextView) convertView.findViewById(R.id.tv_bookmark_delete);
        // Example: course "Math" and chapter "Unit 2" give "Math - Unit 2". With no course name
        // the title is just "Unit 2". With no chapter name it is the course name alone, which may
        // be null.
        String title = bookmark.getCourseName();
        if (!StringUtils.isEmpty(bookmark.getChapterName())) {
            title = StringUtils.isEmpty(title) ? bookmark.getChapterName() : title + " - " + bookmark.getChapterName();
        }
        titleView.setText(title);
        contentView.setText(bookmark.getContent());
        // Date as yyyy-MM-dd HH:mm, then two spaces and the author when there is one.
        StringBuilder info = new StringBuilder(DateFormat.format("yyyy-MM-dd HH:mm", bookmark.getInsertTime()));
        if (!StringUtils.isEmpty(bookmark.getAuthor())) {
            info.append("  ").append(bookmark.getAuthor());
        }
        timeView.setText(info);
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Both listeners are set again on every bind, so a recycled row reports the bookmark now
        // at its position, not the one it showed before.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener is called are ignored.
                if (listener != null) {
                    listener.onDeleteBookmark(bookmark);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenBookmark(bookmark);
                }
            }
        });
        return convertView;
    }

    /** Hears a row's open and delete. */
    public interface BookmarkItemListener {
        void onDeleteBookmark(Bookmark bookmark);

        void onOpenBookmark(Bookmark bookmark);
    }
}
