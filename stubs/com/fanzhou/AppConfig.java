// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou;

/**
 * Switches of the maker's library for this app. Paid features (red packets, rewards, purse, pay)
 * are off: there is no payment service behind them here.
 */
public class AppConfig {

    /** The action that opens the login screen. */
    public static final String ACTION_LOGIN = "com.elnoren.mobile.action.LOGIN";
    public static final String LOGIN_ACTION = ACTION_LOGIN;
    public static String loginAction = ACTION_LOGIN;

    public static boolean showRedPacket = false;
    public static boolean supportRedPacket = false;
    public static boolean redPacketEnabled = false;

    public static boolean showReward = false;
    public static boolean rewardEnabled = false;
    public static final boolean REWARD_ENABLED = false;
    public static final boolean SHOW_REWARD = false;

    public static final boolean SHOW_PURSE = false;
    public static final boolean SHOW_MY_PURSE = false;
    public static boolean payEnabled = false;

    /** The app id registered with the chat app's pay and share SDK; none here. */
    public static String WX_APP_ID = "";

    /** 0: day, 1: night. */
    public static int nightMode = 0;

    public static boolean showNewhandNavigation = true;
}
