/*
 * Feeds a destination-folder chooser. Resources from the base list come first, then group folders,
 * all in one row layout. A row shows a name with a folder icon, plus a next button for resources
 * the listener calls navigable. Name and next clicks reach the listener through small listener
 * objects holding the row's position and item. Without a listener, rows render with no next
 * button, no coloring and no callbacks.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.ui.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹选择器的列表适配器
 */
public class FolderSelectAdapter extends BaseListAdapter<Resource> {

    /**
     * Lets the adapter's owner decide which rows can be opened further or are greyed out, and
     * receive the clicks.
     */
    public interface FolderNavigationListener {
        /**
         * 当前层级的id，可利用此值比较判断item是否是当前层级本身
         */
        long getCurrentFolderId();

        boolean isNavigable(Resource res);

        boolean isDisabled(Resource res);

        void onItemClicked(int position, Object obj);

        void onNextClicked(Resource res);
    }

    public class ViewHolder {
        public TextView nameView;
        public Button nextButton;
    }

    private int selectedIndex;
    /**
     * Never null, since the constructor substitutes an empty list when none is given.
     */
    private List<GroupFolder> folders;
    FolderNavigationListener listener;

    public FolderSelectAdapter(Context context, List<Resource> list) {
        this(context, list, null);
    }

    public FolderSelectAdapter(Context context, List<Resource> list, List<GroupFolder> folders) {
        super(context, list);
        if (folders == null) {
            this.folders = new ArrayList<GroupFolder>();
        } else {
            this.folders = folders;
        }
    }

    @Override
    public int getCount() {
        // Resources first, then folders: for example, 3 resources and 2 folders give 5 rows.
        return items.size() + folders.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the resources index into folders: with 3 resources, position 4 returns
        // folders.get(1).
        if (position < items.size())
            return items.get(position);
        else
            return folders.get(position - items.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.move_folder_item_layout,
                    null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(com.elnoren.fanya.aphone.R.id.tvName);
            holder.nextButton = (Button) convertView
                    .findViewById(com.fanzhou.bookstore.R.id.btnNext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        // Reset on every bind, because a recycled row may still show the button from an earlier
        // navigable resource.
        holder.nextButton.setVisibility(View.GONE);
        if (item instanceof Resource) {
            bindResourceView(holder, (Resource) item);
            if (listener != null && listener.isNavigable((Resource) item)) {
                /*
                 * 设置可以显示下一级目录
                 */
                holder.nextButton.setVisibility(View.VISIBLE);
                holder.nextButton.setOnClickListener(new NextClickListener(
                        this, item));
            }
        } else if (item instanceof GroupFolder) {
            bindFolderView(holder, ((GroupFolder) item).getId(),
                    ((GroupFolder) item).getName());
        }
        // Set for both kinds of row, so the listener receives either a Resource or a GroupFolder
        // as obj.
        holder.nameView.setOnClickListener(new ItemClickListener(this,
                position, item));
        return convertView;
    }

    private void bindResourceView(ViewHolder holder, Resource res) {
        int icon = R.drawable.ic_folder_share;
        FolderInfo info = ResourceUtils.toFolderInfo(res);
        holder.nameView.setText(info.getFolderName());
        long id = info.getCfid();
        // A row for the current level itself, or with cfid 0, shows no icon at all.
        if ((listener != null && id == listener.getCurrentFolderId())
                || id == 0L) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        } else {
            // Share types 0 and 3 keep the shared icon; 2 and every other value use the private
            // icon.
            if (info.getShareType() != 0) {
                if (info.getShareType() == 2) {
                    icon = R.drawable.ic_folder_private;
                } else if (info.getShareType() == 3) {

                } else {
                    icon = R.drawable.ic_folder_private;
                }
            }
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0,
                    0);
        }
        /*
         * 设置显示颜色，禁用的是#999999，正常显示#333333
         */
        if (listener != null) {
            if (listener.isDisabled(res)) {
                holder.nameView.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.nameView.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    private void bindFolderView(ViewHolder holder, long id, String name) {
        holder.nameView.setText(name);
        // Group folders follow the same no-icon rule as resources but otherwise always use the
        // private icon.
        if ((listener != null && id == listener.getCurrentFolderId())
                || id == 0L) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_folder_private, 0, 0, 0);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(FolderNavigationListener listener) {
        this.listener = listener;
    }

}
