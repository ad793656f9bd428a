/*
 * Performs the GET request for a background-load OpenUrlProtocol call on a worker thread, then
 * posts a GetResultNotifier to the UI thread so that the owner reports the outcome.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;

class GetRequestTask implements Runnable {
    GetRequestTask(OpenUrlProtocol openUrlProtocol, WebViewerParams webViewerParams) {
        // The task starts as a success (1) with a default message, and only a thrown exception
        // changes these values.
        resultCode = 1;
        errorMessage = "未知网络异常";
        owner = openUrlProtocol;
        params = webViewerParams;
    }

    public void run() {
        try {
            HttpRequestUtils.get(params.getUrl());
        } catch (Exception exception) {
            exception.printStackTrace();
            resultCode = 0;
            errorMessage = ImageDisplayUtil.getErrorMessage(owner.getActivity(), exception);
        }
        // With no activity the result is dropped, and no response is sent to the page.
        if (owner.getActivity() != null)
            owner.getActivity().runOnUiThread(new GetResultNotifier(this));
    }

    final OpenUrlProtocol owner;
    final WebViewerParams params;
    int resultCode;
    String errorMessage;
}
