/*
 * Lists picture folders as single text rows for a folder picker. Each folder row shows its name
 * and picture count. One extra row at the end stands for all pictures.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.group.ImageFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/** The album's folders with their picture counts, then "all pictures" (the position after the last folder). */
public class ImageFolderAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageFolder> folders;

    public ImageFolderAdapter(Context context, List<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // The extra "all pictures" row is always counted, so a null folder list still gives one
        // row, and three folders give four.
        return folders == null ? 1 : folders.size() + 1;
    }

    @Override
    public ImageFolder getItem(int position) {
        // A null result marks the "all pictures" row. With three folders, position 3 is past the
        // last index (2) and returns null, as does any position when the list is null.
        return folders == null || position >= folders.size() ? null : folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; padding and colours are set only when a row is
        // first built, because every row shares them.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int padding = DensityUtils.dp2px(context, 14);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(0xff333333);
            view.setBackgroundColor(0xffffffff);
        }
        ImageFolder folder = getItem(position);
        if (folder == null) {
            view.setText(R.string.allimg);
        } else {
            // A folder whose image list is null is shown with a count of 0 rather than failing.
            int count = folder.getImages() == null ? 0 : folder.getImages().size();
            view.setText(folder.getName() + " (" + count + ")");
        }
        return view;
    }
}
