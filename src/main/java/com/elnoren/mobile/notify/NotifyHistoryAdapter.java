/*
 * Fills a list view with NotifyHistory records, one row per record. Each getView call either
 * reuses or inflates a row and then runs four steps in order. fillTargetObject turns the record's
 * stored JSON into the typed object for its target type and caches that object on the record.
 * bindAvatar, bindTitle and bindTag then read the cached object to set the picture, name and type
 * label. In every step the integer target type picks the branch: 1 Group, 2
 * ContactsDepartmentInfo, 3 ContactPersonInfo, 4 Clazz, 5 AttChatGroup.
 */
package com.elnoren.mobile.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.JsonHelper;

import java.util.List;

public class NotifyHistoryAdapter extends ArrayAdapter<NotifyHistory> {

    /**
     * Static, so the same row layout id is passed to the superclass constructor and used for
     * inflation.
     */
    private static int layoutId = R.layout.item_notify_history;
    
    private LayoutInflater inflater = null;
    private Context context = null;
    

    public NotifyHistoryAdapter(Context context, List<NotifyHistory> notifyHistories) {
        super(context, layoutId, notifyHistories);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;

        // A null convertView means no recycled row is available. The row is inflated, its child
        // views are looked up once and kept in a ViewHolder stored as the view's tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ivNote);
            viewHolder.iconLayout = (ViewGroup) convertView.findViewById(R.id.flIcon);
            viewHolder.groupAvatar = (GroupAvatar) convertView.findViewById(R.id.ivGroup);
            viewHolder.historyText = (TextView) convertView.findViewById(R.id.tvHistory);
            viewHolder.tagText = (TextView) convertView.findViewById(R.id.tvTag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        NotifyHistory item = getItem(position);
        
        // Must run first, because the bind steps read the target object that it sets on the item.
        fillTargetObject(item);
        bindAvatar(viewHolder, item);
        bindTitle(viewHolder, item);
        bindTag(viewHolder, item);
        
    	return convertView;
    }

	/**
	 * Parses the item's JSON only while the typed object for its target type is still unset, then
	 * stores the result back on the item. Redrawing the row therefore skips parsing once the
	 * object is in place. For example, a type 3 item without a ContactPersonInfo is parsed on its
	 * first display, and the parsed object is reused after that. Types outside 1 to 5 are left
	 * untouched.
	 */
	private void fillTargetObject(NotifyHistory item) {
		int targetType = item.getTargetType();
		
		if (targetType == 1) {
			Group group = item.getGroup();
			if (group == null) {
				group = JsonHelper.getInstance().fromJson(item.getJson(), Group.class);
			}
			item.setGroup(group);
		} else if (targetType == 2) {
			ContactsDepartmentInfo contactsDepartmentInfo = item.getContactsDepartmentInfo();
			if(contactsDepartmentInfo == null) {
				contactsDepartmentInfo = JsonHelper.getInstance().fromJson(item.getJson(), ContactsDepartmentInfo.class);
			}
			item.setContactsDepartmentInfo(contactsDepartmentInfo);
		} else if (targetType == 3) {
			ContactPersonInfo contactPersonInfo = item.getContactPersonInfo();
			if(contactPersonInfo == null) {
				contactPersonInfo = JsonHelper.getInstance().fromJson(item.getJson(), ContactPersonInfo.class);
			}
			item.setContactPersonInfo(contactPersonInfo);
		} else if (targetType == 4) {
			Clazz clazz = item.getClazz();
			if(clazz == null) {
				clazz = JsonHelper.getInstance().fromJson(item.getJson(), Clazz.class);
			}
			item.setClazz(clazz);
		} else if (targetType == 5) {
			AttChatGroup attChatGroup = item.getAttChatGroup();
			if(attChatGroup == null){
				attChatGroup = JsonHelper.getInstance().fromJson(item.getJson(),AttChatGroup.class);
			}
			item.setAttChatGroup(attChatGroup);
		}
	}

	private void bindAvatar(ViewHolder viewHolder, NotifyHistory item) {
		int targetType = item.getTargetType();
		// Visibilities are reset first because the row may be recycled from an item whose branch
		// hid the icon frame, such as type 2 or 4.
		viewHolder.iconLayout.setVisibility(View.VISIBLE);
		viewHolder.icon.setVisibility(View.GONE);
		viewHolder.groupAvatar.setVisibility(View.VISIBLE);
		if (targetType == 1) { // 小组
			Group group = item.getGroup();
			// Uses the logo's thumbnail when the group has a logo image, otherwise falls back to
			// the group's photo list.
			if(group.getLogo_img() == null) {
			    viewHolder.groupAvatar.setImage(group.getPhotoList());
			} else {
			    viewHolder.groupAvatar.setImage(group.getLogo_img().getLitimg());
			}
			viewHolder.groupAvatar.setVisibility(View.VISIBLE);
		} else if (targetType == 2) { // 机构/部门
			viewHolder.iconLayout.setVisibility(View.GONE);
		} else if (targetType == 3) { // 人员
			ContactPersonInfo contactPersonInfo = item.getContactPersonInfo();
			if(contactPersonInfo != null) {
				String iconUrl = contactPersonInfo.getPic();
				viewHolder.groupAvatar.setImage(iconUrl);
			}
		} else if (targetType == 4) { // 课程
			viewHolder.iconLayout.setVisibility(View.GONE);
		} else if (targetType == 5) { //  群聊
			AttChatGroup attChatGroup = item.getAttChatGroup();
			if(attChatGroup != null) {
				if (attChatGroup.getListPic() != null) {
					viewHolder.groupAvatar.setImage(attChatGroup.getListPic());
				}
				viewHolder.groupAvatar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void bindTitle(ViewHolder viewHolder, NotifyHistory item) {
		int targetType = item.getTargetType();
		if (targetType == 1) { // 小组
			viewHolder.historyText.setText(item.getGroup().getName());
		} else if (targetType == 2) { // 机构/部门
			viewHolder.historyText.setText(item.getContactsDepartmentInfo().getName());
		} else if (targetType == 3) { // 人员
			viewHolder.historyText.setText(item.getContactPersonInfo().getName());
		} else if (targetType == 4) { // 课程
			viewHolder.historyText.setText(item.getClazz().name);
		} else if (targetType == 5) { // 群聊
			viewHolder.historyText.setText(item.getAttChatGroup().getGroupName());
		}
	}

	/**
	 * The label for type 2 comes from a string resource; the labels for the other types are fixed
	 * literals.
	 */
	private void bindTag(ViewHolder viewHolder, NotifyHistory item) {
		int targetType = item.getTargetType();
		if (targetType == 1) { // 小组
			viewHolder.tagText.setText("小组");
		} else if (targetType == 2) { // 机构/部门
			viewHolder.tagText.setText(context.getString(R.string.pcenter_contents_Department));
		} else if (targetType == 3) { // 人员
			viewHolder.tagText.setText("个人");
		} else if (targetType == 4) { // 课程
			viewHolder.tagText.setText("课程");
		} else if (targetType == 5) { // 群聊
			viewHolder.tagText.setText("群聊");
		}
	}
	
	/**
	 * Caches a row's child views so recycled rows are rebound without repeated lookups.
	 */
	static class ViewHolder {
		GroupAvatar groupAvatar;
		ImageView icon;
		ViewGroup iconLayout;
		TextView historyText;
        TextView tagText;
    }
}
