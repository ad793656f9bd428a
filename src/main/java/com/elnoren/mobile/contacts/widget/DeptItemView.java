/*
 * Row view for one department. It shows the department's name and member count, marks departments
 * the current user created, and opens the department's member screen when clicked. onFinishInflate
 * looks up the child views and the current user id, so every setter must come after inflation.
 * setCanDelete also needs department info already set. setButtonsVisible shows chosen action
 * buttons and widens the row container by their total width.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.fanzhou.bookstore.R;
import com.fanzhou.util.DensityUtils;

public class DeptItemView extends LinearLayout implements View.OnClickListener {

    /***
     * item的名字
     */
    public TextView nameView;

    /***
     * 父item
     */
    public View itemContainer;

    /***
     * 编辑按钮
     */
    public TextView editView;

    /***
     * 删除按钮
     */
    public TextView deleteView;

    /***
     * 组织
     */
    public TextView groupView;

    /***
     * 群聊
     */
    public TextView chatGroupView;

    /***
     * 选择状态
     */
    public CheckBox checkBox;
    public TextView countView;
    public View leftArea;
    private TextView selfCreateView;

    private ContactsDepartmentInfo departmentInfo;

    private boolean selected = false;
    /**
     * Parsed once at inflation and left at 0 when the id is not a number; then only a creator id
     * of 0 matches.
     */
    private int currentUserId;

    public DeptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeptItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemContainer = findViewById(R.id.itemContainer);
        nameView = (TextView) findViewById(R.id.tv_name);
        selfCreateView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_self_create);
        leftArea = findViewById(com.elnoren.mobile.jiaxingshilib.R.id.v_left_area);
        try {
            currentUserId = Integer.parseInt(UrlBuilder.currentUserId(getContext()));
        } catch (NumberFormatException e) {
        }
        editView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvEdit);
        deleteView = (TextView) findViewById(R.id.tvDelete);

        chatGroupView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvChatGroup);
        groupView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvGroup);

        checkBox = (CheckBox) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.cb_selected);
        countView = (TextView) findViewById(com.fanzhou.core.R.id.tvCount);

        // The check box does not toggle itself when tapped; its state changes only through
        // setChecked.
        checkBox.setClickable(false);
    }

    public void setDepartmentInfo(ContactsDepartmentInfo info) {
        departmentInfo = info;
        nameView.setText(info.getName());
        // A negative user count shows an empty label instead of a number.
        if (info.getUsercount() >= 0) {
            countView.setText(info.getUsercount() + "");
        } else {
            countView.setText("");
        }

        // Deletable only for a custom department (custom == 1) whose creator is the current user.
        if (info.getCustom() == 1 && info.getCreatorid() == currentUserId) {
            setCanDelete(true);
        } else {
            setCanDelete(false);
        }
    }

    /***
     * 获取部门信息
     */
    public ContactsDepartmentInfo getDepartmentInfo() {
        return departmentInfo;
    }

    /***
     * 设置是否可删除，并更新自建标识的显示
     */
    public void setCanDelete(boolean canDelete) {
        // Writes the flag into the department object itself, so other holders of that object see
        // the change.
        departmentInfo.setCanDel(canDelete);
        // The self-created label shows only for level-1 departments that are deletable.
        boolean isVisibility = departmentInfo.getLevel() == 1 && canDelete;
        selfCreateView.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /***
     * 设置编辑按钮或删除按钮的显示状态
     *
     * @param showEdit true 就显示编辑按钮
     */
    public void setButtonsVisible(boolean showEdit, boolean showDelete, boolean showGroup) {
        // Each shown button adds its width in dp: chat group and group together add 140, edit adds
        // 70 and delete adds 70, so all of them give 280.
        int rightMargin = 0;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
        if (showGroup) {
            chatGroupView.setVisibility(VISIBLE);
            groupView.setVisibility(VISIBLE);
            rightMargin += 140;
        } else {
            chatGroupView.setVisibility(GONE);
            groupView.setVisibility(GONE);
        }
        if (showEdit) {
            editView.setVisibility(VISIBLE);
            rightMargin += 70;
        } else {
            layoutParams.rightMargin = 0;
            editView.setVisibility(GONE);
        }
        if (showDelete) {
            deleteView.setVisibility(VISIBLE);
            rightMargin += 70;
        } else {
            layoutParams.rightMargin = 0;
            deleteView.setVisibility(GONE);
        }
        // The total becomes a negative right margin in pixels, so the container extends past the
        // right edge by the combined button width. With no buttons the margin is 0.
        layoutParams.rightMargin = -DensityUtils.dp2px(getContext(), rightMargin);
        itemContainer.setLayoutParams(layoutParams);
    }

    /**
     * Shows or hides the check box and stores the flag; the checked state is left unchanged.
     */
    public void setSelect(boolean select) {
        this.selected = select;
        if (select) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Passes the whole department as the "department" extra. It runs only where this view is
        // set as a click listener.
        Intent intent = new Intent(getContext(), ContactsPersonActivity.class);
        intent.putExtra("department", departmentInfo);
        getContext().startActivity(intent);
    }
}
