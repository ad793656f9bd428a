/*
 * Turns a list of ContactPersonInfo into FriendItemView rows. On every bind it asks ContactManager
 * for the person's relationship and uses the answer to pick the action button's text, colours and
 * click handler. In selectable mode a check box replaces the button, ticked when the person's uid
 * is in selectedPersons. Button clicks go through AddFriendClickListener or
 * AddedFriendClickListener, which read the shared listener field and call it back with the row's
 * person.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter3 extends BaseAdapter {
    protected Context context;

    protected ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Replaced by reference in setSelectedPersons, so changes the caller makes to that list show
     * on the next bind.
     */
    private ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    /**
     * Only compared with PAGE_TYPE_READ_ONLY, which hides the action button on every row.
     */
    private int displayMode;
    protected List<ContactPersonInfo> persons;
    /**
     * May be null; both button click listeners check it before calling.
     */
    protected FriendActionListener listener;
    protected String currentUid;
    protected boolean selectable = false;
    protected ContactManager personManager;
    protected String sourceTag;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setPersons(List<ContactPersonInfo> persons) {
        this.persons = persons;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public interface FriendActionListener {
        /**
         * 对联系人进行个操作
         *
         * @param add    true,来自“加好友”按钮；false,来自“已添加”按钮
         */
        public void onFriendActionRequested(ContactPersonInfo person, boolean add);
    }

    public FriendListAdapter3(Context context, List<ContactPersonInfo> persons) {
        this.context = context;
        personManager = new ContactManager(context);
        this.persons = persons;
        // Read once here and used in getView to hide the action button on the user's own row.
        this.currentUid = UrlBuilder.currentUserId(context);
    }

    public void setListener(FriendActionListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedPersons(ArrayList<ContactPersonInfo> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public List<ContactPersonInfo> getPersons() {
        return persons;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getPerson, which does not check for null, is only
        // reached for positions below this count.
        return persons == null ? 0 : persons.size();
    }

    public ContactPersonInfo getPerson(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getPerson(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the cast below requires the inflated layout's
        // root to be a FriendItemView.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_myfriends_item, null);
        }
        FriendItemView itemView = (FriendItemView) convertView;
        final ContactPersonInfo person = getPerson(position);
        // Looked up on every bind, so a changed relationship shows the next time the row is drawn.
        // 0 means no relationship.
        int relation = personManager.getRelationship(person.getUid());
        itemView.bind(person, relation!=0);

        // Rows that can be selected show the check box instead of the button, but the button's
        // text and handler are still set below.
        if (selectable) {
            itemView.checkBox.setVisibility(View.VISIBLE);
            itemView.attentionView.setVisibility(View.GONE);
            itemView.checkBox.setChecked(isPersonSelected(person));
        } else {
            itemView.checkBox.setVisibility(View.GONE);
            itemView.attentionView.setVisibility(View.VISIBLE);
            // The button is hidden on the current user's own row and on every row in read-only
            // mode.
            if (currentUid.equals(person.getUid())
                    || displayMode == CommonConstants.PAGE_TYPE_READ_ONLY) {// 当前是自己,不显示“加好友”
                itemView.attentionView.setVisibility(View.GONE);
            }
        }
        if (relation != 0) {// 已经是好友关系
            // Relationship 1 gets a different label from the other non-zero values; both use the
            // gray style and the "added" handler.
            if (relation == 1) {
                itemView.attentionView.setText(context.getString(R.string.pcenter_message_addfirend_Added));
            } else {
                itemView.attentionView.setText(R.string.persioninfo_added_friend);
            }
            // A new listener is made on each bind and holds this row's person, so a recycled view
            // never reports the person it showed before.
            itemView.attentionView.setOnClickListener(new AddedFriendClickListener(FriendListAdapter3.this,person));
            itemView.attentionView.setBackgroundResource(R.drawable.gray_btn_border_5);
            itemView.attentionView.setTextColor(context.getResources().getColor(
                    com.fanzhou.core.R.color.account_gray));
        } else {
            itemView.attentionView.setText(context.getString(R.string.pcenter_message_addfirend_addFriend));
            itemView.attentionView.setOnClickListener(new AddFriendClickListener(FriendListAdapter3.this,person));
            itemView.attentionView.setBackgroundResource(com.fanzhou.scholarship.R.drawable.blue_btn_border_5);
            itemView.attentionView.setTextColor(context.getResources()
                    .getColor(io.vov.vitamio.R.color.normal_blue));
        }
        // Gives the delete view a listener that does nothing.
        itemView.deleteView.setOnClickListener(new NoOpClickListener(FriendListAdapter3.this));
        return itemView;
    }

    /**
     * Compares by uid rather than by object identity, so a different instance of the same person
     * still counts as selected. The scan stops at the first match.
     */
    protected boolean isPersonSelected(ContactPersonInfo person) {
        boolean selected = false;

        for (ContactPersonInfo selectedPerson : selectedPersons) {
            if (selectedPerson.getUid().equals(person.getUid())) {
                selected = true;
                break;
            }
        }

        return selected;
    }
}
