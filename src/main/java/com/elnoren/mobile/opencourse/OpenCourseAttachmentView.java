package com.elnoren.mobile.opencourse;

public class OpenCourseAttachmentView extends android.widget.FrameLayout {
}
