// Stand-in for the Alipay SDK (com.alipay.sdk.app): a billing service that is not rebuilt. A
// payment always ends unpaid (status 6001, cancelled by the user); only a test's own call to
// setAnswerForTest may make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Sets what the next payments answer, in the SDK's result format; null puts back "unpaid". For tests only. */
    public static void setAnswerForTest(String result) {
        answer = result == null ? UNPAID : result;
    }

    /** Pays the signed order: blocks, then answers the result text. */
    public String pay(String orderInfo, boolean showLoading) {
        // Ignores the order and answers at once; the real SDK runs the payment first.
        return answer;
    }
}
