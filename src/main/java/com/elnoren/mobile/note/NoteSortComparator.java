/*
 * Orders note books before notes, then the higher top value first. Books are then ordered by
 * ascending non-zero sort index with zero last, and finally the newest update time comes first.
 */
package com.elnoren.mobile.note;

import java.util.Comparator;

final class NoteSortComparator implements Comparator<Object> {
    @Override
    public int compare(Object lhs, Object rhs) {
        int field1 = NoteSorter.isNote(lhs);
        int field2 = NoteSorter.isNote(rhs);
        if (field1 != field2) {
            // A book is 0 and a note is 1, so a book on the left gives a negative result.
            return field1 - field2;
        }

        int top1 = NoteSorter.getTop2(lhs);
        int top2 = NoteSorter.getTop2(rhs);
        if (top1 != top2) {
            return top2 - top1;
        }
        // only note books are ordered by their sort index
        if (field1 == 0) {
            double fieldDouble1 = NoteSorter.getSort2(lhs);
            double fieldDouble2 = NoteSorter.getSort2(rhs);
            if (fieldDouble1 != fieldDouble2) {
                // A zero sort goes last: with sorts 0 and 2.5, the zero side returns 1 and is
                // placed after.
                if (fieldDouble1 == 0) {
                    return 1;
                }
                if (fieldDouble2 == 0) {
                    return -1;
                }
                return (fieldDouble1 < fieldDouble2) ? -1 : 1;
            }
        }
        long updateTime1 = NoteSorter.getUpdateTime2(lhs);
        long updateTime2 = NoteSorter.getUpdateTime2(rhs);
        if (updateTime1 != updateTime2) {
            return (updateTime1 > updateTime2) ? -1 : 1;
        }
        return 0;
    }

}
