/*
 * Starts the book store screen from an activity and does nothing when the activity is null. The
 * private constructor keeps the class a holder of one static method.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.bookstore.ui.BookStoreActivity;

/**
 * Opens the book store.
 */
final class BookstoreOpener {

    private BookstoreOpener() {
    }

    static void open(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, BookStoreActivity.class));
        }
    }
}
