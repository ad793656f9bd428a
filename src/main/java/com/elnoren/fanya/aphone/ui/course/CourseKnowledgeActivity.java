/*
 * Course home screen built from the shared AppConfig.currentCourse and AppConfig.currentClazz. It
 * fills the header, adds pager tabs by role, and offers a popup menu whose items open web pages in
 * WebAppActivity. The user counts as a teacher when the current user's roleid is "1"; teachers get
 * one discuss tab, students a knowledge tab and a discuss tab. The menu entries are the string
 * resource ids in tabTitles, chosen by role and AppConfig.isMooc, and onItemClick dispatches on
 * those same ids. onDestroy clears both shared fields.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.utils.LanguageUtils;
import com.android.common.widget.FragmentPagerActivity;
import com.android.common.widget.FragmentPagerHost;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.discuss.DiscussFragment;
import com.elnoren.fanya.aphone.ui.discuss.MyClassDiscussActivity;
import com.elnoren.fanya.aphone.ui.webapp.WebAppActivity;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.ApiUrls;

import java.util.Timer;

public class CourseKnowledgeActivity extends FragmentPagerActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Adapter over tabTitles; each item's id is its string resource id, which onItemClick compares
	 * with R.string values.
	 */
	class MenuAdapter extends BaseAdapter
	{
		@Override
		public Object getItem(int position) 
		{
			// Returns the localised title text, while getItemId returns the raw resource id.
			return getTitle(position);
		}

		@Override
		public int getCount() 
		{
			return tabTitles.length;
		}
		
		public String getTitle(int position)
		{
			return getString(tabTitles[position]);
		}

		@Override
		public long getItemId(int position) 
		{
			return tabTitles[position];
		}

		@Override
		public View getView(int position, View v, ViewGroup container) 
		{
			if(v == null)
			{
				// Inflated with a null parent, so the item root's layout attributes are not
				// applied; a recycled view is reused as is.
				v = getLayoutInflater().inflate(R.layout.item_course_menu, null);
			}
			
			TextView tv = (TextView) v.findViewById(R.id.tv_menu_item);
			// The int overload treats the value as a string resource id.
			tv.setText(tabTitles[position]);
			
			return v;
		}
		
	}

	public static final String FROM_KEY = "from";
	public static final  int TYPE_ONE = 1;
	public static final  int TYPE_TWO = 2;
	public static final  int TYPE_THREE = 3;
	
	private FragmentPagerHost pagerHost;
	private TextView titleView;
	private AsyncImageView coverView;
	private View menuButton;
	private TextView classView;
	private Timer timer;
	private TextView creatorView;
	PopupWindow menuPopup;
	/**
	 * Set in onCreate from the user's roleid; it picks the tabs, the menu entries and the URL
	 * variants in onItemClick.
	 */
	private Boolean isTeacher;

	/**
	 * String resource ids of the menu entries in display order, doubling as item ids.
	 */
	private int[] tabTitles;
	
	private TextView unfinishCountView;
	private LinearLayout unfinishTipLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_course_knowledge);
		// All course data comes from the shared AppConfig.currentCourse, so the screen closes without it.
		if (AppConfig.currentCourse == null) {
			// finish only schedules the close, so onCreate returns here without touching any view.
			finish();
		} else 
		{
			// Only roleid "1" marks a teacher; any other value is treated as a student.
			isTeacher = "1".equals(AvatarUrlBuilder.getCurrentUser(this).roleid);
			
			pagerHost = getHost();
				
			initViews();
			titleView.setText(AppConfig.currentCourse.name);
			String imageurl = AppConfig.currentCourse.imageurl;
			if(!TextUtils.isEmpty(imageurl))
			{
				// Swaps a path segment for a sized variant, e.g. ".../origin/a.jpg" becomes
				// ".../340_202c/a.jpg"; an empty url is passed on unchanged.
				imageurl = imageurl.replace("/origin/", "/340_202c/");
			}
			coverView.setImageUrl(imageurl);
			creatorView.setText(AppConfig.currentCourse.teacherfactor);
			setMenuClickListener();
			
			if(isTeacher)
			{
				classView.setVisibility(View.VISIBLE);
				// Teachers must have AppConfig.currentClazz set, or this line throws.
				classView.setText("班级：" + AppConfig.currentClazz.name);
				
				// Mooc teachers get intro and statistics; other teachers also get work between
				// them.
				if (AppConfig.isMooc)
				{
					tabTitles = new int[] {R.string.intro, R.string.statistics};
				}
				else {
					tabTitles = new int[] {R.string.intro, R.string.work, R.string.statistics};
				}
				// Teachers get a single tab, the discuss fragment tagged PagerSpec1.
				pagerHost.addPager(pagerHost.newPagerSpec("PagerSpec1").setIndicator(
					createTabIndicator(getString(R.string.discuss))).setContent(
					new DiscussFragment(null)));
			
			}else 
			{
				// Students always get the notice entry and non-mooc students also work; their tabs
				// are knowledge at PagerSpec1 and discuss at PagerSpec2, in that order.
				if (AppConfig.isMooc)
				{
					tabTitles = new int[] {R.string.intro, R.string.mooc_notice2, R.string.statistics};
				}
				else {
					tabTitles = new int[] {R.string.intro, R.string.mooc_notice2, R.string.work, R.string.statistics};
				}
				//课程
				pagerHost.addPager(pagerHost.newPagerSpec("PagerSpec1").setIndicator(
					createTabIndicator(getString(R.string.knowledge))).setContent(
					new CourseKnowledgeFragment()));
				//讨论
				pagerHost.addPager(pagerHost.newPagerSpec("PagerSpec2").setIndicator(
					createTabIndicator(getString(R.string.discuss))).setContent(
					new DiscussFragment(null)));
			}
		}
	}
	
	public void updateUnfinishedTip()
	{
		// A missing class hides the tip; AppConfig.currentCourse is then assumed to be set.
		if(AppConfig.currentClazz == null)
		{
			// Checked first because the count below belongs to the course and the tip is
			// meaningless without a class.
			unfinishTipLayout.setVisibility(View.GONE);
			return;
		}	
				
		// Only a positive count shows the tip, e.g. 3 shows "3"; 0 or below hides it.
		if(AppConfig.currentCourse.unfinishedJobcount <= 0)
		{
			unfinishTipLayout.setVisibility(View.GONE);
		}else {
			unfinishTipLayout.setVisibility(View.VISIBLE);
			unfinishCountView.setText(AppConfig.currentCourse.unfinishedJobcount+"");
		}
	}	

	private void initViews() 
	{		
		// Every lookup is against the layout set in onCreate, so this must run after
		// setContentView and before the fields are used.
		titleView = (TextView) findViewById(R.id.tv_course_title);
		coverView = (AsyncImageView) findViewById(R.id.aiv_cover);
		creatorView = (TextView) findViewById(R.id.tv_course_creator);
		menuButton = findViewById(R.id.btn_menu);
		
		classView = (TextView) findViewById(R.id.tv_class);
		
		unfinishTipLayout = (LinearLayout) findViewById(R.id.job_unfinish_tip);
		unfinishCountView = (TextView) findViewById(R.id.tv_job_unfinish_count);
	}
	
	private void setMenuClickListener() 
	{
		menuButton.setOnClickListener(new ActivityClickListener(this));
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	public void startDiscussActivity()
	{
		Intent intent = new Intent(this, MyClassDiscussActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// A new instance created while these are still null finishes at once in onCreate.
		AppConfig.currentClazz = null;
		AppConfig.currentCourse = null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// No items are added; the menu key's effect is handled in onMenuOpened.
		return true;
	}
	

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) 
	{
		// Works as a toggle: an open popup is dismissed, a closed one is shown; returning true
		// marks the event handled.
		if (menuPopup != null && menuPopup.isShowing()) 
		{
			menuPopup.dismiss();
		}
		else 
		{
			showMenu();
		}
		
		return true;
	}
	
	private View createTabIndicator(String title) 
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the pager widget with attachToRoot false, so the widget's layout params
		// apply without adding the view; the caller passes it to setIndicator.
		View tabIndicator = inflater.inflate(R.layout.course_tab_indicator, getHost().getPagerWidget(), false);
		TextView tvTitle = (TextView) tabIndicator.findViewById(R.id.title);
		// 文本内容过长，采用跑马灯的方式显示
		tvTitle.setSingleLine();
		// Marquee scrolling works only on a single-line view, hence setSingleLine first.
		tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvTitle.setText(title);

		return tabIndicator;
	}
	
	final void showMenu()
	{
		// Built once and reused; later calls only show it again.
		if(menuPopup == null)
		{
			createMenuPopup();
		}

		// Focusable lets the list receive key events, which go to MenuKeyListener2.
		menuPopup.setFocusable(true);
		// Drops below the menu button, offset 1 pixel right and 5 pixels down.
		menuPopup.showAsDropDown(menuButton, 1, 5);
		PopupManager.getInstance().register(menuPopup);
	}
	
	private void createMenuPopup()
	{
		LayoutInflater inflater = getLayoutInflater();
		View menuView = inflater.inflate(R.layout.popup_course_menu, null);
		ListView listView = (ListView) menuView.findViewById(R.id.lv_menu);
		listView.setAdapter(new MenuAdapter());
		listView.setOnItemClickListener(this);
		listView.setOnKeyListener(new MenuKeyListener2(this));
		
		// Sized to its content; the transparent background together with outside-touchable lets a
		// touch outside the popup close it.
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// The id is the string resource id from MenuAdapter.getItemId, so each branch matches a
		// tabTitles entry.
		if(id == R.string.intro)//课程介绍
		{
			Intent intent = new Intent(this, WebAppActivity.class);
			intent.putExtra("title", getString(R.string.intro));
			// 获取课程介绍
			String url = String.format(ApiUrls.introUrl, AppConfig.currentCourse.id);
			// For mooc courses the configured origin prefix in the intro URL is replaced by the
			// target prefix.
			if (AppConfig.isMooc) {
				url = url.replace(FanyaConfig.moocOriginPrefix, FanyaConfig.moocTargetPrefix);
			}
			intent.putExtra("url", url);
			startActivity(intent);
			menuPopup.dismiss();
		}
		else if(id == R.string.note)
		{
			
		}
		else if(id == R.string.statistics)//统计
		{
			Intent intent = new Intent(this, WebAppActivity.class);
			intent.putExtra("title", getString(R.string.statistics));

			// The puid is used only by the student URLs; teacher URLs take course id, class id and
			// user info id.
			String puid = AvatarUrlBuilder.getUid(this);
			String statisticsUrl = "";
			if(isTeacher)
			{
				// Teachers use the currentClazz id directly, with no null check as in the student
				// branch.
				if(AppConfig.isMooc)
				{
					// The URL format needs the course, the class and the current user id, so
					// AppConfig.currentClazz must be set here for students too.
					statisticsUrl = String.format(ApiUrls.teacherStatisticsMoocUrl, AppConfig.currentCourse.id, AppConfig.currentClazz.id, AvatarUrlBuilder.getCurrentUserInfo(this).id);
				}
				else {
					statisticsUrl = String.format(ApiUrls.teacherStatisticsUrl, AppConfig.currentCourse.id, AppConfig.currentClazz.id, AvatarUrlBuilder.getCurrentUserInfo(this).id);
				}
			}
			else 
			{
				// Students without a class only close the menu, since every statistics URL needs a
				// class id.
				if(AppConfig.currentClazz == null)
				{
					menuPopup.dismiss();
					return;
				}
				if(AppConfig.isMooc)
				{
					statisticsUrl = String.format(ApiUrls.studentStatisticsMoocUrl, AppConfig.currentCourse.id, AppConfig.currentClazz.id, AvatarUrlBuilder.getCurrentUserInfo(this).id, puid);
				}
				else {
					statisticsUrl = String.format(ApiUrls.studentStatisticsUrl, AppConfig.currentCourse.id, AppConfig.currentClazz.id, AvatarUrlBuilder.getCurrentUserInfo(this).id, puid);
				}
			}
			
			intent.putExtra("url", statisticsUrl);
			
			startActivity(intent);
			menuPopup.dismiss();
		}
		else if(id == R.string.mooc_notice2) {
			
		}
		else if (id == R.string.work) // 作业
		{
			Intent intent = new Intent(this, WebAppActivity.class);
			intent.putExtra("title", getString(R.string.work));
			String puid = AvatarUrlBuilder.getUid(this); // 获取当前用户Puid
			String lang = LanguageUtils.getLanguage();
            String apiUrl = null;
            if (isTeacher) {
                // The two role variants differ only in the "t" or "s" flag; both also carry the
                // puid and the current language.
                apiUrl = String.format(ApiUrls.workUrl(), AppConfig.currentCourse.id, AppConfig.currentClazz.id, AvatarUrlBuilder
					.getCurrentUserInfo(this).id, puid, "t", lang);
			}else {
                // Same class guard as the student statistics branch.
                if (AppConfig.currentClazz == null) {
                    menuPopup.dismiss();
                    return;
                }
                apiUrl = String.format(ApiUrls.workUrl(), AppConfig.currentCourse.id, AppConfig.currentClazz.id, AvatarUrlBuilder
					.getCurrentUserInfo(this).id, puid,"s", lang);
			}
			intent.putExtra("url", apiUrl);
			startActivity(intent);
			// Each branch that starts an activity also closes the popup; the note and notice
			// branches leave it open.
			menuPopup.dismiss();
		}
	}
}
