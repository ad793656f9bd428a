package com.elnoren.mobile.widget;

public class MultipartEntity2 {
}
