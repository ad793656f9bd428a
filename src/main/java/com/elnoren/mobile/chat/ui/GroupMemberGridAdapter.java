/*
 * Binds group members into a list where each row shows four member slots. getView resets every
 * slot, then fills one slot for each non-null GroupMember in the row's array: the creator tag, the
 * add-member icon or the name and avatar, the delete button in edit mode, and the add-friend view
 * in slot 0. Avatars come from a local file when one exists, otherwise from the URL through
 * loadAvatar. Clicks are handled by small listener objects that each get this adapter, so they can
 * reach memberListener and the other package-level state set through the setters.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.storage.FileNameUtils;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * Each list row holds up to four members as one GroupMember array. Slots past the array's length,
 * or holding null, stay as blank placeholders.
 */
public class GroupMemberGridAdapter extends ArrayAdapter<GroupMember[]> {
    /**
     * This one layout id is used both for the ArrayAdapter super call and for inflating rows in
     * getView.
     */
    private static int itemLayoutId = R.layout.item_group_user;
    /**
     * The shared ImageLoader2 instance handles both the local-file loads and the remote loads.
     */
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private LayoutInflater inflater;
    private Context context;
    /**
     * This is read on every bind, so a change made with setEditable only shows once the rows are
     * bound again, for example after notifyDataSetChanged.
     */
    boolean editable;

    /**
     * The avatar decode size comes from the avatar_width and avatar_height integer resources,
     * built once in the constructor.
     */
    private ImageDisplaySize imageSizeConfig;
    /**
     * This is only used to decide whether slot 0 shows its add-friend view.
     */
    private ContactManager contactsManager;

    /**
     * It is package-private, like editable, so code in this package holding the adapter, such as
     * the click listeners created in getView, can read it.
     */
    MemberActionListener memberListener;
    private int groupIndex;
    private int position;
    private boolean showCheck;

    DisplayOptions displayOptions;

    /**
     * Avatars are decoded as RGB_565 and cached in memory only. Disk caching is off because
     * fetched avatars are saved to a local file by AvatarSaveListener instead.
     */
    public GroupMemberGridAdapter(Context context, List<GroupMember[]> conversationInfo) {
        // The layout id passed here only matters to ArrayAdapter's own view creation, which
        // getView below replaces.
        super(context, itemLayoutId, conversationInfo);
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The avatar size is read with getInteger, so both resources must be integer resources,
        // not dimensions.
        int width = this.context.getResources().getInteger(R.integer.avatar_width);
        int height = this.context.getResources().getInteger(R.integer.avatar_height);
        imageSizeConfig = new ImageDisplaySize(width, height);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        DisplayOptions.DisplayOptionsBuilder builder = new DisplayOptions.DisplayOptionsBuilder();
        displayOptions = builder.cacheInMemory(true).cacheOnDisk(false).decodingOptions(options).build();

        contactsManager = new ContactManager(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // The row is inflated with no parent, so the parent's layout params are not applied to
            // its root.
            view = inflater.inflate(itemLayoutId, null);
            holder = new ViewHolder();
            // Four slots per row, matching the rlUser0..3 views in the layout.
            holder.rlUsers = new RelativeLayout[4];
            holder.avatars = new CircleImageView[4];
            holder.nameViews = new TextView[4];
            holder.deleteIcons = new ImageView[4];
            holder.tagIcons = new ImageView[4];
            holder.addFriendViews = new TextView[4];
            holder.rlUsers[0] = (RelativeLayout) view.findViewById(R.id.rlUser0);
            holder.avatars[0] = (CircleImageView) view.findViewById(R.id.ivAvatar0);
            holder.nameViews[0] = (TextView) view.findViewById(R.id.tvUserName0);
            holder.deleteIcons[0] = (ImageView) view.findViewById(R.id.ivDelete0);
            holder.tagIcons[0] = (ImageView) view.findViewById(R.id.ivTag0);
            // Only slot 0 has an add-friend view, so only index 0 may touch addFriendViews.
            holder.addFriendViews[0] = (TextView) view.findViewById(R.id.tv_add_friend0);

            holder.rlUsers[1] = (RelativeLayout) view.findViewById(R.id.rlUser1);
            holder.avatars[1] = (CircleImageView) view.findViewById(R.id.ivAvatar1);
            holder.nameViews[1] = (TextView) view.findViewById(R.id.tvUserName1);
            holder.deleteIcons[1] = (ImageView) view.findViewById(R.id.ivDelete1);
            holder.tagIcons[1] = (ImageView) view.findViewById(R.id.ivTag1);

            holder.rlUsers[2] = (RelativeLayout) view.findViewById(R.id.rlUser2);
            holder.avatars[2] = (CircleImageView) view.findViewById(R.id.ivAvatar2);
            holder.nameViews[2] = (TextView) view.findViewById(R.id.tvUserName2);
            holder.deleteIcons[2] = (ImageView) view.findViewById(R.id.ivDelete2);
            holder.tagIcons[2] = (ImageView) view.findViewById(R.id.ivTag2);

            holder.rlUsers[3] = (RelativeLayout) view.findViewById(R.id.rlUser3);
            holder.avatars[3] = (CircleImageView) view.findViewById(R.id.ivAvatar3);
            holder.nameViews[3] = (TextView) view.findViewById(R.id.tvUserName3);
            holder.deleteIcons[3] = (ImageView) view.findViewById(R.id.ivDelete3);
            holder.tagIcons[3] = (ImageView) view.findViewById(R.id.ivTag3);
            // The holder is kept in the row's tag, so a recycled row skips all twenty findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row may still show the previous member. Every slot is reset to an empty,
        // click-free state before the current members are bound.
        for (int i = 0; i < 4; i++) {
            // Slots that are INVISIBLE rather than GONE keep their space, so a short last row
            // still lines up with the four columns.
            holder.rlUsers[i].setVisibility(View.VISIBLE);
            holder.avatars[i].setVisibility(View.INVISIBLE);
            holder.avatars[i].setImageResource(R.drawable.icon_user_head_portrait);
            holder.deleteIcons[i].setVisibility(View.INVISIBLE);
            holder.nameViews[i].setVisibility(View.INVISIBLE);
            holder.nameViews[i].setText("");
            holder.rlUsers[i].setOnClickListener(null);
            holder.tagIcons[i].setVisibility(View.GONE);
        }
        // The add-friend view exists only in slot 0, so it is reset here, outside the four-slot
        // loop.
        holder.addFriendViews[0].setVisibility(View.GONE);
        holder.addFriendViews[0].setOnClickListener(null);
        // Each list item is a whole row of members, not a single member.
        GroupMember[] info = getItem(position);

        // The array may be shorter than four. Slots beyond its length keep the reset state set
        // above.
        for (int i = 0; i < info.length; i++) {
            GroupMember member = info[i];
            // A null entry keeps the blank, click-free state from the reset loop.
            if (member == null) continue;

            // manager level 5 marks the group creator
            if (member.getManager() == 5) {
                // The tag icon is set VISIBLE only here, and the reset sets it back to GONE on
                // every bind.
                holder.tagIcons[i].setVisibility(View.VISIBLE);
                holder.tagIcons[i].setImageResource(R.drawable.ic_creater);
            }

            CircleImageView ivAvatar = holder.avatars[i];
            // A member with an empty uid is the "add member" entry. It shows the add icon and no
            // name or delete button.
            if (StringUtils.isEmpty(member.getUid())) {
                ivAvatar.setImageResource(R.drawable.topic_img_add);
                ivAvatar.setVisibility(View.VISIBLE);
                // Only the avatar gets a click here. The slot's rlUsers click stays null from the
                // reset, and the name and delete views stay hidden.
                ivAvatar.setOnClickListener(new AddMemberClickListener(this));
            } else {
                String name = member.getName();
                // Falls back to the nickname when no name is set.
                if (StringUtils.isEmpty(name)) {
                    name = member.getNick();
                }
                holder.nameViews[i].setText(name);
                // The pic URL is stored as the avatar's tag. Load callbacks compare against it, so
                // a recycled view that now shows another member is not overwritten.
                ivAvatar.setTag(member.getPic());
                // With no pic URL, the default portrait set during the reset stays in place.
                if (!StringUtils.isEmpty(member.getPic())) {
                    // The local cache path is derived from the pic URL, so the same URL always
                    // maps to the same file.
                    String file = FileNameUtils.getLocalPath(member.getPic());
                    // A cached file is loaded through a file URI first. If that load fails,
                    // AvatarLoadListener falls back to fetching the URL.
                    if (new File(file).exists()) {
                        String shortUrl = Uri.fromFile(new File(file)).toString();
                        imageLoader.loadImage(shortUrl, imageSizeConfig, displayOptions,
                                new AvatarLoadListener(this, member, ivAvatar, file), null);
                    } else {
                        loadAvatar(ivAvatar, member.getPic(), file);
                    }
                }
                // In edit mode every member except the current user gets a delete button.
                if (editable) {
                    // The delete button is shown first and then hidden again when the member's uid
                    // equals the current user's id.
                    holder.deleteIcons[i].setVisibility(View.VISIBLE);
                    //自己不能删除自己
                    if (LoginManager.getInstance(context).getCurrentUser().getId().equals(member.getUid())) {
                        holder.deleteIcons[i].setVisibility(View.GONE);
                    }
                } else {
                    holder.deleteIcons[i].setVisibility(View.GONE);
                }
                // The avatar and name are made visible only after the loads above have been
                // started.
                holder.avatars[i].setVisibility(View.VISIBLE);
                holder.nameViews[i].setVisibility(View.VISIBLE);
                // New listener objects are created on every bind, so each one holds the member
                // that the slot shows right now.
                holder.avatars[i].setOnClickListener(new AvatarClickListener2(this, member));
                holder.avatars[i].setOnLongClickListener(new AvatarLongClickListener(this));
                // The row position and slot index go to the listener, which turns them into a flat
                // member index.
                holder.deleteIcons[i].setOnClickListener(new DeleteMemberClickListener(this, member, position, i));
                // The slot's whole area takes the edit-mode click, while the avatar and the delete
                // icon inside it keep their own listeners.
                holder.rlUsers[i].setOnClickListener(new EditModeClickListener(this));
                // The add-friend view is checked only for the first member of each row, because
                // the other slots have none.
                if(i==0) {
                    holder.addFriendViews[i].setOnClickListener(new AddFriendClickListener2(this, member));
                    // Friendship is looked up through ContactManager on every bind, so the view
                    // follows changes in the contacts once the row is bound again.
                    if (!contactsManager.isFriend(member.getUid())) {
                        holder.addFriendViews[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.addFriendViews[i].setVisibility(View.GONE);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Fetches the remote avatar. AvatarSaveListener writes the result to the given local path for
     * the next bind.
     */
    final void loadAvatar(ImageView imageView, String pic, String file) {
        // The pic URL and the local path both go to AvatarSaveListener, along with the ImageView
        // whose tag was set to that URL.
        imageLoader.loadImage(pic, imageSizeConfig, displayOptions,
                new AvatarSaveListener(this, pic, imageView, file), null);
    }

    /**
     * The uid is passed on as a string extra.
     */
    protected void startUserInfo(int uid) {
        Intent i = new Intent(context, LoginInfoActivity.class);
        // The int uid is turned into a string extra, for example 42 becomes "42", so the receiver
        // must read it with getStringExtra.
        i.putExtra("uid", "" + uid);
        context.startActivity(i);
    }

    /**
     * It is an empty hook that subclasses can override.
     */
    protected void onRefreshed() {
    }

    public void setEditable(boolean edit) {
        editable = edit;
    }

    /**
     * Each array is indexed by slot, 0 to 3. In addFriendViews only index 0 is ever filled.
     */
    static class ViewHolder {
        RelativeLayout[] rlUsers;
        CircleImageView[] avatars;
        TextView[] nameViews;
        ImageView[] deleteIcons;
        ImageView[] tagIcons;
        TextView[] addFriendViews;
    }

    public void setMemberListener(MemberActionListener memberListener) {
        this.memberListener = memberListener;
    }

    /**
     * The setters below only store their value and trigger no rebind.
     */
    public void setGroupIndex(int index) {
        groupIndex = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * This is the callback set through setMemberListener and held in memberListener.
     */
    interface MemberActionListener {
        void onMemberClick(String id);
        void onAddMember();
        void onMemberDelete(String id, int index, int groupIndex);
        void onEditModeAdd();
    }
}
