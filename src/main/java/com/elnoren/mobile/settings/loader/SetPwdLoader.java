package com.elnoren.mobile.settings.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.client.utils.URLEncodedUtils;

import java.net.URI;

/**
 * Sends the password change of its arguments' "url" and reads the SetPwdResult. The URL's query
 * goes as a POSTed form, so that the passwords travel in the body and not in the address.
 */
public class SetPwdLoader extends JsonResultLoader<SetPwdResult> {

    public SetPwdLoader(Context context, Bundle args, boolean sign) {
        super(context, args, SetPwdResult.class);
    }

    @Override
    String request(String url) {
        return HttpRequestUtils.post(url.substring(0, url.indexOf('?')), URLEncodedUtils.parse(URI.create(url), "UTF-8"));
    }

    @Override
    SetPwdResult failed(String errorMsg) {
        return SetPwdResult.failed(errorMsg);
    }
}
