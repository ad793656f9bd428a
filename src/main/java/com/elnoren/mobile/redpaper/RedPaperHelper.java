package com.elnoren.mobile.redpaper;

public class RedPaperHelper {
}
