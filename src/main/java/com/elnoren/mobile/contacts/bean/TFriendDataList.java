package com.elnoren.mobile.contacts.bean;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.to.TDataList;

/**
 * A server answer holding one page of friends.
 */
public class TFriendDataList extends TDataList<ContactPersonInfo> {
}
