package com.elnoren.share;

public interface ShareListener {
}
