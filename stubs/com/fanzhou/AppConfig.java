// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou;

/**
 * Switches of the maker's library for this app. Red packets, rewards, the purse and pay are on:
 * they are paid through the app's payment screen (wallet, WeChat Pay, Alipay).
 */
public class AppConfig {

    /** The action that opens the login screen. */
    public static final String ACTION_LOGIN = "com.elnoren.mobile.action.LOGIN";
    public static final String LOGIN_ACTION = ACTION_LOGIN;
    public static String loginAction = ACTION_LOGIN;

    public static boolean showRedPacket = true;
    public static boolean supportRedPacket = true;
    public static boolean redPacketEnabled = true;

    public static boolean showReward = true;
    public static boolean rewardEnabled = true;
    public static final boolean REWARD_ENABLED = true;
    public static final boolean SHOW_REWARD = true;

    public static final boolean SHOW_PURSE = true;
    public static final boolean SHOW_MY_PURSE = true;
    public static boolean payEnabled = true;

    /** The app id registered with the chat app's pay and share SDK; none here. */
    public static String WX_APP_ID = "";

    /** 0: day, 1: night. */
    public static int nightMode = 0;

    public static boolean showNewhandNavigation = true;
}
