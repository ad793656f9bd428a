/*
 * Comparator that orders contact people by their flower data under the owner fragment's current
 * sort mode, putting people without that data after those with it.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.Comparator;

class FlowerComparator2 implements Comparator<ContactPersonInfo> {

    final ContactPersonListFragment owner;

    FlowerComparator2(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(ContactPersonInfo lhs, ContactPersonInfo rhs) {
        return compareByFlowerData(lhs, rhs);
    }


    public int compareByFlowerData(ContactPersonInfo lhs, ContactPersonInfo rhs) {
        UserFlowerData lhsData = lhs.getUserFlowerData();
        UserFlowerData rhsData = rhs.getUserFlowerData();
        // Missing data sorts last: two nulls are equal, a null left side returns 1 and a null
        // right side returns -1.
        if (lhsData == null) {
            return rhsData == null ? 0 : 1;
        }
        if (rhsData == null) {
            return -1;
        }
        if (owner.sortMode == 0) {//order by	芳龄
            // Mode 0 puts the later insert time first; for example, times 200 and 100 give -1, so
            // the 200 entry comes before the 100 entry.
            if (lhs.getInsertTime() == rhs.getInsertTime()) {
                return 0;
            }
            return lhs.getInsertTime() >= rhs.getInsertTime() ? -1 : 1;
        } else if (owner.sortMode == 2) {//order by	浏览量
            // Modes 2 and 3 sort descending by subtracting left from right, and any other mode
            // leaves everyone with data equal.
            return rhsData.getPv() - lhsData.getPv();
        } else if (owner.sortMode == 3) {//order by 浏览时长
            return rhsData.getReadDuration() - lhsData.getReadDuration();
        }
        return 0;
    }
}
