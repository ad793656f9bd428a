/*
 * Adapts a list of Lesson objects that is stored as given, so changes the caller makes appear
 * after notifyDataSetChanged. Each row shows the lesson name, and its edit and delete views report
 * to the listener that was set.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Lesson;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

/** A course's lessons; a row slid open offers to edit the lesson or delete it. */
public class LessonListAdapter extends BaseAdapter {

    /** The row actions. */
    public interface OnLessonActionListener {
        void onDeleteLesson(Lesson lesson);

        void onLessonDetail(Lesson lesson);
    }

    private final Context context;
    private final List<Lesson> lessons;
    /**
     * May be null; clicks are then ignored. It is read at click time, so setting it after the rows
     * are built still works.
     */
    private OnLessonActionListener listener;

    public LessonListAdapter(Context context, List<Lesson> lessons) {
        this.context = context;
        this.lessons = lessons;
    }

    public void setOnLessonActionListener(OnLessonActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public Lesson getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lesson_item, null);
        }
        // Final so that the click listeners capture this row's lesson. Because the listeners are
        // set again on every bind, a recycled row reports the lesson it now shows.
        final Lesson lesson = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(lesson.name);
        // The edit view reports through onLessonDetail, not through a separate edit callback.
        convertView.findViewById(R.id.tvEditName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLessonDetail(lesson);
                }
            }
        });
        convertView.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteLesson(lesson);
                }
            }
        });
        return convertView;
    }
}
