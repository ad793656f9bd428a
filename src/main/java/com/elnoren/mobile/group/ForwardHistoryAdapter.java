/*
 * List adapter for ForwardHistory entries, each carrying a target type from 1 to 4 and a stored
 * JSON string. For each row, getView reuses or inflates the layout with a ViewHolder. loadTarget
 * then turns the JSON into the typed target the first time it is needed. bindAvatar, bindTitle and
 * bindTag read that target to fill the avatar flipper, the title text and the tag label. The
 * target type decides both which object is parsed and which branch each bind method takes, so all
 * four methods must agree on the numbers 1 to 4.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class ForwardHistoryAdapter extends ArrayAdapter<ForwardHistory> {

	/**
	 * Child views of one row, looked up once when the row is inflated and kept as the row's tag so
	 * recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ViewFlipper avatarFlipper;
		ImageView icon;
		CircleImageView circleAvatar;
		GroupAvatar groupAvatar;
		TextView historyText;
		TextView tagText;
	}

	private static int itemLayout = R.layout.item_forward_history;
	private Context context;
	private LayoutInflater inflater;

	public ForwardHistoryAdapter(Context context, List<ForwardHistory> list) {
		super(context, itemLayout, list);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	private void bindAvatar(ViewHolder holder, ForwardHistory history) {
		// Reset to mode 0 first: the conversation branch switches to mode 1, and a recycled row
		// would otherwise keep that mode for a later group row.
		holder.groupAvatar.setMode(0);
		// Each branch fills one view and then shows the flipper child paired with it: 0 for the
		// plain icon, 1 for the circle avatar, 2 for the group avatar.
		int targetType = history.getTargetType();
		if (targetType == 1) {
			Group group = history.getGroup();
			// A group without a logo image gets its photo list; otherwise the logo's getLitimg
			// value is used.
			if (group.getLogo_img() == null) {
				holder.groupAvatar.setImage(group.getPhotoList());
			} else {
				holder.groupAvatar.setImage(group.getLogo_img().getLitimg());
			}

			holder.avatarFlipper.setDisplayedChild(2);
		} else if (targetType == 2) {
			// Open state 1 or higher shows the shared-folder icon; 0 or below shows the private
			// one.
			if (history.getNoteBook().getOpenedState() >= 1) {
				holder.icon.setImageResource(R.drawable.ic_folder_share);
			} else {
				holder.icon.setImageResource(R.drawable.ic_note_folder_private);
			}

			holder.avatarFlipper.setDisplayedChild(0);
		} else if (targetType == 3) {
			ConversationInfo conversationInfo = history.getConversationInfo();
			// A picture list takes precedence over a single picture and uses group-avatar mode 1.
			// With neither, no view or flipper child is changed, so the row keeps what it showed
			// before.
			if (conversationInfo.getListPic() != null) {
				holder.groupAvatar.setImage(conversationInfo.getListPic());
				holder.groupAvatar.setMode(1);
				holder.avatarFlipper.setDisplayedChild(2);
			} else if (!TextUtils.isEmpty(conversationInfo.getPic())) {
				CircleImageView avatarView = holder.circleAvatar;
				String pic = conversationInfo.getPic();
				ImageDisplayUtil.loadImage(this.context, avatarView, pic, R.drawable.icon_user_head_portrait);
				holder.avatarFlipper.setDisplayedChild(1);
			}
		} else if (targetType == 4) {
			FolderInfo folderInfo = ResourceUtils.toFolderInfo(history.getFolder());
			// The test runs the other way from the notebook case: share type 2 shows the private
			// icon, and every other value shows the shared one.
			if (folderInfo.getShareType() == 2) {
				holder.icon.setImageResource(R.drawable.ic_note_folder_private);
			} else {
				holder.icon.setImageResource(R.drawable.ic_folder_share);
			}

			holder.avatarFlipper.setDisplayedChild(0);
		} else {
			holder.icon.setImageResource(R.drawable.icon_user_head_portrait);
			holder.avatarFlipper.setDisplayedChild(0);
		}
	}

	private void bindTag(ViewHolder holder, ForwardHistory history) {
		int targetType = history.getTargetType();
		if (targetType == 1) {
			holder.tagText.setText(this.context.getString(R.string.forward_groups));
		} else if (targetType == 2) {
			holder.tagText.setText(this.context.getString(R.string.forward_note));
		} else if (targetType == 3) {
			// The generic label is set first and then replaced for conversation types 2 and 11, so
			// any other conversation type keeps it.
			holder.tagText.setText(this.context.getResources().getString(R.string.message_communication));
			ConversationInfo conversationInfo = history.getConversationInfo();
			if (conversationInfo.getType() == 2) {
				holder.tagText.setText(this.context.getString(R.string.forward_groupchat));
			} else if (conversationInfo.getType() == 11) {
				holder.tagText.setText(this.context.getString(R.string.forward_copyurl));
			}
		} else if (targetType == 4) {
			holder.tagText.setText(this.context.getString(R.string.forward_collections));
		} else {
			// Unknown types clear the tag, so a recycled row shows no stale label.
			holder.tagText.setText("");
		}
	}

	private void bindTitle(ViewHolder holder, ForwardHistory history) {
		// Only types 1 to 4 set a title; any other type leaves the text the recycled row already
		// had.
		int targetType = history.getTargetType();
		if (targetType == 1) {
			holder.historyText.setText(history.getGroup().getName());
		} else if (targetType == 2) {
			holder.historyText.setText(history.getNoteBook().getName());
		} else if (targetType == 3) {
			String title = history.getConversationInfo().getTitle();
			holder.historyText.setText(title);
		} else if (targetType == 4) {
			FolderInfo folderInfo = ResourceUtils.toFolderInfo(history.getFolder());
			holder.historyText.setText(folderInfo.getFolderName());
		}
	}

	/**
	 * Parses the stored JSON only while the typed target is still null, and stores the result on
	 * the entry, so each entry is parsed once and later scrolls reuse it. The bind methods
	 * dereference these targets without null checks, so this must run before them.
	 */
	private void loadTarget(ForwardHistory history) {
		int targetType = history.getTargetType();
		if (targetType == 1) {
			if (history.getGroup() == null) {
				Group group = JsonHelper.getInstance().fromJson(history.getJson(), Group.class);
				history.setGroup(group);
			}
		} else if (targetType == 2) {
			if (history.getNoteBook() == null) {
				NoteBook noteBook = JsonHelper.getInstance().fromJson(history.getJson(), NoteBook.class);
				history.setNoteBook(noteBook);
			}
		} else if (targetType == 3) {
			if (history.getConversationInfo() == null) {
				// Conversations are parsed by ConversationInfo's own method rather than by
				// JsonHelper.
				ConversationInfo conversationInfo = ConversationInfo.fromJsonStr(history.getJson());
				history.setConversationInfo(conversationInfo);
			}
		} else if (targetType == 4 && history.getFolder() == null) {
			Resource folder = JsonHelper.getInstance().fromJson(history.getJson(), Resource.class);
			history.setFolder(folder);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.avatarFlipper = (ViewFlipper) convertView.findViewById(R.id.vf_avatar);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.circleAvatar = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
			holder.groupAvatar = (GroupAvatar) convertView.findViewById(R.id.ga_avatar);
			holder.historyText = (TextView) convertView.findViewById(R.id.tvHistory);
			holder.tagText = (TextView) convertView.findViewById(R.id.tvTag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Order matters: loadTarget fills the typed target that the three bind methods then read.
		ForwardHistory history = this.getItem(position);
		loadTarget(history);
		this.bindAvatar(holder, history);
		this.bindTitle(holder, history);
		this.bindTag(holder, history);
		return convertView;
	}
}
