// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat can't be reached here.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: errCode 0 is success. */
public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
