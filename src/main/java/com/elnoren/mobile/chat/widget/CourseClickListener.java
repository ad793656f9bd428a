/*
 * Click handler for a live course card. It reads the card's liveStatus and turns the course
 * description into JSON, then takes one of several paths. For an ended live (status 4) it shows a
 * confirm dialog whose buttons go to the sibling dialog listeners. When the viewer is the host, it
 * shows a live-in-progress notice. Otherwise it either posts a LiveEndEvent, when hosted in a
 * ChattingActivity, or opens the live directly. The folder menu is hidden afterwards unless a
 * dialog branch returned early.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.event.LiveEndEvent;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.live.LiveLauncher;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

class CourseClickListener implements View.OnClickListener{
	final AttChatCourse course;
	final LiveCourseAttachmentView owner;
	CourseClickListener(LiveCourseAttachmentView owner,AttChatCourse course){
		this.owner=owner;
		this.course=course;
	}
	@Override
	public void onClick(View v) {
		// Until the card has a live status, a tap does nothing at all, not even hiding the folder
		// menu.
		if (!(owner.liveStatus == null)) {
			HashMap description = course.getDescription();
			if (description != null) {
				String json = JsonHelper.getInstance().toJson(description);
				if (json != null) {
					if (owner.liveStatus.getLivestatus() == 4) {
						// 直播已结束
						if (owner.liveStatus.getIfreview() == 1) {
							// 不可回看的显示直播不支持回看
							ConfirmDialog confirmDialog = new ConfirmDialog(owner.getContext());
							confirmDialog.setMessage("此直播不支持回看").setPositiveButton("确定", new LiveEndDismissListener(CourseClickListener.this));
							confirmDialog.show();
							return;
						} else {
							// Any review count other than 1 takes the branch below, which builds a
							// review page URL from the stream name instead of using the mp4 URL.
							if (owner.liveStatus.getReviewCount() == 1) {
								// 单次回看时判断是否有回看地址
								if (StringUtils.isEmpty(course.getLiveParams() != null&&course.getLiveParams().getDownUrl()!=null ?
										course.getLiveParams().getDownUrl().getMp4Url() : null)) {
									// 没有回看地址则提示无法回看
									ConfirmDialog confirmDialog = new ConfirmDialog(owner.context);
									confirmDialog.setMessage("此直播不支持回看").setPositiveButton("确定", new LiveNoReplayDismissListener(CourseClickListener.this));
									confirmDialog.show();
									return;
								} else {
									// 若有 则去提示是否回看
									ConfirmDialog confirmDialog = new ConfirmDialog(owner.getContext());
									// Confirm passes the description JSON, not a URL, to
									// ReplayConfirmListener, which hands it to
									// LiveLauncher.openReplay.
									confirmDialog.setMessage("直播已结束,是否回看直播？").setPositiveButton("确定", new ReplayConfirmListener(CourseClickListener.this,json)).setNegativeButton("取消", new ReplayCancelListener(CourseClickListener.this));
									confirmDialog.show();
									return;
								}
							} else {
								ConfirmDialog confirmDialog = new ConfirmDialog(owner.getContext());
								confirmDialog.setMessage("直播已结束,是否回看直播？").setPositiveButton("确定", new LiveEndReplayListener(CourseClickListener.this)).setNegativeButton("取消", new LiveEndCancelListener(CourseClickListener.this));
								confirmDialog.show();
								return;
							}
						}
					} else {
						// The "" + concatenation turns the params puid into a String, so it can be
						// compared with the current user's puid.
						UserInfo userInfo = LoginManager.getInstance(owner.getContext()).getCurrentUser();
						LiveParams liveParams = course.getLiveParams();
						// When the viewer hosts a mode type 1 live, only a notice is shown and
						// nothing is opened, whatever the live status.
						if (liveParams != null && liveParams.getModeType() == 1&&StringUtils.isEqual(""+liveParams.getPuid(),userInfo.getPuid())) {
							ConfirmDialog confirmDialog = new ConfirmDialog(owner.getContext());
							confirmDialog.setMessage("正在直播");
							confirmDialog.setPositiveButton("确定", new LiveOngoingDismissListener(CourseClickListener.this));
							confirmDialog.show();
							return;
						} else {
							// Status 1 with the viewer as host also only shows the notice; this
							// catches host cards whose mode type is not 1.
							if (owner.liveStatus.getLivestatus() == 1&&liveParams != null&&StringUtils.isEqual(""+liveParams.getPuid(),userInfo.getPuid())) {
								ConfirmDialog confirmDialog = new ConfirmDialog(owner.getContext());
								confirmDialog.setMessage("正在直播");
								confirmDialog.setPositiveButton("确定", new LiveOngoingCheckListener(CourseClickListener.this));
								confirmDialog.show();
								return;
							} else if (owner.getContext() instanceof ChattingActivity) {
								EventBus.getDefault().post(new LiveEndEvent(owner.getContext(), json, course, owner.liveStatus.getLivestatus()));
							} else {
								LiveLauncher.openLive(owner.context, json, course.getSubTitle());
							}
						}
					}
				}
			}
			// Reached when no dialog was shown, including when the description or its JSON is
			// null.
			owner.folderMenu.setVisibility(View.GONE);
		}
	}
}
