package com.elnoren.mobile.app;

public class AppInfo {
}
