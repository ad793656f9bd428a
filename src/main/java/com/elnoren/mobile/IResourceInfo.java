package com.elnoren.mobile;

/**
 * A resource that can stand on the shelf: an app, an RSS channel, a course and so on.
 */
public interface IResourceInfo {
}
