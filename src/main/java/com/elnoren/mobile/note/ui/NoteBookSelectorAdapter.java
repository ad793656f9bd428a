/*
 * Binds notebooks to selector rows. Each row shows the notebook's name, a sharing icon and a
 * sharing summary taken from its opened state, plus a next button when it has sub-notebooks. A
 * click on the next button reaches the registered OnNoteBookClickListener through
 * NoteBookClickListener. The name is grayed for the notebook whose cid matches the cid set through
 * setCurrentCid.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.ui.BaseListAdapter;

import java.util.List;

public class NoteBookSelectorAdapter extends BaseListAdapter<NoteBook> {

    public class ViewHolder {
        public ImageView icon;
        public TextView name;
        public Button nextButton;
        public TextView introduction;
    }

    private int position;
    OnNoteBookClickListener listener;
    private String currentCid = "-1";// 当前所在笔记的cid
    protected Context context;
    // 群组管理器
    private ContactManager personGroupManager;

    public void setCurrentCid(String curCid) {
        currentCid = curCid;
    }

    public NoteBookSelectorAdapter(Context context, List<NoteBook> list) {
        super(context, list);
        this.context = context;
        personGroupManager = new ContactManager(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Rows are recycled. A new row is inflated and its child views are cached in a ViewHolder
        // tag, while a reused row takes them back from the tag. Every view below must therefore be
        // set on both paths, or a row keeps stale content.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.note_book_selector_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.ivIcon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.nextButton = (Button) convertView
                    .findViewById(R.id.btnNext);
            viewHolder.introduction = (TextView) convertView.findViewById(R.id.tvIntroduction);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NoteBook book = this.items.get(position);

        viewHolder.name.setText(book.getName());

        String shareStr = null;
        String privateStr = context.getString(R.string.note_private);
        // The opened state picks the text and icon. States 1, 2 and 3 use the share icon with
        // their own strings. Any negative state gets no icon and no text. State 0, or anything
        // above 3, falls back to the private string and icon.
        int icon;
        if (book.getOpenedState() == 1) {
            shareStr = context.getString(R.string.note_SharewithFriends);
            icon = R.drawable.ic_folder_share;
        } else if (book.getOpenedState() == 2) {
            shareStr = context.getString(R.string.note_SharewithsomeFriends);
            icon = R.drawable.ic_folder_share;
            String groupIds = book.getFriendsGroupIds();
            // For state 2, the comma-separated group ids are resolved to names. If they yield no
            // names, the generic some-friends string stays. Otherwise the text is the fixed prefix
            // followed by whatever getGroupNames returns.
            if (groupIds != null && !TextUtils.isEmpty(groupIds)) {
                String[] ids = groupIds.split(",");
                String groupNames = personGroupManager.getGroupNames(ids);
                if (!TextUtils.isEmpty(groupNames)) {
                    shareStr = "共享给" + groupNames;
                }
            }
        } else if (book.getOpenedState() == 3) {
            shareStr = context.getString(R.string.note_SharewithPublic);
            icon = R.drawable.ic_folder_share;
        } else if (book.getOpenedState() < 0) {
            icon = 0;
        } else {
            shareStr = privateStr;
            icon = R.drawable.ic_folder_private;
        }

        // Entries flagged not to show an icon, such as the root and parent rows the fragment
        // inserts, also lose their sharing text further down.
        if (!book.isShowIcon()) {
            icon = 0;
        }

        // Visibility is set on both branches because a recycled row may come from a notebook with
        // a different sub-notebook count.
        if (book.getSubNoteBookCount() > 0) {
            viewHolder.nextButton.setVisibility(View.VISIBLE);
            viewHolder.nextButton.setOnClickListener(new NoteBookClickListener(this, book));
        }
        else {
            viewHolder.nextButton.setVisibility(View.GONE);
        }

        if (icon > 0) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(icon);
        }
        else {
            viewHolder.icon.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(shareStr) && book.isShowIcon()) {
            viewHolder.introduction.setVisibility(View.VISIBLE);
            viewHolder.introduction.setText(shareStr);
        }
        else {
            viewHolder.introduction.setVisibility(View.GONE);
        }

        // Grays the notebook the user is currently in. The fragment's item click handler also
        // ignores a tap on that cid.
        if (isSameCid(currentCid, book.getCid())) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.gray_999999));
        }
        else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

        return convertView;
    }

    /**
     * Two null or empty cids count as equal. Otherwise the result comes from TextUtils.equals,
     * which also copes with a single null.
     */
    private boolean isSameCid(String cid1, String cid2) {
        if (TextUtils.isEmpty(cid1) && TextUtils.isEmpty(cid2)) {
            return true;
        }
        return TextUtils.equals(cid1, cid2);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setOnNoteBookClickListener(OnNoteBookClickListener listener) {
        this.listener = listener;
    }

    public interface OnNoteBookClickListener {
        void onNoteBookClick(NoteBook notebook);
    }

}
