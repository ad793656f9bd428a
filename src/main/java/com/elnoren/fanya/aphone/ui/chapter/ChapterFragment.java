/*
 * Shows one chapter of the current course as a swipeable row of cards. When comesFrom is not 2, it
 * moves between chapters when the user swipes onto the blank pager at either end. onCreateView
 * takes the chapter id from the static pendingChapterId, finds its index in
 * AppConfig.currentCourse.chapterList and starts LoadKnowledgeTask. That task's showKnowledge
 * either builds the card pagers or, for entries of layer 1 or less, keeps stepping in the current
 * direction through goToNextChapter, goToPreviousChapter and openChapter. The static role decides
 * which chapters may open and which buttons appear, while a DownloadObserver mirrors the tracked
 * download in a progress dialog and PollThread checks the session once a minute between onStart
 * and onStop.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.task.BaseLoadTask;
import com.android.common.utils.DateUtil;
import com.android.common.utils.DownloadHelper;
import com.android.common.utils.FileOpenUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.android.common.widget.FragmentPagerHost;
import com.android.common.widget.LoadingView;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.StudentCourseFragment;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Card;
import com.elnoren.fanya.common.model.DownloadBean;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.PopupMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener for the four header buttons and OnRetryListener so that the loading
 * view's retry reloads the chapter.
 */
public class ChapterFragment extends ChapterPagerFragment implements
		View.OnClickListener, LoadingView.OnRetryListener {

	FragmentPagerHost pagerHost2;
	/**
	 * Static, so each newInstance call sets the role seen by every ChapterFragment; a value other
	 * than teacher or watch takes the student branches, except the study-status check in
	 * fetchKnowledge, which needs ROLE_STUDENT exactly.
	 */
	private static String role;
	private DownloadObserver downloadObserver;
	private BroadcastReceiver downloadReceiver;
	private ProgressDialog progressDialog;
	private LoadingView loadingView;
	private TextView titleView;
	private Button discussButton, publishButton, statusButton, backButton;
	private ViewGroup tabBar;
	/**
	 * Index into chapterList of the chapter being shown or tried; -1 when pendingChapterId is not
	 * found.
	 */
	public int currentIndex = -1;
	/**
	 * Direction used when a chapter is passed over: true steps to the next index, false to the
	 * previous one.
	 */
	boolean movingForward = true;
	/**
	 * True from loadChapter until showKnowledge has built a chapter's cards; ChapterPagerListener
	 * ignores page selections meanwhile, so clearing and refilling the pagers does not trigger
	 * navigation.
	 */
	boolean loading = false;
	/**
	 * -1 means no skip is in progress; an index of 0 or more is where skipping began and is
	 * reopened if skipping reaches an end of the list; -2 means that bounce already happened, so
	 * reaching the other end shows noCanUsedCard.
	 */
	private int pendingIndex2 = -1;
	public static final String ROLE_STUDENT = "student";
	public static final String ROLE_TEACHER = "teacher";
	public static final String ROLE_WATCH = "watch";
	/**
	 * Must be set by the caller before the view is created; onCreateView copies it into
	 * currentChapterId and onDestroy clears it.
	 */
	public static String pendingChapterId;
	Knowledge currentKnowledge;
	public static final Uri DOWNLOADS_URI = Uri
			.parse("content://downloads/my_downloads");
	private static final int EDITOR_REQUEST_CODE = 39169;
	HorizontalScrollView tabScrollView;
	private DownloadManager downloadManager;
	PollThread pollThread;
	private LoadKnowledgeTask loadTask;
	private Handler handler = new Handler();
	/**
	 * "true" only for students; passed as a string to every CardContentFragment.
	 */
	private String canSubmit;
	private String userId;
	private String courseId;
	/**
	 * Read from the "comes" argument; 2 means no blank pagers are added at the ends, so swiping
	 * never changes chapter.
	 */
	int comesFrom;
	private String currentChapterId;
	/**
	 * Width in pixels of every tab indicator, set per chapter in showKnowledge before any tab of
	 * that chapter is created.
	 */
	int tabWidth = 0;
	Context hostActivity;
	private static ChapterFragment instance;

	/**
	 * Only the role is set here; the caller must still supply the arguments, because onCreateView
	 * reads "comes" from getArguments().
	 */
	public static ChapterFragment newInstance(String role) {
		ChapterFragment fragment = new ChapterFragment();
		ChapterFragment.role = role;
		return fragment;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_knowledge_pager,
				container, false);
		pagerHost = (FragmentPagerHost) rootView
				.findViewById(android.R.id.tabhost);
		if (pagerHost == null) {
			throw new RuntimeException(
					"Your content must have a FragmentPagerHost whose id attribute is 'android.R.id.tabhost'");
		}

		pagerHost.setup(getFragmentManager());

		// Without a current course nothing can be indexed, so the activity is finished and no view
		// is returned; no receiver or observer is registered in this case.
		if (AppConfig.currentCourse == null) {
			handleNoCourse();
			return null;
		}

		// getArguments() must be non-null here.
		comesFrom = getArguments().getInt("comes", 0);

		pagerHost2 = getPagerHost();
		currentChapterId = pendingChapterId;
		// Stays -1 when the id is null, blank or absent from the chapter list.
		currentIndex = indexOfChapter(currentChapterId);

		initViews(rootView);

		bindListeners();

		downloadManager = (DownloadManager) hostActivity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		registerDownloadReceiver();

		// The handler was created on the main thread, so onChange and therefore the progress
		// dialog updates run there.
		downloadObserver = new DownloadObserver(handler);
		hostActivity.getContentResolver().registerContentObserver(
				DOWNLOADS_URI, true, downloadObserver);

		// The value sent as user id is the current class id, or an empty string when no class is
		// selected.
		userId = "";
		if (AppConfig.currentClazz != null) {
			userId = AppConfig.currentClazz.id;
		}
		courseId = AppConfig.currentCourse.id;

		// The tab bar stays hidden until showKnowledge knows there are more than three pagers.
		tabBar.setVisibility(View.GONE);
		boolean isTeacher = ROLE_TEACHER.equals(role);
		// 是否为旁听生
		boolean isWatch = ROLE_WATCH.equals(role);
		// Students may submit and get their course status synced on a background thread; teachers
		// and watch users do neither.
		if (!isTeacher && !isWatch) {
			canSubmit = "true";
			new Thread(new SyncRunnable()).start();
		} else {
			canSubmit = "false";
		}

		setPagerIndex(1);
		loadChapter();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Created once per visible period; onStop stops it and clears the field so that the next
		// onStart starts a fresh thread.
		if (pollThread == null) {
			pollThread = new PollThread();
			pollThread.start();
		}
	}
	

	@SuppressLint("NewApi")
	private void initViews(View rootView) {
		loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
		titleView = (TextView) rootView.findViewById(R.id.chapter_title);
		tabBar = (ViewGroup) rootView.findViewById(R.id.chapter_tab_bar);
		progressDialog = new ProgressDialog(hostActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.doc_loading));
		// setProgressNumberFormat exists only from API 11 on, hence the check; on those versions
		// the dialog shows kilobytes, matching the division in updateDownloadStatus.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			progressDialog.setProgressNumberFormat("%1dK/%2dK");
		progressDialog.setCancelable(false);

		tabScrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.hsv_tab_widget);
		discussButton = (Button) rootView.findViewById(R.id.btnDiscuss);
		publishButton = (Button) rootView.findViewById(R.id.btn_publish);
		statusButton = (Button) rootView.findViewById(R.id.iv_status);
		backButton = (Button) rootView.findViewById(R.id.btnBack);
	}

	private void bindListeners() {
		loadingView.setOnRetryListener(this);
		pagerHost2.setOnPagerChangedListener(new ChapterPagerListener(this));
		discussButton.setOnClickListener(this);
		statusButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	/**
	 * Reads the DownloadManager row for DownloadHelper.downloadId and does nothing when the id is
	 * negative or no row comes back. A running download drives the progress dialog, a successful
	 * one closes the dialog and opens the file, and a failed one shows a toast; paused and pending
	 * states are only logged.
	 */
	final void updateDownloadStatus() {
		if (DownloadHelper.downloadId >= 0) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(DownloadHelper.downloadId);
			Cursor cursor = downloadManager.query(query);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int status = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS));
					int columnTitle = cursor
							.getColumnIndex(DownloadManager.COLUMN_TITLE);
					int columnSize = cursor
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
					int columnDown = cursor
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
					String title = cursor.getString(columnTitle);
					int size = cursor.getInt(columnSize);
					int down = cursor.getInt(columnDown);
					StringBuilder sb = new StringBuilder();
					sb.append(title).append("\n");
					sb.append("Downloaded ").append(down).append(" / ")
							.append(size);
					Log.d("tag", sb.toString());
					switch (status) {
					case DownloadManager.STATUS_PAUSED:
						Log.v("tag", "STATUS_PAUSED");
						break;

					case DownloadManager.STATUS_PENDING:
						Log.v("tag", "STATUS_PENDING");
						break;

					case DownloadManager.STATUS_RUNNING:
						Log.v("tag", "STATUS_RUNNING");
						// Bytes become kilobytes only where the K number format was set; for
						// example, 2,560,000 of 5,120,000 bytes shows as 2500K/5000K.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							size = size / 1024;
							down = down / 1024;
						}
						progressDialog.setMax(size);
						progressDialog.setProgress(down);

						// Shown and registered with PopupManager only once; later changes only
						// update max and progress.
						if (!progressDialog.isShowing()) {
							progressDialog.show();
							PopupManager.getInstance().add(progressDialog);
						}
						break;

					case DownloadManager.STATUS_SUCCESSFUL:
						Log.v("tag", "下载完成");
						progressDialog.dismiss();
						DownloadBean bean = DownloadHelper.getDownloadBean(DownloadHelper.downloadId);
						FileOpenUtils.openFile(hostActivity, bean.fileType, bean.filePath);
						break;

					case DownloadManager.STATUS_FAILED:
						Log.v("tag", "STATUS_FAILED");
						Toast.makeText(hostActivity, R.string.doc_load_fail,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
				cursor.close();
			}
		}
	}

	/**
	 * One receiver gets both the download-complete broadcast and the system-dialog close broadcast
	 * sent on a home key press; onDestroy unregisters it.
	 */
	public void registerDownloadReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		downloadReceiver = new HomeKeyReceiver(this);
		hostActivity.registerReceiver(downloadReceiver, intentFilter);
	}

	/**
	 * Each indicator is single-line with marquee ellipsis and takes the current tabWidth, so
	 * tabWidth must be set before a chapter's tabs are built.
	 */
	private View createTabIndicator(String title) {
		View indicatorView = ((LayoutInflater) hostActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.chapter_tab_indicator, getPagerHost().getPagerWidget(), false);
		TextView tv = (TextView) indicatorView.findViewById(R.id.title);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setText(title);
		indicatorView.setLayoutParams(new LinearLayout.LayoutParams(tabWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return indicatorView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("KnowledgePagerActivity", "onSaveInstanceState");
	}

	@Override
	public void onStop() {
		// The flag ends the poll loop at its next check and the interrupt cuts short the
		// minute-long sleep; a request already running still finishes first.
		if (pollThread!=null&&pollThread.isAlive()) {
			pollThread.stopRequested = true;
			pollThread.interrupt();
			pollThread = null;
		}
		super.onStop();
		Log.d("KnowledgePagerActivity", "onStop");
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, as happens when onCreateView returned early without a course.
		try {
			hostActivity.unregisterReceiver(downloadReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// downloadObserver is null when onCreateView returned early.
		if (hostActivity.getContentResolver() != null
				&& downloadObserver != null) {
			hostActivity.getContentResolver().unregisterContentObserver(
					downloadObserver);
		}
		super.onDestroy();
		// Clearing the static id keeps a later instance from reopening this chapter.
		currentChapterId = null;
		pendingChapterId = null;
	}

	/**
	 * One task object is reused for every load; setting loading first blocks page-change
	 * navigation until showKnowledge finishes.
	 */
	private void loadChapter() {
		loading = true;
		if (loadTask == null) {
			loadTask = new LoadKnowledgeTask(hostActivity);
		}
		loadTask.setLoadingView(loadingView);
		loadTask.startLoad(new Void[0]);
	}

	/** Without an open course there is no chapter to show, so the screen closes. */
	private void handleNoCourse() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * false shows the loading view's empty state; true hides it.
	 */
	public void setLoading(boolean isLoading) {
		if (loadingView != null) {
			if (!isLoading) {
				loadingView.showEmpty(true, null);
			} else {
				loadingView.hideLoading();
			}
		}
	}

	public class SyncRunnable implements Runnable {

		@Override
		public void run() {
			FanyaApi.syncCourseStatus(hostActivity, courseId, userId);
		}

	}

	private class LoadKnowledgeTask extends BaseLoadTask {

		public LoadKnowledgeTask(Context context) {
			super(context);
		}

		/**
		 * When a chapter is already held, it is shown at once and false is returned instead of
		 * fetching; showChapterAt and the back button clear currentKnowledge so that a new chapter
		 * is fetched.
		 */
		@Override
		protected boolean onPreLoad() {
			super.onPreLoad();
			if (currentKnowledge != null) {
				LogUtils.d("数据已加载");
				loadingView.hideLoading();
				showKnowledge(currentKnowledge);
				return false;
			}
			return true;
		}

		@Override
		protected Object runInBackground(Object[] params) {
			return fetchKnowledge((Void[]) params);
		}

		@Override
		protected void onResult(Object result) {
			onKnowledgeLoaded((Knowledge) result);
		}

		@Override
		protected void onDataReady(Object result) {
			showKnowledge((Knowledge) result);
		}
		
		/**
		 * Runs in the background and returns null when there is no chapter id or the request fails
		 * or throws. For students it also returns null when getStudyStatus is null, even though
		 * the chapter loaded, which makes onKnowledgeLoaded show an error.
		 */
		protected Knowledge fetchKnowledge(Void... params) {
			Knowledge knowledge = null;
			try {
				if (currentChapterId != null) {
					StudentCourseFragment.pendingUrl = currentChapterId;
					Knowledge loaded = FanyaApi.getKnowledge(hostActivity, currentChapterId);
					if (currentChapterId != null && loaded != null
							&& ROLE_STUDENT.equals(role)
							&& FanyaApi.getStudyStatus(hostActivity, userId,
									AppConfig.currentCourse.id, currentChapterId) == null) {
						return knowledge;
					}
					knowledge = loaded;
				}
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
			}
			return knowledge;
		}

		/**
		 * A null result while the activity is finishing is only logged; otherwise the error shown
		 * depends on whether a network is available.
		 */
		protected void onKnowledgeLoaded(Knowledge result) {
			if (result != null) {
				LogUtils.d("成功：" + result);
				showKnowledge(result);
			} else {
				LogUtils.d("失败");
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					LogUtils.d("isFinishing()");
				} else if (!NetworkUtils.isNetworkAvailable(context)) {
					showNetworkError();
				} else {
					showLoadError();
				}
			}
		}

		/**
		 * Entries of layer 1 or less are not shown but passed over in the current direction,
		 * remembering where skipping began. Deeper entries get their card pagers, tab width, title
		 * and role buttons, and only this branch resets pendingIndex2 and clears loading.
		 */
		protected void showKnowledge(Knowledge result) {
			currentKnowledge = result;
			if (currentKnowledge.layer <= 1) {
				if (pendingIndex2 == -1) {
					pendingIndex2 = currentIndex;
				}
				if (movingForward) {
					goToNextChapter();
				} else {
					goToPreviousChapter();
				}
			} else {
				pendingIndex2 = -1;
				// Card numbering starts at 1, so tab labels read like "1 title".
				int cardIndex = 1;
				// The blank pagers at both ends let a swipe past the first or last card select
				// position 0 or the last position, which ChapterPagerListener turns into chapter
				// navigation.
				if (comesFrom != 2) {
					pagerHost2.addPager(pagerHost2.newPagerSpec("firstCard")
							.setIndicator(createTabIndicator("firstCard"))
							.setContent(new BlankCardFragment()), true);
				}
				if (currentKnowledge.cardList != null
						&& !currentKnowledge.cardList.isEmpty()) {
					// Up to three cards share the screen width, so 1080 px and 3 cards give 360 px
					// each; with more cards each tab is two fifths wide (432 px) and the strip
					// scrolls.
					int screenWidth = DensityUtils.getScreenWidth(context);
					if (currentKnowledge.cardList.size() <= 3) {
						tabWidth = screenWidth / currentKnowledge.cardList.size();
					} else {
						tabWidth = screenWidth * 2 / 5;
					}
					for (Card card : currentKnowledge.cardList) {
						card.cardIndex = cardIndex;
						card.knowledgeTitile = currentKnowledge.name;
						// The tag joins the chapter id and card order, so each card of a chapter
						// gets its own tag.
						pagerHost2.addPager(pagerHost2.newPagerSpec(currentChapterId
								+ card.cardorder)
								.setIndicator(createTabIndicator(cardIndex
										+ " " + card.title))
								.setContent(new CardContentFragment(
										card, userId, AppConfig.currentCourse.id, loadingView,
										canSubmit, role)));
						cardIndex++;
					}
				} else {
					// With no cards, a single blank pager is added and the loading view switches
					// to its empty state.
					pagerHost2.addPager(pagerHost2.newPagerSpec("blankCard")
							.setIndicator(createTabIndicator("blankCard"))
							.setContent(new BlankCardFragment()));
					tabBar.setVisibility(View.GONE);
					setLoading(false);
				}

				// Requires currentIndex to point into chapterList; that entry's label becomes the
				// knowledge label and the start of the title.
				String title = AppConfig.currentCourse.chapterList.get(currentIndex).label;
				currentKnowledge.label = title;
				if (comesFrom != 2) {
					pagerHost2.addPager(pagerHost2.newPagerSpec("lastCard")
							.setIndicator(createTabIndicator("lastCard"))
							.setContent(new BlankCardFragment()), true);
				}

				// With end pagers, three pagers means a single card, so the tab strip shows only
				// for two or more cards; when comesFrom is 2, up to three cards keep it hidden.
				if (pagerHost2.getPagerCount() <= 3) {
					tabBar.setVisibility(View.GONE);
				} else {
					tabBar.setVisibility(View.VISIBLE);
				}

				// Both directions open on pager 1, which is the first card when end pagers exist.
				if (movingForward) {
					pagerHost2.setCurrentPager(1);
				} else {
					pagerHost2.setCurrentPager(1);
				}
				String currentTitle = title + " " + currentKnowledge.name;
				titleView.setText(currentTitle);
				// Teachers get publish and, when mappingcourseid is 0, the status button; watch
				// users get no action buttons; everyone else gets discussion.
				if (ROLE_TEACHER.equals(role)) {
					discussButton.setVisibility(View.GONE);
					if (AppConfig.currentCourse != null && AppConfig.currentCourse.mappingcourseid == 0) {
						statusButton.setVisibility(View.VISIBLE);
					}else{
						statusButton.setVisibility(View.GONE);
					}
					publishButton.setVisibility(View.VISIBLE);
				} else if (ROLE_WATCH.equals(role)) {// 旁听生
					discussButton.setVisibility(View.GONE);
					statusButton.setVisibility(View.INVISIBLE);
					publishButton.setVisibility(View.GONE);
				} else {// 学生
					discussButton.setVisibility(View.VISIBLE);
					statusButton.setVisibility(View.GONE);
					publishButton.setVisibility(View.GONE);
				}

				loading = false;
			}
		}
	}

	/**
	 * At the last chapter with no skip in progress, it shows isLastCard and returns to the last
	 * card, which sits at count minus 2 before the trailing blank. If skipping began at some
	 * index, it reverses direction, reopens that index and marks the bounce with -2; after a
	 * bounce it shows noCanUsedCard. For example, a skip that starts at 7 and reaches index 9 of
	 * 10 chapters reopens 7 with movingForward false.
	 */
	public void goToNextChapter() {
		if (AppConfig.currentCourse == null)
			return;
		if (currentIndex == AppConfig.currentCourse.chapterList.size() - 1) {
			if (pendingIndex2 == -1 || pendingIndex2 == -2) {
				if (pendingIndex2 == -2) {
					Toast.makeText(hostActivity, R.string.noCanUsedCard,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(hostActivity, R.string.isLastCard,
							Toast.LENGTH_SHORT).show();
					pagerHost2.setCurrentPager(pagerHost2.getPagerCount() - 2);
				}
			} else {
				Toast.makeText(hostActivity, R.string.isLastCard,
						Toast.LENGTH_SHORT).show();
				movingForward = false;
				openChapter(pendingIndex2);
				pendingIndex2 = -2;
			}
		} else {
			movingForward = true;
			openChapter(currentIndex + 1);
		}

	}

	/**
	 * Mirrors goToNextChapter at index 0; with no skip in progress it returns to pager 1, the
	 * first card.
	 */
	public void goToPreviousChapter() {
		if (AppConfig.currentCourse == null)
			return;
		if (currentIndex == 0) {
			if (pendingIndex2 == -1 || pendingIndex2 == -2) {
				if (pendingIndex2 == -2) {
					Toast.makeText(hostActivity, R.string.noCanUsedCard,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(hostActivity, R.string.isFirstCard,
							Toast.LENGTH_SHORT).show();
					pagerHost2.setCurrentPager(1);
				}
			} else {
				Toast.makeText(hostActivity, R.string.isFirstCard,
						Toast.LENGTH_SHORT).show();
				movingForward = true;
				openChapter(pendingIndex2);
				pendingIndex2 = -2;
			}
		} else {
			movingForward = false;
			openChapter(currentIndex - 1);
		}
	}

	/**
	 * Linear search that needs AppConfig.currentCourse to be non-null; it returns the first
	 * matching index, or -1 for a null or blank id, a null list or no match.
	 */
	public int indexOfChapter(String id) {
		if (id == null || "".equals(id.trim()) || AppConfig.currentCourse.chapterList == null)
			return -1;
		for (int i = 0; i < AppConfig.currentCourse.chapterList.size(); i++) {
			String cId = AppConfig.currentCourse.chapterList.get(i).id;
			if (id.equals(cId))
				return i;
		}
		return -1;
	}

	/**
	 * Teachers may open any index and watch users any entry that is not CAN_NOT_LOOK. Students may
	 * open entries that are not LOCK or are open at layer 1; close and time statuses get an
	 * explaining dialog, and other locked entries go to ChapterCheckThread. Each refusal puts the
	 * pager back on pager 1.
	 */
	public void openChapter(int index) {
		if (ROLE_TEACHER.equals(role)) {
			showChapterAt(index);
		} else if (ROLE_WATCH.equals(role)) {
			if (AppConfig.currentCourse.chapterList.get(index).getShowStatus() != KnowledgeShowStatus.CAN_NOT_LOOK) {
				showChapterAt(index);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("提示");
				builder.setMessage("只能浏览前三章节");
				builder.setPositiveButton("确定", null);
				AlertDialog ad = builder.show();
				PopupManager.getInstance().add(ad);

				pagerHost2.setCurrentPager(1);
			}
		} else {
			Knowledge k = AppConfig.currentCourse.chapterList.get(index);
			if (k.getShowStatus() != KnowledgeShowStatus.LOCK) {
				showChapterAt(index);
			} else if ("close".equals(k.status) || "time".equals(k.status)) {
				String message = "";
				if ("close".equals(k.status)) {
					message = hostActivity.getString(R.string.knowledge_is_close);
				} else {
					// A time-locked chapter's message ends with its formatted begin time.
					message = hostActivity.getString(R.string.knowledge_is_time)
							+ DateUtil.formatDate(k.begintime);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("确定", null);
				AlertDialog ad = builder.show();
				PopupManager.getInstance().add(ad);
				pagerHost2.setCurrentPager(1);
			} else if ("open".equals(k.status) && k.layer == 1) {
				// showChapterAt then steps over this locked layer-1 entry in the current
				// direction.
				showChapterAt(index);
			} else {
				new ChapterCheckThread(this, index, k).start();
			}

		}
	}

	/**
	 * Locked layer-1 entries are stepped over, as showKnowledge does for low layers; any other
	 * entry becomes the current chapter, with old pagers cleared and currentKnowledge dropped so
	 * that onPreLoad lets the fetch run.
	 */
	public void showChapterAt(int index) {
		if (AppConfig.currentCourse == null)
			return;
		currentIndex = index;
		Knowledge k = AppConfig.currentCourse.chapterList.get(currentIndex);
		if (k.getShowStatus() == KnowledgeShowStatus.LOCK && k.layer == 1) {
			if (pendingIndex2 == -1) {
				pendingIndex2 = currentIndex;
			}
			if (movingForward) {
				goToNextChapter();
			} else {
				goToPreviousChapter();
			}
		} else {
			currentChapterId = AppConfig.currentCourse.chapterList.get(currentIndex).id;
			pagerHost2.clearPagers();
			tabBar.setVisibility(ViewGroup.GONE);

			currentKnowledge = null;
			loadChapter();
		}
	}

	/**
	 * Sends the close-video broadcast first, then shows a dialog that cannot be cancelled, so its
	 * OK button with OnlyOneClientListener is the only way out.
	 */
	public void showOnlyOneClientDialog() {
		hostActivity.sendBroadcast(new Intent(
				"com.elnoren.fanya.aphone.bcr.close.video"));
		AlertDialog dialog = new AlertDialog.Builder(hostActivity)
				.setCancelable(false)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage(R.string.page_only_one_client)
				.setPositiveButton(R.string.ok, new OnlyOneClientListener(this)).create();
		dialog.show();
		PopupManager.getInstance().add(dialog);
	}

	@Override
	public void onClick(View view) {
		if (view == discussButton) {
			AphoneSession session = AphoneSession.getInstance();
			// fragmentHost decides between showing the discussion inside the host and starting it
			// through the session; without a class, an empty bbs id is passed.
			if (fragmentHost != null) {
				Fragment fragment = session.createDiscussFragment(
						AppConfig.currentClazz == null ? ""
								: AppConfig.currentClazz.bbsid);
				fragmentHost.showFragment(fragment);
			} else {
				session.startDiscussion(getActivity(), AppConfig.currentClazz == null ? ""
						: AppConfig.currentClazz.bbsid);
			}
		} else if (view == backButton) {
			// Pagers and the cached chapter are cleared before leaving, so nothing of this chapter
			// is kept.
			pagerHost2.clearPagers();
			currentKnowledge = null;
			getActivity().onBackPressed();
		} else if (view == statusButton) {
			openEditor(currentKnowledge);
		} else if (view == publishButton) {
			openDiscuss();
		}
	}

	private void showEditMenu() {
		List<String> menu = new ArrayList<String>();
		menu.add("编辑");
		menu.add("发放");

		PopupMenu mMenu = new PopupMenu();
		mMenu.setItems(getActivity(), menu);
		mMenu.show(statusButton, 53);// 弹出位置方向
		mMenu.setOnItemClickListener(new MenuSelectListener(this, mMenu));
	}

	/**
	 * Builds JSON with the course id, knowledge id and first card id (0 when there are no cards).
	 * It URL-encodes that JSON, an empty config and the current time in milliseconds into the
	 * editor address, so every address differs, then opens the editor and finishes this activity;
	 * JSON or encoding exceptions are printed and nothing opens.
	 */
	void openEditor(Knowledge currentKnowledge) {
		if (currentKnowledge == null || AppConfig.currentCourse == null) {
			return;
		}
		try {
			int cardId = getCardId(currentKnowledge);
			JSONObject params = new JSONObject();
			params.put("courseid", AppConfig.currentCourse.id);
			params.put("knowledgeid", currentKnowledge.id);
			params.put("cardid", cardId);
			String paramsStr = params.toString();

			String url = String
					.format("http://editor.example/editor/editor-inner.html?conf=%s&params=%s&t=%s",
							URLEncoder.encode("{}", "UTF-8"),
							URLEncoder.encode(paramsStr, "UTF-8"),
							System.currentTimeMillis() + "");

			AphoneSession.getInstance().openEditor(getActivity(), url,
					currentKnowledge.name, EDITOR_REQUEST_CODE, paramsStr);
			this.getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Missing course or class ids become empty strings in the publish address for the current
	 * chapter.
	 */
	void openDiscuss() {
		final AphoneSession session = AphoneSession.getInstance();
		String url = ApiUrls.getPublishUrl(AppConfig.currentCourse == null ? "" : AppConfig.currentCourse.id,
				AppConfig.currentClazz == null ? "" : AppConfig.currentClazz.id, currentChapterId);
		session.openWebPage(getActivity(), "", 2, url);
	}

	private int getCardId(Knowledge knowledge) {
		if (knowledge == null || knowledge.cardList == null
				|| knowledge.cardList.isEmpty()) {
			return 0;
		} else {
			return StringUtils.toInt(knowledge.cardList.get(0).id);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * Makes up to three attempts to fetch a session key and gives up silently if none is
	 * non-blank. After that, checkSession runs once a minute: a null result ends polling, and a
	 * result with success false posts ReloadRunnable to the main handler and ends it.
	 */
	public class PollThread extends Thread {

		final ChapterFragment chapterFragment = ChapterFragment.this;
		public boolean stopRequested;

		public PollThread() {
			stopRequested = false;
		}

		@Override
		public void run() {
			String key = null;
			for (int i = 0; i < 3; i++) {
				if (stopRequested) {
					return;
				}
				key = FanyaApi.fetchSessionKey(hostActivity);
				if (key != null && !"".equals(key.trim())) {
					break;
				}
			}
			if (key == null || "".equals(key.trim())) {
				return;
			}
			// Poll the session every minute until another client takes it over
			while (!stopRequested) {
				ApiResult result = FanyaApi.checkSession(hostActivity, key);
				if (stopRequested || result == null) {
					return;
				} else if (result != null && result.success == false) {
					handler.post(new ReloadRunnable(this));
					return;
				}
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for FanyaApi.requestCode with RESULT_OK; onPreLoad then shows any chapter
		// still held instead of fetching.
		if (requestCode == FanyaApi.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				loadChapter();
			}
		}
	}

	@Override
	public void onRetry() {
		loadChapter();
	}

	/**
	 * Registered on DOWNLOADS_URI including descendants, so a change to any download re-queries
	 * the tracked one.
	 */
	class DownloadObserver extends ContentObserver {
		public DownloadObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateDownloadStatus();
		}
	}

}
