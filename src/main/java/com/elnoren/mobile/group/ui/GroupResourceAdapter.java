package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.ViewSwipeListItem;

import org.json.JSONObject;

import java.util.List;

/**
 * The resources of a group's folder, folders first as they come. A row slides to show what the
 * user may do with it (move, edit a folder, delete), as the action listener allows.
 */
public class GroupResourceAdapter extends BaseAdapter {

    private static final String CATA_FOLDER = "100000017";

    /** What the user may do with a resource, and doing it. */
    public interface OnResourceActionListener {
        boolean canAddData(Resource resource);

        boolean canModifyFolder(Resource resource);

        boolean canDeleteData(Resource resource);

        /** Moves the resource to another folder. */
        void onShare(Resource resource);

        void onEdit(Resource resource);

        /** Deletes the resource (after asking). */
        void onOpen(Resource resource);
    }

    public interface ActionListener extends OnResourceActionListener {
    }

    /** The menu of a resource collected from elsewhere. */
    public interface OnResourceMenuListener {
        boolean canDisplayMenu(Resource resource);

        void onAddToFolder(Resource resource);

        void onDetails(Resource resource);

        void onRemove(Resource resource);
    }

    public interface MenuListener extends OnResourceMenuListener {
    }

    private final Context context;
    private final List<Resource> resources;
    private OnResourceActionListener actionListener;
    private OnResourceMenuListener menuListener;

    public GroupResourceAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setActionListener(OnResourceActionListener listener) {
        this.actionListener = listener;
    }

    public void setMenuListener(OnResourceMenuListener listener) {
        this.menuListener = listener;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Resource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Resource resource = getItem(position);
        ViewSwipeListItem item = new ViewSwipeListItem(context);
        int padding = DensityUtils.dp2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(0xffffffff);
        row.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        boolean folder = StringUtils.isEqual(CATA_FOLDER, resource.getCataid());
        icon.setImageResource(folder ? R.drawable.art_ivfolder : R.drawable.group_res_collection);
        row.addView(icon, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 36), DensityUtils.dp2px(context, 36)));
        TextView name = new TextView(context);
        name.setPadding(padding, 0, 0, 0);
        name.setTextColor(0xff333333);
        name.setSingleLine(true);
        name.setText(titleOf(resource, folder));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        item.addView(row, new LinearLayout.LayoutParams(parent.getWidth() > 0 ? parent.getWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        boolean slideable = false;
        if (actionListener != null) {
            if (actionListener.canAddData(resource)) {
                addOption(item, "移动", 0xffc7c7cc, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onShare(resource);
                    }
                });
                slideable = true;
            }
            if (actionListener.canModifyFolder(resource)) {
                addOption(item, "编辑", 0xffff9500, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onEdit(resource);
                    }
                });
                slideable = true;
            }
            if (actionListener.canDeleteData(resource)) {
                addOption(item, "删除", 0xffff3b30, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onOpen(resource);
                    }
                });
                slideable = true;
            }
        }
        if (menuListener != null && menuListener.canDisplayMenu(resource)) {
            addOption(item, "移除", 0xffff3b30, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuListener.onRemove(resource);
                }
            });
            slideable = true;
        }
        item.setSlideable(slideable);
        return item;
    }

    private static String titleOf(Resource resource, boolean folder) {
        Object contents = resource.getContents();
        if (folder && contents instanceof FolderInfo) {
            return ((FolderInfo) contents).getFolderName();
        }
        // Other resources carry their name in their content, under the key their kind uses.
        try {
            JSONObject content = new JSONObject(resource.getContent());
            for (String key : new String[]{"title", "name", "appname", "folderName"}) {
                String name = content.optString(key);
                if (!StringUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Exception e) {
            // Not JSON: the kind's name stands for it.
        }
        String name = resource.getCataName();
        return StringUtils.isEmpty(name) ? resource.getKey() : name;
    }

    private void addOption(LinearLayout item, String text, int color, View.OnClickListener listener) {
        TextView option = new TextView(context);
        option.setGravity(Gravity.CENTER);
        option.setText(text);
        option.setTextColor(0xffffffff);
        option.setBackgroundColor(color);
        option.setOnClickListener(listener);
        item.addView(option, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 72),
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
