package com.elnoren.download;

public class Downloader {
}
