package com.elnoren.mobile;

public interface IResourceInfo {
}
