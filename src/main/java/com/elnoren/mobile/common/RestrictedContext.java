package com.elnoren.mobile.common;

/**
 * Marks a screen that shows items read-only, without their actions.
 */
public interface RestrictedContext {
}
