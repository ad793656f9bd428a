/*
 * Activity with no members of its own; all its behaviour comes from BaseActivity2.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.core.BaseActivity2;

public class SelChatUserActivity extends BaseActivity2 {

}
