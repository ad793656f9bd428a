/*
 * Builds the personal page header in code: a vertical column with the user's name over a line of
 * flower counts. setUserInfo fills the name. setFlowerData fills the counts and shows them only
 * when data is given.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;

/**
 * The header of the personal page: the user's name and flower count.
 */
public class NewUserInfoHeaderView extends FrameLayout {
    private final TextView nameView;
    private final TextView flowerView;

    public NewUserInfoHeaderView(Context context) {
        // Passes a null attribute set to the two-argument constructor, so both constructors build
        // the same views.
        this(context, null);
    }

    public NewUserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        // The size is in sp, the unit setTextSize uses when none is given.
        nameView.setTextSize(18);
        flowerView = new TextView(context);
        // Hidden until setFlowerData receives data.
        flowerView.setVisibility(View.GONE);
        column.addView(nameView);
        column.addView(flowerView);
        addView(column);
    }

    /** Shows the user's name; with no user, "未登录". */
    public void setUserInfo(UserInfo user) {
        if (user == null) {
            nameView.setText("未登录");
        } else {
            // The real name is preferred when it is non-empty; otherwise the account name is used,
            // even if that is null.
            String name = user.getRealName() != null && user.getRealName().length() > 0 ? user.getRealName() : user.getName();
            nameView.setText(name);
        }
    }

    /** Shows the counts of the flower's petals (visits, notes, friends, subscribers); null hides them. */
    public void setFlowerData(UserFlowerData flowerData) {
        if (flowerData == null) {
            flowerView.setVisibility(View.GONE);
        } else {
            Context context = getContext();
            // Joins each localized label with its count, one space between them and two spaces
            // between pairs. For example, pv 12 and 3 notes begin the line as "<visits label> 12
            // <notes label> 3".
            flowerView.setText(context.getString(R.string.persioninfo_userflower_use) + " " + flowerData.getPv()
                    + "  " + context.getString(R.string.persioninfo_userflower_Notes) + " " + flowerData.getNote_topic_count()
                    + "  " + context.getString(R.string.persioninfo_userflower_Friends) + " " + flowerData.getFolowCount()
                    + "  " + context.getString(R.string.persioninfo_userflower_Subscribers) + " " + flowerData.getSubCount());
            flowerView.setVisibility(View.VISIBLE);
        }
    }
}
