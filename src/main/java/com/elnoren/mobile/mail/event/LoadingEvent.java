/*
 * Event bus flag: syncs post false while loading and true once finished.
 */
package com.elnoren.mobile.mail.event;

public class LoadingEvent {
    private boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean getLoading() {
        return loading;
    }

}
