/*
 * Ignores the data, asks ResourceManager2 to reload the user's courses, then replies {"result":1}
 * as soon as that call returns, whatever the reload's outcome.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.resource.ResourceManager2;
import com.fanzhou.ui.WebClient;

/**
 * 添加课程: the page has joined the user to a course; the user's course list is loaded anew so
 * that the course shows on the shelf.
 */
public class AddCourseProtocol extends JsProtocolBase {

    public AddCourseProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_ADD_COURSE";
    }

    @Override
    public void execute(String data) {
        ResourceManager2.getInstance().refreshMyCourses(activity);
        replyToBridge("{\"result\":1}");
    }
}
