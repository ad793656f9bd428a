// Stand-in for the share SDK (com.umeng.socialize): share services are not rebuilt.
package com.umeng.socialize.weixin.controller;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/** The share SDK's WeChat handler: it gives the handler of WeChat's answers. */
public class UMWXHandler {
    private final IWXAPIEventHandler eventHandler;

    public UMWXHandler(IWXAPIEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }
}
