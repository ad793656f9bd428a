/*
 * Keeps the sort indexes of note books consistent and saves books. A shared NoteSortComparator
 * orders mixed lists of NoteBook and Note objects. fixSortOrder sorts a list in place and
 * renumbers all books when one has a zero sort or matches the previous sort. The static getters
 * read each type's fields and return defaults for any other object.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcelable;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.note.data.NoteBookDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoteSorter extends ContextHolder {

    /**
     * Stateless, so one instance serves every sort.
     */
    private static Comparator<Object> comparator = new NoteSortComparator();

    public NoteSorter(Context context) {
        super(context);
    }

    /**
     * Writes every NoteBook in data through NoteBookDao; other objects are not written.
     */
    public void saveBooks(List<? extends Parcelable> data) {
        NoteBookDao dao = NoteBookDao.getInstance(context);
        for (Object obj : data) {
            if (obj instanceof NoteBook) {
                dao.updateNoteBook((NoteBook) obj);
            } else if (obj instanceof com.elnoren.mobile.note.Note) {
            }
        }
    }

    //返回下一个要插入的文件夹的index
    public double getNextSort(String folderId) {
        // Sorts the parent's books and returns the sort of the first one, which is the smallest
        // non-zero sort among the books with the highest top value; with no books it returns 3.
        List<NoteBook> list = NoteBookDao.getInstance(context).listNoteBooksByParent(folderId);
        List<NoteBook> notesTemp = new ArrayList<>();
        notesTemp.addAll(list);
        double index;
        if (notesTemp.isEmpty()) {
            index = 3;
        } else {
            Collections.sort(notesTemp, comparator);
            index = getSort2(notesTemp.get(0));
        }
        return index;
    }

    public boolean fixSortOrder(List<? extends Parcelable> data) {
        if (data != null) {

            Collections.sort(data, comparator);

            // Starting at 1 means a first book with sort 1 already counts as a clash and triggers
            // renumbering.
            double pre = 1;
            for (int i = 0; i < data.size(); i++) {
                Object obj = data.get(i);
                if (isNote(obj) == 1) {
                    continue;
                }
                double sort = getSort2(obj);
                if (sort == 0) {
                    resortItems(data);
                    return true;
                }
                // Sorts within 1e-12 of each other count as equal.
                if (nearlyEqual(pre, sort)) {
                    resortItems(data);
                    return true;
                }
                pre = sort;
            }
        }
        return false;
    }

    private void resortItems(List<? extends Parcelable> data) {
        // Books sort ahead of notes, so k books take positions 0 to k-1 and get sorts 2 to k+1.
        // For three books with sorts 0, 0 and 5, the one with 5 comes first, then the two zeros by
        // update time, and they become 2, 3 and 4.
        Collections.sort(data, comparator);
        for (int i = 0; i < data.size(); i++) {
            Object obj = data.get(i);
            if (obj instanceof NoteBook) {
                ((NoteBook) obj).setSort(i + 2);
            } else if (obj instanceof Note) {
            }
        }
    }

    public static double getSort2(Object obj) {
        if (obj instanceof NoteBook) {
            return ((NoteBook) obj).getSort();
        } else if (obj instanceof Note) {
            return ((Note) obj).getSort();
        }
        return 1;
    }

    public static void setSort2(Object obj, double value) {
        if (obj instanceof NoteBook) {
            ((NoteBook) obj).setSort(value);
        } else if (obj instanceof Note) {
            ((Note) obj).setSort(value);
        }
    }

    static int isNote(Object obj) {
        if (obj instanceof NoteBook) {
            return 0;
        } else if (obj instanceof Note) {
            return 1;
        }
        // Anything that is not a Note, including unknown types, ranks as a book.
        return 0;
    }

    static int getTop2(Object obj) {
        if (obj instanceof NoteBook) {
            return ((NoteBook) obj).getTop();
        } else if (obj instanceof Note) {
            return ((Note) obj).getTop();
        }
        return 0;
    }

    static long getUpdateTime2(Object obj) {
        if (obj instanceof NoteBook) {
            return ((NoteBook) obj).getUpdateTime();
        } else if (obj instanceof Note) {
            return ((Note) obj).getUpdateTime();
        }
        return 0;
    }

    private static boolean nearlyEqual(double a, double b) {
        final double epsilon = Math.pow(10, -12);
        return Math.abs(b - a) < epsilon;
    }
}
