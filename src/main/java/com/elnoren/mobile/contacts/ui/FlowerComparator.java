/*
 * Orders contacts for the fragment's sort tabs by their flower data. The metric is chosen by
 * fragment.tabIndex and larger values come first. Contacts without flower data are placed last.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.Comparator;

/**
 * 花朵数据比较器
 */
class FlowerComparator implements Comparator<Object> {

    final ContactsListFragment fragment;

    FlowerComparator(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object p1, Object p2) {
        return compareFlowers((ContactPersonInfo) p1, (ContactPersonInfo) p2);
    }

    public int compareFlowers(ContactPersonInfo first, ContactPersonInfo second) {
        UserFlowerData data1 = first.getUserFlowerData();
        UserFlowerData data2 = second.getUserFlowerData();
        int result = 0;
        
        // Two null entries compare equal, and a null on only one side puts that contact after the
        // other.
        if (data1 == null) {
            if (data2 != null) {
                result = 1;
            }
        } else {
            if (data2 == null) {
                result = -1;
            } else if (fragment.tabIndex == 1) {
                // The long difference is reduced to its sign so it is not cut down to an int; for
                // counts 3 and 10, diff is 7 and the result is 1, so the second contact comes
                // first.
                long diff = data2.getMySpecialsSubCount() - data1.getMySpecialsSubCount();
                if (diff != 0L) {
                    result = diff > 0L ? 1 : -1;
                }
            } else if (fragment.tabIndex == 2) {
                // Tabs 2 to 5 return the raw int difference. Any other tabIndex, 0 included, makes
                // every pair with data compare equal.
                result = data2.getPv() - data1.getPv();
            } else if (fragment.tabIndex == 3) {
                result = data2.getNote_topic_count() - data1.getNote_topic_count();
            } else if (fragment.tabIndex == 4) {
                result = data2.getSubCount() - data1.getSubCount();
            } else if (fragment.tabIndex == 5) {
                result = data2.getReadDuration() - data1.getReadDuration();
            }
        }
        
        return result;
    }
}
