/*
 * List adapter that shows the avatars of the persons held by a SelPersonInfo. The constructor and
 * every notifyDataSetChanged call first refresh that SelPersonInfo and then reload the person list
 * from it, so the adapter always mirrors its source. Rows are recycled through a ViewHolder stored
 * in each row's tag.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class SelPersonAdapter2 extends BaseAdapter {
	private Context context;
	private ImageLoader2 imageLoader = ImageLoader2.getInstance();
	private ImageDisplaySize avatarLoader;
	private SelPersonInfo selPersonInfo;
	private List<ContactPersonInfo> persons;
	private OnItemPickedListener listener;

	public SelPersonAdapter2(Context context, SelPersonInfo selPersonInfo) {
		this.context = context;
		this.selPersonInfo = selPersonInfo;
		// Avatar size comes from integer resources. loadPersons must finish in the constructor
		// before any getCount call, because persons starts out null.
		int width = this.context.getResources().getInteger(R.integer.avatar_width);
		int height = this.context.getResources().getInteger(R.integer.avatar_height);
		this.avatarLoader = new ImageDisplaySize(width, height);
		selPersonInfo.updateData(true);
		loadPersons();
	}

	private void loadPersons() {
		// Replaces the whole list reference on each reload rather than merging, so the adapter
		// shows whatever SelPersonInfo returns at that moment.
		persons = selPersonInfo.getPersonList(11);
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	public ContactPersonInfo getPerson(int position) {
		return persons.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPerson(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift whenever the list reloads and do not identify a
		// person.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated once and its child views are looked up once; recycled rows reuse
		// the holder kept in the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_sel_search_person, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object obj = getPerson(position);
		if (obj instanceof ContactPersonInfo) {
			ContactPersonInfo model = (ContactPersonInfo) obj;
			// Only the avatar is bound here, with the default portrait resource passed to the
			// display helper.
			ImageDisplayUtil.displayImage(this.context, viewHolder.avatarView, model.getPic(), R.drawable.icon_user_head_portrait);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloading happens before super, so observers reacting to the change read the refreshed
		// list and count.
		this.selPersonInfo.updateData(true);
		loadPersons();
		super.notifyDataSetChanged();
	}

	public void setOnItemPickedListener(OnItemPickedListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder {
		public View itemView;
		public CircleImageView avatarView;
		public CircleImageView tagView;
		public ImageView deleteView;

		public ViewHolder(View convertView) {
			this.itemView = convertView;
			avatarView = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
			tagView = (CircleImageView) convertView.findViewById(R.id.ivTag);
			deleteView = (ImageView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.ivDelete);
		}
	}

	public interface OnItemPickedListener {
		void onItemPicked(Object data);
	}
}
