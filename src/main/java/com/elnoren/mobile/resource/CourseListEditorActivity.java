/*
 * Lets the user reorder their stored courses by tapping. onCreate loads the current user's
 * resources from CourseResourceDao into courses, and showCourses turns each one into a title row.
 * Each tap changes the order in memory only; nothing is saved until the right button, which writes
 * 1-based orders back through the DAO and notifies ResourceManager2. Every button click, the left
 * one included, closes the screen, so leaving by the left button drops the new order.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.CourseResourceDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the user's courses in order: a tap moves a course one place up; the right button keeps the
 * new order (the course list keeps its order on this device) and tells the course lists.
 */
public class CourseListEditorActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final List<Resource> courses = new ArrayList<Resource>();
    private ArrayAdapter<String> adapter;
    private Button leftButton;
    private Button rightButton;
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        // With no logged-in user, courses stays empty and the list shows no rows.
        user = LoginManager.getInstance(this).getCurrentUser();
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.sort_resource);
        // The progress indicator is hidden at once because the courses are read on this thread in
        // onCreate.
        findViewById(R.id.pbWait).setVisibility(View.GONE);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText(R.string.downloadres_ok);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        if (user != null) {
            courses.addAll(CourseResourceDao.getInstance(this).getResourcesByOwner(user.getId()));
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showCourses();
    }

    /**
     * Rebuilds every row from courses, so row positions always match indices in courses, which
     * onItemClick relies on. The title prefers the content: the course name of a class (or the
     * class name when it has no course), the name of a course, or the name of a folder; anything
     * else keeps the cata name.
     */
    private void showCourses() {
        adapter.clear();
        for (Resource course : courses) {
            Object content = course.getContents();
            String title = course.getCataName();
            if (content instanceof Clazz) {
                title = ((Clazz) content).course == null ? ((Clazz) content).name : ((Clazz) content).course.name;
            } else if (content instanceof Course) {
                title = ((Course) content).name;
            } else if (content instanceof FolderInfo) {
                title = ((FolderInfo) content).getFolderName();
            }
            adapter.add(title);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the first row does nothing. Example: with A, B, C, tapping position 2 removes C
        // and inserts it at index 1, giving A, C, B.
        if (position > 0 && position < courses.size()) {
            courses.add(position - 1, courses.remove(position));
            showCourses();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rightButton) {
            CourseResourceDao dao = CourseResourceDao.getInstance(this);
            for (int i = 0; i < courses.size(); i++) {
                Resource course = courses.get(i);
                // Orders start at 1: the first row gets 1 and the third gets 3.
                course.setOrder(i + 1);
                dao.updateResource(course);
            }
            ResourceManager2.getInstance().notifyResourcesChanged(courses);
        }
        finish();
    }
}
