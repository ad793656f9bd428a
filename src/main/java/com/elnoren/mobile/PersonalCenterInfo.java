package com.elnoren.mobile;

public class PersonalCenterInfo {
}
