/*
 * Opens a group's web page when a group card is tapped. It builds the URL with UrlBuilder.addcgUrl
 * from the group's id, name and avatar list, then starts WebAppViewerActivity with the params
 * under the "webViewerParams" extra.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

class GroupClickListener implements View.OnClickListener{
	final AttChatGroup group;
	final GroupAttachmentView owner;
	GroupClickListener(GroupAttachmentView owner,AttChatGroup chatGroup){
		this.owner=owner;
		this.group=chatGroup;
	}
	@Override
	public void onClick(View v) {
		WebViewerParams	params = new WebViewerParams();
		params.setUseClientTool(1);
		// The member avatars go as a JSON list.
		params.setUrl(UrlBuilder.addcgUrl(group.getGroupId(), group.getGroupName(),
				com.fanzhou.common.JsonHelper.getInstance().toJson(group.getListPic())));
		
		// Uses the context the owning view was created with.
		Intent intent = new Intent(owner.context, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		owner.context.startActivity(intent);
	}
	
}
