package com.elnoren.mobile.push;

public class PushIntentFactory {
}
