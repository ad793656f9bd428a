/*
 * Row view for one person in the contact lists. After inflation, onFinishInflate binds the child
 * views, wires the check box and hides both option buttons. An adapter then calls setPerson to
 * fill the row, and the show or select methods to choose which controls appear. Check changes made
 * by a tap on the box or by toggleCheck reach the OnCheckedListener together with the row's
 * person; setChecked alone does not notify.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;

/**
 * A person row of the contact lists (layout item_person): avatar, name, unit or description, an
 * action button (add friend, invite) and the add and remove buttons of the row's options.
 */
public class PersonItemView extends LinearLayout {

    public interface OnCheckedListener {
        void onChecked(ContactPersonInfo person, boolean checked);
    }

    /**
     * Set once a ContactsPersonList is built: its rows are checked by the list's child click, so
     * the check box leaves the clicks to the row.
     */
    public static boolean inPersonList = false;

    public CheckBox checkBox;
    public ImageView avatarView;
    public TextView nameView;
    public TextView unitView;
    /** the row's action: add friend or invite; addFriendButton is the same button */
    public TextView actionButton;
    public TextView addFriendButton;
    public View extraView;
    public TextView extraActionView;
    public TextView removeView;

    private ContactPersonInfo personInfo;
    private OnCheckedListener personItemListener;

    public PersonItemView(Context context) {
        super(context);
    }

    public PersonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (CheckBox) findViewById(R.id.cb_selected);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        unitView = (TextView) findViewById(R.id.tv_unit);
        actionButton = (TextView) findViewById(R.id.tv_action);
        addFriendButton = actionButton;
        extraView = findViewById(R.id.ll_extra);
        extraActionView = (TextView) findViewById(R.id.tv_extra_action);
        removeView = (TextView) findViewById(R.id.tvDelete);
        // Read when each row is inflated, so only rows inflated after inPersonList is set get a
        // non-clickable box; rows inflated earlier keep theirs clickable.
        checkBox.setClickable(!inPersonList);
        // By the time this runs, a box click has already flipped the checked state, so the
        // listener receives the new value.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyChecked();
            }
        });
        // Both option buttons start hidden until a caller asks for them.
        setButtonsVisible(false, false);
    }

    /**
     * showAdd: the add button of the row's options; showRemove: its remove button.
     */
    public void setButtonsVisible(boolean showAdd, boolean showRemove) {
        extraActionView.setVisibility(showAdd ? VISIBLE : GONE);
        removeView.setVisibility(showRemove ? VISIBLE : GONE);
    }

    /**
     * Has the same effect as setButtonsVisible.
     */
    public void setShowOptions(boolean showAdd, boolean showRemove) {
        setButtonsVisible(showAdd, showRemove);
    }

    /**
     * Whether the row can be checked; shows or hides the check box.
     */
    public void setSelect(boolean selectable) {
        // Changes only the box's visibility; the checked state is kept while the box is hidden.
        setShowCheckBox(selectable);
    }

    public void setShowCheckBox(boolean show) {
        checkBox.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * relation: 1 a friend, 0 none, -1 not known here (the caller sets the action button itself).
     */
    public void setPerson(ContactPersonInfo person, int relation) {
        personInfo = person;
        nameView.setText(person.getShowName());
        String desc = person.getShowDesc();
        // The description falls back in order: show description, then school name, then
        // department. For example, with no description and an empty school name, the department is
        // shown.
        if (TextUtils.isEmpty(desc)) {
            desc = !TextUtils.isEmpty(person.getSchoolname()) ? person.getSchoolname() : person.getDept();
        }
        unitView.setText(desc);
        // Hidden when every fallback is empty, so the row shows no blank unit line.
        unitView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        ImageDisplayUtil.loadImage(getContext(), avatarView, person.getPic(), R.drawable.icon_user_head_portrait);
        // With relation -1 neither branch runs, so the button text stays whatever it was before
        // this call.
        if (relation == 1) {
            actionButton.setText(R.string.pcenter_message_addfirend_Added);
        } else if (relation == 0) {
            actionButton.setText(R.string.pcenter_message_addfirend_addFriend);
        }
    }

    public ContactPersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonItemListener(OnCheckedListener listener) {
        this.personItemListener = listener;
    }

    /**
     * Does not call the listener; use toggleCheck when the change must be reported.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Flips the state and then reports it, the same path a tap on a clickable box takes.
     */
    public void toggleCheck() {
        checkBox.setChecked(!checkBox.isChecked());
        notifyChecked();
    }

    /**
     * An alias of toggleCheck.
     */
    public void toggleChecked() {
        toggleCheck();
    }

    private void notifyChecked() {
        // With no listener, the change lives only in the box. The person passed is null if
        // setPerson was never called.
        if (personItemListener != null) {
            personItemListener.onChecked(personInfo, checkBox.isChecked());
        }
    }
}
