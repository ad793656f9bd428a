/*
 * Relays the join-request popup's callbacks for one group back to GroupAddProtocol. Only onResult
 * acts: it hides the web client's loading indicator and passes the group and result to
 * sendJoinResult so the page gets the outcome.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.JoinRequestPopup;
import com.fanzhou.to.TData;

class JoinViewListener implements JoinRequestPopup.JoinRequestCallback {
    final GroupAddProtocol owner;
    final Group group;

    JoinViewListener(GroupAddProtocol owner, Group group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onSubmitStart() {

    }

    @Override
    public void onResult(TData<String> result) {
        owner.webClient.hideLoading();
        owner.sendJoinResult(group, result);
    }

    @Override
    public void onJoinSucceeded(Group group, String result) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onDismissed() {

    }

}
