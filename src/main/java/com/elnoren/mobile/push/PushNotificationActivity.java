package com.elnoren.mobile.push;

public class PushNotificationActivity extends android.app.Activity {
}
