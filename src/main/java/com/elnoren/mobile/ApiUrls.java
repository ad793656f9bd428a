package com.elnoren.mobile;

public class ApiUrls {
}
