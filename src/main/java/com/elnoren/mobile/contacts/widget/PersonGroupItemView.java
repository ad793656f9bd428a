/*
 * Row view for one person group, inflated from a layout. onFinishInflate looks up its child views
 * into public fields that adapters fill. setPersonInfo and getPersonInfo carry the PersonGroup the
 * row shows, so click handlers can find it from the view.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * A row of the person-group list (layout fragment_person_group_item): name, member count, check
 * box, and the edit and delete buttons of its options. It keeps the group it shows.
 */
public class PersonGroupItemView extends LinearLayout {

    public TextView nameText;
    public TextView countText;
    public CheckBox checkBox;
    public TextView editView;
    public TextView deleteView;

    /**
     * Holds a PersonGroup; it is null until setPersonInfo is called.
     */
    private PersonGroup personInfo;

    public PersonGroupItemView(Context context) {
        super(context);
    }

    public PersonGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once after inflation. The public fields stay null until then, and they stay null for a
     * view built with the Context constructor without a layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = (TextView) findViewById(R.id.tv_name);
        countText = (TextView) findViewById(R.id.tvCount);
        checkBox = (CheckBox) findViewById(R.id.cb_selected);
        editView = (TextView) findViewById(R.id.tvEdit);
        deleteView = (TextView) findViewById(R.id.tvDelete);
    }

    public void setPersonInfo(PersonGroup group) {
        this.personInfo = group;
    }

    public PersonGroup getPersonInfo() {
        return personInfo;
    }
}
