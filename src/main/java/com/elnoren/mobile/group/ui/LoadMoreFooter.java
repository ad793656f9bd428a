/*
 * Footer view for a paged list. Two fields drive it: state (idle or loading) and hasMore. The
 * owner sets hasMore through setLoadState, then loadMore or a tap moves the footer to loading and
 * calls the listener. The owner must later call hideLoading or setLoadState to return it to idle,
 * or every further request is ignored. The many same-named methods are aliases of these few.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a list loaded a page at a time. The owner tells it whether more pages remain
 * ({@link #setLoadState}: more pages, or else whether to show the end text); {@link #loadMore}
 * (from a scroll listener or a tap) shows the spinner and asks the listener for the next page,
 * and the owner calls {@link #hideLoading} when that page has come in.
 */
public class LoadMoreFooter extends LinearLayout {

    /**
     * state is STATE_LOADING only between a request and the owner's hideLoading or setLoadState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    /** What the footer asks of its owner; each owner implements the step it cares for. */
    public interface FooterListener {
        /** Load the next page. */
        default void onLoadMore() {
        }

        /** A tap on the footer; loads the next page unless the owner means something else. */
        default void onFooterClick() {
            // Taps and reloads fall back to onLoadMore, so an owner that implements only
            // onLoadMore handles all three.
            onLoadMore();
        }

        /** Load the list again after a failure. */
        default void onReload() {
            onLoadMore();
        }
    }

    /**
     * Adds nothing to FooterListener; any FooterListener can be passed to
     * setTopicListFooterListener.
     */
    public interface TopicListFooterListener extends FooterListener {
    }

    public interface LoadMoreListener extends FooterListener {
    }

    /** A footer listener that also hears when the footer shows or hides. */
    public interface Listener extends FooterListener {
        /**
         * Called from show only when the content's visibility actually flips.
         */
        default void onFooterShown() {
        }

        default void onFooterHidden() {
        }
    }

    private final ProgressBar progressBar;
    private final TextView hintView;
    private final View contentView;
    private FooterListener listener;
    private int state = STATE_IDLE;
    private boolean hasMore;
    private String moreText = "加载更多";
    private String loadingText = "正在加载...";
    private String endText = "没有更多了";
    private String clickText = "点击加载更多";

    public LoadMoreFooter(Context context) {
        this(context, null);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // AbsListView layout params are used because the footer is meant to be added as a ListView
        // footer.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        // 12dp converted to pixels with the screen density; the hint gets half of it as a gap
        // after the spinner.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progressBar);
        hintView = new TextView(context);
        hintView.setPadding(padding / 2, 0, 0, 0);
        hintView.setTextColor(0xff888888);
        content.addView(hintView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = content;
        // The tap listener sits on the inner content, so a hidden content (no more pages, no end
        // text) cannot be tapped.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_IDLE && hasMore) {
                    // Loading is set before the listener runs, so a second tap during the request
                    // is ignored.
                    state = STATE_LOADING;
                    update(loadingText);
                    if (listener != null) {
                        listener.onFooterClick();
                    }
                }
            }
        });
        // The footer starts hidden. No listener is set yet, so this first hide reports nothing.
        setLoadState(false, false);
    }

    public void setTopicListFooterListener(FooterListener listener) {
        this.listener = listener;
    }

    /**
     * hasMore: more pages remain, the footer offers them. Otherwise the footer shows the end text
     * when showEnd, else it takes no room.
     */
    public void setLoadState(boolean hasMore, boolean showEnd) {
        this.hasMore = hasMore;
        // Any state resets to idle, so this call also ends a pending load.
        state = STATE_IDLE;
        if (hasMore) {
            show(true);
            update(moreText);
        } else if (showEnd) {
            show(true);
            update(endText);
        } else {
            show(false);
        }
    }

    public void setFooterState(boolean hasMore, boolean showEnd) {
        setLoadState(hasMore, showEnd);
    }

    public void setState(boolean hasMore, boolean showEnd) {
        setLoadState(hasMore, showEnd);
    }

    public void updateState(boolean hasMore, boolean showEnd) {
        setLoadState(hasMore, showEnd);
    }

    /** More pages remain but none is loaded by itself: a tap loads the next one. */
    public void showClickLoading() {
        // hasMore is forced true, so the following tap or loadMore is allowed through.
        hasMore = true;
        state = STATE_IDLE;
        show(true);
        update(clickText);
    }

    /** The text shown once no page remains. */
    public void setEndText(String text) {
        endText = text;
        // The new text is shown at once only when the footer already shows the end (no more pages,
        // not loading); otherwise it waits for the next setLoadState or hideLoading.
        if (!hasMore && state == STATE_IDLE) {
            hintView.setText(text);
        }
    }

    public void setHintText(String text) {
        setEndText(text);
    }

    public int getState() {
        return state;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    /**
     * Reports hasMore, like canLoadMore; it does not look at the scroll position.
     */
    public boolean isAtBottom() {
        return hasMore;
    }

    /** Shows the spinner and asks the listener for the next page, unless one is loading or none is left. */
    public void loadMore() {
        // This guard is what keeps the scroll listener and taps from asking for the same page
        // twice.
        if (state == STATE_LOADING || !hasMore) {
            return;
        }
        // The state changes before the listener call, so a loadMore reached from inside onLoadMore
        // returns at once.
        state = STATE_LOADING;
        update(loadingText);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void loadNextPage() {
        loadMore();
    }

    /** The page asked for has come in (or failed): the spinner goes. */
    public void hideLoading() {
        state = STATE_IDLE;
        // hasMore is left unchanged. After a failure the footer offers "加载更多" again; after the
        // last page the owner's setLoadState is what shows the end text.
        update(hasMore ? moreText : endText);
    }

    public void clearLoading() {
        hideLoading();
    }

    public void finishLoading() {
        hideLoading();
    }

    public void loadComplete() {
        hideLoading();
    }

    private void update(String text) {
        // The spinner follows state, so callers set state before calling update.
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        hintView.setText(text);
    }

    private void show(boolean shown) {
        // The old visibility is compared with the new one so that repeated show(true) or
        // show(false) calls fire no extra callbacks.
        boolean wasShown = contentView.getVisibility() == View.VISIBLE;
        contentView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (listener instanceof Listener && wasShown != shown) {
            if (shown) {
                ((Listener) listener).onFooterShown();
            } else {
                ((Listener) listener).onFooterHidden();
            }
        }
    }
}
