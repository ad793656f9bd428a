/*
 * A host offers each bridge request to matchesRequest, which ends in an exact comparison with
 * getName(). It then calls handleRequest, which passes the request down the hook chain to execute.
 * Every reply method funnels into sendReply, which is addressed to the protocol's own name by
 * default and reaches the page through webClient.replyJs. The host also forwards activity results
 * and the account binder, and its onDestroy call ends in onRelease.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.login.ui.AccountService;
import com.fanzhou.ui.WebClient;

/**
 * Base of the native actions that a web app page asks for over the JS bridge
 * (postNotification(name, json)). A protocol answers one name, which a subclass sets under
 * any of the names its authors used (protocolName, clientName, clientKey or bridgeName), and
 * does its work in whichever hook it overrides: handleRequest, handleCommand, onJsRequest or
 * execute (each hands on to the next, so the one overridden is reached). Answers go back to the
 * page as jsBridge.trigger(name, json).
 */
public class JsProtocolBase implements ActivityResultHandler {

    /** Closes what opened the protocol's flow (set by a host that wants to hear it). */
    public interface CloseListener {
        void onClose();
    }

    protected Activity activity;
    protected WebClient webClient;
    /** Shows and hides the waiting sign over the page. */
    protected WebClient loadingView;

    protected String protocolName;
    protected String clientName;
    protected String clientKey;
    protected String bridgeName;

    protected AccountService.AccountBinder accountBinder;
    protected AccountService.AccountBinder loginChecker;
    protected CloseListener closeListener;

    public JsProtocolBase(Activity activity, WebClient webClient) {
        this.activity = activity;
        this.webClient = webClient;
        // loadingView starts as the same WebClient, so subclasses can call showLoading and
        // hideLoading on it without a separate view. A subclass may point it elsewhere.
        this.loadingView = webClient;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /** The name this protocol answers. */
    public String getName() {
        // The fields are checked in a fixed order, so a subclass that sets two names answers to
        // the earlier one in this order. With none set the result is null, and acceptAction then
        // matches nothing.
        if (protocolName != null) {
            return protocolName;
        }
        if (clientName != null) {
            return clientName;
        }
        if (clientKey != null) {
            return clientKey;
        }
        return bridgeName;
    }

    // ---- which request is this protocol's

    @Override
    public boolean matchesRequest(String js) {
        return matches(js);
    }

    public boolean matches(String protocol) {
        return acceptAction(protocol);
    }

    public boolean acceptAction(String action) {
        String name = getName();
        // The null check stops a nameless protocol from matching a null action. The comparison is
        // exact and case-sensitive, so "client_login" does not match "CLIENT_LOGIN".
        return name != null && name.equals(action);
    }

    // ---- the work (override one)

    @Override
    public void handleRequest(String js) {
        handleCommand(js);
    }

    public void handleCommand(String data) {
        onJsRequest(data);
    }

    public void onJsRequest(String params) {
        execute(params);
    }

    /**
     * By default this does nothing, so a protocol that overrides no hook accepts its request
     * silently and sends no reply.
     */
    public void execute(String data) {
    }

    /** Forgets what a previous request left before a new one starts. */
    public void resetState() {
    }

    // ---- answers to the page

    public String getReplyTarget() {
        return getName();
    }

    public String getCallbackId() {
        return getName();
    }

    public void sendReply(String target, String json) {
        // Without a WebClient, every reply path is dropped silently instead of failing.
        if (webClient != null) {
            webClient.replyJs(target, json);
        }
    }

    public void replyToBridge(String json) {
        sendReply(getReplyTarget(), json);
    }

    public void sendResponse(String callbackId, String json) {
        sendReply(callbackId, json);
    }

    public void sendToWeb(String name, String json) {
        sendReply(name, json);
    }

    public void sendToBridge(String name, String json) {
        sendReply(name, json);
    }

    public void sendResult(String name, String json) {
        sendReply(name, json);
    }

    // ---- host

    /** Starts the screen for a result on the host; a Fragment class opens in its container. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // The intent passes through BaseActivity.wrapFragment first. The result arrives at the
        // host activity, and this object sees it only if it is handed to onActivityResult.
        activity.startActivityForResult(BaseActivity.wrapFragment(activity, intent), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setAccountListener(AccountService.AccountBinder binder) {
        this.accountBinder = binder;
        // Both fields hold the same binder, so a subclass can read whichever name it uses; for
        // example, OpenFolderProtocol hands loginChecker to its opener.
        this.loginChecker = binder;
    }

    @Override
    public void onDestroy() {
        release();
    }

    public void release() {
        onRelease();
    }

    public void onRelease() {
    }
}
