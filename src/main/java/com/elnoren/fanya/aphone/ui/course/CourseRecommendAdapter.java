/*
 * Shows course cards from the class list or, when that is null or empty, from the course list,
 * followed by two trailing placeholder positions. The last position is always a bottom placeholder
 * layout. The one before it is also a placeholder when its position is even; when odd, it renders
 * the previous card invisibly so that slot takes a card's size. getItem and getItemId return null
 * and -1 for the two trailing positions.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

public class CourseRecommendAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Clazz> clazzes;

    private ArrayList<Course> courses;

    public CourseRecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (clazzes == null || clazzes.isEmpty()) {
            // Two extra positions follow the data in either mode, e.g. 3 courses give 5. With
            // neither classes nor courses the count is 0, with no placeholders.
            return courses == null ? 0 : (courses.size() + 2);
        } else {
            return clazzes.size() + 2;
        }
    }

    @Override
    public Object getItem(int position) {
        // position + 3 > count holds for exactly the last two positions; with count 5, positions 3
        // and 4 return null.
        if (position + 3 > this.getCount()) {
            return null;
        }
        return clazzes == null || clazzes.isEmpty() ? courses.get(position) : clazzes
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position + 3 > this.getCount()) {
            return -1;
        }
        // Ids are parsed as decimal longs; a non-numeric id throws NumberFormatException.
        return clazzes == null || clazzes.isEmpty() ? Long.parseLong(courses.get(position).id)
                : Long.parseLong(clazzes.get(position).id);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // && binds tighter than ||, so the last position is always a placeholder and the
        // second-to-last only when even. With count 5, position 4 is a placeholder and position 3,
        // being odd, falls through.
        if (position + 1 == this.getCount() || position + 2 == this.getCount() && position % 2 == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.main_bottom_placeholder, null);
            return view;
        }

        RecommendViewHolder viewHolder;
        // A recycled placeholder view has no tag, so a fresh card layout replaces it instead of
        // being reused.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_course_recommend, null);
            viewHolder = new RecommendViewHolder();
            viewHolder.ivIcon = (AsyncImageView) view.findViewById(R.id.icon);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.llProgress = (LinearLayout) view.findViewById(R.id.ll_progress);
            viewHolder.pbJob = (ProgressBar) view.findViewById(R.id.pb_job);
            viewHolder.tvJobProgress = (TextView) view.findViewById(R.id.tv_job_progress);
            viewHolder.tvCreator = (TextView) view.findViewById(R.id.creator);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) view.getTag();
        }

        // The odd second-to-last slot shows the previous item hidden, and stepping position back
        // keeps the lookups in range; with count 5, position 3 renders item 2.
        if (position + 2 == this.getCount()) {
            view.setVisibility(View.INVISIBLE);
            --position;
        } else {
            // Reset because a recycled card may have been made invisible.
            view.setVisibility(View.VISIBLE);
        }

        Course course;
        if (clazzes == null || clazzes.isEmpty()) {
            course = courses.get(position);
        } else {
            // In class mode each card shows the course attached to that class.
            course = clazzes.get(position).course;
        }
        // The creator line is the teacher text, then the school in parentheses, each added only
        // when non-empty; both present gives teacher(school).
        String creator = "";
        if (!TextUtils.isEmpty(course.teacherfactor)) {
            creator += course.teacherfactor;
        }
        String imageUrl = course.imageurl;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Swaps the /origin/ path segment for /340_202c/; URLs without that segment pass
            // through unchanged.
            imageUrl = imageUrl.replace("/origin/", "/340_202c/");
        }
        viewHolder.ivIcon.setImageUrl(imageUrl);
        viewHolder.tvTitle.setText(course.name);
        if (!TextUtils.isEmpty(course.provideschool)) {
            creator += "(" + course.provideschool + ")";
        }
        viewHolder.tvCreator.setText(creator);
        return view;
    }

    private class RecommendViewHolder {

        AsyncImageView ivIcon;
        TextView tvTitle;
        LinearLayout llProgress;
        ProgressBar pbJob;
        TextView tvJobProgress;
        TextView tvCreator;
    }

    public ArrayList<Clazz> getClazzes() {
        return clazzes;
    }

    public void setClazzes(ArrayList<Clazz> clazzes) {
        this.clazzes = clazzes;
    }

    public ArrayList<Course> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
    }
}
