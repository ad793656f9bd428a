/*
 * Loader that reads the password-change answer as a SetPwdResult, using SetPwdResult.failed when
 * the request or the parsing fails.
 */
package com.elnoren.mobile.settings.loader;

import android.content.Context;
import android.os.Bundle;

/**
 * Sends the password change of its arguments' "url" and reads the SetPwdResult.
 */
public class SetPwdLoader extends JsonResultLoader<SetPwdResult> {

    public SetPwdLoader(Context context, Bundle args, boolean sign) {
        super(context, args, SetPwdResult.class);
    }

    @Override
    SetPwdResult failed(String errorMsg) {
        return SetPwdResult.failed(errorMsg);
    }
}
