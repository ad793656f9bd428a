/*
 * Turns the page's class or course object into a model through JsonHelper and starts the matching
 * screen with it. If both keys are present, clazz wins; if neither is, nothing starts. Parse
 * errors are only logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 打开课程: {"clazz": {...}} opens the course of that class for a student, {"course": {...}} opens
 * the course for its teacher.
 */
public class OpenCourseProtocol extends JsProtocolBase {

    public OpenCourseProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_COURSE";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject clazzJson = json.optJSONObject("clazz");
            JSONObject courseJson = json.optJSONObject("course");
            Intent intent = null;
            if (clazzJson != null) {
                // The nested object is serialised back to text because fromJson takes a string.
                // Its knowledgeId and comeFrom fields then travel as separate extras.
                Clazz clazz = JsonHelper.getInstance().fromJson(clazzJson.toString(), Clazz.class);
                intent = new Intent(activity, StudentCourseKnowledgeActivity.class);
                // The cast selects the Parcelable overload of putExtra. If the model is not
                // Parcelable, the cast throws and the catch only logs it.
                intent.putExtra("clazz", (Parcelable) clazz);
                intent.putExtra("knowledgeId", clazz.knowledgeId);
                intent.putExtra("from", clazz.comeFrom);
            } else if (courseJson != null) {
                Course course = JsonHelper.getInstance().fromJson(courseJson.toString(), Course.class);
                intent = new Intent(activity, TeacherCourseActivity.class);
                intent.putExtra("course", (Parcelable) course);
            }
            // intent stays null when neither key holds an object, for example {"clazz":"x"},
            // because optJSONObject returns null for values that are not objects.
            if (intent != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
