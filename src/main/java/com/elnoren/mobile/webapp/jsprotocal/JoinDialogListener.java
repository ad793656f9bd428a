/*
 * Relays JoinChecker callbacks for one group back to GroupAddProtocol. A check start shows the web
 * client's loading text, and a result hides it and sends the join outcome to the page. The
 * remaining callbacks do nothing.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.JoinChecker;
import com.fanzhou.to.TData;

class JoinDialogListener implements JoinChecker.JoinCheckCallback {
    final GroupAddProtocol owner;
    final Group group;

    JoinDialogListener(GroupAddProtocol owner, Group group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onCheckStart() {
        owner.webClient.showLoading("正在加入小组...");
    }

    @Override
    public void onResult(TData result) {
        owner.webClient.hideLoading();
        owner.sendJoinResult(group, result);
    }

    @Override
    public void onCheckFinished() {

    }

    @Override
    public void onCheckPassed() {

    }

    @Override
    public void onError(String msg) {

    }

}
