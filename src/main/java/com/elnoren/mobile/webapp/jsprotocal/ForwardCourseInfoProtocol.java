/*
 * Forwards a course shared from the web page. The params JSON is mapped onto a CourseInfoBean,
 * wrapped in SourceData with source type 21, and passed to ForwardHelper.forward together with the
 * activity.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.opencourse.CourseInfoBean;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.ui.WebClient;

/**
 * 转发课程
 */
public class ForwardCourseInfoProtocol extends JsProtocolBase {

	private Activity activity;

	public ForwardCourseInfoProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = "FORWORD_COURSE_INFO";
		this.activity = activity;
	}

	@Override
	public void onJsRequest(String params) {
		// JsonHelper matches the fields of params to CourseInfoBean.
		CourseInfoBean courseData = JsonHelper.getInstance().fromJson(params, CourseInfoBean.class); 
		SourceData sourceData = new SourceData();
		sourceData.setSourceType(21);
		sourceData.setCourseInfoBean(courseData);
		ForwardHelper.forward(activity, sourceData);
	}

}
