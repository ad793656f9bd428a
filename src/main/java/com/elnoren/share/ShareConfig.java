/*
 * Holds the prefix a share id is appended to, giving the link that opens the shared item.
 */
package com.elnoren.share;

/**
 * Where shared links point: a share id appended to this prefix opens the shared item.
 */
public class ShareConfig {
    public static final String SHARE_URL_PREFIX = "http://m.portal.example/share?id=";
}
