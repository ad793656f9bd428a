package com.elnoren.mobile.common.scholarship;

public class ScholarshipProvider {
}
