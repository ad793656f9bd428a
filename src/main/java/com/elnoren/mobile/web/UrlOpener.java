package com.elnoren.mobile.web;

public class UrlOpener {
}
