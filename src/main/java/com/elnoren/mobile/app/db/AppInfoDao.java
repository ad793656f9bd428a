package com.elnoren.mobile.app.db;

public class AppInfoDao {
}
