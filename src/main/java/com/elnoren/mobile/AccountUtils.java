package com.elnoren.mobile;

public class AccountUtils {
}
