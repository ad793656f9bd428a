package com.elnoren.mobile.graphicwork;

public class UploadRecorderInfo {
}
