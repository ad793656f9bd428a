package com.elnoren.mobile.group.ui;

/**
 * Base of the screens that list users (who praised, who was rewarded, ...): a group screen whose
 * title back button and edge swipe go back.
 */
public class BaseUserListActivity extends BaseGroupActivity {
}
