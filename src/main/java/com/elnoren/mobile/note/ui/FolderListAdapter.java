/*
 * Renders notebook rows for a folder picker, each with a name, an optional shared or private icon,
 * and a next button for notebooks that have sub-notebooks; that button reports its notebook
 * through BookClickListener to the registered OnFolderClickListener. A cid-keyed map decides which
 * rows are greyed out and whether a greyed row keeps its next button. setExcludeCid,
 * setExcludeBook and setClickableMap each replace the whole map, so the last one called before the
 * list is drawn decides what shows.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.ui.ListDataAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderListAdapter extends ListDataAdapter<NoteBook> {

    /**
     * Holds the cached child views of one recycled row and is stored as that row view's tag.
     */
    public class ViewHolder {
        public TextView nameView;
        public Button nextButton;
    }

    /**
     * Keys are cids. A key that is present greys out its row, and a false value also hides that
     * row's next button.
     */
    private Map<String,Boolean> clickableMap;
    private Context context;

    /**
     * Replaces any earlier map with a single entry, so only this cid is greyed out and its next
     * button stays available.
     */
    public void setExcludeCid(String cid) {
        if (cid == null) {
            cid = "";
        }
        clickableMap = new HashMap<>();
        clickableMap.put(cid, true);
    }

    /**
     * Greys out both the book and its parent: the book loses its next button while the parent
     * keeps it. A null book leaves an empty map, which makes every row selectable.
     */
    public void setExcludeBook(NoteBook data) {
        clickableMap = new HashMap<>();
        if (data != null) {
            clickableMap.put(data.getCid(), false);
            String pcid = data.getPcid();
            if (pcid == null) {
                pcid = "";
            }
            clickableMap.put(data.getPcid(), true);
        }
    }

    /**
     * The map is stored as given, so changes the caller later makes to it show on the next redraw.
     */
    public void setClickableMap(Map<String, Boolean> clickableMap) {
        this.clickableMap = clickableMap;
    }

    public FolderListAdapter(Context context, List<NoteBook> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved in
        // the tag avoids repeating the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.move_folder_item_layout, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
            holder.nextButton = (Button) convertView.findViewById(com.fanzhou.bookstore.R.id.btnNext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NoteBook book = dataList.get(position);
        holder.nameView.setText(book.getName());

        // Zero means no left icon. A book that asks for an icon gets the shared icon for opened
        // states 1 to 3 and the private icon for any other state.
        int res = 0;
        if (book.isShowIcon()) {
            res = R.drawable.ic_folder_share;
            if (book.getOpenedState() == 1
                    || book.getOpenedState() == 2
                    || book.getOpenedState() == 3) {
                res = R.drawable.ic_folder_share;
            } else {
                res = R.drawable.ic_folder_private;
            }
        }
        // Visibility and listener are set on every bind because a recycled row still carries the
        // previous book's settings.
        if (book.getSubNoteBookCount() > 0) {
            holder.nextButton.setVisibility(View.VISIBLE);
            holder.nextButton.setOnClickListener(new BookClickListener(this, book));
        } else {
            holder.nextButton.setVisibility(View.GONE);
        }
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);

        String cid = book.getCid();
        if (cid == null) {
            cid = "";
        }
        // Unselectable rows get grey text. When the map value is false, the next button is hidden
        // even if the book has sub-notebooks.
        if (isSelectable(cid)) {
            holder.nameView.setTextColor(context.getResources()
                    .getColor(R.color.color_333333));
        } else {
            holder.nameView.setTextColor(context.getResources()
                    .getColor(R.color.gray_999999));
            // 当前不可选
            if (!clickableMap.get(cid)) {
                holder.nextButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * A null or empty map leaves every row selectable; otherwise any cid in the map is
     * unselectable, whatever its value. For example, after setExcludeCid("a"), "a" returns false
     * and "b" returns true.
     */
    public boolean isSelectable(String cid) {
        if (clickableMap == null || clickableMap.isEmpty()) {
            return true;
        }
        if (cid == null) {
            cid = "";
        }
        return clickableMap.containsKey(cid) ? false : true;
    }

    private boolean isSameText(String first, String second) {
        return (TextUtils.isEmpty(first) && TextUtils.isEmpty(second))
                || TextUtils.equals(first, second);
    }

    /**
     * Kept only for callers; getView never reads it.
     */
    private int selectedIndex;

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Package-visible so that BookClickListener can read it when a next button is clicked.
     */
    OnFolderClickListener l;

    public interface OnFolderClickListener {
        void onFolderClick(NoteBook book);
    }

    public void setOnFolderClickListener(OnFolderClickListener l) {
        this.l = l;
    }
}
