/*
 * Adapts the HttpRequestUtils parser interface to FriendListTask: the status code is ignored and
 * the entity goes to the task's parseEntity, whose result becomes the parse result.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.HttpEntity;

/**
 * Parses the friend list answer for FriendListTask.
 */
class FriendListParser implements HttpRequestUtils.ResponseParser {
    final FriendListTask owner;

    FriendListParser(FriendListTask owner) {
        this.owner = owner;
    }

    @Override
    public Object parse(int status, HttpEntity entity) {
        return owner.parseEntity(entity);
    }
}
