package com.elnoren.mobile.rss;

public class RssFavoriteResult {
}
