package com.elnoren.core;

public class ResourceHelper {
}
