/*
 * A ListView with a pull-down refresh header. initView inflates the header and hides it with a
 * negative top padding equal to its measured height. While the first row is visible, onTouchEvent
 * moves refreshState between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and sets
 * the header padding to a third of the drag distance. Releasing past the threshold calls the
 * OnRefreshListener, and the owner must then call onRefreshComplete to hide the header again.
 * Touch handling stays off until setOnRefreshListener is called, and the header only appears in
 * the list after addHeader.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.share.R;
import com.fanzhou.util.DensityUtils;

import java.util.Date;

public class ChatRecordListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "ChatRecordListView";
	
	/**
	 * The values refreshState can hold; updateHeaderView redraws the header for whichever one is
	 * current. LOADING blocks dragging just as REFRESHING does.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	
	private int screenHeight = 0;
	private int screenQuarterHeight = 0;
	/**
	 * Height loss in pixels (30dp) that onSizeChanged needs before it jumps to the end of the
	 * list.
	 */
	private int minSizeForScroll = 0;
	
	private LayoutInflater inflater;

	private View headerView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	/**
	 * Set once a gesture has begun while row 0 is visible. startY is only meaningful while this is
	 * true, and both are reset on up or cancel.
	 */
	private boolean pullStarted;
	
	private int headerWidth;
	/**
	 * Measured header height. The drag distance divided by 3 must reach it to enter
	 * RELEASE_TO_REFRESH, and its negative is the padding that hides the header.
	 */
	private int headerHeight;
	private int startY;
	/**
	 * Copied from onScroll; a pull can only be anchored while this is 0.
	 */
	private int firstVisibleItem;
	private int refreshState;
	/**
	 * Set on entering RELEASE_TO_REFRESH; cleared on up or cancel, and when updateHeaderView shows
	 * PULL_TO_REFRESH.
	 */
	private boolean hasReleased;
	
	private OnRefreshListener refreshListener;
	/**
	 * The external listener. The list's real scroll listener is this view itself, and it relays
	 * every event here.
	 */
	private OnScrollListener scrollListener;
	
	private boolean refreshEnabled;
	
	private static final int RATIO = 3;


	public ChatRecordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChatRecordListView(Context context) {
		super(context);
		initView(context);
	}
	
	public ChatRecordListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		
		minSizeForScroll = DensityUtils.dpToPx(context, 30);
		
		setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(
				R.layout.pull_to_refresh_header1, null);
		arrowImageView = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView
				.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header is not yet in any layout, so it is measured by hand to learn the height that
		// hides it.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// 刚开始要隐藏掉
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Log.d(TAG, "sizewidth:" + headerWidth + " height:" + headerHeight);

		setHeaderDividersEnabled(false);
		// 自身监听滚动，外部监听器通过 setOnScrollListener 转发
		super.setOnScrollListener(this);
		// Both arrow animations turn the image 180 degrees about its centre and keep the final
		// angle because fillAfter is set.
		rotateUpAnimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		// The view starts inert: onTouchEvent hands every touch straight to ListView until
		// setOnRefreshListener sets refreshEnabled.
		refreshState = DONE;
		refreshEnabled = false;
		
		screenHeight = DensityUtils.getScreenHeight(context);
		screenQuarterHeight = screenHeight / 4;
	}

	/**
	 * Stores the listener instead of installing it, so this view stays the only real scroll
	 * listener and forwards each event through onScroll and onScrollStateChanged.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * The constructors build the header but never add it, so no pull header shows until this is
	 * called.
	 */
	public void addHeader() {
		addHeaderView(headerView, null, true);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);

	}

	/**
	 * Every path ends in super.onTouchEvent, so normal scrolling keeps working and the state
	 * machine only resizes and relabels the header.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!this.refreshEnabled) {
			// If don't allow to refresh
			return super.onTouchEvent(event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// A pull is anchored here only if the list is already at its top; a gesture that
			// starts further down is anchored in ACTION_MOVE once row 0 becomes visible.
			if (firstVisibleItem == 0 && !pullStarted) {
				pullStarted = true;
				startY = (int) event.getY();
				Log.d(TAG, "在down时候记录当前位置‘");
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// On release, a partial pull falls back to DONE and a pull past the threshold starts
			// refreshing and notifies the listener. REFRESHING and LOADING are left as they are.
			if (refreshState != REFRESHING && refreshState!= LOADING) {
				if (refreshState == DONE) {
					// pass is ok
				}
				if (refreshState == PULL_TO_REFRESH) {
					refreshState = DONE;
					updateHeaderView();
					Log.d(TAG, "由下拉刷新状态，到done状态");
				}
				if (refreshState == RELEASE_TO_REFRESH) {
					refreshState = REFRESHING;
					updateHeaderView();
					notifyRefresh();
					Log.d(TAG, "由松开刷新状态，到done状态");
				}
			}
			// Cleared so that the next gesture anchors startY again.
			pullStarted = false;
			hasReleased = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tmpY = (int) event.getY();
			// Anchors a gesture that began below the top at the moment row 0 scrolls into view.
			if (!pullStarted && firstVisibleItem == 0) {
				Log.d(TAG, "在move时候记录下位置");
				pullStarted = true;
				startY = tmpY;
			}
			
			if (refreshState == REFRESHING || !pullStarted || refreshState== LOADING) {
				break;
			}
			
			// Example with headerHeight 60 and startY 100: at tmpY 250, 150/3 = 50 < 60, so the
			// state drops back to PULL_TO_REFRESH; at tmpY 90 the finger is above the anchor, so
			// it goes to DONE. setSelection(0) keeps the list pinned to its top during the pull.
			if (refreshState == RELEASE_TO_REFRESH) {
				setSelection(0);
				// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
				if (((tmpY - startY) / 3 < headerHeight)
						&& (tmpY - startY) > 0) {
					refreshState = PULL_TO_REFRESH;
					updateHeaderView();
					Log.d(TAG, "由松开刷新状态转变到下拉刷新状态");
				}
				// 一下子推到顶了
				else if (tmpY - startY <= 0) {
					refreshState = DONE;
					updateHeaderView();
					Log.d(TAG, "由松开刷新状态转变到done状态");
				}
			}
			
			// This branch runs after the one above in the same event. With headerHeight 60 and
			// startY 100, tmpY 280 gives 180/3 = 60 >= 60, which enters RELEASE_TO_REFRESH.
			if (refreshState == PULL_TO_REFRESH) {
				setSelection(0);
				if ((tmpY - startY) / 3 >= headerHeight) {
					refreshState = RELEASE_TO_REFRESH;
					hasReleased= true;
					updateHeaderView();
					Log.d(TAG, "由done或者下拉刷新状态转变到松开刷新");
				}
				// 一下子推到顶了
				else if (tmpY - startY <= 0) {
					refreshState = DONE;
					updateHeaderView();
					Log.d(TAG, "由DOne或者下拉刷新状态转变到done状态");
				}
			}
			// done状态下
			if (refreshState == DONE) {
				// Any downward move from the anchor starts a pull.
				if (tmpY - startY > 0) {
					refreshState = PULL_TO_REFRESH;
					updateHeaderView();
				}
			}
			// 更新headView的size
			if (refreshState == PULL_TO_REFRESH || refreshState == RELEASE_TO_REFRESH) {
				// With headerHeight 60, a 90px drag gives padding 30 - 60 = -30, so half of the
				// header shows. A 180px drag gives padding 0, which shows all of it. Beyond that
				// the padding grows positive and pushes the header lower.
				headerView.setPadding(0, (tmpY - startY) / 3 - headerHeight, 0,
						0);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void updateHeaderView() {
		// Only REFRESHING and DONE set the padding here; during a pull, onTouchEvent sets it.
		switch (refreshState) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.VISIBLE);
			Log.d(TAG, "当前状态，松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.GONE);
			if (hasReleased) {
				hasReleased= false;
				tipsTextView.setText("下拉刷新");
			} else {
				tipsTextView.setText("下拉刷新");
			}
			Log.d(TAG, "当前状态，下拉刷新");
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			Log.d(TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.refresh_completed);
			tipsTextView.setText("下拉刷新");
			Log.d(TAG, "当前状态，done");
			break;
		}
	}

	/**
	 * Shows the whole header with only the spinner visible. Unlike startRefresh, it leaves
	 * refreshState unchanged and does not notify the listener.
	 */
	public void showRefreshing() {
		headerView.setPadding(0, 0, 0, 0);
		
		arrowImageView.setVisibility(View.GONE);
		tipsTextView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 估计headView的width以及height
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		// The width spec comes from a zero parent size and the params' width. The height is exact
		// only for a fixed positive height; otherwise it is unconstrained, so wrap_content yields
		// the natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Also turns on pull handling. A null listener still enables it, and notifyRefresh then does
	 * nothing.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}
	
	/**
	 * Ends a refresh started by release or by startRefresh. It stamps the update time, returns to
	 * DONE, which hides the header, and redraws the rows.
	 */
	public void onRefreshComplete() {
		refreshState= DONE;
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderView();
		invalidateViews();
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	public boolean isRefreshing() {
		return refreshState == REFRESHING;
	}
	
	/**
	 * Forces REFRESHING from code and notifies the listener at once. It does not check
	 * refreshEnabled or the current state, so calling it during a refresh notifies the listener
	 * again.
	 */
	public void startRefresh() {
		refreshState = REFRESHING;
		updateHeaderView();
		notifyRefresh();
	}
	
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	/**
	 * This overloads rather than overrides setAdapter(ListAdapter), so only calls whose argument
	 * has static type BaseAdapter stamp the time.
	 */
	public void setAdapter(BaseAdapter adapter) {
		
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
		
		super.setAdapter(adapter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Only a shrink counts, because a taller view gives a negative offSet. For example, a
		// height change from 1800 to 1000 px gives offSet 800, which is at least 30dp, so the list
		// jumps and then smooth-scrolls to position count, its end.
		int offSet = oldh - h;
		if (offSet >= minSizeForScroll && getAdapter() != null) {
			int count = getAdapter().getCount();
			
			if (count > 0) {
				setSelection(count);
				smoothScrollToPosition(count);
			}
		}
	}
}
