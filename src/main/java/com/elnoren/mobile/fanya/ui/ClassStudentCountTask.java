/*
 * Fetches a class member count from the given URL and acts only when the server reports result 1.
 * A count of zero opens the class selection screen. Any other count starts the notice list screen
 * for the current course, passing its id, name and class list. Everything it reads about the
 * course comes from AppConfig.currentCourse.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.http.util.HttpUtils;
import com.elnoren.mobile.notify.ui.NoticeListFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询班级人数任务
 */
class ClassStudentCountTask implements Runnable {

    final ClazzListFragment owner;

    final String url;

    ClassStudentCountTask(ClazzListFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        String result = HttpUtils.getString(url);
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.getInt("result");
            // allCount is read before the status check, so a response without data.allCount goes
            // to the JSONException handler whatever its result value.
            int count = obj.getJSONObject("data").getInt("allCount");
            if (status == 1) {
                if (count == 0) {
                    AphoneSession.getInstance().openClazzSelect(
                            owner.activity, AppConfig.currentCourse.clazzList, AppConfig.currentCourse.id, AppConfig.currentCourse.name);
                } else {
                    Intent intent = new Intent(owner.activity, NoticeListFragment.class);
                    Bundle args = new Bundle();
                    args.putString("kw", "");
                    args.putString("courseId", AppConfig.currentCourse.id);
                    args.putString("courseName", AppConfig.currentCourse.name);
                    args.putSerializable("clazzList", AppConfig.currentCourse.clazzList);
                    intent.putExtras(args);
                    owner.openActivity(intent);
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged and no screen opens.
            e.printStackTrace();
        }
    }
}
