/*
 * Renders ConversationFolder rows for picking a folder. Each row shows the folder name, a
 * private-folder icon on every row but the first, and gray text for the folder matching
 * selectedFolderId. A row's next button forwards its folder through FolderNextClickListener to the
 * listener given to setOnFolderClickListener.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.ui.ListBaseAdapter;

import java.util.List;

public class ConversationFolderAdapter extends ListBaseAdapter<ConversationFolder> {
    private Context context;
    /**
     * Null and empty both mean no id here, so with nothing selected, rows whose id is null or
     * empty are grayed.
     */
    private String selectedFolderId = null;
    private int selectedIndex;
    FolderClickListener folderClickListener;

    public ConversationFolderAdapter(Context context, List<ConversationFolder> folders) {
        super(context, folders);
        this.context = context;
    }

    public void setSelectedFolderId(String id) {
        selectedFolderId = id;
    }

    public void setOnFolderClickListener(FolderClickListener listener) {
        this.folderClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder viewHolder;
        if (convertView == null) {
            // The next button is hidden once, at inflation, and recycled rows keep that state.
            convertView = inflater.inflate(R.layout.move_folder_item_layout, null);
            viewHolder = new FolderViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.nextButton = (Button) convertView.findViewById(R.id.btnNext);
            viewHolder.nextButton.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) convertView.getTag();
        }

        ConversationFolder item = (ConversationFolder) getItem(position);
        viewHolder.nameView.setText(item.getName());
        // Icon and color are set on every bind because convertView may be a recycled row showing
        // another folder's state. A resource id of 0 means no drawable, so the first row gets no
        // icon.
        int resId = 0;
        if (position != 0) {
            resId = R.drawable.ic_note_folder_private;
        }
        viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

        if (isSameFolder(selectedFolderId, item.getId())) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_999999));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

        // A new listener on each bind ties the button to this position's folder rather than to the
        // one the recycled row first showed.
        viewHolder.nextButton.setOnClickListener(new FolderNextClickListener(this, item));
        return convertView;
    }

    /**
     * Example: selected null and current empty give true; "a" and "a" give true through
     * TextUtils.equals; "a" and null give false.
     */
    private boolean isSameFolder(String selected, String current) {
        return (TextUtils.isEmpty(selected) && TextUtils.isEmpty(current))
                || (TextUtils.equals(selected, current));
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public class FolderViewHolder {
        public TextView nameView;
        public Button nextButton;
    }

    public interface FolderClickListener {
        void onFolderClick(ConversationFolder folder);
    }
}
