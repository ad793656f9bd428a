/*
 * Loader that reads which password form applies as a GetSetPwdModifyResult, falling back to
 * GetSetPwdModifyResult.failed on a failed request or an unreadable answer.
 */
package com.elnoren.mobile.settings.loader;

import android.content.Context;
import android.os.Bundle;

/**
 * Asks, at its arguments' URL, whether the account sets a first password or changes one.
 */
public class SetPwdModifyLoader extends JsonResultLoader<GetSetPwdModifyResult> {

    public SetPwdModifyLoader(Context context, Bundle args, boolean sign) {
        super(context, args, GetSetPwdModifyResult.class);
    }

    @Override
    GetSetPwdModifyResult failed(String errorMsg) {
        return GetSetPwdModifyResult.failed(errorMsg);
    }
}
