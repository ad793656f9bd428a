package com.elnoren.mobile.text;

public class LinkSpanHelper {
}
