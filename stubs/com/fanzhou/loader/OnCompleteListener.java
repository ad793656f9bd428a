// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.support.v4.content.Loader;

/** Hears, on the loader's background thread, that a DataLoader got its answer. */
public interface OnCompleteListener {

    void onComplete(Loader loader, Result result);
}
