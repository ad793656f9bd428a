/*
 * Serves as the HttpRequestUtils response parser for a RemoteRefreshTask and hands only a status-1
 * entity to that task's manager for parsing.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.HttpEntity;

/**
 * Reads the refresh answer into a ResourceResult; a failed request (status other than 1) gives
 * null.
 */
class ResultParseCallback implements HttpRequestUtils.ResponseParser {
    final RemoteRefreshTask task;

    ResultParseCallback(RemoteRefreshTask task) {
        this.task = task;
    }

    @Override
    public Object parse(int status, HttpEntity entity) {
        if (status != 1) {
            return null;
        }
        return task.manager.parseResourceResult(entity);
    }
}
