/*
 * List footer that runs a small state machine: idle, loading and ended. It shows a matching hint,
 * and a spinner only while loading. loadMore moves idle to loading and calls the listener. The
 * owner then sets idle again with showLoadMoreText or showIdleText, or ends the list with
 * showNoMoreText or showEndText. setLoadEnable turns the whole thing on or off.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.share.R;

/**
 * 加载更多底部
 */
public class LoadMoreFooter extends RelativeLayout {

    // 状态常量
    public static final int STATE_IDLE = 0; // 空闲状态
    public static final int STATE_LOADING = 1; // 加载中
    public static final int STATE_END = 2; // 加载完成
    // 文本常量
    private static String TEXT_LOAD_MORE = "加载更多";
    /**
     * These texts are static, so each footer's init overwrites them for every footer in the
     * process.
     */
    private static String TEXT_LOADING = "正在努力加载";
    private static String TEXT_NO_MORE = "没有更多了";
    // 界面引用
    private View footerView; // 底部界面
    private ProgressBar progressBar; // 进度条
    private TextView hintView; // 文本区域
    // 加载更多监听器
    private LoadMoreListener loadMoreListener;
    // 上下文
    private Context context;
    /**
     * Package-private so FooterClickListener can read it. It starts at 0, the idle state.
     */
    int status; // 状态（空闲状态/加载中/加载完成）
    /**
     * False until setLoadEnable(true), so loadMore does nothing on a new footer.
     */
    private boolean loadEnable;

    public LoadMoreFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.context = context;
        // The no-more text comes from the list_end string resource.
        setTexts("加载更多", "正在努力加载", getResources().getString(R.string.list_end));
        footerView = LayoutInflater.from(context).inflate(R.layout.common_list_footer, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(footerView, params);
        bindFooter(footerView);
        // Two click listeners are set: the outer one loads only when idle, and the inner one from
        // bindFooter always calls loadMore.
        getViewTreeObserver().addOnGlobalLayoutListener(new FooterLayoutListener(this));
        setOnClickListener(new FooterClickListener(this));
    }

    private void setTexts(String loadMore, String loading, String noMore) {
        TEXT_LOAD_MORE = loadMore;
        TEXT_LOADING = loading;
        TEXT_NO_MORE = noMore;
    }

    private void bindFooter(View footer) {
        footer.setOnClickListener(new FooterRetryListener(this));
        progressBar = (ProgressBar) footer.findViewById(R.id.pb_loading);
        hintView = (TextView) footer.findViewById(R.id.tv_hint);
        // Leaves a new footer idle with the load-more hint.
        showLoadMoreText();
    }

    /**
     * 设置是否允许加载更多
     */
    public void setLoadEnable(boolean enable) {
        this.loadEnable = enable;
        // Enabling resets to idle and restores the height. Disabling sets the end state and
        // collapses the footer, so a later loadMore is ignored until it is enabled again.
        if (enable) {
            showLoadMoreText();
            // 显示底部视图
            showFooter();
        } else {
            showNoMoreText();
            // 隐藏底部视图
            hideFooter();
        }
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // The status is set before the listener runs, so a repeat click or a nested call during
        // onLoadMore is ignored.
        if (loadEnable && status != STATE_LOADING && status != STATE_END) {
            status = STATE_LOADING;
            updateHint(TEXT_LOADING);
            // 调用加载更多回调方法
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * 显示加载更多文本
     */
    public void showLoadMoreText() {
        showIdleText(TEXT_LOAD_MORE);
    }

    /**
     * 显示空闲文本
     */
    public void showIdleText(String text) {
        // The status must change before updateHint, which reads it to choose whether the spinner
        // shows.
        status = STATE_IDLE;
        updateHint(text);
    }

    /**
     * 显示没有更多文本
     */
    public void showNoMoreText() {
        showEndText(TEXT_NO_MORE);
    }

    /**
     * 显示加载完成文本
     */
    public void showEndText(String text) {
        // Entering the end state blocks loadMore until idle is set again.
        status = STATE_END;
        updateHint(text);
    }

    /**
     * 更新提示
     */
    private void updateHint(String text) {
        hintView.setText(text);
        // Only the loading state shows the spinner; idle and end hide it.
        if (status == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏底部视图
     */
    private void hideFooter() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
        // A height of 0 hides the footer but keeps it in the layout, so showFooter can bring it
        // back.
        layoutParams.height = 0;
        footerView.setLayoutParams(layoutParams);
    }

    /**
     * 显示底部视图
     */
    private void showFooter() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
        // WRAP_CONTENT restores the size used in init.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(layoutParams);
    }

    /**
     * 获取状态
     */
    public int getStatus() {
        // One of STATE_IDLE, STATE_LOADING or STATE_END.
        return status;
    }

    /**
     * 设置加载更多监听器
     */
    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 加载更多监听器
     */
    public static interface LoadMoreListener {

        public void onLoadMore();
    }
}
