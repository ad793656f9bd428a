/*
 * Turns a list of Discuss objects into list rows, each showing a styled title with optional elite
 * and pinned labels, the creator, the source knowledge point, counts and last reply time. Rows are
 * recycled through a DiscussHolder kept in each view's tag, so every bind must reset every field
 * it may have changed. Whether the current user has praised a post is worked out once and cached
 * on the Discuss itself. Tapping a row goes through DiscussClickListener back to openDetail, which
 * starts the detail activity.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.model.Discuss;
import com.elnoren.fanya.common.model.DiscussPraisePerson;
import com.elnoren.fanya.common.model.Knowledge;
import com.android.common.utils.DateUtil;

import java.util.ArrayList;

public class DiscussListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setDiscusses is called; getCount treats null as empty, but the position-based
	 * getters do not.
	 */
	private ArrayList<Discuss> discusses;
	
	@Override
	public Object getItem(int position) {
		return getDiscuss(position);
	}

	public DiscussListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setDiscusses(ArrayList<Discuss> discusses) {
		this.discusses = discusses;
	}
	
	@Override
	public int getCount() {
		return discusses == null ? 0 : discusses.size();
	}
	
	public Discuss getDiscuss(int position) {
		return discusses.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Item ids are the numeric discussion ids; Long.parseLong throws NumberFormatException for
		// an id that is not a decimal number.
		return Long.parseLong(discusses.get(position).id);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscussHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myclass_discuss, null);
			holder = new DiscussHolder();
			holder.bindViews(convertView);
		} else {
			holder = (DiscussHolder) convertView.getTag();
		}
		
		// rebind data
		Discuss discuss = discusses.get(position);
		// 检测当前用户是否支持过该帖子
		if (discuss.getCurUserPraise() == -1) {
			// -1 marks the value as not yet computed; it is set to 0 before the search so the
			// search runs at most once per Discuss.
			discuss.setCurUserPraise(0);
			if (discuss.praisePersonList != null) {
				String cxId = AvatarUrlBuilder.getCxid(context);
				for (DiscussPraisePerson person : discuss.praisePersonList) {
					if (cxId.equals(person.cxid)) {
						discuss.setCurUserPraise(1);
						break;
					}
				}
			}
		}
		
		// Hidden rather than left alone when there is no reply time, so a recycled row never shows
		// another post's time.
		if (discuss.lastreplytime > 0) {
			holder.lastReplyView.setText(DateUtil.formatLastReplyTime(discuss.lastreplytime));
			holder.lastReplyView.setVisibility(View.VISIBLE);
		} else {
			holder.lastReplyView.setVisibility(View.GONE);
		}
		
		String title = discuss.title;
		int titleSize = title.length();
		if (discuss.isdelicate) {
			title = title + "   " + context.getString(R.string.delicate);
		}
		// titleSize ends the plain title and delicateEndPos ends the elite label, giving three
		// span ranges; with a 4-character title and a 2-character label, the title covers 0 to 4,
		// the label 4 to 9 and the pinned label 9 to the end. An absent label leaves its range
		// empty, such as delicateEndPos equal to titleSize for a non-elite post.
		int delicateEndPos = title.length();
		if (discuss.top == 1) {
			title = title + " " + context.getString(R.string.is_top);
		}
		SpannableString ss = new SpannableString(title);
		//设置标题字体颜色和大小
        ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.BLACK);
        ss.setSpan(fcsBlue, 0, titleSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        ss.setSpan(new AbsoluteSizeSpan(15, true), 0, titleSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        // 设置精华显示的文字格式
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.rgb(244, 97, 40));
        ss.setSpan(fcsRed, titleSize, delicateEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        ss.setSpan(new AbsoluteSizeSpan(10, true), titleSize, delicateEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        
        ForegroundColorSpan fcsRed2 = new ForegroundColorSpan(
        		context.getResources().getColor(R.color.grey_top));
        ss.setSpan(fcsRed2, delicateEndPos, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        ss.setSpan(new AbsoluteSizeSpan(10, true), delicateEndPos, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        
		
		holder.titleView.setText(ss);
		
		Knowledge knowledge = null;
		if (AppConfig.currentCourse != null) {
			knowledge = AppConfig.currentCourse.getKnowledgeById(discuss.knowledgeid);
		}
		// Without a matching knowledge point in the current course the source line is hidden;
		// otherwise it shows the label and the creator name gets a dash separator for roles other
		// than 1.
		if (knowledge == null) {
			holder.fromView.setVisibility(View.GONE);
			if(discuss.role == 1){
				holder.creatorView.setText(discuss.creatorname+"");
			}else{
				holder.creatorView.setText(discuss.creatorname);
			}
		} else {
			holder.fromView.setVisibility(View.VISIBLE);
			holder.fromView.setText(context.getString(R.string.from_knowledge, knowledge.label));
			if(discuss.role == 1){
				holder.creatorView.setText(discuss.creatorname + "");
			}else{
				holder.creatorView.setText(discuss.creatorname + " - ");
			}
		}
		holder.supportButton.setText("" + discuss.praisecount);
		holder.replyButton.setText("" + discuss.replycount);
		// Non-clickable buttons let taps on them reach the row's click listener.
		holder.supportButton.setClickable(false);
		holder.replyButton.setClickable(false);
		
		// A fresh listener is set on every bind because the recycled view may have held one for a
		// different post.
		convertView.setOnClickListener(new DiscussClickListener(this, discuss));
		
		return convertView;
	}
	
	public void openDetail(Discuss discuss) {
		Intent intent = new Intent(context, DiscussDetailActivity.class);
		intent.putExtra("discuss", discuss);
		context.startActivity(intent);
	}
	
	private class DiscussHolder {
		private TextView creatorView;
		private TextView lastReplyView;
		private TextView titleView;
		private TextView fromView;
		private Button supportButton;
		private Button replyButton;
		
		public void bindViews(View view) {
			creatorView = (TextView) view.findViewById(R.id.tv_creator);
			lastReplyView = (TextView) view.findViewById(R.id.tv_last_reply);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			fromView = (TextView) view.findViewById(R.id.tv_from);
			supportButton = (Button) view.findViewById(R.id.btn_support);
			replyButton = (Button) view.findViewById(R.id.btn_reply);
			view.setTag(this);
		}
		
	}
	
}
