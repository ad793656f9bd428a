package com.elnoren.mobile;

public class OpenShareActivity extends android.app.Activity {
}
