package com.elnoren.download;

public interface DownloadListener {
}
