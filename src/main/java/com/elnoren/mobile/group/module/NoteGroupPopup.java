/*
 * Builds the dropdown used to choose a note group from a fixed list of two entries, "all" with id
 * 1 and the "particular" group with id 8. createPopup builds a new PopupWindow each time and
 * records which id should be checked. The inner adapter draws each row with a check mark on the
 * matching id. Clicks go through NoteGroupItemClickListener, which reads noteGroups and listener
 * directly, so both fields are package-visible.
 */
package com.elnoren.mobile.group.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteGroup;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteGroupPopup {

    /**
     * Set by createPopup and read by the adapter when it draws rows, so it holds the id from the
     * most recent createPopup call.
     */
    private int selectedId;
    private Context context;
    OnGroupSelectListener listener;
    List<NoteGroup> noteGroups;

    public interface OnGroupSelectListener {
        void onGroupSelected(NoteGroup group);
    }

    public NoteGroupPopup(Context context) {
        this.context = context;
        // The list is built once per instance; labels come from string resources of the context
        // given here.
        initGroups();
    }

    private void initGroups() {
        noteGroups = new ArrayList<NoteGroup>();
        Resources resources = context.getResources();
        
        NoteGroup all = new NoteGroup(1, resources.getString(R.string.pcenter_notes_all_all));
        noteGroups.add(all);
        
        NoteGroup shared = new NoteGroup(8, resources.getString(R.string.pcenter_notes_all_particular));
        noteGroups.add(shared);
    }

    public PopupWindow createPopup(Context context, int cid) {
        selectedId = cid;
        // Inflated with a null parent because the view becomes the PopupWindow's content, not part
        // of an existing layout.
        View root = LayoutInflater.from(context).inflate(R.layout.popupwindow_list, null);
        // Fixed 120dp width; the height wraps the list, with one row per group.
        PopupWindow popup = new PopupWindow(root, DensityUtils.dp2px(context, 120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) root.findViewById(R.id.listView);
        listView.setAdapter(new NoteGroupAdapter());
        listView.setOnItemClickListener(new NoteGroupItemClickListener(this, popup));
        // A background drawable is set so that, together with outside-touchable and focusable, a
        // touch outside the popup or the Back key closes it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        return popup;
    }

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    private class NoteGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return noteGroups.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null and id 0 for every row; the click listener reads the group from
            // noteGroups by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when there is no view to recycle; recycled rows are rebound below.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popupwindow_item_2, null);
            }
            // The text view id comes from a different R class than the check-mark id; both must
            // exist in popupwindow_item_2.
            TextView tv = (TextView) convertView.findViewById(com.elnoren.reader.R.id.tv_item);
            ImageView ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            NoteGroup group = noteGroups.get(position);
            tv.setText(group.getName());

            // Both branches set visibility because a recycled row may still show the check mark
            // from a row it displayed before.
            if (group.getId() == selectedId) {
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                ivSelected.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
