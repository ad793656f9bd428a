package com.elnoren.core.util;

public class MediaPlayerUtil {
}
