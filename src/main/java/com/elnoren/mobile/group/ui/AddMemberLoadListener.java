/*
 * Turns the raw reply of an add-member load into the loader's Result on the background thread. The
 * reply is parsed into a Response, and the Result gets status 1 with data and message on success,
 * or status 0 with a message otherwise.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.GroupHttpApi;
import com.elnoren.mobile.group.Response;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;

class AddMemberLoadListener implements DataLoader.OnCompleteListener {

    final CreateGroupSuccessActivity.AddMemberCallback callback;
    
    AddMemberLoadListener(CreateGroupSuccessActivity.AddMemberCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        Response response = GroupHttpApi.parseResponse(result.getRawData());
        // An unparseable reply gets a message chosen by network state: the add-user error text
        // when a network is available, the no-network text when not.
        if (response == null) {
            result.setStatus(0);

            if (HttpRequestUtils.isNetworkAvailable(callback.context)) {
                result.setMessage(callback.context
                        .getString(R.string.message_add_user_error));
            } else {
                result.setMessage(callback.context
                        .getString(com.elnoren.share.R.string.message_no_network));
            }
        } else if (response.isResult()) {
            result.setStatus(1);
            result.setData(response.getData());

            result.setMessage(response.getMsg());
        } else {
            // The server declined the request, so its own message is passed on with status 0.
            result.setStatus(0);

            result.setMessage(response.getMsg());
        }
    }
}
