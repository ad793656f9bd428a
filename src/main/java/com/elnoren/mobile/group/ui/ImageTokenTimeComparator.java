/*
 * Sorts ImageItems by ascending token time through a raw Comparator that casts both arguments to
 * ImageItem.
 */
package com.elnoren.mobile.group.ui;

import com.fanzhou.common.ImageItem;

import java.util.Comparator;

class ImageTokenTimeComparator implements Comparator {


    final AlbumFragment   parent;


    public int compareTokenTime(ImageItem a, ImageItem b) {

        if (b.getTokenTime() == a.getTokenTime()) {
            return 0;
        } else if (b.getTokenTime() < a.getTokenTime()) {
            // Example: a=5 and b=3 returns 1, so a sorts after b.
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTokenTime((ImageItem) o1, (ImageItem) o2);
    }


    ImageTokenTimeComparator(AlbumFragment parent) {

        this.parent = parent;
    }
}
