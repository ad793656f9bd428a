package com.elnoren.mobile.common;

public class CommonConstants {
}
