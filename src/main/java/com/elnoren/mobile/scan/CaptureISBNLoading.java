package com.elnoren.mobile.scan;

public class CaptureISBNLoading extends android.app.Activity {
}
