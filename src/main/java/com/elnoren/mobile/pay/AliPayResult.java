/*
 * Splits a payment answer made of key={value} fields joined by ';' into its status, result and
 * memo. valueOf looks up each one separately, and an empty answer or an absent key leaves the
 * value null.
 */
package com.elnoren.mobile.pay;

import android.text.TextUtils;

/**
 * The answer of an Alipay payment, "resultStatus={9000};memo={...};result={...}", read into its
 * status, memo and result (what the server checks).
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
        memo = valueOf(rawResult, "memo");
    }

    /** The text between "key={" and the "}" that ends the field (before ";" or at the end). */
    private static String valueOf(String raw, String key) {
        int start = raw.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        // Skips the key and '={'. For resultStatus={9000};memo={} the start moves from 0 to 14 and
        // end is 18, giving 9000. memo starts and ends at 26 and gives an empty string.
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
