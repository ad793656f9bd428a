// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * A pull-to-refresh, load-next-page list whose rows (ViewSwipeListItem) slide left to show their
 * options when swiped, or on a long press when that is turned on. One row is open at a time.
 */
public class SwipeListView extends PullToRefreshAndLoadListView {

    public static final int MODE_NONE = 0;
    public static final int MODE_SWIPE = 1;
    public static final int MODE_DEFAULT = MODE_SWIPE;
    public static final int DEFAULT_MODE = MODE_SWIPE;
    public static final int DEFAULT_SWIPE_MODE = MODE_SWIPE;
    public static final int SWIPE_MODE = MODE_SWIPE;
    public static final int SWIPE_MODE_NONE = MODE_NONE;
    public static final int SWIPE_MODE_DEFAULT = MODE_SWIPE;
    public static final int SWIPE_MODE_ENABLED = MODE_SWIPE;
    public static final int SWIPE_MODE_LEFT = MODE_SWIPE;
    public static final int SWIPE_MODE_DELETE = MODE_SWIPE;

    private int swipeMode = MODE_SWIPE;
    private boolean swipeEnabled = true;
    private boolean openOnLongClick;
    private ViewSwipeListItem opened;
    private ViewSwipeListItem touched;
    private float downX;
    private float downY;
    private boolean swiping;
    private final int touchSlop;

    public SwipeListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- swiping

    public void setSwipeMode(int mode) {
        this.swipeMode = mode;
        if (mode == MODE_NONE) {
            closeOpenedItems();
        }
    }

    public void setSwipeMode(SwipeMode mode) {
        setSwipeMode(mode == SwipeMode.NONE ? MODE_NONE : MODE_SWIPE);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
        if (!enabled) {
            closeOpenedItems();
        }
    }

    public void initSwipe() {
        setSwipeMode(MODE_SWIPE);
        setSwipeEnabled(true);
    }

    /** With true, a long press on a row opens its options. */
    public void setOpenLongClickMod(boolean open) {
        this.openOnLongClick = open;
    }

    private boolean canSwipe() {
        return swipeEnabled && swipeMode != MODE_NONE;
    }

    public boolean hasOpenedItem() {
        return opened != null && opened.isOpen();
    }

    public boolean hasOpenedItems() {
        return hasOpenedItem();
    }

    public void closeOpenedItems() {
        if (opened != null) {
            opened.close();
            opened = null;
        }
    }

    private int slidePosition = INVALID_POSITION;

    /** The row (list position) whose options openSlide opens. */
    public void setSlidePosition(int position) {
        slidePosition = position;
    }

    /** Opens the options of the row given to setSlidePosition, as a swipe would. */
    public void openSlide() {
        ViewSwipeListItem item = swipeItem(getChildAt(slidePosition - getFirstVisiblePosition()));
        if (canSwipe() && item != null) {
            closeOpenedItems();
            opened = item;
            opened.open();
        }
    }

    /** Closes the opened rows; the other name callers give closeOpenedItems. */
    public void clear() {
        closeOpenedItems();
    }

    public void closeMenu() {
        closeOpenedItems();
    }

    public void closeOpenedItem() {
        closeOpenedItems();
    }

    public void resetSwipe() {
        closeOpenedItems();
    }

    private ViewSwipeListItem itemAt(float x, float y) {
        int pos = pointToPosition((int) x, (int) y);
        if (pos == INVALID_POSITION) {
            return null;
        }
        return swipeItem(getChildAt(pos - getFirstVisiblePosition()));
    }

    /** The row's slideable item: the row itself, or the one swipe item a row view holds. */
    private static ViewSwipeListItem swipeItem(View row) {
        if (row instanceof android.view.ViewGroup && !(row instanceof ViewSwipeListItem)
                && ((android.view.ViewGroup) row).getChildCount() == 1) {
            row = ((android.view.ViewGroup) row).getChildAt(0);
        }
        return row instanceof ViewSwipeListItem && ((ViewSwipeListItem) row).isSlideable()
                ? (ViewSwipeListItem) row : null;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (hasOpenedItem()) {
            closeOpenedItems();
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (openOnLongClick && canSwipe() && swipeItem(view) != null) {
                    closeOpenedItems();
                    opened = swipeItem(view);
                    opened.open();
                    return true;
                }
                return listener != null && listener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canSwipe()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touched = itemAt(downX, downY);
                if (opened != null && opened != touched) {
                    closeOpenedItems();
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touched != null
                    && Math.abs(ev.getX() - downX) > touchSlop
                    && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swiping && touched != null) {
            int base = touched == opened ? touched.optionsWidth() : 0;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    touched.slideTo(base + (int) (downX - ev.getX()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touched.getScrollX() > touched.optionsWidth() / 2) {
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                        if (opened == touched) {
                            opened = null;
                        }
                    }
                    swiping = false;
                    touched = null;
                    return true;
                default:
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    // ---- pull to refresh

    public void setPullRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public void setRefreshable(boolean enabled) {
        pullEnabled = enabled;
    }

    public void enablePullRefresh() {
        pullEnabled = true;
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    // ---- loading the next page

    public void setLoadEnable(boolean enabled) {
        setLoadEnabled(enabled);
    }

    public void enableLoadMore() {
        setLoadEnabled(true);
    }

    public void initLoadMore() {
        setLoadEnabled(true);
        setHasMoreData(true);
    }

    public void onLoadMoreComplete() {
        onLoadComplete();
    }

    /**
     * The page load ended, ok or failed (callers set whether there is a next page with
     * setHasMoreData first); the message, if any, is shown.
     */
    public void finishLoad(boolean ok, String message) {
        loading = false;
        if (message != null) {
            showFooterText(true, message);
        } else {
            showFooterText(!hasMoreData, NO_MORE);
        }
    }

    public void setFooterLoading(boolean isLoading, String text) {
        showFooterText(isLoading, text != null ? text : LOADING);
    }

    public void showFooter(boolean show) {
        setFooterVisible(show);
    }

    public void showFooter(boolean show, String text) {
        showFooterText(show, text);
    }

    public void hideFooter() {
        showFooterText(false, null);
    }

    public void resetFooter() {
        loading = false;
        showFooterText(false, null);
    }

    public void resetState() {
        loading = false;
        hasMoreData = true;
        showFooterText(false, null);
    }

    public void resetLoadingState() {
        resetState();
    }

    // ---- look

    /** 0: day, 1: night (a dark background). */
    public void setThemeMode(int mode) {
        setBackgroundColor(mode == 1 ? 0xFF222222 : 0x00000000);
    }

    // ---- the same as above, under the other names that callers use

    public void setMode(int mode) {
        setSwipeMode(mode);
    }

    public void setSwipeOption(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    public void setupSwipe() {
        initSwipe();
    }

    public void setSwipeOpenOnLongPress(boolean open) {
        setOpenLongClickMod(open);
    }

    public void hideOpenedItem() {
        closeOpenedItems();
    }

    public void disableRefresh() {
        pullEnabled = false;
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public int getFirstItemIndex() {
        return getFirstVisiblePosition();
    }

    public void loadNextPageFinished(boolean hasMore, String message) {
        finishLoad(hasMore, message);
    }

    public void initLoadFooter() {
        initLoadMore();
    }

    public void showFooterLoading(boolean isLoading) {
        setFooterLoading(isLoading, null);
    }

    public void showFooterTip(boolean show, String text) {
        showFooterText(show, text);
    }

    /** Shows the end-of-list footer (with the text, or the one it had). */
    public void showLoadEnd(boolean show, String text) {
        showFooterText(show, text);
    }

    public void hideLoadEnd() {
        showFooterText(false, null);
    }
}
