package com.elnoren.mobile.opencourse;

public class Att_CourseInfo {
}
