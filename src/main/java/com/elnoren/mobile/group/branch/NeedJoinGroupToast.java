/*
 * Shows a fixed message, using the loader's fragment context, asking the user to join a group
 * before posting a topic.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.util.ToastUtils;

class NeedJoinGroupToast implements Runnable {
    final ForwardHistoryLoader loader;

    NeedJoinGroupToast(ForwardHistoryLoader forwardHistoryLoader) {
        this.loader = forwardHistoryLoader;
    }

    public void run() {
        ToastUtils.showMessage(loader.fragment.context, "请先加入一个小组之后再来发话题吧！");
    }
}
