package com.elnoren.mobile.push;

public class PushManager {
}
