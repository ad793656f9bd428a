/*
 * Adapter that merges folders and groups into one list of SortItem slots, ordered once at build
 * time by SortItem's own comparison. A drag moves a row by swapping slot contents one step at a
 * time. Each slot holds exactly one folder or one group, and getItem and getView both check the
 * group first to tell which. Every single swap is reported to an OnItemMovedListener, which must
 * be set before the first move. All rows reuse one layout, with folder and group sections shown or
 * hidden per row.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.group.widget.GroupFolderMenu;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupSortAdapter extends BaseAdapter {
    /**
     * Rows in display order. Each SortItem carries a sort value plus either one folder or one
     * group.
     */
    private ArrayList<SortItem> items;
    private List<GroupFolder> folders;
    private List<Group> groups;
    private List<Group> recommendGroups;

    private Context context;

    private OnItemMovedListener movedListener;
    private boolean sortable;

    public final int TYPE_FOLDER = 0;
    public final int TYPE_GROUP = 1;

    public GroupSortAdapter(List<GroupFolder> folders, List<Group> groups, List<Group> recommendGroups, Context context) {
        items = new ArrayList<SortItem>();
        this.folders = folders;
        this.groups = groups;
        this.recommendGroups = recommendGroups;
        this.context = context;
        this.sortable = false;
        buildItems();
    }

    /**
     * Sort-screen form with only groups and empty folder and recommended lists. The sortable flag
     * is set after the main constructor has already built the rows.
     */
    public GroupSortAdapter(ArrayList<Group> data, Context context){
        this(new ArrayList<GroupFolder>(), data, new ArrayList<Group>(), context);
        this.sortable = true;

    }

    /**
     * Rebuilds the rows from scratch. Folders are added first, then groups, each wrapped with its
     * own sort value. The whole list is then sorted, so the final order comes from SortItem's
     * comparison and not from the order of adding.
     */
    private void buildItems() {
        items.clear();
        for (GroupFolder folder : folders)
            items.add(new SortItem(folder.getSort(), null, folder));
        for (Group group : groups)
            items.add(new SortItem(group.getSort(), group, null));
        Collections.sort(items);
    }

    private int maxSort() {
        int max = 0;
        for (GroupFolder folder : folders)
            max = folder.getSort() > max ? folder.getSort() : max;
        for (Group group : groups)
            max = group.getSort() > max ? group.getSort() : max;
        return max;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A slot with no group is a folder slot, so this returns the folder in that case and the
        // group otherwise.
        return items.get(position).getGroup() == null ? items.get(position).getFolder() : items.get(position).getGroup();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < folders.size())
            return TYPE_FOLDER;
        else
            return TYPE_GROUP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the holder stored in the view tag. The time text and add
        // button are hidden on every bind because neither bind method touches them.
        GroupViewHolder holder = null;
        SortItem item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_in_note, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        getItemViewType(position);
        holder.timeText.setVisibility(View.GONE);
        holder.addButton.setVisibility(View.GONE);
        // The bind method is chosen by the slot's current content, not by the view type. A slot
        // that changed from a group to a folder during a move is therefore drawn as a folder.
        if (item.getGroup() == null) {
            bindFolderView(position, convertView, holder);
        } else {
            bindGroupView(position, convertView, holder);
        }
        return convertView;
    }

    private void bindFolderView(int position, View view, GroupViewHolder holder) {
        // Folder rows show only the folder section with its name. The count button and the folder
        // menu stay hidden.
        holder.myGroupLayout.setVisibility(View.GONE);
        holder.recommendLayout.setVisibility(View.GONE);
        holder.categoryText.setVisibility(View.GONE);
        holder.folderLayout.setVisibility(View.VISIBLE);
        holder.folderNameText.setText(items.get(position).getFolder().getName());
        holder.countButton.setVisibility(View.GONE);
        holder.folderMenu.setVisibility(View.GONE);
    }

    private void bindGroupView(int position, View view, GroupViewHolder holder) {
        Group group = items.get(position).getGroup();
        holder.folderLayout.setVisibility(View.GONE);
        holder.categoryText.setVisibility(View.GONE);
        holder.recommendLayout.setVisibility(View.GONE);
        holder.categoryText.setText("");
        holder.myGroupLayout.setVisibility(View.VISIBLE);

        // Group rows show the member count in the content text and the group name. The avatar
        // first gets a fixed drawable, then an image from the logo's small image, or from the
        // photo list when there is no logo.
        if (group != null) {
            holder.contentText.setText("共享给" + group.getMem_count() + "人");
            holder.nameText.setText(group.getName());

            (holder.avatarView).setImageResource(R.drawable.ic_folder_share_to);

            if (group.getLogo_img() == null)
                (holder.avatarView).setImage(group.getPhotoList());
            else
                (holder.avatarView).setImage(group.getLogo_img().getLitimg());
        }
    }

    // Moves an item one step at a time, swapping with each neighbour on the way
    public void moveItem(int startPosition, int endPosition) {
        // Example: moving 3 to 1 swaps slots 3 and 2, then 2 and 1. The item rises one slot per
        // step while the items in slots 1 and 2 each shift down by one. Moving 1 to 3 runs the
        // mirror loop. Equal positions swap nothing but still trigger a redraw.
        if (startPosition > endPosition) {
            for (int i = startPosition; i > endPosition; i--) {
                swapItems(i, i - 1);
            }
        } else {
            for (int i = startPosition; i < endPosition; i++) {
                swapItems(i, i + 1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the contents of two slots while each slot keeps its own sort value. A moved item
     * therefore takes on the sort value of the slot it lands in. The listener is told about the
     * swap before any content changes.
     */
    private void swapItems(int first, int second) {
        movedListener.onItemMoved(first, second);
        SortItem firstNode = items.get(first);
        SortItem secondNode = items.get(second);
        if (firstNode.getFolder() == null) {
            if (secondNode.getFolder() == null) {
                Group temp = firstNode.getGroup();
                firstNode.setGroup(secondNode.getGroup());
                secondNode.setGroup(temp);
            } else {
                // Mixed case: the group and the folder trade slots, and each slot clears the field
                // it gave up. Every slot still holds exactly one of the two.
                secondNode.setGroup(firstNode.getGroup());
                firstNode.setFolder(secondNode.getFolder());
                firstNode.setGroup((Group) null);
                secondNode.setFolder((GroupFolder) null);
            }
        } else {
            if (secondNode.getFolder() == null) {
                firstNode.setGroup(secondNode.getGroup());
                secondNode.setFolder(firstNode.getFolder());
                firstNode.setFolder((GroupFolder) null);
                secondNode.setGroup((Group) null);
            } else {
                GroupFolder temp = firstNode.getFolder();
                firstNode.setFolder(secondNode.getFolder());
                secondNode.setFolder(temp);
            }
        }
    }

    /**
     * Returns the live row list itself. Changes made through it show up in the adapter on the next
     * redraw.
     */
    public ArrayList<SortItem> getItems() {
        return items;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        movedListener = listener;
    }

    public interface GroupSelectListener {
        void onGroupSelected(Group group);
    }

    /**
     * Caches every view of the shared row layout once per inflated row, and builds a folder menu
     * anchored to the folder logo.
     */
    public static class GroupViewHolder {
        LinearLayout itemContainer;
        public FrameLayout frameContainer;
        RelativeLayout myGroupLayout;
        RelativeLayout recommendLayout;
        RelativeLayout folderLayout;
        TextView categoryText;

        public GroupAvatar avatarView;
        public TextView nameText;
        public TextView contentText;

        public TextView folderNameText;
        public Button countButton;

        public TextView timeText;

        public ImageView folderLogo;
        public GroupFolderMenu folderMenu;

        public TextView deleteText;
        public TextView moveText;
        public TextView stickText;
        public TextView tagText;

        GroupHead recommendHead;
        TextView groupNameText;
        TextView overviewText;
        Button joinButton;
        ImageView addButton;

        public GroupViewHolder(View convertView) {
            itemContainer = (LinearLayout) convertView.findViewById(R.id.itemContainer);
            myGroupLayout = (RelativeLayout) convertView.findViewById(R.id.rlMyGroup);
            recommendLayout = (RelativeLayout) convertView.findViewById(R.id.rlRecommend);
            folderLayout = (RelativeLayout) convertView.findViewById(R.id.rlFolder);
            categoryText = (TextView) convertView.findViewById(R.id.tvCategory);
            avatarView = (GroupAvatar) convertView.findViewById(R.id.iv_icon);
            nameText = (TextView) convertView.findViewById(R.id.tvName);
            contentText = (TextView) convertView.findViewById(R.id.tvContent);

            folderNameText = (TextView) convertView.findViewById(R.id.tvFolderName);
            countButton = (Button) convertView.findViewById(R.id.btnCount);

            timeText = (TextView) convertView.findViewById(R.id.tvTime);
            folderLogo = (ImageView) convertView.findViewById(R.id.ivFolderLogo);
            folderMenu = new GroupFolderMenu(convertView.getContext());
            folderMenu.setTargetView(folderLogo);

            deleteText = (TextView) convertView.findViewById(R.id.tvDelete);
            moveText = (TextView) convertView.findViewById(R.id.tvMove);
            stickText = (TextView) convertView.findViewById(R.id.tvStick);
            tagText = (TextView) convertView.findViewById(R.id.tvTag);

            recommendHead = (GroupHead) convertView.findViewById(R.id.viewRecommendAvatar);
            groupNameText = (TextView) convertView.findViewById(R.id.tvGroupName);
            overviewText = (TextView) convertView.findViewById(R.id.tvOverview);
            joinButton = (Button) convertView.findViewById(R.id.btnJoinGroup);
            addButton = (ImageView) convertView.findViewById(R.id.ibtnAdd);
            // The red circle markers are hidden once, when the row is created, and neither bind
            // method shows them again.
            convertView.findViewById(R.id.red_circle).setVisibility(View.GONE);
            convertView.findViewById(R.id.red_circle_head).setVisibility(View.GONE);

        }
    }

    /**
     * Receives each single-step swap as the two slot positions involved, in the order moveItem
     * visits them.
     */
    public interface OnItemMovedListener {
        void onItemMoved(int start, int end);
    }
}
