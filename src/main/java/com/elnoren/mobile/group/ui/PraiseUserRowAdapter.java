/*
 * Shows the praise users as a grid built from a list of rows: each row is a horizontal
 * LinearLayout of equal-weight cells, each an avatar over a name. A row is built in code only when
 * no recycled view is offered, then getView refills every cell from that row's array. Cells
 * without a user are hidden but keep their space, so a short last row still lines up under the
 * full rows above it.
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

import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginNavigator;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/**
 * The users who praised, four to a row (each row an array of four, the last padded with nulls):
 * avatar and name; a tap opens the user's profile.
 */
public class PraiseUserRowAdapter extends BaseAdapter {

    /**
     * Cells per row; getView builds and reads exactly this many, so a shorter array gets hidden
     * cells and entries beyond four are ignored.
     */
    private static final int COLUMNS = 4;
    private final Context context;
    /**
     * Kept by reference, so the caller changes this list and calls notifyDataSetChanged to redraw.
     */
    private final List<PraiseUser[]> rows;

    public PraiseUserRowAdapter(Context context, List<PraiseUser[]> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public PraiseUser[] getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds its four cells, so only new rows are built; the cast relies
        // on convertView having come from this adapter.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            int padding = DensityUtils.dp2px(context, 8);
            row.setPadding(0, padding, 0, padding);
            for (int i = 0; i < COLUMNS; i++) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView avatar = new ImageView(context);
                avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = DensityUtils.dp2px(context, 48);
                cell.addView(avatar, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(context);
                name.setSingleLine(true);
                name.setGravity(Gravity.CENTER);
                name.setTextColor(0xff333333);
                cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Width 0 with weight 1 splits the row evenly among the cells, however long the
                // names are.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        PraiseUser[] users = getItem(position);
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout cell = (LinearLayout) row.getChildAt(i);
            // Covers both arrays shorter than COLUMNS and null padding at the end of the last row.
            final PraiseUser user = i < users.length ? users[i] : null;
            if (user == null) {
                // INVISIBLE rather than GONE keeps the empty cell's width; the listener is cleared
                // so a recycled cell cannot open the previous user.
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            ImageView avatar = (ImageView) cell.getChildAt(0);
            // Reset first so a recycled cell never shows the last user's photo; a user with no
            // photo keeps the default head.
            avatar.setImageResource(R.drawable.default_head);
            if (user.getUphoto() != null && user.getUphoto().length() > 0) {
                ImageLoader2.getInstance().displayImage(user.getUphoto(), avatar);
            }
            ((TextView) cell.getChildAt(1)).setText(user.getUname());
            // The listener captures this cell's user, so each cell opens its own profile.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginNavigator.startUserProfile(context, String.valueOf(user.getUid()), null);
                }
            });
        }
        return row;
    }
}
