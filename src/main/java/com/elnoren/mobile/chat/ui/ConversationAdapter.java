/*
 * Supplies conversation rows to a list view, binding each ConversationInfo through a ViewHolder
 * kept in the row's tag so recycled rows skip the view lookups. bind picks the avatar source,
 * prefixes the at-me notice, caps the unread badge, shows the relationship of person rows and
 * chooses which slide options appear. The holder handles taps on the avatar, relation label, pin,
 * edit and delete, and a long press on the badge, and passes each to the
 * ConversationActionListener. While no listener is set, these actions do nothing. editMode is read
 * only while a row is bound, and stops rows from sliding.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.util.ChatTimeFormatter;
import com.elnoren.mobile.chat.widget.ConversationAvatar;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

/**
 * The rows of a conversation list: avatar, title, last message, time and unread count. A row
 * slides to show its options (pin, move to a folder, delete); the actions go to the listener.
 */
public class ConversationAdapter extends BaseAdapter {

    /** What a conversation list does with the actions of its rows. */
    public interface ConversationActionListener {
        /**
         * Called from the row's delete option, which bind always shows.
         */
        void onDeleteClick(ConversationInfo conversation);

        /**
         * Called for a tap on the avatar of any row except a folder row whose tag is a
         * FolderCache.
         */
        void onAvatarClick(ConversationInfo conversation);

        /** Move to a folder, or edit a folder. */
        void onEditClick(ConversationInfo conversation);

        /**
         * Called from the pin option, whose label reads unpin when the conversation's top value is
         * 0 or more.
         */
        void onPinClick(ConversationInfo conversation);

        /** The follow button of a person row: follow when true, else stop following. */
        void onTopToggle(ConversationInfo conversation, boolean isTop);

        /** The unread badge was held: the conversation counts as read. */
        void onDragEnd(ConversationInfo conversation);

        void onItemSelected(ConversationInfo conversation);

        /**
         * Called for a tap on the avatar of a folder row, with the folder taken from the row's
         * FolderCache tag.
         */
        void onFolderClick(ConversationFolder folder);
    }

    protected Context context;
    protected List<ConversationInfo> data;
    /**
     * Gives the relationship of person rows; left null by the no-argument constructor, and then no
     * relation label shows.
     */
    protected ContactManager friendManager;
    /**
     * Receives the row actions; while it is null, clicks and long presses on row parts are
     * ignored.
     */
    ConversationActionListener listener;
    /**
     * Read only in layoutActions, so rows that are already bound keep their slide state until they
     * are bound again.
     */
    private boolean editMode;

    /**
     * For subclasses; context, data and friendManager stay null until a subclass sets them, and
     * getCount returns 0 meanwhile.
     */
    protected ConversationAdapter() {
    }

    public ConversationAdapter(Context context, List<ConversationInfo> data) {
        this.context = context;
        this.data = data;
        this.friendManager = new ContactManager(context);
    }

    public void setActionListener(ConversationActionListener listener) {
        this.listener = listener;
    }

    /** Rows of search results don't slide. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes and don't follow a
        // conversation.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has none to recycle; the holder goes in the tag so
        // a reused row finds its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bind resets every part it touches, because a recycled row still shows the conversation
        // it held before.
        holder.bind((ConversationInfo) getItem(position));
        return convertView;
    }

    /** One conversation row. */
    public class ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final View root;
        public final View checkArea;
        public final CheckBox selectCheckBox;
        public final ConversationAvatar avatar;
        public final TextView nameView;
        public final TextView timeView;
        public final TextView contentView;
        public final TextView unreadView;
        public final View noDisturbView;
        public final TextView relationView;
        public final TextView topView;
        public final TextView editView;
        public final TextView deleteView;
        /**
         * Replaced on each bind; clicks read it at click time.
         */
        ConversationInfo info;

        public ViewHolder(View view) {
            root = view;
            checkArea = view.findViewById(R.id.fl_conversation_check);
            selectCheckBox = (CheckBox) view.findViewById(R.id.cb_conversation_check);
            avatar = (ConversationAvatar) view.findViewById(R.id.ca_conversation_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_conversation_name);
            timeView = (TextView) view.findViewById(R.id.tv_conversation_time);
            contentView = (TextView) view.findViewById(R.id.tv_conversation_content);
            unreadView = (TextView) view.findViewById(R.id.tv_conversation_unread);
            noDisturbView = view.findViewById(R.id.iv_conversation_no_disturb);
            relationView = (TextView) view.findViewById(R.id.tv_conversation_relation);
            topView = (TextView) view.findViewById(R.id.tv_conversation_top);
            editView = (TextView) view.findViewById(R.id.tv_conversation_edit);
            deleteView = (TextView) view.findViewById(R.id.tv_conversation_delete);
            // Only the badge takes long presses; taps on the row as a whole are left to the list's
            // own item listeners.
            avatar.setOnClickListener(this);
            unreadView.setOnLongClickListener(this);
            relationView.setOnClickListener(this);
            topView.setOnClickListener(this);
            editView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        public void bind(ConversationInfo info) {
            this.info = info;
            // The check area is hidden on every bind, and nothing in this class shows it again.
            checkArea.setVisibility(View.GONE);
            selectCheckBox.setVisibility(View.GONE);
            // Avatar source, first match wins: list picture, then picture, then resource id, then
            // the default group head; a conversation with no list picture but a picture shows the
            // picture.
            if (info.getListPic() != null && !info.getListPic().isEmpty()) {
                avatar.setImage(info.getListPic());
            } else if (!TextUtils.isEmpty(info.getPic())) {
                avatar.setImage(info.getPic());
            } else if (info.getImageResourse() != 0) {
                avatar.setImageResource(info.getImageResourse());
            } else {
                avatar.setImageResource(R.drawable.ic_group_head_item);
            }
            nameView.setText(info.getTitle());
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(ChatTimeFormatter.formatRelativeTime(info.getLastMsgTime(), root.getContext()));
            contentView.setVisibility(View.VISIBLE);
            CharSequence content = info.getContent();
            // An at-me conversation gets the notice string before its content; a null content
            // leaves only the notice.
            if (info.isAtMe()) {
                content = root.getContext().getString(R.string.chat_at_me) + (content == null ? "" : content);
            }
            contentView.setText(content);
            int unread = info.getUnReadCount();
            if (unread > 0) {
                unreadView.setVisibility(View.VISIBLE);
                // A count above 99 shows as 99+, so 150 gives 99+ and 7 gives 7; a muted
                // conversation keeps the badge visible but with no number.
                unreadView.setText(info.isNoDisturbing() ? "" : unread > 99 ? "99+" : String.valueOf(unread));
            } else {
                unreadView.setVisibility(View.GONE);
            }
            noDisturbView.setVisibility(info.isNoDisturbing() ? View.VISIBLE : View.GONE);
            // Only person rows, and only with a friendManager, look up the relationship; every
            // other row gets -1, which hides the label.
            int relation = info.getType() == ConversationInfo.TYPE_PERSON && friendManager != null
                    ? friendManager.getRelationship(info.getId()) : -1;
            if (relation < 0) {
                relationView.setVisibility(View.GONE);
            } else {
                relationView.setVisibility(View.VISIBLE);
                // A relationship of 0 shows follow and 2 shows follow each other; any other value
                // of 0 or more shows following.
                relationView.setText(relation == 0 ? R.string.chat_follow : relation == 2
                        ? R.string.chat_follow_each_other : R.string.chat_following);
            }
            // A top value of 0 or more marks a pinned conversation, which gets the grey background
            // and the unpin label.
            root.setBackgroundColor(info.getTop() >= 0 ? 0xFFF4F4F4 : 0xFFFFFFFF);
            topView.setText(info.getTop() >= 0 ? R.string.chat_unpin : R.string.chat_pin);
            // The pin option is hidden for conversations that can't be pinned and for those that
            // are always on top.
            boolean canTop = info.getTop() != ConversationInfo.TOP_CAN_NOT && info.getTop() != ConversationInfo.TOP_ALWAYS;
            deleteView.setText(R.string.chat_delete);
            // Person rows get no move-or-edit option and every other type gets one; delete is
            // always offered, so every row has at least one option.
            layoutActions(info.getType() == ConversationInfo.TYPE_PERSON ? 0 : 1, canTop, true);
        }

        /** Which options a row offers: move or edit (1) or not (0), pin, delete. */
        public void layoutActions(int edit, boolean top, boolean delete) {
            editView.setVisibility(edit == 1 ? View.VISIBLE : View.GONE);
            topView.setVisibility(top ? View.VISIBLE : View.GONE);
            deleteView.setVisibility(delete ? View.VISIBLE : View.GONE);
            // Only a root that is a ViewSwipeListItem can slide; for any other root, only the
            // visibility of the options changes.
            if (root instanceof ViewSwipeListItem) {
                ((ViewSwipeListItem) root).setSlideable(!editMode && (edit == 1 || top || delete));
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks before the first bind, or while no listener is set, do nothing.
            if (listener == null || info == null) {
                return;
            }
            if (v == avatar) {
                // A folder row opens its folder only when its tag is a FolderCache; otherwise the
                // tap goes to onAvatarClick like any other row.
                if (info.getType() == ConversationInfo.TYPE_CONVERSATION_FOLDER
                        && info.getTagObj() instanceof ConversationFolderManager.FolderCache) {
                    listener.onFolderClick(((ConversationFolderManager.FolderCache) info.getTagObj()).folder);
                } else {
                    listener.onAvatarClick(info);
                }
            } else if (v == relationView) {
                // The relationship is read again at click time instead of taken from the label:
                // the flag is true, meaning follow, only when it is 0, so a following or mutual
                // row passes false.
                listener.onTopToggle(info, friendManager.getRelationship(info.getId()) == 0);
            } else if (v == topView) {
                listener.onPinClick(info);
            } else if (v == editView) {
                listener.onEditClick(info);
            } else if (v == deleteView) {
                listener.onDeleteClick(info);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null && info != null) {
                listener.onDragEnd(info);
                // Returning true consumes the press, so no click follows it.
                return true;
            }
            return false;
        }
    }
}
