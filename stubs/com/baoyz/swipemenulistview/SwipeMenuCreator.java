// Replaces SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves.
package com.baoyz.swipemenulistview;

/** Fills the menu that a row shows when swiped. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
