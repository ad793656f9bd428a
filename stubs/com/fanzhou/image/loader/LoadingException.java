// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

import com.nostra13.universalimageloader.core.assist.FailReason;

/** Why an image failed to load. */
public class LoadingException extends Exception {

    private final FailReason.FailType type;

    public LoadingException(FailReason reason) {
        super(reason == null ? null : reason.getCause());
        this.type = reason == null ? FailReason.FailType.UNKNOWN : reason.getType();
    }

    public FailReason.FailType getType() {
        return type;
    }
}
