/*
 * Adapter that turns a list of praise users into rows showing avatar, name, school, praise time, a
 * friend button and flower statistics. getView reuses row views through a ViewHolder kept as the
 * view's tag. It resets the friend button and flower view first, then binds each part from the
 * PraiseUser. It also uses the ContactManager friendship check and a uid lookup in the flower
 * list. Row clicks and friend-button clicks go to the PraiseUserListener set through setListener,
 * which the listener classes read when clicked.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.storage.FileNameUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PraiseUserAdapter extends ArrayAdapter<PraiseUser> {

    /**
     * Row layout for each item, also passed to the ArrayAdapter constructor.
     */
    private static int itemLayoutRes = R.layout.item_praise_user ;
    private Context context;
    private ImageLoader2 imageLoader;

    /**
     * The same list is handed to super, so getItem reads from it.
     */
    private  List<PraiseUser> praiseUsers;
    /**
     * Flower entries are matched to rows by uid string, and every bound row scans this whole list.
     */
    private List<UserFlower> userFlowers;
    /**
     * Decides per row whether the user is a friend; that choice picks the button text and style
     * and the stage argument of the flower view.
     */
    private ContactManager friendManager;


    public PraiseUserAdapter(Context context, List<PraiseUser> praiseUsers, List<UserFlower> userFlowers, ContactManager friendManager) {
        super(context, itemLayoutRes, praiseUsers);
        this.context = context;
        this.praiseUsers = praiseUsers;
        this.userFlowers = userFlowers;
        imageLoader = ImageLoader2.getInstance();
        this.friendManager = friendManager;
    }

    /**
     * Builds or reuses one row and binds it completely, so no state from the previous user it
     * showed remains visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Without a recycled view, the row is inflated and its child lookups are cached in a
        // ViewHolder stored as the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    itemLayoutRes, null);
            viewHolder.avatarView = (CircleImageView) convertView
                    .findViewById(R.id.ivAvatar);
            viewHolder.nameView = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
            viewHolder.unitView = (TextView) convertView.findViewById(R.id.tvUnit);
            viewHolder.addFriendView = (TextView)convertView.findViewById(R.id.tvAddFriend);
            viewHolder.flowerView = (StatisUserDataView) convertView.findViewById(R.id.suView);
            viewHolder.schoolView = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvSchool);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tvTime);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show the previous user's button and flowers, so both are hidden
        // and the old click listener is dropped. This matters because bindFriendButton returns
        // early for the logged-in user and would otherwise leave a stale button visible.
        viewHolder.addFriendView.setVisibility(View.GONE);
        viewHolder.addFriendView.setOnClickListener(null);
        viewHolder.flowerView.setVisibility(View.GONE);

        final PraiseUser userInfo = getItem(position);
        loadAvatar(viewHolder.avatarView, userInfo.getUphoto());
        viewHolder.nameView.setText(userInfo.getUname());
        // The numeric uid becomes a string for the contact and flower lookups; for example, uid 42
        // is checked as "42".
        boolean isFriend = friendManager.isFriend(userInfo.getUid() + "");
        bindFriendButton(userInfo, isFriend, viewHolder);
        bindSchoolAndTime(userInfo, viewHolder);

        // The flower view is shown only when the flower list has an entry with this uid.
        UserFlower flowerInfo = findFlowerByUid(userInfo.getUid() + "");
        if ( flowerInfo != null) {
            // The flower view gets a UserInfo holding the name, the uid and the flower entry's
            // puid, with stage 1 for a friend and 0 otherwise.
            UserInfo flowerUser = toUserInfo(userInfo);
            flowerUser.setPuid(flowerInfo.getPuid());
            viewHolder.flowerView.bindDataWithStage(flowerInfo.getCount() , flowerUser , isFriend ? 1 : 0);
            viewHolder.flowerView.setVisibility(View.VISIBLE);
        }

        // A fresh listener on each bind makes a click report the user now at this position, not
        // the one the recycled view showed before.
        convertView.setOnClickListener(new ItemClickListener(this , userInfo));

        return convertView;
    }

    /**
     * Both views are made visible first, because a recycled row may have hidden them. A blank
     * school name or an insert time of 0 then hides the matching view.
     */
    private void bindSchoolAndTime(PraiseUser userInfo, ViewHolder viewHolder) {
        viewHolder.schoolView.setVisibility(View.VISIBLE);
        viewHolder.timeView.setVisibility(View.VISIBLE);
        if (!StringUtils.isBlank(userInfo.getSchoolName())) {
            viewHolder.schoolView.setText(userInfo.getSchoolName());
        } else {
            viewHolder.schoolView.setVisibility(View.GONE);
        }
        if (userInfo.getInsertTime() != 0) {
            viewHolder.timeView.setText(formatTime(userInfo.getInsertTime()));
        } else {
            viewHolder.timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves out the year for times in the current year, giving the MM-dd HH:mm pattern; other
     * years use yyyy-MM-dd HH:mm. Both use the device's default time zone.
     */
    private String formatTime(long time) {
        String timeStr = "";
        // The decision compares the four-digit year strings of now and of the given time.
        if (new SimpleDateFormat("yyyy").format(new Date()).toString().equals(new SimpleDateFormat("yyyy").format(new Date(time)).toString())) {
            timeStr = new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)).toString();
        } else {
            timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)).toString();
        }
        return timeStr;
    }

    /**
     * The tag is set even for an empty path, so a recycled view drops the previous user's path;
     * the default portrait is shown then.
     */
    private void loadAvatar(CircleImageView ivHead, String netPath) {
        ivHead.setTag(netPath);
        // When a cached local copy of the network path exists on disk, its file URI is displayed
        // instead, so the image loads from storage rather than the network.
        if (!StringUtils.isEmpty(netPath)) {
            String localPath = FileNameUtils.getLocalPath(netPath);
            if (!StringUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (file.exists()) {
                    netPath = Uri.fromFile(file).toString();
                }
            }
            // The tag is updated to the path actually passed to the image loader.
            ivHead.setTag(netPath);
            ImageDisplayUtil.displayImage(context, ivHead, netPath, R.drawable.icon_user_head_portrait);
        } else {
            ivHead.setImageResource(R.drawable.icon_user_head_portrait);
        }
    }

    /**
     * Linear search returning the first entry whose uid equals the given string. Returns null when
     * nothing matches or the list is empty.
     */
    private UserFlower findFlowerByUid(String uid) {
        for ( int i = 0 ; i < userFlowers.size() ; i++) {
            if (uid.equals(userFlowers.get(i).getUid())) {
                return userFlowers.get(i);
            }
        }
        return null;
    }

    /**
     * Builds the minimal UserInfo the flower view needs, holding the real name and the uid as a
     * string; null input gives null.
     */
    private UserInfo toUserInfo(PraiseUser user) {
        if (user == null) return null;
        UserInfo userInfo = new UserInfo();
        userInfo.setRealName(user.getUname());
        userInfo.setId(user.getUid() + "");
        return userInfo;
    }

    /**
     * Child views of one row, looked up once per inflated view and reused while the view is
     * recycled.
     */
    public class ViewHolder {
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView unitView;
        public TextView addFriendView;
        public StatisUserDataView flowerView;
        public TextView schoolView;
        public TextView timeView;
    }

    /**
     * Does nothing for the logged-in user, whose button stays hidden as reset in getView.
     * Otherwise a friend gets the gray remove-attention style and anyone else the blue
     * add-attention style. The listener captures isFriend, so a click requests the opposite of the
     * state at bind time.
     */
    private void bindFriendButton(PraiseUser user, boolean isFriend, ViewHolder viewHolder) {
        int textRes;
        int colorRes;
        int bgRes;
        if (String.valueOf(user.getUid()).equals(LoginManager.getInstance(context).getUid()))
            return;
        if (isFriend) {
            textRes = R.string.remove_friend_attention;
            bgRes = R.drawable.gray_btn_border_top5_left7;
            colorRes = com.fanzhou.core.R.color.account_gray;
        } else {
            textRes = R.string.add_friend_attention;
            bgRes = R.drawable.blue_btn_border_top5_left7;
            colorRes = com.fanzhou.core.R.color.user_change_btn;
        }
        viewHolder.addFriendView.setText(textRes);
        viewHolder.addFriendView.setTextColor(context.getResources().getColor(colorRes));
        viewHolder.addFriendView.setBackgroundResource(bgRes);
        viewHolder.addFriendView.setOnClickListener(new FriendButtonListener(this , isFriend , user));
        viewHolder.addFriendView.setVisibility(View.VISIBLE);
    }


    /**
     * Receiver of row and friend-button clicks; it may be null, and it is package-visible so the
     * listener classes can read it.
     */
    PraiseUserListener listener;
    public void setListener(PraiseUserListener listener) {
        this.listener = listener;
    }
    /**
     * Callbacks for the three row actions. The adapter only reports them; it neither changes the
     * friend state nor refreshes itself.
     */
    public interface PraiseUserListener {
        void onAddFriend(PraiseUser user);
        void onRemoveFriend(PraiseUser user);
        void onItemClick(PraiseUser user);

    }


}
