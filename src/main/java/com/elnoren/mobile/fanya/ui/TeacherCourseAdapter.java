/*
 * Binds a list of CourseItem rows to an expandable list. Each row's text and slide-open actions
 * come from the item's type and from the tab that TabStateProvider reports. Only type 1 items
 * expand, and their sub-list supplies the child rows; group and child views both go through the
 * same bind method. Each visible action gets a click listener class built with this adapter and
 * the item. The listener from setAdapterListener is kept package-visible, so those classes in the
 * same package can reach it.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

/**
 * The rows of a teacher's course: its classes (type 0; slid open: enter, archive), or the mission
 * groups (type 1) of the shown tab with their missions (type 2; slid open: start or end, group,
 * send). A tab with a single group shows its missions as the rows.
 */
public class TeacherCourseAdapter extends BaseExpandableListAdapter {

    /** What the row actions ask of the course screen. */
    public interface OnCourseItemActionListener {
        void onEnterClass(CourseItem item);

        void onArchiveClass(CourseItem item);

        void onOpenMissionGroup(CourseItem item, int position);

        void onLoadAttachment(CourseItem item, int position);

        void onStartActivity(CourseItem item);
    }

    /** The course screen's tab now shown: 0 not started, 1 in progress, 2 ended. */
    public interface TabStateProvider {
        int getCurrentTab();
    }

    private final Context context;
    private final List<CourseItem> items;
    OnCourseItemActionListener listener;
    private TabStateProvider tabStateProvider;

    public TeacherCourseAdapter(Context context, List<CourseItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setAdapterListener(OnCourseItemActionListener listener) {
        this.listener = listener;
    }

    public void setAdapterCallback(TabStateProvider provider) {
        this.tabStateProvider = provider;
    }

    public CourseItem getGroupItem(int groupPosition) {
        return items.get(groupPosition);
    }

    /**
     * Expects a non-null sub-list; the list only asks for positions below getChildrenCount.
     */
    public CourseItem getChildItem(int groupPosition, int childPosition) {
        return items.get(groupPosition).getSubList().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Class rows and mission rows never expand, even when they have a sub-list. A type 1 item
        // whose sub-list is null counts as having no children, so getChildItem is never asked for
        // one.
        List<CourseItem> subs = items.get(groupPosition).getSubList();
        return items.get(groupPosition).getType() == 1 && subs != null ? subs.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so the list does not tell rows apart
        // by id when the items change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(getGroupItem(groupPosition), groupPosition, convertView);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return bind(getChildItem(groupPosition, childPosition), childPosition, convertView);
    }

    /**
     * The position is the row's index at its own level: the group index for top rows, or the child
     * index within its group for missions under a group. It is handed on to the mission listeners.
     */
    private View bind(CourseItem item, int position, View convertView) {
        if (convertView == null) {
            // Rows are recycled, so every call below must set all text and visibility again. The
            // root of this layout has to be a ViewSwipeListItem for the cast at the end to work.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_course_row, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
        TextView detailView = (TextView) convertView.findViewById(R.id.tv_detail);
        TextView action1 = (TextView) convertView.findViewById(R.id.tv_action1);
        TextView action2 = (TextView) convertView.findViewById(R.id.tv_action2);
        TextView action3 = (TextView) convertView.findViewById(R.id.tv_action3);
        // Hiding all three actions first keeps a recycled view from showing the actions of the row
        // it held before; old click listeners stay attached but hidden.
        action1.setVisibility(View.GONE);
        action2.setVisibility(View.GONE);
        action3.setVisibility(View.GONE);
        boolean slideable = false;
        if (item.getType() == 0) {
            nameView.setText(item.getClazz().name);
            detailView.setText(context.getString(R.string.course_class_students, item.getClazz().studentcount));
            action1.setText(R.string.course_class_enter);
            action1.setVisibility(View.VISIBLE);
            action1.setOnClickListener(new ItemActionClickListener(this, item));
            action2.setText(R.string.course_class_archive);
            action2.setVisibility(View.VISIBLE);
            action2.setOnClickListener(new ItemSecondActionClickListener(this, item));
            slideable = true;
        } else if (item.getType() == 1) {
            // A group row has no actions and stays not slideable. Its detail is the number of its
            // missions, or 0 when the sub-list is null.
            nameView.setText(item.getMissionGroup() == null ? "" : item.getMissionGroup().getName());
            int count = item.getSubList() == null ? 0 : item.getSubList().size();
            detailView.setText(String.valueOf(count));
        } else {
            Attachment mission = item.getMission();
            AttChatCourse course = mission == null ? null : mission.getAtt_chat_course();
            nameView.setText(course == null ? "" : course.getTitle());
            detailView.setText(course == null ? "" : course.getTypeTitle());
            // Without a provider the tab counts as 0. Tab 0 offers start, tab 1 offers end, and
            // tab 2 offers no first action. Example: on tab 1 a mission row shows end, then group
            // if it has a parent, and always send.
            int tab = tabStateProvider == null ? 0 : tabStateProvider.getCurrentTab();
            if (tab != 2) {
                action1.setText(tab == 0 ? R.string.course_mission_start : R.string.course_mission_end);
                action1.setVisibility(View.VISIBLE);
                action1.setOnClickListener(new ItemThirdActionClickListener(this, item));
            }
            // Only a mission with a parent item gets the group action.
            if (item.getParent() != null) {
                action2.setText(R.string.course_mission_group);
                action2.setVisibility(View.VISIBLE);
                action2.setOnClickListener(new SubItemActionClickListener(this, item, position));
            }
            action3.setText(R.string.course_mission_send);
            action3.setVisibility(View.VISIBLE);
            action3.setOnClickListener(new SubItemSecondClickListener(this, item, position));
            slideable = true;
        }
        ((ViewSwipeListItem) convertView).setSlideable(slideable);
        return convertView;
    }

    /**
     * Returning true lets the list deliver clicks on child rows.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
