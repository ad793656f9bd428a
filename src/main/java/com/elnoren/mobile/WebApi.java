package com.elnoren.mobile;

public class WebApi {
}
