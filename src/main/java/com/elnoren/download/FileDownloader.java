package com.elnoren.download;

public class FileDownloader {
}
