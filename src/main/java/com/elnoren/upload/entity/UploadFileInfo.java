package com.elnoren.upload.entity;

public class UploadFileInfo {
}
