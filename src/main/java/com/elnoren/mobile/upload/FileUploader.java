package com.elnoren.mobile.upload;

public class FileUploader {
}
