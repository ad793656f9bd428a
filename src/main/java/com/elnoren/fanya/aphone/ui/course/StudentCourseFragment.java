/*
 * Shows one class of a course to a student as a pull-to-refresh expandable list with two tabs: a
 * mission tab built from a server mission list, and a chapter tab built from the class's chapter
 * list. onCreateView builds a header of course shortcuts and a footer, installs the mission
 * adapter, and starts two loads: the mission list and the class data. The loader callbacks fill
 * missionDataList, replace clazz and the AppConfig current class and course, and show or hide
 * header sections. The missionMode flag decides which adapter the list shows and what a refresh
 * reloads. Clicks on missions and chapters open web pages, chats, live streams or a chapter pager,
 * either through fragmentHost or through an activity started for a result that onActivityResult
 * handles. Each loader is destroyed before it is started and again when it delivers, so every
 * request starts a fresh loader with new args.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.task.ContextAsyncTask;
import com.android.common.utils.ClickUtils;
import com.android.common.utils.DateUtil;
import com.android.common.utils.HttpUtils;
import com.android.common.utils.LogUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.ChapterFragment;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;
import com.elnoren.fanya.common.model.LessonStatus;
import com.elnoren.fanya.common.model.LiveStatus;
import com.elnoren.fanya.common.model.MoocLiveParams;
import com.elnoren.fanya.common.model.NewKnowledge;
import com.elnoren.fanya.common.model.OpenClassInfo;
import com.elnoren.fanya.common.model.StudentMission;
import com.elnoren.fanya.common.model.StudentMissionData;
import com.elnoren.fanya.common.model.StudentMissionGroup;
import com.elnoren.mobile.fanya.flower.ViewMoocPetal;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.refresh.PullToRefreshBase;
import com.fanzhou.refresh.PullToRefreshExpandableListView;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCourseFragment extends BaseFragment implements View.OnClickListener,ChapterAdapter.OnChapterCheckListener,ChapterAdapter.OnChapterClickListener,MissionAdapter.OnMissionClickListener {
	/**
	 * IDs for the fragment's LoaderManager. The names do not match the loads that use them:
	 * MISSION_LOADER_ID belongs to reloadClazz, and CLAZZ_LOADER_ID is shared by loadClazz and
	 * loadChatStatus, so starting either of those two destroys the other's pending load.
	 */
	private static final int CLAZZ_LOADER_ID = 32769;
	private static final int MISSION_LOADER_ID = 32770;
	private static final int MISSION_LIST_LOADER_ID = 32771;
	private static final int LIVE_LOADER_ID = 32772;
	private static final int CHAT_LOADER_ID = 32773;
	private View headerBar;
	private LinearLayout studyCourseLayout;
	private LinearLayout discussLayout;
	private LinearLayout questionLayout;
	private LinearLayout noticeLayout;
	private LinearLayout workLayout;
	private LinearLayout examLayout;
	private LinearLayout thesisLayout;
	private LinearLayout classmatesLayout;
	private LinearLayout chatLayout;
	private LinearLayout datumLayout;
	private LinearLayout informationLayout;
	private TextView openTimeText;
	private LinearLayout reviseLayout;
	private String knowledgeId;
	private ViewMoocPetal moocFlower;
	private View reloadView;
	private ChapterAdapter chapterAdapter;
	private TextView lessonTabText;
	private View lessonLine;
	private MissionAdapter missionAdapter;
	private TextView missionTabText;
	private View missionLine;
	/**
	 * True while the mission tab is showing. It starts true because onCreateView installs the
	 * mission adapter first. The refresh listener, onResume, the click handlers and the loader
	 * callbacks all read it to decide which list to drive.
	 */
	private boolean missionMode = true;
	private View chapterFooter ;
	View courseFooter ;
	StudentMission selectedMission;
	private RelativeLayout noMissionTip;
	private RelativeLayout topLayout;
	private TextView unfinishTipText;
	private RelativeLayout missionLayout;
	private TextView reviseTipText;
	PullToRefreshExpandableListView listView;
	/**
	 * When true, the next mission-list result sets missionAdapter on the list again.
	 * handleMissionsResult clears it and a mission-mode pull-to-refresh sets it back. While it is
	 * false in mission mode, every onResume reloads the missions without setting the adapter
	 * again.
	 */
	private boolean adapterSet = true;
	/**
	 * Allows the list to jump to the adapter's current chapter. The scroll listener clears it the
	 * first time scrolling goes idle, so a jump later on does not override where the user
	 * scrolled. A mission-mode pull-to-refresh sets it again.
	 */
	private boolean scrollToCurrent = true;
	private View viewLine;
	AphoneSession courseHelper;
	private Button joinButton;
	private TextView titleText;
	View waitView ;
	private TextView courseInfoText;
	private TextView unfinishedCountText;
	private AsyncImageView courseImage;
	Clazz clazz;
	public static String pendingUrl;
	/**
	 * Stays true until the first class result that is not in state 1 has been handled. Until then,
	 * onResume skips refreshData and handleClazzResult may auto-open the chapter named by
	 * knowledgeId.
	 */
	private boolean firstLoad = true;
	/**
	 * Request code for KnowledgePagerActivity launches; onActivityResult matches it to decide
	 * whether to reload missions, reload the class or exit.
	 */
	private int requestCode = 111;
	private int fromType;
	/**
	 * Put into the "comes" extra when a chapter is opened from a mission. When fromType equals
	 * this value, a RESULT_OK from the pager exits the course.
	 */
	public static final int COMES_STUDENT =2;
	Context context;
	/**
	 * Captcha image address. The refresh link in the verify popup resets it to the same base path
	 * before it is passed to CaptchaImageLoadTask.
	 */
	String captchaUrl = FanyaConfig.BASE_URL+"img/code";
	/**
	 * Must be called before onCreateView. Without a class and its course, the view is not built:
	 * the user sees a toast and the host activity finishes.
	 */
	public void setClazz(Clazz clazz) {
		this.clazz = clazz;
	}
	
	/**
	 * Backing list shared with missionAdapter. handleMissionsResult clears and refills it in
	 * place, so the adapter keeps the same reference and only needs notifyDataSetChanged.
	 */
	private List<StudentMissionData> missionDataList = new ArrayList<StudentMissionData>();
	
	/**
	 * Static handle to the most recently created fragment. newInstance sets it and exitCourse
	 * clears it.
	 */
	public static StudentCourseFragment instance;
	
	/**
	 * The argument Bundle starts empty. onCreateView reads "knowledgeId" and "from" from it, so
	 * those arrive as null and 0 unless they are put into getArguments() before the view is
	 * created.
	 */
	public static StudentCourseFragment newInstance(Clazz clazz){
		StudentCourseFragment fragment = new StudentCourseFragment();
		instance = fragment;
		fragment.setClazz(clazz);
		fragment.setArguments(new Bundle());
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// The view is built only when both clazz and clazz.course exist. In the other branch the
		// method shows a toast, finishes the host activity and returns null as the view.
		if(clazz!=null && clazz.course!=null){
			courseHelper = AphoneSession.getInstance();
			knowledgeId = getArguments().getString("knowledgeId");
			// fromType 2 (COMES_STUDENT) changes both the auto-open of knowledgeId and what a
			// RESULT_OK from the pager does.
			fromType = getArguments().getInt("from", 0);
			v = inflater.inflate(R.layout.student_course_activity, null);
			// bindViews must run first: it assigns listView and joinButton, which the header setup
			// and the click wiring below use.
			bindViews(v);
			//初始化头部的课程信息
			View header = inflater.inflate(R.layout.item_course_detail_chapter_header, null);
			headerBar = header.findViewById(R.id.header_bar);
			
			topLayout = (RelativeLayout)header.findViewById(R.id.course_top);
			unfinishedCountText = (TextView) header.findViewById(R.id.tv_job_unfinish_count);
		    courseImage = (AsyncImageView) header.findViewById(R.id.course_img);
			// Replaces "origin" in the cover URL with "270_160c". When imageurl is missing, null
			// is passed and the default_course drawable is shown.
			String imageurl = clazz.course.imageurl !=null?clazz.course.imageurl.replace("origin", "270_160c"):null;
			courseImage.loadImage(imageurl, R.drawable.default_course);
			
			courseInfoText = (TextView) header.findViewById(R.id.course_info);
			reviseLayout = (LinearLayout)header.findViewById(R.id.course_revise);
			studyCourseLayout = (LinearLayout)header.findViewById(R.id.study_course);
			reviseTipText = (TextView) header.findViewById(R.id.tv_revise_tip);
			// Hidden until handleClazzResult sees a class in state 1.
			reviseLayout.setVisibility(View.GONE);
			
			discussLayout = (LinearLayout) header.findViewById(R.id.course_discuss_student);
			questionLayout = (LinearLayout) header.findViewById(R.id.course_question);
		    noticeLayout = (LinearLayout) header.findViewById(R.id.course_notice_student);
		    workLayout = (LinearLayout) header.findViewById(R.id.course_work_student);
			examLayout = (LinearLayout) header.findViewById(R.id.course_exam_student);
			thesisLayout = (LinearLayout) header.findViewById(R.id.course_thesis_student);
			
			classmatesLayout = (LinearLayout) header.findViewById(R.id.course_classmates);
			chatLayout = (LinearLayout) header.findViewById(R.id.course_chat_student);
			informationLayout = (LinearLayout) header.findViewById(R.id.course_information);
			datumLayout = (LinearLayout) header.findViewById(R.id.course_datum);
			
			missionTabText =(TextView) header.findViewById(R.id.tv_mission);
			missionLine = header.findViewById(R.id.line_mission);
			
			lessonTabText = (TextView) header.findViewById(R.id.tv_lesson);
			lessonLine = header.findViewById(R.id.line_lesson);
			
			noMissionTip = (RelativeLayout) header.findViewById(R.id.no_mission_tip);
			
			unfinishTipText = (TextView) header.findViewById(R.id.tv_unfinish_tip);
			// Stays hidden until a mission result contains at least one mission whose isLook is
			// not 1.
			unfinishTipText.setVisibility(View.GONE);
			
			missionLayout = (RelativeLayout) header.findViewById(R.id.rl_mission);
			viewLine = header.findViewById(R.id.view_line);
			// The header and footer are added before setAdapter, which older ListView versions
			// require.
			listView.getRefreshableView().addHeaderView(header);
			//初始化底部的选择区
			chapterFooter = inflater.inflate(R.layout.item_course_detail_chapter_footer, null);
			courseFooter = chapterFooter.findViewById(R.id.course_footer);
			listView.getRefreshableView().addFooterView(chapterFooter);
			
			// The mission adapter goes on first, to match missionMode starting as true.
			missionAdapter = new MissionAdapter(missionDataList,getActivity());
			listView.getRefreshableView().setAdapter(missionAdapter);
			
			courseInfoText.setOnClickListener(this);
			joinButton.setOnClickListener(this);
			discussLayout.setOnClickListener(this);
			questionLayout.setOnClickListener(this);
			noticeLayout.setOnClickListener(this);
			workLayout.setOnClickListener(this);
			examLayout.setOnClickListener(this);
			thesisLayout.setOnClickListener(this);
			classmatesLayout.setOnClickListener(this);
			informationLayout.setOnClickListener(this);
			datumLayout.setOnClickListener(this);
			chatLayout.setOnClickListener(this);
			missionTabText.setOnClickListener(this);
			lessonTabText.setOnClickListener(this);
			
			// The two loads run side by side. The mission result changes the list only while
			// missionMode is still true, and the class result rebuilds the chapters and the header
			// sections.
			loadMissionList();
			loadClazz();
		}else{
			Toast.makeText(context, "未获取到参数", Toast.LENGTH_SHORT).show();
			((Activity)context).finish();
		}
		return v;
	}
	
	
	/**
	 * Builds the mission-list URL from the course id, the class id and the user's puid, then
	 * starts the loader again. MissionListParser groups the raw response on the loader thread, and
	 * handleMissionsResult shows it.
	 */
	final void loadMissionList() {
		getLoaderManager().destroyLoader(MISSION_LIST_LOADER_ID);
		Bundle args = new Bundle();
		String puid = AvatarUrlBuilder.getPuid(context);
		args.putString("apiUrl", String.format(ApiUrls.getMissionListUrl(),clazz.course.id,clazz.id,puid));
		getLoaderManager().initLoader(MISSION_LIST_LOADER_ID, args, new MissionListLoaderCallbacks());
	}

	private void bindViews(View contentView) {
		openTimeText = (TextView) contentView.findViewById(R.id.open_course_time);
		listView = (PullToRefreshExpandableListView) contentView.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// In mission mode, a pull re-arms the adapter reset and the jump to the current
				// chapter before reloading. On the chapter tab it runs ClazzUpdateTask instead.
				if (missionMode) {
					adapterSet = true;
					scrollToCurrent = true;
					loadMissionList();
				} else {
					refreshData();
				}
			}
		});
		
		// Passing null removes the default expand and collapse arrow from the group rows.
		listView.getRefreshableView().setGroupIndicator(null);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {  
               if (scrollState == SCROLL_STATE_IDLE) {
            	   scrollToCurrent = false;
               }  
            } 
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		joinButton = (Button) contentView.findViewById(R.id.btn_course_join);
		titleText = (TextView) contentView.findViewById(R.id.title);
		// Relies on clazz.course being non-null; only the guarded branch of onCreateView calls
		// this method.
		titleText.setText(clazz.course.name);
		
		waitView = contentView.findViewById(R.id.pgWait);
		waitView.setVisibility(View.GONE);
		
		moocFlower = (ViewMoocPetal)contentView.findViewById(R.id.moocFlower);
		// The join button stays hidden, but it is still wired to open the discussion in onClick.
		joinButton.setVisibility(View.GONE);
		
		reloadView = contentView.findViewById(R.id.reload);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MobclickAgent.onEvent(context, "openStudentCourse");
	}
	
	/**
	 * The class-data URL is formatted with three empty strings. StatusUpdateLoader fills the
	 * result on the loader thread with a nested Result, which handleClazzResult unwraps. The wait
	 * view stays up until the callback hides it.
	 */
	final void loadClazz() {
		getLoaderManager().destroyLoader(CLAZZ_LOADER_ID);
		Bundle args = new Bundle();
		args.putString("apiUrl", String.format(ApiUrls.getClazzDataUrl(), "","",""));
		getLoaderManager().initLoader(CLAZZ_LOADER_ID, args, new ClazzLoaderCallbacks());
		waitView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same URL as loadClazz, but it runs under its own loader ID through SlowCourseLoader, which
	 * waits three seconds and then loads only the class info. onDataChanged, onActivityResult and
	 * the reload view use it.
	 */
	private void reloadClazz() {
		getLoaderManager().destroyLoader(MISSION_LOADER_ID);
		Bundle args = new Bundle();
		args.putString("apiUrl", String.format(ApiUrls.getClazzDataUrl(), "","",""));
		getLoaderManager().initLoader(MISSION_LOADER_ID, args, new ClazzReloadLoaderCallbacks());
		waitView.setVisibility(View.VISIBLE);
	}
	
	private class ClazzLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(context, args);
			loader.setOnLoadingListener(new StatusUpdateLoader());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleClazzStatus(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
		
		/**
		 * Destroying the loader keeps LoaderManager from delivering this same result again when
		 * the fragment restarts, and lets the next loadClazz start fresh.
		 */
		public void handleClazzStatus(Loader<Result> loader, Result result) {
			getLoaderManager().destroyLoader(CLAZZ_LOADER_ID);
			waitView.setVisibility(View.GONE);
			handleClazzResult(result);
		}
	}
	
	/**
	 * Runs on the loader thread. It calls updateStatus up to three times and stops at the first
	 * call that does not throw. A "result" of "1" wraps the status map in a Result with status 0,
	 * which sends handleClazzResult down its failure path. Any other value loads the class itself.
	 * If all three tries throw, the outer result's data is left untouched.
	 */
	private class StatusUpdateLoader implements DataLoader.OnLoadingListener{

		@Override
		public void onLoadingInBackground(DataLoader loader, Result result) {
			int tryCount = 3;
			Result newResult = new Result();
			for (int i = 0; i < tryCount; i++) {
				try {
					Map statusResult = FanyaApi.updateStatus(context);
					if (StringUtils.isEqual((String)statusResult.get("result"), "1")) {
						newResult.setData(statusResult);
						newResult.setStatus(0);
						result.setData(newResult);
					} else {
						newResult = FanyaApi.loadClazz(context,clazz);
						result.setData(newResult);;
					}
					
					// Reached only when the try body completed, so a success never leads to a
					// second try.
					break;
				} catch (Exception e) {
					LogUtils.error("updateStatus error!", e);
				}
			}
		}
	}
	
	private class ClazzReloadLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(context, args);
			loader.setOnLoadingListener(new SlowCourseLoader());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleClazzLoad(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
		
		public void handleClazzLoad(Loader<Result> loader, Result result) {
			getLoaderManager().destroyLoader(MISSION_LOADER_ID);
			waitView.setVisibility(View.GONE);
			handleClazzResult(result);
		}
	}
	
	/**
	 * Runs on the loader thread: it sleeps for three seconds, then stores whatever loadClazzInfo
	 * returns. handleClazzResult then treats that as a Result wrapping a Clazz. An interrupt
	 * during the sleep only cuts the wait short.
	 */
	private class SlowCourseLoader implements DataLoader.OnLoadingListener{

		@Override
		public void onLoadingInBackground(DataLoader loader, Result result) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			result.setData(FanyaApi.loadClazzInfo(context,clazz));
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!firstLoad){
			refreshData();
		}
		if(!adapterSet&&missionMode){
			loadMissionList();
		}
	}
	
	private void refreshData() {
		new ClazzUpdateTask(this).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void exitCourse() {
		AppConfig.currentClazz = null;
		AppConfig.currentCourse = null;
		instance = null;
		((Activity)context).finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("fragment....onDestroy", getClass().getName());
	}
	
	/**
	 * Builds the chapter adapter from the current chapter list on every call, and puts it on the
	 * list when the chapter tab is showing. The list jumps only when the current position is
	 * beyond 5, so the first few rows never cause a jump.
	 */
	private void refreshChapters() {
		if (clazz != null&&clazz.course != null) {
			// Checked before chapterAdapter is replaced. The new adapter goes on the list only
			// when an older one already existed and the chapter tab is active; otherwise the
			// lesson tab click installs it later.
			boolean showing = chapterAdapter != null && !missionMode;
			chapterAdapter = new ChapterAdapter(context, wrapChapters(clazz.course.chapterList));
			chapterAdapter.setOnChapterClickListener((ChapterAdapter.OnChapterClickListener) this);
			chapterAdapter.setWaitView(waitView);
			chapterAdapter.setOnChapterCheckListener((ChapterAdapter.OnChapterCheckListener) this);
			if (showing) {
				ExpandableListView chapterListView = listView.getRefreshableView();
				// setAdapter resets the scroll position, so the first visible row is read before
				// the swap and restored after it.
				int first = chapterListView.getFirstVisiblePosition();
				chapterListView.setAdapter(chapterAdapter);
				chapterListView.setSelection(first);
			}
				// Runs whether or not the adapter was installed on the list.
				chapterAdapter.notifyDataSetChanged();
				if (scrollToCurrent) {
					int position = chapterAdapter.getCurrentPosition();
					if (position > 5) {
						listView.getRefreshableView().setSelection(position);
					} 
			}
		}
	}
	
	/**
	 * Each chapter becomes a group with an empty child list, so the chapter adapter shows group
	 * rows only. A null list gives an empty result; for example, three chapters give three groups
	 * with no children.
	 */
	private List<NewKnowledge> wrapChapters(ArrayList<Knowledge> chapters){
		List<NewKnowledge> wrapList = new ArrayList<NewKnowledge>();
		if(chapters !=null){
			for(Knowledge knowle: chapters){
				NewKnowledge wrap = new NewKnowledge();
				wrap.setGroup(knowle);
				wrap.setChildList(new ArrayList<>());
				wrapList.add(wrap);
			}
		}
		return wrapList;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == FanyaApi.requestCode){
			Activity activity = (Activity) context;
			if(resultCode == activity.RESULT_OK){
				loadClazz();
				return;
			}
		}
		if (requestCode == this.requestCode) {
			Activity activity = (Activity) context;
			if (resultCode == activity.RESULT_OK) {
				// A RESULT_OK here reaches the exit only when the fragment was opened with "from"
				// 2.
				if(fromType == COMES_STUDENT){
					exitCourse();
				}else{
					if (missionMode) {
						loadMissionList();
					} else {
						if (scrollToCurrent) {
							int position = chapterAdapter.getCurrentPosition();
							if (position > 5) {
								listView.getRefreshableView().setSelection(position);
							} 
						}
						chapterAdapter.notifyDataSetChanged();
						// AppConfig.currentCourse is set by handleClazzResult. The delayed reload
						// runs only when that course can be studied.
						if(AppConfig.currentCourse.canStudy){
							reloadClazz();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Asks for the lesson status of the AppConfig chat id. LessonStatusLoaderCallbacks then opens
	 * either a live lesson page or the class chat.
	 */
	private void loadChatStatus(){
		getLoaderManager().destroyLoader(CLAZZ_LOADER_ID);
		Bundle args = new Bundle();
		args.putString("apiUrl", String.format(ApiUrls.getLessonStatusUrl(),AppConfig.getChatId()));
		getLoaderManager().initLoader(CLAZZ_LOADER_ID, args, new LessonStatusLoaderCallbacks());
		waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		// Once the course can be studied and has started, the course info page is shown; otherwise
		// the public portal page is shown. Each action opens inside fragmentHost when it exists and
		// otherwise opens a new page.
		if(v.getId() == R.id.course_info || v.getId() == R.id.course_information){
			String title, url;
			if(clazz.course.canStudy&&clazz.isstart){
				title = "课程信息";
				url = String.format(ApiUrls.getCourseInfoUrl(), clazz.course.id,clazz.id);
			}else{
				title = "课程门户";
				url = String.format(ApiUrls.getCoursePortalUrl(), clazz.course.id);
			}
			if (fragmentHost!=null) {
				fragment = courseHelper.createWebFragment(title, 2, url);
				fragmentHost.showFragment(fragment);
			}else{
				courseHelper.openWebPage(context, title, 2, url);
			}
		}else if(v.getId() == R.id.btn_course_join){
			if (fragmentHost!=null) {
				fragment = courseHelper.createDiscussFragment(AppConfig.getCourseId());
				fragmentHost.showFragment(fragment);
			}else{
				courseHelper.openDiscuss(context, AppConfig.getCourseId());
			}
		}else if(v.getId() == R.id.course_discuss_student){
			if (fragmentHost!=null) {
				fragment = courseHelper.createDiscussFragment(AppConfig.getCourseId());
				fragmentHost.showFragment(fragment);
			}else{
				courseHelper.openDiscuss(context, AppConfig.getCourseId());
			}
		}else if(v.getId() == R.id.course_question){
			String url = String.format(ApiUrls.getQuestionUrl(), clazz.course.id);
			if (fragmentHost!=null) {
				fragment = courseHelper.createWebFragment("答疑", 2, url);
				fragmentHost.showFragment(fragment);
			}else{
				courseHelper.openWebPage(context, "答疑", 2, url);
			}
		}else if(v.getId() == R.id.course_notice_student){
			// The fragment is created first, because without fragmentHost its class becomes the
			// target of the Intent, which carries the course id.
			fragment = courseHelper.createNoticeFragment();
			if (fragmentHost!=null) {
				fragmentHost.showFragment(fragment);
			}else{
				Intent intent = new Intent(context,fragment.getClass());
				intent.putExtra("courseId", clazz.course.id);
				openActivity(intent);
			}
		}else if(v.getId() == R.id.course_work_student){
			// The work, exam and datum shortcuts always open a new web page and never use
			// fragmentHost. The work URL uses clazz.id, while exam and datum use
			// AppConfig.getClazzId().
			String url = String.format(ApiUrls.getWorkUrl(), clazz.course.id,clazz.id);
				courseHelper.openWebPage(context, "作业", 2, url);
		}else if(v.getId() == R.id.course_exam_student){
			String url = String.format(ApiUrls.getExamUrl(), clazz.course.id,AppConfig.getClazzId());
			courseHelper.openWebPage(context, "考试", 2, url);
		}else if(v.getId() == R.id.course_datum){
			String url = ApiUrls.getDatumUrl(clazz.course.id, AppConfig.getClazzId());
			courseHelper.openWebPage(context, "资料", 2, url);
		}else if(v.getId() == R.id.course_chat_student){
			courseHelper.openClassChat(context, clazz);
		}else if(v.getId() == R.id.course_thesis_student){
			// The thesis URL carries the user's puid and token, and it is opened with hostActivity
			// as the context.
			String token = courseHelper.getUserToken(context);
			String puid = AvatarUrlBuilder.getPuid(context);
			String url = String.format(ApiUrls.getThesisUrl(), clazz.course.id,AppConfig.getClazzId(),puid,token);
			courseHelper.openWebPage((Context) hostActivity, "", 2, url);
		}else if(v.getId() == R.id.course_classmates){
			String url = ApiUrls.getClassmatesUrl(clazz.course.id, AppConfig.getClazzId());
			courseHelper.openWebPage(context, "", 2, url);
		}else if(v.getId() == R.id.tv_mission){
			// Switching to the mission tab installs missionAdapter, which leaves every group
			// collapsed, so each group is expanded again. The unfinished-job bar is hidden on this
			// tab.
			missionMode = true;
			missionAdapter.setOnMissionClickListener(this);
			listView.getRefreshableView().setAdapter(missionAdapter);
			topLayout.setVisibility(View.GONE);
			if (missionDataList != null&&missionMode) {
				for (int i = 0; i < missionDataList.size(); i++) {
					listView.getRefreshableView().expandGroup(i);
				}
			}
			missionAdapter.notifyDataSetChanged();
			missionLine.setVisibility(View.VISIBLE);
			lessonLine.setVisibility(View.GONE);
			missionTabText.setTextColor(getResources().getColor(R.color.normal_blue));
			lessonTabText.setTextColor(getResources().getColor(R.color.normal_title_color));
			// With no missions, the footer hides and the no-mission tip shows.
			if(missionDataList==null||missionDataList.size()==0){
				chapterFooter.setVisibility(View.GONE);
				noMissionTip.setVisibility(View.VISIBLE);
			}
		}else if(v.getId() == R.id.tv_lesson){
			missionMode = false;
			missionLine.setVisibility(View.GONE);
			lessonLine.setVisibility(View.VISIBLE);
			missionTabText.setTextColor(getResources().getColor(R.color.normal_title_color));
			lessonTabText.setTextColor(getResources().getColor(R.color.normal_blue));
			
			// The lesson tab shows the unfinished-job bar only when the course reports a nonzero
			// count.
			if (clazz.course.unfinishedJobcount == 0) {
				topLayout.setVisibility(View.GONE);
			} else {
				topLayout.setVisibility(View.VISIBLE);
				unfinishedCountText.setText(clazz.course.unfinishedJobcount+"");
			}
			// Created here when no class result has built an adapter yet. The check listener is
			// set in both cases.
			if(chapterAdapter == null){
				chapterAdapter = new ChapterAdapter(context, wrapChapters(clazz.course.chapterList));
				chapterAdapter.setOnChapterClickListener((ChapterAdapter.OnChapterClickListener) this);
				chapterAdapter.setWaitView(waitView);
			}
			chapterAdapter.setOnChapterCheckListener((ChapterAdapter.OnChapterCheckListener) this);
			noMissionTip.setVisibility(View.GONE);
			chapterFooter.setVisibility(View.VISIBLE);
			listView.getRefreshableView().setAdapter(chapterAdapter);
			chapterAdapter.notifyDataSetChanged();
		}
	}
	
	public class ChatLoadingListener implements DataLoader.OnLoadingListener{
		@Override
		public void onLoadingInBackground(DataLoader loader, Result result) {
			// Runs on the loader thread and stores the LessonStatus for the current chat id.
			result.setData(FanyaApi.getLessonStatus(context,AppConfig.getChatId()));
		}
	}
	
	private final class LessonStatusLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(context, args);
			loader.setOnLoadingListener(new ChatLoadingListener());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleLessonResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
		
		/**
		 * A null status does nothing. When result is 1 and status is 0, the method opens the
		 * lesson page with a URL built from ctId, the user token and the chat id, and passes a
		 * JSON argument holding the chat, class and course ids. Any other pair opens the class
		 * chat.
		 */
		public void handleLessonResult(Loader<Result> loader, Result result) {
			waitView.setVisibility(View.GONE);
			LessonStatus lessonStatus = (LessonStatus) result.getData();
			getLoaderManager().destroyLoader(loader.getId());
			if(lessonStatus != null){
				if(lessonStatus.result==1&&lessonStatus.status==0){
					try {
						JSONObject argument = new JSONObject();
						argument.put("chatId", AppConfig.getChatId());
						argument.put("clazzId", AppConfig.getClazzId());
						argument.put("courseId", clazz.course.id);
						String bbsid = courseHelper.getUserToken(context);
						String mUrl = String.format(ApiUrls.getLessonUrl(), lessonStatus.ctId,bbsid,AppConfig.getChatId());
						courseHelper.openLessonPage(context, "", mUrl, argument.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					courseHelper.openClassChat(context, clazz);
				}
			}
		}
	}
	
	/**
	 * The mission's description map is turned into JSON with Gson and read back as MoocLiveParams,
	 * which gives the stream name and vdoid needed for the live-status URL.
	 */
	private void openLive(StudentMission info) {
		getLoaderManager().destroyLoader(LIVE_LOADER_ID);
		Bundle args = new Bundle();
		String mJson = JsonHelper.getGson().toJson(info.getDescription());
		MoocLiveParams params = JsonHelper.getGson().fromJson(mJson, MoocLiveParams.class);
		args.putString("apiUrl", ApiUrls.getLiveStatusUrl(params.getStreamName(),params.getVdoid()));
		getLoaderManager().initLoader(LIVE_LOADER_ID, args, new LiveLoaderCallbacks());
		waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMissionClick(StudentMission info) {
		// Ignores fast repeat taps, taps while the wait view is showing, and taps when the chapter
		// tab is active.
		if (ClickUtils.isFastClick() || (waitView != null && waitView.getVisibility() == View.VISIBLE)
				||!missionMode) {
			return;
		}
		// Stored so the live and open-class callbacks can read the mission's description, URL and
		// name after their loads finish.
		selectedMission = info;
		// Sends the mission-read URL in the background with the mission id and puid. The response
		// is ignored.
		new CourseTextTask(context).startTask(new String[]{info.getId()});
		// Routes by active type: 17 goes to live status, 5 to a topic, 27 to a chat check, 31 to a
		// chapter, 34 to active info, and anything else to the mission URL.
		if(info.getActiveType() == 17){
			openLive(info);
		}else if(info.getActiveType() == 5){
			try {
				String mJson = info.getExtraInfo();
				JSONObject mData = new JSONObject(mJson);
				String groupId = mData.optString("groupId");
				String topicId = mData.optString("topicId");
				// optString returns "" for a missing topicId. Integer.valueOf then throws, the
				// catch swallows it, and nothing opens.
				courseHelper.openTopic(context, "", groupId, Integer.valueOf(topicId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(info.getActiveType() == 27){
			try {
				String mJson = info.getExtraInfo();
				JSONObject mData = new JSONObject(mJson);
				String chatId = mData.optString("chatId");
				openChat(chatId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(info.getActiveType() == 31){
			try {
				String mJson = info.getExtraInfo();
				JSONObject mData = new JSONObject(mJson);
				// The chapter id is read from "zjid" and set as ChapterFragment.pendingChapterId
				// before the chapter screen opens. "comes" is set to COMES_STUDENT in both
				// branches.
				String chapterId = mData.optString("zjid");
				ChapterFragment.pendingChapterId = chapterId;
				if(fragmentHost != null){
					ChapterFragment chapterFragment = ChapterFragment.newInstance("student");
					Bundle mArgument = new Bundle();
					mArgument.putInt("comes", COMES_STUDENT);
					chapterFragment.setArguments(mArgument);
					fragmentHost.showFragment(chapterFragment);
				}else{
					Intent intent = new Intent(context,KnowledgePagerActivity.class);
					intent.putExtra("from", "student");
					intent.putExtra("comes", COMES_STUDENT);
					startActivityForResult(intent, requestCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(info.getActiveType() == 34){
			String mJson = info.getExtraInfo();
			// When extra info is empty, the tap only marks the mission read.
			if(!StringUtils.isEmpty(mJson)){
				courseHelper.openActiveInfo(context, mJson);
			}
		}else{
			String url = info.getUrl();
			courseHelper.openWebPage(context, "", 2, url);
		}
	}
	
	/**
	 * The open-class-info URL gets an empty first argument and the chat id. The result decides
	 * between the class chat and the mission's own URL.
	 */
	private void openChat(String chatid) {
		getLoaderManager().destroyLoader(CHAT_LOADER_ID);
		Bundle args = new Bundle();
		args.putString("apiUrl", String.format(ApiUrls.getOpenClassInfoUrl(),"",chatid));
		getLoaderManager().initLoader(CHAT_LOADER_ID, args, new OpenClassLoaderCallbacks());
		waitView.setVisibility(View.VISIBLE);
	}
	
	private class OpenClassLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(context, args);
			loader.setOnCompleteListener(new OpenClassInfoParser());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result data) {
			handleOpenResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
		
		/**
		 * Acts only on status 1. No parsed info means the mission URL opens as a web page; parsed
		 * info opens the chat of the current class. Other statuses only hide the wait view.
		 */
		public void handleOpenResult(Loader<Result> loader, Result result) {
			getLoaderManager().destroyLoader(loader.getId());
			waitView.setVisibility(View.GONE);
			if(result.getStatus()==1){
				OpenClassInfo oci = (OpenClassInfo)result.getData();
				if(oci==null){
					courseHelper.openWebPage(context, "", 2,selectedMission.getUrl());
				}else{
					courseHelper.openClassChat(context, clazz);
				}
			}
		}
	}
	
	private class OpenClassInfoParser implements DataLoader.OnCompleteListener{

		@Override
		public void onCompleteInBackground(int id, Result result) {
			try {
				String json = result.getRawData();
				JSONObject jsonObj = new JSONObject(json);
				int status = jsonObj.optInt("status");
				if(status==1){
					JSONObject data = jsonObj.optJSONObject("data");
					if(data!=null){
						OpenClassInfo oci = JsonHelper.getGson().fromJson(data.toString(), OpenClassInfo.class);
						result.setData(oci);
					}
				}
				result.setStatus(status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	class LiveLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
		final StudentCourseFragment fragment = StudentCourseFragment.this;

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(context, args);
			loader.setOnCompleteListener(new LiveStatusParser());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleLiveResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
		
		/**
		 * Acts only when LiveStatusParser marked the result with status 1. The mission's
		 * description is passed to startLive as JSON. Livestatus 4 with ifreview 1 only shows a
		 * message. Livestatus 4 otherwise asks for confirmation before starting with 4. Any other
		 * livestatus starts at once with that value.
		 */
		public void handleLiveResult(Loader<Result> loader, Result result) {
			getLoaderManager().destroyLoader(loader.getId());
			waitView.setVisibility(View.GONE);
			if(result.getStatus()==1){
				LiveStatus status = (LiveStatus)result.getData();
				HashMap infoMap = selectedMission.getDescription();
				String mJson = JsonHelper.getGson().toJson(infoMap);
				if (status.getLivestatus() == 4) {
					if(status.getIfreview()==1){
						ConfirmDialog dialog = new ConfirmDialog(context);
						dialog.setMessageText("此直播不支持回看").setPositiveButton("确定",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						dialog.show();
					}else{
						ConfirmDialog dialog = new ConfirmDialog(context);
						dialog.setMessageText("直播已结束,是否回看直播？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								courseHelper.startLive(getActivity(), mJson, 4,selectedMission.getNameTwo());
							}
						}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								
							}
						});
						dialog.show();
					}
				}else{
					courseHelper.startLive(getActivity(), mJson, status.getLivestatus(),selectedMission.getNameTwo());
				}
			}
		}
	}
	
	private class LiveStatusParser implements DataLoader.OnCompleteListener{

		@Override
		public void onCompleteInBackground(int id, Result result) {
			String raw = result.getRawData();
			if(!StringUtils.isBlank(raw)){
				LiveStatus status = JsonHelper.getGson().fromJson(raw, LiveStatus.class);
				result.setData(status);
				result.setStatus(1);
			}
		}
		
	}
	
	public class CourseTextTask extends ContextAsyncTask<String,Void,String>{

		public CourseTextTask(Context context) {
			super(context);
		}

		@Override
		protected String runTask(String... params) {
			String puid = AvatarUrlBuilder.getPuid(StudentCourseFragment.this.context);
			return HttpUtils.get(String.format(ApiUrls.getMissionReadUrl(), params[0],puid), (Bundle) null);
		}

		@Override
		protected void onTaskFinished(String result) {
		}
	}
	
	class MissionListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(context, args);
			loader.setOnCompleteListener(new MissionListParser());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result data) {
			handleMissionsResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
		
		/**
		 * onRefreshComplete comes first so the pull spinner stops even when the method returns
		 * early. The list is cleared even when no data arrived, so a failed parse shows an empty
		 * mission tab.
		 */
		public void handleMissionsResult(Loader<Result> loader, Result result) {
			listView.onRefreshComplete();
			getLoaderManager().destroyLoader(loader.getId());
			if (clazz.course == null) {
				return;
			}
			List<StudentMissionData> dataList = (List<StudentMissionData>) result.getData();
			missionDataList.clear();
			if(dataList!=null&&dataList.size()!=0){
				missionDataList.addAll(dataList);
			}
			if(missionMode){
				missionMode = true;
				missionAdapter.setOnMissionClickListener(StudentCourseFragment.this);
				if(adapterSet){
					adapterSet = false;
					listView.getRefreshableView().setAdapter(missionAdapter);
				}
				// Returning true consumes group clicks, so the groups expanded below can never be
				// collapsed by a tap.
				listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						return true;
					}
				});
				topLayout.setVisibility(View.GONE);
				
				missionAdapter.notifyDataSetChanged();
				if (missionMode) {
					for (int i = 0; i < missionDataList.size(); i++) {
						listView.getRefreshableView().expandGroup(i);
					}
				}
				missionLine.setVisibility(View.VISIBLE);
				lessonLine.setVisibility(View.GONE);
				missionTabText.setTextColor(getResources().getColor(R.color.normal_blue));
				lessonTabText.setTextColor(getResources().getColor(R.color.normal_title_color));
				if(missionDataList==null||missionDataList.size()==0){
					chapterFooter.setVisibility(View.GONE);
					noMissionTip.setVisibility(View.VISIBLE);
					unfinishTipText.setVisibility(View.GONE);
				}else{
					noMissionTip.setVisibility(View.GONE);
					chapterFooter.setVisibility(View.VISIBLE);
					// Counts missions whose isLook is not 1 across all groups. For example, groups
					// of 2 and 3 missions with one looked at give 4, and the tip shows. Only the
					// visibility changes; the count itself is not displayed.
					int unfinish = 0;
					for(StudentMissionData mdata: missionDataList){
						List<StudentMission> missionList = mdata.getChildList();
						for(StudentMission mission: missionList){
							if(mission.getIsLook() != 1){
								unfinish++;
							}
						}
					}
					if(unfinish == 0){
						unfinishTipText.setVisibility(View.GONE);
					}else{
						unfinishTipText.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private class MissionListParser implements DataLoader.OnCompleteListener{

		@Override
		public void onCompleteInBackground(int id, Result result) {
			String msg = result.getRawData();
			if (!StringUtils.isBlank(msg)) {
				try {
					JSONObject mData = new JSONObject(msg);
					int status = mData.optInt("status");
					if(status == 1){
						JSONArray arrayMission = mData.optJSONArray("activeList");
						JSONArray arrayGroup = mData.optJSONArray("groupList");
						Gson gson = JsonHelper.getGson();
						List<StudentMission> missionList = new ArrayList<StudentMission>();
						List<StudentMissionGroup> missionGroupList = new ArrayList<StudentMissionGroup>();
						for (int i = 0; i < arrayMission.length(); i++) {
							JSONObject jsonObject = arrayMission.optJSONObject(i);
							StudentMission mission = gson.fromJson(jsonObject.toString(),StudentMission.class);
							missionList.add(mission);
						}
						if (arrayGroup != null) {
							for (int i = 0; i < arrayGroup.length(); i++) {
								JSONObject jsonObject2 = arrayGroup.optJSONObject(i);
								StudentMissionGroup group = JsonHelper.getGson().fromJson(jsonObject2.toString(),StudentMissionGroup.class);
								missionGroupList.add(group);
							}
						}
						List<StudentMissionData> mDataList = groupMissions(missionList, missionGroupList);
						result.setStatus(status);
						result.setData(mDataList);
					}else{
						result.setStatus(status);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds one entry per group, in server order, with the missions whose groupId equals the
	 * group id. Missions with no matching group are dropped, and groups with no missions keep an
	 * empty list. For example, groups A and B with missions a1 in A and x in C give A with a1 and
	 * B empty. With no missions at all, the result is empty even if groups exist.
	 */
	private List<StudentMissionData> groupMissions(List<StudentMission> missionList,List<StudentMissionGroup> missionGroupList){
		List<StudentMissionData> missionDataList = new ArrayList<StudentMissionData>();
		if (missionList != null && missionList.size() > 0) {
			for (StudentMissionGroup group : missionGroupList) {
				StudentMissionData data = new StudentMissionData();
				data.setGroup(group);
				List<StudentMission> childList = new ArrayList<StudentMission>();
				for (StudentMission info : missionList) {
					if (StringUtils.isEqual(group.getId(), info.getGroupId())) {
						childList.add(info);
					}
				}
				data.setChildList(childList);
				missionDataList.add(data);
			}
		}
		return missionDataList;
	}
	
	@Override
	public void onChapterClick(Knowledge chapter,int position) {
		// Taps are ignored while the wait view is visible, for example while a captcha check is in
		// progress.
		if(ClickUtils.isFastClick() || (waitView!=null && waitView.getVisibility()==View.VISIBLE)){
			return;
		}
		// Layer-1 rows and rows marked CAN_NOT_LOOK do nothing when tapped.
		if(chapter == null || chapter.layer == 1 || chapter.getShowStatus() == KnowledgeShowStatus.CAN_NOT_LOOK){
			return;
		}
		// A locked chapter shows the reason instead of opening: "close" and "time" have their own
		// messages, and the "time" message adds the formatted begin time. Any other status gets
		// the task message. The dialog is registered with PopupManager.
		if(chapter.getShowStatus() == KnowledgeShowStatus.LOCK){
			String msg;
			if("close".equals(chapter.status)){
				msg = context.getString(R.string.knowledge_is_close);
			}else if("time".equals(chapter.status)){
				msg = context.getString(R.string.knowledge_is_time)+DateUtil.formatDate(chapter.begintime);
			}else{
				msg = context.getString(R.string.knowledge_is_task);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage(msg);
			builder.setPositiveButton("确定", null);
			AlertDialog dialog = builder.show();
			PopupManager.getInstance().addDialog(dialog);
		}else{
			ChapterFragment.pendingChapterId = chapter.id;
			// Courses that cannot be studied open the chapter in "watch" mode; others open it in
			// "student" mode.
			if(!clazz.course.canStudy){
				if(fragmentHost != null){
					ChapterFragment chapterFragment = ChapterFragment.newInstance("watch");
					fragmentHost.showFragment(chapterFragment);
				}else{
					Intent intent = new Intent(context,KnowledgePagerActivity.class);
				    intent.putExtra("from", "watch");
				    startActivityForResult(intent, requestCode);
				}
			}else{
				if(fragmentHost != null){
					ChapterFragment chapterFragment = ChapterFragment.newInstance("student");
					fragmentHost.showFragment(chapterFragment);
				}else{
					Intent intent = new Intent(context,KnowledgePagerActivity.class);
					intent.putExtra("from", "student");
					startActivityForResult(intent, requestCode);
				}
			}
		}
	}

	@Override
	public boolean canOpenChapter(Knowledge chapter,int position) {
		if(chapter == null || chapter.layer == 1 || chapter.getShowStatus() == KnowledgeShowStatus.CAN_NOT_LOOK){
			return false;
		}
		if(missionMode){
			return false;
		}
		if(position == chapterAdapter.getCurrentPosition()+1){
			showVerifyPopup(chapter);
		}
		return true;
	}

	@Override
	public void onDataChanged() {
		super.onDataChanged();
		if (scrollToCurrent) {
			int position = chapterAdapter.getCurrentPosition();
			if (position > 5) {
				listView.getRefreshableView().setSelection(position);
			} 
		}
		chapterAdapter.notifyDataSetChanged();
		reloadClazz();
	}
	
	/**
	 * The popup and its views are reassigned on each showVerifyPopup, and the captcha and check
	 * handlers read them from these fields.
	 */
	PopupWindow chapterPopup;
	EditText verifyCodeInput;
	ImageView verifyImage;
	TextView tipText;
	TextView verifyTipText;
	
	@Override
	public void showVerifyPopup(Knowledge chapter) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pw_chapter_check, null);
		// Full-screen and focusable, so the code input can take the keyboard.
		chapterPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		chapterPopup.setAnimationStyle(R.style.popup_window);
		// A background drawable is set because PopupWindow on older Android closes on outside
		// touch only when it has one.
		chapterPopup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		chapterPopup.setFocusable((true)); 
		chapterPopup.setOutsideTouchable(true);
		chapterPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		chapterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		LinearLayout dismissLayout = (LinearLayout) contentView.findViewById(R.id.dismissVerify);
		verifyCodeInput = (EditText) contentView.findViewById(R.id.verify_code);
		tipText = (TextView) contentView.findViewById(R.id.tv_tip);
		tipText.setVisibility(View.GONE);
		verifyTipText = (TextView) contentView.findViewById(R.id.verify_tip);
		verifyTipText.setVisibility(View.GONE);
		
		TextView refreshText = (TextView) contentView.findViewById(R.id.tv_refresh);
		verifyImage = (ImageView) contentView.findViewById(R.id.iv_verify);
		refreshText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each refresh tap resets the URL and clears the typed code through
				// loadVerifyImage.
				captchaUrl = FanyaConfig.BASE_URL+"img/code";
				loadVerifyImage(captchaUrl);
			}
		});
		
		Button checkButton = (Button) contentView.findViewById(R.id.check);
		dismissLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				hideKeyboard(verifyCodeInput);
				verifyTipText.setVisibility(View.GONE);
				chapterPopup.dismiss();
			}
		});
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String verification = verifyCodeInput.getText().toString();
				// An empty input shows the tip and leaves the popup open. A non-empty input is
				// sent as it is.
				if(!StringUtils.isEmpty(verification)){
					checkVerifyCode(verification, chapter.id);
				}else{
					verifyTipText.setText("请输入验证码");
					verifyTipText.setVisibility(View.VISIBLE);
				}
			}
		});
		
		loadVerifyImage(captchaUrl);
		chapterPopup.showAtLocation(listView, Gravity.CENTER, 0, 0);
		PopupManager.getInstance().addPopupWindow(chapterPopup);
	}
	
	void loadVerifyImage(String captchaUrl) {
		// Hides the old image, shows the loading text and clears the input before
		// CaptchaImageLoadTask starts.
		verifyImage.setVisibility(View.GONE);
		tipText.setVisibility(View.VISIBLE);
		tipText.setText("图片加载中。。。");
		verifyCodeInput.setText("");
		new CaptchaImageLoadTask(this,captchaUrl).execute();
	}
	
	/** Sends the typed captcha to open the chapter, and closes the captcha popup. */
	void checkVerifyCode(String verification, String chapterId) {
		String openUrl = String.format(ApiUrls.openCourseKnowledge(),AppConfig.getCourseId(),verification,AppConfig.getClazzId());
		// The popup closes at once, without waiting for the result; VerifyCodeCheckTask reports
		// the outcome.
		openUrlTask(chapterId,openUrl);
		hideKeyboard(verifyCodeInput);
		chapterPopup.dismiss();
	}

	private void openUrlTask(String chpaterId,String openUrl) {
		// The visible wait view blocks chapter and mission taps until something hides it again.
		waitView.setVisibility(View.VISIBLE);
		AsyncTask<String, Void, String> task = new VerifyCodeCheckTask(this);
		String puid = AvatarUrlBuilder.getPuid(context);
		// The task receives, in order, the class id, the open URL, the chapter id and the user's
		// puid.
		task.execute(AppConfig.getClazzId(),openUrl,chpaterId,puid);
	}
	
	void hideKeyboard(View v) {
		// 隐藏键盘
		InputMethodManager inputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public void showFlower(){
		// The flower is shown only for a class with an id and a classscore other than 1. isAdded
		// is checked because getActivity() returns null once the fragment is detached.
		if(!StringUtils.isEmpty(clazz.id) && clazz.course.classscore != 1){
			moocFlower.setVisibility(View.VISIBLE);
			if(isAdded()){
				courseHelper.loadMoocFlower(moocFlower,clazz.course.id,clazz.id,getActivity());
			}
		}
	}
	
	void handleClazzResult(Result result) {
		// A loader may deliver after the fragment is detached, so nothing is touched then.
		if (!isAdded())
			return;
		if (result.getData() != null) {
			// The outer result wraps the real one. Inner status 0 means failure: the reload view
			// shows with either the server message or a toast naming errorCode and errorStatus.
			Result r = (Result) result.getData();
			if (r.getStatus() == 0) {
				showReload();
				if (r.getMessage()!= null) {			
					ToastUtils.show(context,r.getMessage());
				} else {
					Map data = (Map) r.getData();
					if (data != null) {
						String errorStatus = (String) data.get("status");
						String errorCode = (String) data.get("code");
						Toast.makeText(context, "连接服务器失败，请稍后重试(" + errorCode + "-" + errorStatus + ")",
						        Toast.LENGTH_LONG).show();
					}
				}
			} else {
				reloadView.setVisibility(View.GONE);
				// On success, the loaded Clazz replaces the field and becomes the global current
				// class and course.
				clazz = (Clazz) r.getData();
				AppConfig.currentClazz = clazz;
				AppConfig.currentCourse = clazz.course;
				// The question shortcut shows only when isthirdaq is 1. Work, exam and thesis are
				// always hidden here.
				if(AppConfig.currentClazz.isthirdaq == 1){
					questionLayout.setVisibility(View.VISIBLE);
				}else{
					questionLayout.setVisibility(View.GONE);
				}
				workLayout.setVisibility(View.GONE);
				examLayout.setVisibility(View.GONE);
				thesisLayout.setVisibility(View.GONE);
				// State 1 puts an empty chapter adapter on the list with the review notice, and
				// refreshChapters is skipped, so the chapter tab stays empty.
				if (AppConfig.currentClazz != null && AppConfig.currentClazz.state == 1) {
					reviseLayout.setVisibility(View.VISIBLE);
					reviseTipText.setText("本课程已开启复习模式，课程内容在移动端暂不能查看（可去电脑端查看），其他功能可正常使用。");
					if(chapterAdapter == null){
						chapterAdapter = new ChapterAdapter(context, new ArrayList<NewKnowledge>());
						chapterAdapter.setOnChapterClickListener((ChapterAdapter.OnChapterClickListener) this);
						chapterAdapter.setWaitView(waitView);
					}
					chapterAdapter.setOnChapterCheckListener((ChapterAdapter.OnChapterCheckListener) this);
					listView.getRefreshableView().setAdapter(chapterAdapter);
					topLayout.setVisibility(View.GONE);
					chapterAdapter.notifyDataSetChanged();
				} else {
					refreshChapters();
					// Studyable classes show the chat shortcut only with a chat id. Once the class
					// has started, course info depends on visiblescore; before that, the open time
					// is shown.
					if(clazz.course.canStudy){
						if(StringUtils.isEmpty(clazz.chatid)){
							chatLayout.setVisibility(View.GONE);
						}else{
							chatLayout.setVisibility(View.VISIBLE);
						}
						studyCourseLayout.setVisibility(View.VISIBLE);
						if(AppConfig.currentClazz.isstart){
							if(AppConfig.currentClazz.visiblescore == 1){
								informationLayout.setVisibility(View.VISIBLE);
							}else{
								informationLayout.setVisibility(View.GONE);
							}
							openTimeText.setVisibility(View.GONE);
						}else{
							openTimeText.setVisibility(View.VISIBLE);
							openTimeText.setText("等待开课  开课时间："+DateUtil.formatDate(AppConfig.currentClazz.begindate));
						}
						showFlower();
					}else{
						studyCourseLayout.setVisibility(View.GONE);
						openTimeText.setVisibility(View.GONE);
						// A class that cannot be studied is shown on the chapter list, with the
						// mission area and the no-mission tip hidden.
						if (clazz.course.unfinishedJobcount == 0) {
							topLayout.setVisibility(View.GONE);
						} else {
							topLayout.setVisibility(View.VISIBLE);
							unfinishedCountText.setText(clazz.course.unfinishedJobcount+"");
						}
						missionLayout.setVisibility(View.GONE);
						noMissionTip.setVisibility(View.GONE);
						chapterFooter.setVisibility(View.VISIBLE);
						listView.getRefreshableView().setAdapter(chapterAdapter);
						chapterAdapter.notifyDataSetChanged();
					}
					// Opens the chapter named by knowledgeId once, on the first successful load.
					// With fromType 2, only layer-1 rows are skipped and "comes" is passed.
					// Otherwise the same checks and lock dialog as onChapterClick apply.
					if (!StringUtils.isEmpty(knowledgeId) && firstLoad) {
						for (Knowledge chapter : clazz.course.chapterList) {
							if (knowledgeId.equals(chapter.id)) {
								ChapterFragment.pendingChapterId = chapter.id;
								if(2  ==  fromType){
									if(chapter == null || chapter.layer == 1){
										break;
									}
									if(!clazz.course.canStudy){
										if(fragmentHost != null){
											ChapterFragment chapterFragment = ChapterFragment.newInstance("watch");
											Bundle mArgument1 = new Bundle();
											mArgument1.putInt("comes", fromType);
											chapterFragment.setArguments(mArgument1);
											fragmentHost.showFragment(chapterFragment);
										}else{
											Intent intent = new Intent(context,KnowledgePagerActivity.class);
											intent.putExtra("from", "watch");
											intent.putExtra("comes", fromType);
											startActivityForResult(intent, requestCode);
										}
									}else{
										if(fragmentHost != null){
											ChapterFragment chapterFragment = ChapterFragment.newInstance("student");
											Bundle mArgument1 = new Bundle();
											mArgument1.putInt("comes", fromType);
											chapterFragment.setArguments(mArgument1);
											fragmentHost.showFragment(chapterFragment);
										}else{
											Intent intent = new Intent(context,KnowledgePagerActivity.class);
											intent.putExtra("from", "student");
											intent.putExtra("comes", fromType);
											startActivityForResult(intent, requestCode);
										}
									}
								}else{
									if(chapter == null || chapter.layer == 1 || chapter.getShowStatus() == KnowledgeShowStatus.CAN_NOT_LOOK){
										break;
									}
									if(chapter.getShowStatus() == KnowledgeShowStatus.LOCK){
										String msg;
										if("close".equals(chapter.status)){
											msg = context.getString(R.string.knowledge_is_close);
										}else if("time".equals(chapter.status)){
											msg = context.getString(R.string.knowledge_is_time)+DateUtil.formatDate(chapter.begintime);
										}else{
											msg = context.getString(R.string.knowledge_is_task);
										}
										AlertDialog.Builder builder = new AlertDialog.Builder(context);
										builder.setTitle("提示");
										builder.setMessage(msg);
										builder.setPositiveButton("确定", null);
										AlertDialog dialog = builder.show();
										PopupManager.getInstance().addDialog(dialog);
										break;
									}
									if(!clazz.course.canStudy){
										if(fragmentHost != null){
											ChapterFragment chapterFragment = ChapterFragment.newInstance("watch");
											fragmentHost.showFragment(chapterFragment);
										}else{
											Intent intent = new Intent(context,KnowledgePagerActivity.class);
											intent.putExtra("from", "watch");
											startActivityForResult(intent, requestCode);
										}
									}else{
										if(fragmentHost != null){
											ChapterFragment chapterFragment = ChapterFragment.newInstance("student");
											fragmentHost.showFragment(chapterFragment);
										}else{
											Intent intent = new Intent(context,KnowledgePagerActivity.class);
											intent.putExtra("from", "student");
											startActivityForResult(intent, requestCode);
										}
									}
								}
							}
						}
					}
					// Set after the first successful load in any state other than 1, so a later
					// result never auto-opens knowledgeId again.
					firstLoad = false;
				}
				// The header bar and mission area are shown after any successful class result.
				headerBar.setVisibility(View.VISIBLE);
				missionLayout.setVisibility(View.VISIBLE);
			}
			// Hidden after both the failure and the success path of the inner result.
			waitView.setVisibility(View.GONE);
		} else {
			showReload();
		}
	}
	
	private void showReload() {
		// A tap on the reload view starts reloadClazz, with its three-second wait, not loadClazz.
		reloadView.setVisibility(View.VISIBLE);
		reloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadClazz();
			}
		});
	}
	
}
