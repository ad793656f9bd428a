/*
 * Carries the outcome of a background step as a success flag and an optional message;
 * FileOperationListener builds one to report how an unzip ended.
 */
package com.elnoren.mobile.resource;

/**
 * How a background step ended: success, or failure with a message.
 */
public class ErrorInfo {
    private boolean success;
    private String message;

    public ErrorInfo() {
    }

    public ErrorInfo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
