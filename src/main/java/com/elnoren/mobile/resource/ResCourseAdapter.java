/*
 * Binds a list of Resource rows for an ArrayAdapter. For each row, getView resolves the resource's
 * contents through ResourceUtils. Depending on whether that is a FolderInfo, a Clazz or a Course,
 * it fills the icon, title, teacher line and tag. It then binds the checkbox, the edit, move and
 * delete options, and an optional red badge. showMode picks between normal, edit-selection and
 * move display. The owner sets selectionCallback and actionListener, and both are consulted during
 * binding, so they must be set before rows are shown in a mode, or with a badge, that needs them.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.util.List;

public class ResCourseAdapter extends ArrayAdapter<Resource> {

    private Context context;
    private LayoutInflater inflater;
    ResCourseActionListener actionListener;
    SelectionCallback selectionCallback;
    /**
     * Holds a ShowMode ordinal, not the enum itself. setShowMode takes an int, so callers pass
     * values such as ShowMode.EDIT.ordinal(), which is 1.
     */
    private int showMode = ShowMode.NORMAL.ordinal();
    private boolean showRedCount;

    public ResCourseAdapter(Context context, List<Resource> objects) {
        super(context, R.layout.item_res_course, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // A null convertView means a new row. The row is inflated once and its child views are
        // cached in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_res_course, parent, false);
            holder = new ViewHolder();
            holder.itemContainer = view.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_selector);
            holder.avatar = (GroupAvatar) view.findViewById(R.id.ga_icon);
            holder.redCount = (TextView) view.findViewById(R.id.tv_red_count);
            holder.title = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_title);
            holder.tag = (TextView) view.findViewById(R.id.tv_tag);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.options = view.findViewById(com.elnoren.share.R.id.options);
            holder.editOption = (TextView) view.findViewById(R.id.tv_option);
            holder.moveOption = (TextView) view.findViewById(R.id.tv_option2);
            holder.deleteOption = (TextView) view.findViewById(R.id.tv_option3);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Resource resource = getItem(position);
        // Rows are recycled, so title, content and tag are hidden first, and each bind method then
        // shows only what its type uses. Without this step, a folder row could keep a previous
        // course's teacher line.
        holder.title.setVisibility(View.GONE);
        holder.content.setVisibility(View.GONE);
        holder.tag.setVisibility(View.GONE);

        Object content = ResourceUtils.resolveContents(resource);

        // bind checkbox
        bindCheckBox(holder, resource);

        // bind contents
        if (content instanceof FolderInfo) {
            bindFolder(holder, resource, (FolderInfo) content);
        } else if (content instanceof Clazz) {
            bindClazz(holder, (Clazz) content);
        } else if (content instanceof Course) {
            bindCourse(holder, (Course) content);
        }

        // bind operators
        bindActions(holder, resource);

        holder.redCount.setVisibility(View.GONE);
        // The badge stays hidden unless showRedCount is on and the listener reports a count above
        // zero; a count of 3 shows it and 0 keeps it hidden. actionListener must be non-null
        // whenever showRedCount is true.
        if (showRedCount) {
            int redCount = actionListener.getRedCount(resource);
            if (redCount > 0) {
                holder.redCount.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    private void bindCheckBox(ViewHolder holder, Resource resource) {
        if (showMode == ShowMode.EDIT.ordinal()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked. Otherwise, restoring the state of a
            // recycled checkbox would fire the listener still bound to the previous row's
            // resource.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectionCallback.isSelected(resource));
            holder.checkBox.setOnCheckedChangeListener(new ResourceCheckListener(this, resource));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    private void bindFolder(ViewHolder holder, Resource resource, FolderInfo folder) {
        holder.avatar.setImageResource(R.drawable.ic_folder_private);
        holder.avatar.setDisplayMode(3);
        // A folder whose cfid is -1 shows no icon.
        if (folder.getCfid() == -1) {
            holder.avatar.setVisibility(View.GONE);
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
        }
        holder.title.setText(folder.getFolderName());
        holder.title.setVisibility(View.VISIBLE);
        // The folder title is coloured only in MOVE mode: dark grey when the callback marks it
        // move-selected, and light grey otherwise.
        if (showMode == ShowMode.MOVE.ordinal()) {
            if (selectionCallback.isMoveSelected(resource)) {
                holder.title.setTextColor(0xFF333333);
            } else {
                holder.title.setTextColor(0xFF999999);
            }
        }
    }

    private void bindClazz(ViewHolder holder, Clazz item) {
        loadCover(holder.avatar, item.course.imageurl, R.drawable.ic_elnoren_default);

        String courseName = item.course.name;
        holder.title.setText(courseName);
        holder.title.setVisibility(View.VISIBLE);

        String teacher = item.course.teacherfactor;
        // For a class, the teacher line appears only when it is non-blank, whereas bindCourse
        // shows it unconditionally.
        if (!StringUtils.isBlank(teacher)) {
            holder.content.setText(teacher);
            holder.content.setVisibility(View.VISIBLE);
        }
    }

    private void bindCourse(ViewHolder holder, Course item) {
        loadCover(holder.avatar, item.imageurl, R.drawable.ic_elnoren_default);
        holder.title.setText(item.name);
        holder.title.setVisibility(View.VISIBLE);
        String teacher = item.teacherfactor;
        holder.content.setText(teacher);
        holder.content.setVisibility(View.VISIBLE);
        String creatorId = item.creatorId;
        holder.tag.setVisibility(View.VISIBLE);
    }

    private void bindActions(ViewHolder holder, Resource resource) {
        // delete
        holder.deleteOption.setText(com.fanzhou.bookstore.R.string.delete);
        holder.deleteOption.setBackgroundColor(context.getResources().getColor(R.color.color_commen_del));
        holder.deleteOption.setOnClickListener(new ResourceOpenClickListener(this, resource));
        holder.deleteOption.setVisibility(View.VISIBLE);

        // edit
        holder.editOption.setText(R.string.common_Edit);
        holder.editOption.setBackgroundColor(context.getResources().getColor(R.color.color_commen_edit));
        holder.editOption.setOnClickListener(new ResourceItemClickListener(this, resource));
        // Edit is shown only for cataid "100000017", the same string as Resource.CATA_FOLDER, and
        // move only for every other cataid. Each row therefore shows delete plus exactly one of
        // edit or move.
        if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
            holder.editOption.setVisibility(View.VISIBLE);
        } else {
            holder.editOption.setVisibility(View.GONE);
        }

        // move
        holder.moveOption.setText(R.string.common_move);
        holder.moveOption.setBackgroundColor(context.getResources().getColor(R.color.color_commen_move));
        holder.moveOption.setOnClickListener(new ResourceActionClickListener(this, resource));
        if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
            holder.moveOption.setVisibility(View.GONE);
        } else {
            holder.moveOption.setVisibility(View.VISIBLE);
        }

        // adjust margin
        adjustActionsMargin(holder);
    }

    private void adjustActionsMargin(ViewHolder holder) {
        // An unspecified spec of size 0 lets the strip measure at its natural width, unconstrained
        // by the row.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.options.measure(w, h);
        int width = holder.options.getMeasuredWidth();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemContainer.getLayoutParams();
        // The item container's right margin becomes minus that width; if the visible options
        // measure 240 px, the margin is -240. The cast requires the container's parent to use
        // margin layout params.
        params.rightMargin = -width;
        holder.itemContainer.setLayoutParams(params);
    }

    private void loadCover(GroupAvatar photo, String imgUrl, int defaultImg) {
        // Forcing the icon visible undoes a GONE that bindFolder may have left on a recycled row.
        photo.setVisibility(View.VISIBLE);
        photo.setDisplayMode(1);
        // An empty URL falls back to the default drawable. Otherwise a 100 by 100 thumbnail URL is
        // derived and loaded, with the default image passed along.
        if (StringUtils.isEmpty(imgUrl)) {
            photo.setImageResource(defaultImg);
        } else {
            imgUrl = ImageDisplayUtil.getThumbnailUrl(imgUrl, 100, 100, 1);
            photo.loadImage(imgUrl, defaultImg);
        }
        photo.setDisplayMode(1);
    }

    static class ViewHolder {
        CheckBox checkBox;
        View itemContainer;
        GroupAvatar avatar;
        TextView redCount;
        TextView title;
        TextView tag;
        TextView content;
        View options;
        TextView editOption;
        TextView moveOption;
        TextView deleteOption;
    }

    public void setActionListener(ResCourseActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ResCourseActionListener {

        void onEdit(Resource item);

        void onDelete(Resource item);

        void onMove(Resource item);

        int getRedCount(Resource item);

    }

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /**
     * isSelected drives the checkboxes in EDIT mode, and isMoveSelected drives the folder title
     * colour in MOVE mode.
     */
    public interface SelectionCallback {
        void onSelectionChanged(boolean selected, Resource item);

        boolean isSelected(Resource item);

        boolean isMoveSelected(Resource item);
    }

    public enum ShowMode {
        NORMAL, EDIT, MOVE
    }

    /**
     * Changing the mode or the badge flag does not rebind rows already on screen; they update only
     * when the list next calls getView.
     */
    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void setShowRedCount(boolean showRedCount) {
        this.showRedCount = showRedCount;
    }
}
