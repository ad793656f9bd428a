/*
 * Builds and shows a small dropdown list of course actions in a PopupWindow and forwards taps to a
 * CourseMenuListener through CourseMenuItemClickListener. The window is created on the first show
 * call and then reused. The layout picked by that first call and the menu array set at that moment
 * therefore stay fixed, and setMenuArrayId only has an effect before the first show.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.fanzhou.util.DensityUtils;

public class CoursePopupMenu {
	/**
	 * Package-private so CourseMenuItemClickListener can read the context, dismiss the window and
	 * call the listener.
	 */
	Context context;
	PopupWindow popupWindow;
	CourseMenuListener listener;
	/**
	 * String-array resource whose entries become the menu rows; it is read once, in
	 * createPopupWindow.
	 */
	private int menuArrayId = R.array.course_popupwindow;

	public interface CourseMenuListener {
		void onThesis();

		void onNotice();

		void onExam();

		void onHomework();

		void onMission();

		void onCatalog();

		void onStudentManage();

		void onEdit();

		void onStatistics();

		void onTeach();

		void onManage();
	}

	public CoursePopupMenu(Context context) {
		this.context = context;
	}

	public void showGroupPopup(View parent) {
		if (null == popupWindow) {
			createPopupWindow(com.elnoren.mobile.jiaxingshilib.R.layout.group_popupwindow);
		}
		// The offsets are given in dp and converted to pixels, so the placement looks the same at
		// any screen density.
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, DensityUtils.dipToPx(context, 5), DensityUtils.dipToPx(context, 64));
		PopupManager.getInstance().add(popupWindow);
	}

	public void showHomePopup(View parent) {
		if (null == popupWindow) {
			createPopupWindow(com.elnoren.mobile.jiaxingshilib.R.layout.home_popwindow_left);
		}
		popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, DensityUtils.dipToPx(context, 6), DensityUtils.dipToPx(context, 64));
		PopupManager.getInstance().add(popupWindow);
	}

	public PopupWindow createPopupWindow(int resId) {
		View popupView = LayoutInflater.from(context).inflate(resId, null);
		// Fixed width of 116 dp; the height follows the list.
		popupWindow = new PopupWindow(popupView, DensityUtils.dipToPx(context, 116), LayoutParams.WRAP_CONTENT);
		ListView listview = (ListView) popupView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.listView);
		String[] groupMenus = context.getResources().getStringArray(menuArrayId);
		ArrayAdapter adapter = new ArrayAdapter<String>(context, com.elnoren.mobile.jiaxingshilib.R.layout.group_popupwindow_item, groupMenus);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new CourseMenuItemClickListener(this, adapter));
		// A background drawable, together with outside-touchable and focusable, lets a touch
		// outside the window or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	public void setListener(CourseMenuListener listener) {
		this.listener = listener;
	}

	public void setMenuArrayId(int id) {
		this.menuArrayId = id;
	}
}
