/*
 * Drives a class switcher for a teacher's web page. The page sends a class list, the first class
 * is selected and shown in a bar, and tapping the bar opens a popup listing all classes. The
 * helper listeners in this package read and write this object's package-private fields directly.
 * Picking an item swaps the selection and loads that class's URL in the web client, and dismissing
 * the popup restores the bar's look. The popup is built once, on first opening, and reused
 * afterwards.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.fanya.ClazzInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.WebViewerParamsParser;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;

/**
 * 更新班级数据 选择班级 页面刷新
 */
public class ClazzSelectProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_TEACHER_OPEN_WORKOREXAM";
	/**
	 * Set to the first parsed class on each update and replaced on item clicks. The adapter
	 * compares against it, so it must be non-null before the menu is shown.
	 */
	ClazzInfo selectedClazz;
	/**
	 * Replaced on every JS request. The adapter reads this field on each call rather than holding
	 * its own copy.
	 */
	ArrayList<ClazzInfo> clazzList;
	PopupWindow classMenuPopup;
	private RelativeLayout classLayout;
	TextView classText;
	ImageView selectIcon;
	Activity activity;
	WebViewerParams params;
	private View anchorView;

	public ClazzSelectProtocol(Activity activity, WebClient webClient, View contentView, WebViewerParams params) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
		this.activity = activity;
		this.params = params;
		// The views are looked up once from contentView, so it must contain these ids; the arrow
		// icon id comes from another module's R class.
		classLayout = (RelativeLayout) contentView.findViewById(R.id.rl_class);
		classText = (TextView) contentView.findViewById(R.id.class_checked);
		selectIcon = (ImageView) contentView.findViewById(com.elnoren.reader.R.id.iv_select);
		anchorView = contentView.findViewById(R.id.view_line);
	}

	@Override
	public void onJsRequest(String params) {
		updateClazzData(params);
	}

	/**
	 * 更新班级数据
	 */
	private void updateClazzData(String params) {
		clazzList = WebViewerParamsParser.parseClazzes(params);
		// An empty or null list hides the bar and leaves selectedClazz and the click listener as
		// they were.
		if (clazzList == null || clazzList.isEmpty()) {
			classLayout.setVisibility(View.GONE);
			return;
		}
		// At least one class is present here.
		selectedClazz = clazzList.get(0);
		classText.setText(selectedClazz.getClazzName());
		classLayout.setVisibility(View.VISIBLE);
		// The listener is set only after selectedClazz exists, so the adapter's id comparison has
		// a value to compare against.
		classLayout.setOnClickListener(new ClazzSelectClickListener(this));

		// 如果只有1个班级，就不显示。
		if (clazzList != null && clazzList.size() < 2) {
			classLayout.setVisibility(View.GONE);
		} else {
			classLayout.setVisibility(View.VISIBLE);
		}
	}

	final void showClazzMenu() {
		// Lazy creation: the popup and its adapter are built on the first opening and reused
		// afterwards.
		if (classMenuPopup == null) {
			createClazzMenu();
		}
		// Focusable so the list receives the menu key handled by ClazzMenuKeyListener.
		classMenuPopup.setFocusable(true);
		classMenuPopup.showAsDropDown(anchorView, 0, 0);
		PopupManager.getInstance().addPopup(classMenuPopup);
		// The highlight colour and the up arrow mark the open state; ClazzMenuDismissListener
		// reverts both.
		classText.setTextColor(activity.getResources().getColor(R.color.bg_select_tv));
		selectIcon.setImageResource(R.drawable.select_up);
	}

	private void createClazzMenu() {
		View popContentView = LayoutInflater.from(activity).inflate(R.layout.popup_class_menu, null);
		ListView lvClass = (ListView) popContentView.findViewById(R.id.lv_menu);
		lvClass.setAdapter(new ClazzMenuAdapter());
		lvClass.setOnItemClickListener(new ClazzItemClickListener(this));

		lvClass.setOnKeyListener(new ClazzMenuKeyListener(this));
		// Full-size popup. The transparent background drawable is set so that outside touches can
		// dismiss it.
		classMenuPopup = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		classMenuPopup.setOutsideTouchable(true);
		classMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
		classMenuPopup.setOnDismissListener(new ClazzMenuDismissListener(this));

	}

	private class ClazzMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return clazzList.size();
		}

		@Override
		public Object getItem(int position) {
			return clazzList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paranet) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_class_menu, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.tv_menu_item);
			title.setText(clazzList.get(position).getClazzName());
			// The selected class is matched by id, so rows with an equal id would all be
			// highlighted. Rows are recoloured on each bind because recycled views keep their old
			// colours.
			if (clazzList.get(position).getClazzID().equals(selectedClazz.getClazzID())) {
				title.setBackgroundColor(activity.getResources().getColor(R.color.bg_select));
				title.setTextColor(activity.getResources().getColor(R.color.bg_select_tv));
			} else {
				title.setBackgroundColor(activity.getResources().getColor(com.fanzhou.core.R.color.white));
				title.setTextColor(activity.getResources().getColor(R.color.bg_tv));
			}
			return convertView;
		}
	}
}
