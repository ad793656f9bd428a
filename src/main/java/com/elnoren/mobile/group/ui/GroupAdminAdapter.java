/*
 * Lists a group's admins, building each row in code with an avatar and a name. When editable, the
 * count grows by one for an add row at the end, and each admin row gets a remove button. The add
 * row reports through onAddAdmin and each remove button through onAdminSelected with its position.
 * getItem tells the two kinds apart by returning null past the end of the admin list.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * The admins of a group. For the group's creator (editable) each admin has a remove button and a
 * last row adds an admin.
 */
public class GroupAdminAdapter extends BaseAdapter {

    public interface AdminActionListener {
        void onAddAdmin();

        /** The remove button of the admin at position. */
        void onAdminSelected(int position);
    }

    private final Context context;
    private final List<GroupMember> admins;
    /**
     * May be null, in which case clicks are ignored.
     */
    private AdminActionListener listener;
    private boolean editable;

    public GroupAdminAdapter(Context context, List<GroupMember> admins) {
        this.context = context;
        this.admins = admins;
    }

    public void setAdminActionListener(AdminActionListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws at once, since both the row count and the remove buttons depend on this flag.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Three admins give 3 rows, or 4 when editable, with the add row at position 3.
        return admins.size() + (editable ? 1 : 0);
    }

    /** The admin at position; null for the add row. */
    @Override
    public GroupMember getItem(int position) {
        return position < admins.size() ? admins.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call and convertView is ignored, so nothing from another
        // position carries over.
        int padding = DensityUtils.dp2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(0xffffffff);
        row.setPadding(padding, padding, padding, padding);
        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = DensityUtils.dp2px(context, 40);
        row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setPadding(padding, 0, 0, 0);
        name.setTextColor(0xff333333);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        GroupMember admin = getItem(position);
        // Past the end of the admin list, this is the add row; its click is ignored when no
        // listener is set.
        if (admin == null) {
            avatar.setImageResource(R.drawable.icon_group_add);
            name.setText("添加管理员");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddAdmin();
                    }
                }
            });
            return row;
        }
        // The default head stays when the admin has no picture; otherwise the loader replaces it.
        avatar.setImageResource(R.drawable.default_head);
        if (!StringUtils.isEmpty(admin.getPic())) {
            ImageLoader2.getInstance().displayImage(admin.getPic(), avatar);
        }
        name.setText(admin.getName());
        if (editable) {
            TextView remove = new TextView(context);
            remove.setText("移除");
            remove.setTextColor(0xffff3b30);
            remove.setPadding(padding, padding / 2, 0, padding / 2);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the row's index, which is also the admin's index in the list
                        // given to the constructor.
                        listener.onAdminSelected(position);
                    }
                }
            });
            row.addView(remove);
        }
        return row;
    }
}
