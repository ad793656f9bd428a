/*
 * Adapts a caller-owned list of Resource rows into two view types, folder rows and item rows, each
 * with its own recycled view holder. Check boxes get their state from the SelectionCallback
 * through resetCheckState, which also reattaches a check listener built with this adapter.
 * selectionManager and itemClickListener are package-visible to those listener objects. The mode
 * setters only store flags, so callers must call notifyDataSetChanged for a change to show.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * Rows of the resource picker: folders (opened by a tap) and resources. In select mode each row
 * has a check box, kept within the limits the selection callback gives; in edit mode a resource
 * row offers to put it into a folder of one's shelf or to remove it from there.
 */
public class ResourceSelectorAdapter extends BaseAdapter {

    /** The picker's actions on one row. */
    public interface ItemActionListener {
        void onItemMove(Resource resource);

        void onItemRemove(Resource resource);

        /**
         * Decides whether folder rows show a check box in select mode; getView reads it on every
         * bind.
         */
        boolean isFolderSelectable();
    }

    /** What is selected, and how many may be. */
    public interface SelectionCallback {
        int getMaxCount();

        int getFolderCanSelectCount();

        /**
         * Read on every bind, so it must reflect the current selection at that moment.
         */
        boolean isSelected(Resource resource);

        void onSelectionChanged(boolean selected, Resource resource);

        /**
         * 1: may a resource be added (0 yes, 1 the resource limit is reached, 2 the folder limit);
         * 2: may a folder be added (0 yes, 1 the limit is reached).
         */
        int getCheckState(int type);
    }

    /**
     * The values are 0 and 1 because getItemViewType must return values from 0 to
     * getViewTypeCount() minus one.
     */
    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_ITEM = 1;

    final Context context;
    /**
     * Held by reference, not copied: changes to the caller's list show once notifyDataSetChanged
     * is called.
     */
    private final List<Resource> resources;
    private final LayoutInflater inflater;
    /**
     * selectMode and editMode are independent flags; move and remove show only in edit mode
     * outside select mode.
     */
    private boolean selectMode;
    private boolean editMode;
    SelectionCallback selectionManager;
    ItemActionListener itemClickListener;

    public ResourceSelectorAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isMultiSelectMode() {
        return selectMode;
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionManager = callback;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Resource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its resource when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isFolder(getItem(position)) ? TYPE_FOLDER : TYPE_ITEM;
    }

    private static boolean isFolder(Resource resource) {
        // A resource counts as a folder only when its cataid equals this fixed value; every other
        // resource gets an item row.
        return StringUtils.isEqual(resource.getCataid(), "100000017");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resource resource = getItem(position);
        // The view type keeps recycled views separate, so a convertView here always carries the
        // holder type cast below.
        if (getItemViewType(position) == TYPE_FOLDER) {
            FolderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_resource_selector_folder, parent, false);
                holder = new FolderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }
            FolderInfo folder = ResourceUtils.getFolderInfo(resource);
            // No folder info shows an empty title instead of the text a recycled view had for
            // another row.
            holder.titleView.setText(folder == null ? "" : folder.getFolderName());
            // A folder check box needs select mode plus an action listener that allows folder
            // selection; without a listener it stays hidden.
            boolean checkable = selectMode && itemClickListener != null && itemClickListener.isFolderSelectable();
            holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
            // Runs even while the box is hidden, so a recycled view never keeps another row's
            // check state or listener.
            resetCheckState(holder, resource);
        } else {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_resource_selector, parent, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.titleView.setText(getTitle(resource));
            holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            resetCheckState(holder, resource);
            // Example: edit on and select off shows move and remove; with select on they are
            // hidden whatever edit says.
            int actions = editMode && !selectMode ? View.VISIBLE : View.GONE;
            holder.moveButton.setVisibility(actions);
            holder.removeButton.setVisibility(actions);
            // New listeners on every bind, because recycled buttons must act on this row's
            // resource.
            holder.moveButton.setOnClickListener(new ResourceItemClickListener(this, resource));
            holder.removeButton.setOnClickListener(new ResourceItemMoreClickListener(this, resource));
        }
        return convertView;
    }

    /** Shows whether the folder is selected, without telling the selection of the change. */
    void resetCheckState(FolderViewHolder holder, Resource resource) {
        // setChecked notifies the attached listener, so it is detached first; otherwise binding a
        // recycled row would report a change for the row that used the view before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectionManager != null && selectionManager.isSelected(resource));
        // The new listener is bound to this row's resource and holder.
        holder.checkBox.setOnCheckedChangeListener(new FolderCheckListener(this, resource, holder));
    }

    /** Shows whether the resource is selected, without telling the selection of the change. */
    void resetCheckState(ItemViewHolder holder, Resource resource) {
        // Same detach, set, reattach order as the folder version, for the same reason.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectionManager != null && selectionManager.isSelected(resource));
        holder.checkBox.setOnCheckedChangeListener(new ResourceCheckListener(this, resource, holder));
    }

    /** Selects the row shown by view, or takes it out of the selection. */
    public void toggleItem(View view, int position) {
        // The holder comes from the row's tag, so view must be a row built by getView; any other
        // view does nothing.
        Object tag = view.getTag();
        CheckBox checkBox = null;
        if (tag instanceof ItemViewHolder) {
            checkBox = ((ItemViewHolder) tag).checkBox;
        } else if (tag instanceof FolderViewHolder) {
            checkBox = ((FolderViewHolder) tag).checkBox;
        }
        // Hidden boxes are left alone, so outside select mode a tap selects nothing; flipping a
        // visible box fires the listener set in resetCheckState, the same path as tapping the box.
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /** The name a resource is listed under. */
    static String getTitle(Resource resource) {
        // ResourceUtils decodes the resource into a typed object, and each known type keeps its
        // name in a different field.
        Object object = ResourceUtils.getResourceObject(resource);
        String title = null;
        if (object instanceof AppInfo) {
            title = ((AppInfo) object).getName();
        } else if (object instanceof Course) {
            title = ((Course) object).name;
        } else if (object instanceof Clazz) {
            // A class without a course gives an empty title.
            title = ((Clazz) object).course == null ? null : ((Clazz) object).course.name;
        } else if (object instanceof RssChannelInfo) {
            title = ((RssChannelInfo) object).getChannel();
        } else if (object instanceof ResVideo) {
            title = ((ResVideo) object).getTitle();
        } else if (object instanceof ResWeb) {
            title = ((ResWeb) object).getResTitle();
        } else if (object instanceof FolderInfo) {
            title = ((FolderInfo) object).getFolderName();
        } else if (object instanceof Region) {
            title = ((Region) object).getName();
        } else if (object instanceof ResTopic) {
            title = ((ResTopic) object).getTitle();
        } else if (object instanceof ResNote) {
            title = ((ResNote) object).getTitle();
        } else if (object instanceof YunPan) {
            title = ((YunPan) object).getName();
        }
        // Unknown types and null names become an empty string, so callers never get null.
        return title == null ? "" : title;
    }

    /**
     * Looked up once per inflated view and kept in its tag, so binding a recycled row avoids
     * findViewById.
     */
    public class FolderViewHolder {
        final CheckBox checkBox;
        final ImageView logoView;
        final TextView titleView;

        FolderViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.cbSelect);
            logoView = (ImageView) view.findViewById(R.id.ivLogo);
            titleView = (TextView) view.findViewById(R.id.tvName);
        }
    }

    /**
     * Same tag pattern as the folder holder, plus the two edit-mode buttons.
     */
    public class ItemViewHolder {
        final CheckBox checkBox;
        final ImageView logoView;
        final TextView titleView;
        final Button moveButton;
        final Button removeButton;

        ItemViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.cbSelect);
            logoView = (ImageView) view.findViewById(R.id.ivLogo);
            titleView = (TextView) view.findViewById(R.id.tvName);
            moveButton = (Button) view.findViewById(R.id.btnMove);
            removeButton = (Button) view.findViewById(R.id.btnRemove);
        }
    }
}
