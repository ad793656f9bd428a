package com.elnoren.mobile.util;

public class ZipExtractor {
}
