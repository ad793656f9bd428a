package com.elnoren.mobile.webapp.jsprotocal;

import android.content.Intent;

import com.elnoren.mobile.login.ui.AccountService;

/**
 * 处理需要在宿主activity或fragment的onActivityForResult方法中实现的逻辑的接口。
 * onActivityForResult方法中需要处理的逻辑可能过于复杂，不适合在宿主类中进行处理。
 * 此时可用实现该接口的处理器来处理。
 */
public interface ActivityResultHandler {

    /**
     * @return 是否是当前handler可以处理的请求
     */
    boolean matchesRequest(String js);

    /**
     * 在当前js协议情况下进行一些初始化工作（如调起activity等）
     */
    void handleRequest(String js);

    /**
     * 需要在onActivityResult中处理的逻辑
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 设置account的对外监听器
     */
    void setAccountListener(AccountService.AccountBinder listener);

    /**
     * 释放资源
     */
    void onDestroy();

}
