package com.elnoren.core.util;

public class MediaPlayerHelper {
}
