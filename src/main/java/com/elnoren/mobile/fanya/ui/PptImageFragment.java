/*
 * Shows a lesson's activities as pages in a swipe pager and keeps the pager on the activity the
 * class is currently on. onCreateView reads bsId, pptId, clazzid and sffxs from the arguments,
 * builds the views and loads the activity list. When that list arrives, one page is built per
 * activity and polling of the current activity starts. Each poll moves the pager to the current
 * activity's sort number minus one and raises maxActiveSort, which PageChangeListener uses to gate
 * swiping. The poll then restarts itself after a two-second wait in the background. An empty list,
 * or a poll reporting that the lesson has not begun, removes the fragment from its
 * CourseChatActivity.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.group.ui.ImageViewPager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PptImageFragment extends BaseFragment2 {
	/**
	 * Separate loader ids let the list load and the current-activity poll each be destroyed and
	 * restarted on their own.
	 */
	private static final int ACTIVE_LIST_LOADER_ID = 0x8103;
	private static final int CURRENT_ACTIVE_LOADER_ID = 0x8101;
	/**
	 * Filled once from the list loader; page i of the pager is built from entry i.
	 */
	private List<LessonActive> activeList = new ArrayList<LessonActive>();
	private PptPagerAdapter pagerAdapter;
	/**
	 * Backs PptPagerAdapter, in the same order as activeList.
	 */
	private List<Fragment> pageFragments = new ArrayList<Fragment>();
	private String clazzId;
	/**
	 * Package-visible so that ExitConfirmListener can record it in shownBsIds.
	 */
	int bsId;
	private int pptId;
	private Context activityContext;
	ImageViewPager imagePager;
	/**
	 * Lets only the first current-activity poll skip the two-second wait.
	 */
	private boolean firstLoad = true; // 第一次加载当前幻灯片
	/**
	 * The highest sort number a poll has reported as begun; it is never lowered.
	 */
	int maxActiveSort = 0;

	/**
	 * The last sort number applied to the pager; it starts at 0, so a first reported sort of 1
	 * differs and moves the pager to page 0.
	 */
	private int currentActiveSort = 0;
	RelativeLayout topBar;
	/**
	 * Posts hideTopBarTask; PptTouchListener uses the same handler to cancel or reschedule it.
	 */
	Handler handler = new Handler();
	Runnable hideTopBarTask = new HideTopBarTask(this);
	/**
	 * previousPage and currentPage are written by PageChangeListener: previousPage is currentPage
	 * as of the last scroll-state change.
	 */
	int previousPage = 0;
	int currentPage = 0;
	int scrollState = ViewPager.SCROLL_STATE_IDLE;
	/**
	 * Taken from the "sffxs" argument, default 0. A value of 0 blocks touch on the pager, blanks
	 * slide pages and moves without animation; other values allow swiping and animate moves.
	 */
	private int scrollMode;
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(
			this);

	public static PptImageFragment newInstance(Bundle params) {
		PptImageFragment fragment = new PptImageFragment();
		fragment.setArguments(params);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = null;
		// With no container or no arguments, nothing is inflated or loaded and a null view is
		// returned.
		if (container != null) {
			Bundle params = getArguments();
			if (params != null) {
				activityContext = getActivity();
				rootView = inflater.inflate(R.layout.activity_ppt_image_student,
						container, false);
				bsId = params.getInt("bsId");
				pptId = params.getInt("pptId");
				clazzId = params.getString("clazzid");
				scrollMode = params.getInt("sffxs", 0);
				initViews(rootView);
				// 加载幻灯片就看过的直播
				loadActiveList();
			}
		}
		return rootView;
	}

	/**
	 * The old loader is destroyed first because initLoader would otherwise reuse it and ignore the
	 * new URL.
	 */
	private void loadActiveList() {
		LoaderManager lm = getLoaderManager();
		lm.destroyLoader(ACTIVE_LIST_LOADER_ID);
		Bundle args = new Bundle();
		String url = String.format(ApiUrls.getActiveListUrl(), bsId);
		args.putString("apiUrl", url);
		lm.initLoader(ACTIVE_LIST_LOADER_ID, args,
				new ActiveListLoaderCallbacks());
	}

	/**
	 * Called once the pages are built and again at the end of every poll, which turns it into a
	 * repeating poll; the URL carries bsId, the user's puid and the class id.
	 */
	private void loadCurrentActive() {
		LoaderManager lm = getLoaderManager();
		lm.destroyLoader(CURRENT_ACTIVE_LOADER_ID);
		Bundle args = new Bundle();
		String api = String.format(ApiUrls.getCurrentActiveUrl(), bsId,
				AvatarUrlBuilder.getPuid(getActivity()), clazzId);
		args.putString("apiUrl", api);
		lm.initLoader(CURRENT_ACTIVE_LOADER_ID, args,
				new ActiveLoaderCallbacks());
	}

	private void initViews(View contentView) {
		imagePager = (ImageViewPager) contentView.findViewById(R.id.vpImage);
		pagerAdapter = new PptPagerAdapter(getFragmentManager());
		imagePager.setAdapter(pagerAdapter);
		imagePager.addOnPageChangeListener(pageChangeListener);
		if (scrollMode == 0) {
			imagePager.setNoTouch(true);
		}
		// Keeps one page alive on each side of the current page.
		imagePager.setOffscreenPageLimit(1);
		topBar = (RelativeLayout) contentView.findViewById(R.id.ppt_top);
		// Touches on the cover toggle the top bar; PptTouchListener does not consume them.
		contentView.findViewById(R.id.cover).setOnTouchListener(
				new PptTouchListener(this));
		Button exit = (Button) contentView.findViewById(R.id.exit_ppt);
		exit.setText(getString(R.string.course_screen_exit));
		exit.setOnClickListener(new ExitClickListener());
		// The top bar starts visible and hides itself after five seconds unless a touch toggles it
		// first.
		handler.postDelayed(hideTopBarTask, 5000);
	}

	/**
	 * Serves the fragments in pageFragments by position; notifyDataSetChanged must follow every
	 * change to that list.
	 */
	private class PptPagerAdapter extends FragmentPagerAdapter {
		public PptPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return pageFragments.get(position);
		}

		@Override
		public int getCount() {
			return pageFragments.size();
		}

	}

	/**
	 * The fragment field lets ExitConfirmListener reach this PptImageFragment; a click asks for
	 * confirmation before leaving.
	 */
	class ExitClickListener implements View.OnClickListener {
		final PptImageFragment fragment = PptImageFragment.this;

		private ExitClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.exit_ppt) {
				ConfirmDialog dialog = new ConfirmDialog(activityContext);
				dialog
						.setMessage(getString(R.string.course_screen_isexitcourse))
						.setPositiveButton(com.fanzhou.core.R.string.dialog_confirm_button,
								new ExitConfirmListener(this))
						.setNegativeButton(com.fanzhou.core.R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
				dialog.show();
			}
		}
	}

	/**
	 * The page of activity i of a lesson: a slide page for type "26" (blank when the viewer may not
	 * swipe freely, which keeps the page count and the sort positions in line), a topic page for
	 * type "5", else the activity's web page (jurl with the user's tid and uid added).
	 */
	static Fragment buildActivePage(Context context, List<LessonActive> activeList, int i,
			boolean freeScroll) {
		LessonActive active = activeList.get(i);
		if (StringUtils.isEqual(active.getActive_type(), "26")) {
			if (!freeScroll) { // 如果没有自由滑动权限，展示空白界面
				return EmptyViewFragment.newInstance(null);
			}
			Bundle params = new Bundle();
			params.putParcelable("active", active);
			params.putInt("offset", i);
			params.putInt("totalCount", activeList.size());
			return LessonActiveFragment.newInstance(params);
		}
		if (StringUtils.isEqual(active.getActive_type(), "5")) {
			Bundle params = new Bundle();
			params.putParcelable("active", active);
			params.putInt("offset", i);
			params.putInt("totalCount", activeList.size());
			return LessonPptFragment.newInstance(params);
		}
		WebViewerParams params = new WebViewerParams();
		params.setShowBackBtnOnFrontPage(1);
		params.setShowCloseBtnOnForwardPage(0);
		params.setUseClientTool(1);
		// A null jurl becomes empty, so the page URL is just "?tid=…&uid=…".
		String jurl = active.getJurl() == null ? "" : active.getJurl();
		LoginManager loginManager = LoginManager.getInstance(context);
		// Adds tid and uid as query parameters with '&' or '?' depending on whether the URL
		// already has a query.
		jurl = jurl + (jurl.contains("?") ? "&" : "?");
		jurl = jurl + "tid=" + loginManager.getTid() + "&" + "uid=" + loginManager.getUid();
		params.setUrl(jurl);
		params.setTitle("");
		WebAppViewerFragment pageFragment = WebAppViewerFragment.newInstance(params);
		pageFragment.setBackHandled(true);
		return pageFragment;
	}

	/**
	 * Delivers the activity list and turns it into pages.
	 */
	private final class ActiveListLoaderCallbacks
			implements
				LoaderManager.LoaderCallbacks<Result> {
		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader activeListLoader = new DataLoader(activityContext, args);
			activeListLoader.setOnLoadingListener(new ActiveListLoadingListener());
			return activeListLoader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			// Destroyed right away so the list is handled once; a later loadActiveList starts a
			// new loader.
			LoaderManager lm = getLoaderManager();
			lm.destroyLoader(loader.getId());
			ArrayList<LessonActive> activeList = (ArrayList<LessonActive>) result.getData();
			// No activities leaves nothing to show, so the fragment removes itself and the draft
			// is sent; otherwise the draft is loaded and the pages are built.
			if (activeList == null || activeList.size() == 0) {
				((CourseChatActivity) getActivity())
						.removePptFragment(PptImageFragment.this);
				((CourseChatActivity) getActivity()).sendDraft();
			} else {
				((CourseChatActivity) getActivity()).loadDraft();
				PptImageFragment.this.activeList.addAll(activeList);
				// Pages are built for every entry, with freeScroll set when scrollMode is not 0;
				// then the pager is refreshed and polling starts.
				for (int i = 0; i < PptImageFragment.this.activeList.size(); i++) {
					Fragment pageFragment = buildActivePage(getActivity(),
							PptImageFragment.this.activeList, i, scrollMode != 0);
					pageFragments.add(pageFragment);

				}
				pagerAdapter.notifyDataSetChanged();
				loadCurrentActive();
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}
	}

	/**
	 * Raw LoaderCallbacks, so onLoadFinished casts the Object it receives to Result.
	 */
	@SuppressWarnings("unchecked")
	private final class ActiveLoaderCallbacks implements LoaderManager.LoaderCallbacks {
		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(getActivity(), args);
			loader.setOnLoadingListener(new ActiveDataLoadingListener());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader loader, Object result) {
			onActiveLoaded(loader, (Result) result);
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}

		/**
		 * Trace: with scrollMode 0, a reported sort of 4 that differs from the stored one jumps
		 * the pager to page 3 without animation, and it raises maxActiveSort from 2 to 4.
		 */
		public void onActiveLoaded(Loader<Result> loader, Result result) {
			LessonActive lessonActive = (LessonActive) result.getData();
			// No data, for example after an interrupted wait, skips straight to the next poll.
			if (lessonActive != null) {
				// When isbegins is false, the fragment removes itself, sends the draft and shows
				// the class-over message.
				if (lessonActive.isbegins()) {
					int active_sort = lessonActive.getActive_sort();
					if (active_sort != PptImageFragment.this.currentActiveSort) {
						PptImageFragment.this.currentActiveSort = active_sort;
						if (scrollMode == 0) {
							PptImageFragment.this.imagePager.setCurrentItem(
									PptImageFragment.this.currentActiveSort - 1,
									false);
						} else {
							PptImageFragment.this.imagePager
									.setCurrentItem(PptImageFragment.this.currentActiveSort
											- 1);
						}
					}
					if (active_sort > PptImageFragment.this.maxActiveSort) {
						PptImageFragment.this.maxActiveSort = active_sort;
					}
				} else {
					((CourseChatActivity) getActivity())
							.removePptFragment(PptImageFragment.this);
					((CourseChatActivity) getActivity()).sendDraft();
					ToastUtils.showText(getActivity(), getString(R.string.course_screen_classover));
				}
			}
			// Whatever the result, the loader is destroyed and the next poll is started.
			LoaderManager lm = getLoaderManager();
			lm.destroyLoader(loader.getId());
			loadCurrentActive();
		}
	}

	/**
	 * Runs on the loader thread, so sleeping here spaces out the polls without blocking the UI.
	 */
	public class ActiveDataLoadingListener implements DataLoader.OnLoadingListener {
		@Override
		public void onLoadingInBackground(DataLoader loader, Result result) {
			// 第一次进页面加载不用延迟直接显示
			try {
				if (!firstLoad) {
					Thread.sleep(2 * 1000);
				}
				// Cleared after the first run, so every later poll waits two seconds before
				// fetching.
				firstLoad = false;
				String params = AvatarUrlBuilder
						.getPuid(getActivity());
				LessonActive lessonActive = FanyaApi.getActiveLesson(getActivity(),
						bsId, params, clazzId);
				result.setData(lessonActive);
			} catch (InterruptedException e) {
				// On interruption no data is set, which onActiveLoaded treats as an empty poll.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the whole activity list for bsId on the loader thread.
	 */
	private class ActiveListLoadingListener implements DataLoader.OnLoadingListener {
		@Override
		public void onLoadingInBackground(DataLoader loader, Result result) {
			ArrayList<LessonActive> activeList = FanyaApi.getActiveLessons(
					activityContext, bsId);
			result.setData(activeList);
		}
	}
}
