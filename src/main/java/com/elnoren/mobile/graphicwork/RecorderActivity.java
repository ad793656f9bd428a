package com.elnoren.mobile.graphicwork;

public class RecorderActivity extends android.app.Activity {
}
