package com.elnoren.video.document;

public class AudioChannelInfo {
}
