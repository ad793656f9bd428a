/*
 * List row for one NoteBook. initViews inflates the row layout into this LinearLayout and exposes
 * its parts as fields. setNoteBook fills in the name, count, pinned tag and a sharing description
 * with an icon. For notebooks shared with chosen friend groups, it parses the notebook's JSON
 * group list into groupList and resolves names through ContactManager. setShowEditAndDelete sizes
 * the action area hidden past the right edge, and applyTheme recolors the row from SkinManager.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.common.RestrictedContext;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.util.TextViewUtils;
import com.fanzhou.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteBookItem extends LinearLayout {

    public ImageView iconView;
    protected TextView nameView;
    public TextView introView;
    private Context context;
    public View viewFront;
    public TextView countView;
    public ImageView nextIcon;
    public View itemContainer;
    public TextView stickView;
    public TextView editView;
    public TextView moveView;
    public TextView deleteView;
    public TextView tagView;
    public View lineView;
    private NoteBook noteBook;
    public CheckBox checkBox;
    public View checkArea;
    private ContactManager friendGroupResolver;
    /**
     * Rebuilt by every parseGroupInfos call, so it reflects only the notebook most recently set.
     */
    private List<Group> groupList = new ArrayList<Group>();

    public NoteBookItem(Context context) {
        this(context, null);
    }

    public NoteBookItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Each row builds its own ContactManager, which is used to turn group ids into display
        // names.
        friendGroupResolver = new ContactManager(context);
        initViews();
    }

    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.item_notebook, this);
        itemContainer = findViewById(com.fanzhou.bookstore.R.id.itemContainer);
        viewFront = findViewById(com.fanzhou.bookstore.R.id.viewFront);
        iconView = (ImageView) findViewById(com.fanzhou.bookstore.R.id.ivIcon);
        introView = (TextView) findViewById(R.id.tvIntroduction);
        nameView = (TextView) findViewById(com.elnoren.fanya.aphone.R.id.tvName);
        moveView = (TextView) findViewById(R.id.tvMove);
        stickView = (TextView) findViewById(R.id.tvStick);
        editView = (TextView) findViewById(R.id.tvEdit);
        tagView = (TextView) findViewById(R.id.tvTag);
        countView = (TextView) findViewById(R.id.tv_num_count);
        nextIcon = (ImageView) findViewById(R.id.icon_next);
        deleteView = (TextView) findViewById(com.fanzhou.bookstore.R.id.tvDelete);
        lineView = findViewById(io.vov.vitamio.R.id.line1);
        checkBox = (CheckBox) findViewById(R.id.cb_selected);
        checkArea = findViewById(R.id.vCheckArea);
    }

    /**
     * 应用主题
     */
    public void applyTheme() {
        itemContainer.setBackgroundResource(SkinManager.getSkinResourceId(context, com.elnoren.fanya.aphone.R.drawable.background));
        viewFront.setBackgroundResource(SkinManager.getSkinResourceId(context, R.drawable.selector_list_item));
        countView.setTextColor(SkinManager.getSkinColor(context, com.fanzhou.core.R.color.CommentTextColor2));
        nameView.setTextColor(SkinManager.getSkinColor(context, com.elnoren.share.R.color.CommentTextColor));
        introView.setTextColor(SkinManager.getSkinColor(context, com.fanzhou.core.R.color.CommentTextColor2));
    }

    /**
     * 是否显示编辑和删除按钮
     *
     * @param bShowEditAndDelete
     */
    public void setShowEditAndDelete(boolean bShowEditAndDelete) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
        // The action width in dp starts at 50 for the move button alone and becomes 120 when the
        // stick button also shows; edit and delete add 100. Example: outside a RestrictedContext
        // with both shown gives 220 dp, and inside one without them gives 50 dp.
        int length = 50;
        moveView.setVisibility(View.VISIBLE);
        if (getContext() instanceof RestrictedContext) {
            stickView.setVisibility(View.GONE);
        } else {
            length = 120;
            stickView.setVisibility(View.VISIBLE);
        }
        if (bShowEditAndDelete) {
            length += 100;
            editView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
        length = DisplayUtil.dp2px(getContext(), (float) length);
        // A negative right margin of the width plus one pixel pushes the buttons past the right
        // edge; the container must have margin layout params.
        params.rightMargin = -length - 1;
        itemContainer.setLayoutParams(params);
    }

    public void setNoteBook(NoteBook noteBook) {
        this.noteBook = noteBook;
        TextViewUtils.setText(nameView, noteBook.getName());
        countView.setText("" + noteBook.getNumCount());
        // Only getTop() equal to 1 counts as pinned: the tag shows and the stick button offers to
        // unpin.
        tagView.setVisibility(noteBook.getTop() == 1 ? View.VISIBLE : View.GONE);
        stickView.setText(noteBook.getTop() == 1 ? "取消置顶" : "置顶");
        viewFront.setBackgroundResource(R.drawable.selector_list_note_item);
        // States 1, 2 and 3 use the share icon with their own strings, a negative state clears the
        // text so the intro line hides, and any other state keeps the private text and icon.
        String desc = context.getString(R.string.note_private);
        int icon = R.drawable.ic_folder_private;
        if (noteBook.getOpenedState() == 1) {
            desc = context.getString(R.string.note_SharewithFriends);
            icon = R.drawable.ic_folder_share;
        } else if (noteBook.getOpenedState() == 2) {
            desc = context.getString(R.string.note_SharewithsomeFriends);
            String groupIds = noteBook.getFriendsGroupIds();
            String groupInfo = noteBook.getGroupInfos();
            parseGroupInfos(groupInfo);
            String[] groups = null;
            // Comma-separated ids are passed as an array, or as null when empty; if the resolver
            // returns names, they replace the generic text after the share prefix.
            if (groupIds != null && !TextUtils.isEmpty(groupIds)) {
                groups = groupIds.split(",");
            }
            String groupNames = friendGroupResolver.getGroupNames(groups, groupList);
            if (!TextUtils.isEmpty(groupNames))
                desc = "共享给" + groupNames;
            icon = R.drawable.ic_folder_share;
        } else if (noteBook.getOpenedState() == 3) {
            desc = context.getString(R.string.note_SharewithPublic);
            icon = R.drawable.ic_folder_share;
        } else if (noteBook.getOpenedState() < 0) {
            desc = null;
        }
        // When isShowIcon is false, the icon is hidden regardless of the sharing state.
        if (!noteBook.isShowIcon())
            iconView.setVisibility(View.GONE);
        else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(icon);
        }
        // The intro line hides for a null or empty description.
        if (TextUtils.isEmpty(desc)) {
            introView.setVisibility(View.GONE);
        } else {
            introView.setText(desc);
            introView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects an object whose circleGroup array holds groupId and groupName entries; a missing
     * field becomes an empty string and a missing array gives no groups. Malformed JSON is
     * printed, keeping only the groups added before the failure.
     */
    public void parseGroupInfos(String groupInfo) {
        // Cleared first, so empty input leaves no groups from a previous notebook.
        groupList.clear();
        if (!TextUtils.isEmpty(groupInfo)) {
            try {
                JSONObject jObj = new JSONObject(groupInfo);
                JSONArray circleGroupJArray = jObj.optJSONArray("circleGroup");
                if (null != circleGroupJArray) {
                    for (int i = 0; i < circleGroupJArray.length(); i++) {
                        JSONObject jO = circleGroupJArray.getJSONObject(i);
                        if (null != jO) {
                            Group group = new Group();
                            String groupId = jO.optString("groupId");
                            String groupName = jO.optString("groupName");
                            group.setId(groupId);
                            group.setName(groupName);
                            groupList.add(group);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCountVisible(boolean visible) {
        // The count and the arrow icon are shown or hidden together.
        countView.setVisibility(visible ? View.VISIBLE : View.GONE);
        nextIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }
}
