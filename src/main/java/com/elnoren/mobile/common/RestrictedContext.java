package com.elnoren.mobile.common;

public interface RestrictedContext {
}
