// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

/** Hears one image load (see SimpleLoadingListener). */
public class LoadListenerAdapter extends SimpleLoadingListener {
}
