/*
 * Both entry points parse the chat JSON and do nothing for unreadable JSON or a missing key id.
 * Otherwise they switch the current user to the course domain, build the screen's Parcelable model
 * and start it. toCourse is shared, so the teacher's Course and the student's clazz.course carry
 * the same fields. Any Context works, because start adds NEW_TASK when the context is not an
 * Activity.
 */
package com.elnoren.mobile.fanya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a course from a chat: the course a chat is about comes as the JSON of its chat info
 * (ChatCourseInfo or AttCourseInfo: "courseid", "classid", and where known "coursename",
 * "imageUrl", "teacherfactor", "bbsid", "chatid", "classscore"). Teachers get the course's
 * teaching screen, students the chapters of their class.
 */
public final class FanyaCourseNavigator {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private FanyaCourseNavigator() {
    }

    /** Opens the teaching screen of the course; a JSON without a course id opens nothing. */
    public static void openTeacherCourse(Context context, String courseInfoJson) {
        JSONObject json = parse(courseInfoJson);
        // optString gives an empty string for a missing key, so an absent courseid and an empty
        // one both stop here.
        if (json == null || TextUtils.isEmpty(json.optString("courseid"))) {
            return;
        }
        // Done before the Intent starts, so the screen opens with the user already switched.
        useCourseDomain(context);
        Intent intent = new Intent(context, TeacherCourseActivity.class);
        intent.putExtra("course", (Parcelable) toCourse(json));
        start(context, intent);
    }

    /** Opens the chapters of the student's class; a JSON without a class id opens nothing. */
    public static void openStudentCourse(Context context, String courseInfoJson) {
        JSONObject json = parse(courseInfoJson);
        // Only classid is required here; courseid may be empty and is copied as it is.
        if (json == null || TextUtils.isEmpty(json.optString("classid"))) {
            return;
        }
        useCourseDomain(context);
        Clazz clazz = new Clazz();
        clazz.id = json.optString("classid");
        clazz.courseid = json.optString("courseid");
        // The null fallback keeps an absent bbsid or chatid as null rather than an empty string.
        clazz.bbsid = json.optString("bbsid", null);
        clazz.chatid = json.optString("chatid", null);
        // optInt gives 0 when classscore is missing or not a number.
        clazz.classscore = json.optInt("classscore");
        clazz.course = toCourse(json);
        Intent intent = new Intent(context, StudentCourseKnowledgeActivity.class);
        intent.putExtra("clazz", (Parcelable) clazz);
        start(context, intent);
    }

    static Course toCourse(JSONObject json) {
        Course course = new Course();
        course.id = json.optString("courseid");
        course.name = json.optString("coursename", null);
        // Prefers imageUrl, then imageurl, then null; for example, {"imageurl":"a.png"} gives
        // a.png.
        course.imageurl = json.optString("imageUrl", json.optString("imageurl", null));
        course.teacherfactor = json.optString("teacherfactor", null);
        course.classscore = json.optInt("classscore");
        return course;
    }

    private static JSONObject parse(String json) {
        // Null, empty and malformed JSON all come back as null, which the callers treat as nothing
        // to open.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The course screens talk to the course site: the user's address there is set first. */
    private static void useCourseDomain(Context context) {
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        // With no logged-in user the screen still opens, just without the domain change.
        if (user != null) {
            user.replaceFanYaDomain();
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs NEW_TASK; an Activity context
            // keeps the new screen in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
