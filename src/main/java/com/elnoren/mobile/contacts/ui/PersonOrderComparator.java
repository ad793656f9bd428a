/*
 * Orders contacts by the owning activity's sortType. The value is read on every comparison, so one
 * comparator follows later sort changes. It takes raw Objects and casts each to ContactPersonInfo.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.Comparator;

class PersonOrderComparator implements Comparator {
    ContactSelectActivity owner;

    PersonOrderComparator(ContactSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByOrder((ContactPersonInfo) o1, (ContactPersonInfo) o2);
    }


    // sortType 0: 按加入时间; 2: 按访问量; 3: 按阅读时长
    public int compareByOrder(ContactPersonInfo p1, ContactPersonInfo p2) {
        int diff = 1;
        if (owner.sortType == 0) {
            if (p1.getInsertTime() == p2.getInsertTime()) {
                return diff = 0;
            }
            // A later insert time sorts first: with times 5 for p1 and 9 for p2 the result is 1,
            // which puts p2 ahead.
            diff = p1.getInsertTime() < p2.getInsertTime() ? 1 : -1;
        } else {
            UserFlowerData p1f = p1.getUserFlowerData();
            UserFlowerData p2f = p2.getUserFlowerData();
            // People without flower data go after those with it, and two people without it compare
            // equal.
            if (p1f == null) {
                return p2f == null ? 0 : 1;
            } else if (p2f == null) {
                return -1;
            }
            if (owner.sortType == 2) {
                // The reversed subtraction gives descending order: pv 10 for p1 against 30 for p2
                // yields 20, so p2 comes first. Any sortType other than 0, 2 or 3 treats people
                // with flower data as equal.
                diff = p2f.getPv() - p1f.getPv();
            } else if (owner.sortType == 3) {
                diff = p2f.getReadDuration() - p1f.getReadDuration();
            } else {
                diff = 0;
            }
        }

        return diff;
    }
}
