package com.elnoren.share;

public class ShareConfig {
}
