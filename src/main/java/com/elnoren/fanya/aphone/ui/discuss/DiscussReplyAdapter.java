/*
 * Feeds an expandable list of replies to one Discuss: each first-level reply is a group and its
 * second-level replies are that group's children. setDiscuss supplies the data and
 * setReplyListener the receiver for reply taps. Group rows show avatar, creator, time, HTML
 * content and a floor number, and their reply control routes through ReplyClickListener2 to
 * notifyReplyClicked. Both row kinds are recycled through holders stored in the view tag.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.CircleAsyncImageView;
import com.elnoren.fanya.aphone.view.DiscussReplyView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Discuss;
import com.elnoren.fanya.common.model.DiscussReply;
import com.elnoren.fanya.common.model.SecondDiscussReply;
import com.android.common.utils.DateUtil;

public class DiscussReplyAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Discuss discuss;
	private DiscussReplyView.ReplyListener replyListener;
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getSecondReply(groupPosition, childPosition);
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return getReply(groupPosition);
	}

	public DiscussReplyAdapter(Context context) {
		this.context = context;
	}
	
	public void setDiscuss(Discuss discuss) {
		this.discuss = discuss;
	}
	
	public void setReplyListener(DiscussReplyView.ReplyListener replyListener) {
		this.replyListener = replyListener;
	}

	public int getGroupCount() {
		// Zero groups when no Discuss is set or it has no replies, so the list does not call the
		// other getters in that case.
		return discuss == null || discuss.replyList == null ? 0 : discuss.replyList.size();
	}

	public int getChildrenCount(int groupPosition) {
		DiscussReply reply = discuss.replyList.get(groupPosition);
		// A group with a null second-level list has no children.
		return reply.list_secondresults == null ? 0 : reply.list_secondresults.size();
	}
	
	public DiscussReply getReply(int groupPosition) {
		// These getters assume a Discuss with replies is set; getSecondReply also assumes the
		// group's second-level list is non-null.
		return discuss.replyList.get(groupPosition);
	}
	
	public SecondDiscussReply getSecondReply(int groupPosition, int childPosition) {
		return discuss.replyList.get(groupPosition).list_secondresults.get(childPosition);
	}
	
	/**
	 * Ids are plain positions, so they shift when replies are inserted, which matches hasStableIds
	 * returning false.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ReplyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_discuss_detail, null);
			holder = new ReplyHolder();
			holder.bindViews(convertView);
		} else {
			holder = (ReplyHolder) convertView.getTag();
		}
		
		// rebind data
		DiscussReply reply = discuss.replyList.get(groupPosition);
		
		// The avatar URL is built from the replier's id and, when AppConfig.replaceAvatarHost is
		// set, its default host is swapped for the alternate host.
		String avatarUrl = String.format(ApiUrls.AVATAR_URL_FORMAT, reply.chaoxingid);
		if (AppConfig.replaceAvatarHost) {
			avatarUrl = avatarUrl.replace(FanyaConfig.defaultHost, FanyaConfig.alternateHost);
		}
		holder.iconView.loadImage(avatarUrl, R.drawable.default_head);
		if(reply.role == 1){
			holder.creatorView.setText(reply.creatorname+"");
		}else{
			holder.creatorView.setText(reply.creatorname);
		}
		holder.timeView.setText(DateUtil.formatCreateTime(reply.createtime));
		// Content is parsed as HTML, so tags in the reply are rendered rather than shown as text.
		holder.contentView.setText(Html.fromHtml(reply.content));
		
		// Floors are numbered from 2, so group 0 shows #2 and group 3 shows #5.
		holder.floorView.setText("#" + (groupPosition+2));
		
		// The listener captures this bind's reply and position, replacing any left from the view's
		// previous use.
		holder.replyView.setOnClickListener(new ReplyClickListener2(this, reply, groupPosition));
		
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		SecondReplyHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_discuss_second, null);
			holder = new SecondReplyHolder();
			holder.bindViews(convertView);
		} else {
			holder = (SecondReplyHolder) convertView.getTag();
		}
		
		// rebind data
		SecondDiscussReply reply = getSecondReply(groupPosition, childPosition);
		// Second-level replies carry role as a string, compared here against "1".
		if("1".equals(reply.role)){
			holder.creatorView.setText(reply.creater_name+"");
		}else{
			holder.creatorView.setText(reply.creater_name);
		}
		holder.timeView.setText(DateUtil.formatCreateTime(reply.create_time));
		holder.contentView.setText(Html.fromHtml(reply.content));
		// Only the last child of a group shows the divider line; recycled views are reset either
		// way.
		if (isLastChild) {
			holder.lineView.setVisibility(View.VISIBLE);
		} else {
			holder.lineView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * 回复信息被点击
	 * 
	 * @param reply
	 * @param position 回复在列表中的位置
	 */
	public void notifyReplyClicked(DiscussReply reply, int position) {
		// Does nothing without a listener; otherwise reports the Discuss, the tapped reply's id
		// and its group position.
		if (replyListener != null) {
			this.replyListener.onReplyPosted(discuss, reply.id, position);
		}
	}
	
	private class ReplyHolder {
		private CircleAsyncImageView iconView;
		private TextView creatorView;
		private TextView timeView;
		private TextView contentView;
		private TextView replyView;
		private TextView floorView;
		
		public void bindViews(View view) {
			iconView = (CircleAsyncImageView) view.findViewById(R.id.icon);
			creatorView = (TextView) view.findViewById(R.id.tv_creator);
			timeView = (TextView) view.findViewById(R.id.tv_time);
			contentView = (TextView) view.findViewById(R.id.tv_content);
			floorView = (TextView) view.findViewById(R.id.tv_floor);
			replyView = (TextView) view.findViewById(R.id.tv_reply);
			view.setTag(this);
		}
		
	}
	
	private class SecondReplyHolder {
		private TextView creatorView;
		private TextView timeView;
		private TextView contentView;
		private View lineView;
		
		public void bindViews(View view) {
			creatorView = (TextView) view.findViewById(R.id.tv_creator);
			timeView = (TextView) view.findViewById(R.id.tv_time);
			contentView = (TextView) view.findViewById(R.id.tv_content);
			lineView = view.findViewById(R.id.v_line);
			
			view.setTag(this);
		}
	}
	
}
