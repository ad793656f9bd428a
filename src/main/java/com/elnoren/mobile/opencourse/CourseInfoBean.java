package com.elnoren.mobile.opencourse;

public class CourseInfoBean {
}
