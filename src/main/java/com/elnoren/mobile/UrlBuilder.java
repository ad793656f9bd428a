package com.elnoren.mobile;

public class UrlBuilder {
}
