/*
 * Lists the classes the user has joined and acts on a selection in one of two ways, chosen by the
 * mode argument. In forward mode it builds a conversation for the class chat, asks for
 * confirmation and sends the hosting activity's attachments. In any other mode it opens the class
 * member list. LoadClazzListTask fills clazzList through addClazzIfAbsent and then refreshes the
 * adapter.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.common.BaseListFragment;
import com.elnoren.mobile.common.CommonConstants;

import java.util.ArrayList;
import java.util.List;

public class CourseClazzListFragment extends BaseListFragment {

	private int mode;
	ClazzListAdapter adapter;
	List<Clazz> clazzList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBarView.titleView.setText("加入的课程");
		listView.removeFooter();
		Bundle args = getArguments();
		// Without arguments the mode keeps its default of 0, which selects the member-list branch
		// unless MODE_FORWARD happens to be 0.
		if (args != null) {
			mode = args.getInt(CommonConstants.KEY_MODE);
		}
		clazzList = new ArrayList<Clazz>();
		adapter = new ClazzListAdapter(clazzList);
		listView.setAdapter(adapter);

		reloadView.setOnClickListener(new RefreshClazzClickListener(this));
		listView.setOnItemClickListener(new ClazzItemClickListener(this));
		loadClazzList();
	}

	final void loadClazzList() {
		loadingView.setVisibility(View.VISIBLE);
		String url = UrlBuilder.moocGasPersonUrl(activity);
		new LoadClazzListTask(this).execute(url);
	}

	void onClazzSelected(Clazz clazz) {
		if (mode == CommonConstants.MODE_FORWARD) {
			ConversationInfo ci = new ConversationInfo();
			ci.setId(clazz.chatid);
			ci.setTitle(clazz.course.name + "(" + clazz.name + ")");
			ci.setContent(new SpannableString(clazz.name));
			// The type here is 11, so the "(群聊)" suffix in showForwardConfirm, added only for type
			// 2, is not added for classes.
			ci.setType(11);
			ci.setPic(clazz.course.imageurl);
			showForwardConfirm(ci);
		} else {
			Intent intent = new Intent(activity, ClazzMemberFragment.class);
			intent.putExtra("clazz", (Parcelable) clazz);
			startFragment(intent);
		}
	}

	private void showForwardConfirm(final ConversationInfo info) {
		final ConfirmDialog forwardDialog = new ConfirmDialog(activity);
		String title = info.getTitle();
		title = "确定转发至\n\n" + (info.getType() == 2 ? title + "(群聊)"
				: title);
		forwardDialog.setMessage(title);
		forwardDialog.setNegativeButton("取消", new DismissDialogClickListener(this, forwardDialog));
		forwardDialog.setPositiveButton("确定", new ForwardConfirmClickListener(this, forwardDialog, info));
		forwardDialog.show();
	}

	void forwardAttachments(ConversationInfo info) {
		Intent intent = activity.getIntent();
		List attachmentList = intent.getParcelableArrayListExtra("attachmentList");
		// With no attachments nothing is sent and ForwardResultTask never runs, so the activity
		// stays open.
		if (attachmentList != null && !attachmentList.isEmpty()) {
			ConversationManager mgr = new ConversationManager(activity);
			mgr.setConversation(info);
			mgr.sendAttachments(attachmentList, new ForwardResultTask(this, info));
		}
	}

	/**
	 * Skips a class whose id is already in the list, so the first copy added wins, and skips a
	 * class with no chat id, since it cannot be a forward target.
	 */
	void addClazzIfAbsent(List<Clazz> clazzes, Clazz clazz) {
		for (Clazz temp : clazzes) {
			if (temp.id.equals(clazz.id)) {
				return;
			}
		}

		if (TextUtils.isEmpty(clazz.chatid)) {
			return;
		}

		clazzes.add(clazz);
	}
}
