/*
 * Resolves resource ids from names at run time, searching only the app's own package; a null or
 * empty name returns 0 without a lookup.
 */
package com.elnoren.core;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceHelper {

    /** The id of the drawable with that name, or 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        // getIdentifier matches the bare name within the given type; for example, "ic_book" with
        // "drawable" gives the same id as R.drawable.ic_book when that drawable exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The id of the view id with that name, or 0 when there is none. */
    public static int getId(Context context, String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
