package com.elnoren.mobile.preference;

public class PreferenceHelper {
}
