/*
 * Lists the persons, departments and groups held by a SelPersonInfo, each in a row with a name, an
 * optional avatar or contact icon, and a delete control. The list comes from selPersonInfo after
 * updateData(true), both when the adapter is built and again on each notifyDataSetChanged, so
 * callers change selPersonInfo and then notify. Avatars load first from a local cache file; on a
 * miss, an AvatarLoadCallback downloads the image and fills the cache. Delete clicks go through
 * DeleteClickListener2 to the OnItemRemoveListener.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.file.FileNameUtils;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

public class SelPersonAdapter extends BaseAdapter {

	private Context context;
	private List<ContactPersonInfo> persons;
	private SelPersonInfo selPersonInfo;
	private ImageDisplaySize displayOptions;
	private ImageLoader2 imageLoader = ImageLoader2.getInstance();
	/**
	 * Package-private so DeleteClickListener2 can read it; while it is null, delete clicks do
	 * nothing.
	 */
	OnItemRemoveListener listener;

	public SelPersonAdapter(Context context, SelPersonInfo selPersonInfo) {
		this.context = context;
		this.selPersonInfo = selPersonInfo;
		// Avatar size comes from integer resources and is used both for reading cached bitmaps and
		// for downloads.
		int avatarWidth = context.getResources().getInteger(R.integer.avatar_width);
		int avatarHeight = context.getResources().getInteger(R.integer.avatar_height);
		displayOptions = new ImageDisplaySize(avatarWidth, avatarHeight);
		selPersonInfo.updateData(true);
		reloadPersons();
	}

	private void reloadPersons() {
		persons = selPersonInfo.getPersonList(3, 2);
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;

		// Rows are recycled through ViewHolder, so every branch below sets the visibility of the
		// avatar and icon again instead of relying on the row's previous state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_member, null);

			holder = new ViewHolder();
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.iv_member);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_member);
			holder.actionIcon = (ImageView) convertView
					.findViewById(R.id.iv_phone_email);
			holder.deleteView = (TextView) convertView
					.findViewById(com.fanzhou.bookstore.R.id.tvDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object item = getItem(position);
		CircleImageView avatarView = holder.avatarView;
		if (item instanceof ContactPersonInfo) {
			ContactPersonInfo person = (ContactPersonInfo) item;
			// Type 2 rows show the phone number with a call icon, and type 3 rows show the email
			// with a mail icon; neither shows an avatar.
			if (person.getType() == 2) {
				avatarView.setVisibility(View.GONE);
				holder.nameView.setText(person.getName() + "  "
						+ person.getPhone());
				holder.actionIcon.setImageResource(R.drawable.btn_tel);
				holder.actionIcon.setVisibility(View.VISIBLE);
			} else if (person.getType() == 3) {
				avatarView.setVisibility(View.GONE);
				holder.nameView.setText(person.getName() + "  "
						+ person.getEmail());
				holder.actionIcon.setImageResource(R.drawable.btn_email);
				holder.actionIcon.setVisibility(View.VISIBLE);
			} else {
				holder.actionIcon.setVisibility(View.GONE);
				holder.nameView.setText(person.getName());
				avatarView.setVisibility(View.VISIBLE);
				String avatarFormat = person.getPic();
				// An empty pic value gets the default head image and no download.
				if (!StringUtils.isEmpty(avatarFormat)) {
					String avatarUrl = AvatarUrlHelper.getAvatarUrl(context, avatarFormat);
					// The cache file name is derived from the full avatar URL, so the same URL
					// leads to the same file.
					String cachePath = FileNameUtils.getCachePath(avatarUrl);
					Bitmap bitmap = imageLoader.loadLocalBitmap(cachePath, displayOptions);
					if (bitmap != null) {
						avatarView.setImageBitmap(bitmap);
					} else {
						avatarView.setImageResource(R.drawable.icon_user_head_portrait);
						imageLoader.loadImage(avatarUrl, displayOptions, null,
								new AvatarLoadCallback(this, avatarView, bitmap, cachePath), null);
					}
				} else {
					avatarView.setImageResource(R.drawable.icon_user_head_portrait);
				}
			}
		} else if (item instanceof ContactsDepartmentInfo) {
			ContactsDepartmentInfo dept = (ContactsDepartmentInfo) item;
			avatarView.setVisibility(View.GONE);
			holder.actionIcon.setVisibility(View.GONE);
			holder.nameView.setText(dept.getName() + "（部门）");
		} else if (item instanceof Group) {
			Group smallGroup = (Group) item;
			avatarView.setVisibility(View.GONE);
			holder.actionIcon.setVisibility(View.GONE);
			holder.nameView.setText(smallGroup.getName() + "（小组）");
		}

		// A row layout without the delete view gets no delete handling; a new listener is set on
		// each bind so it carries the item now in that row.
		if (holder.deleteView != null) {
			holder.deleteView.setOnClickListener(new DeleteClickListener2(this,
					item));
		}
		return convertView;
	}

	private class ViewHolder {
		CircleImageView avatarView;
		TextView nameView;
		ImageView actionIcon;
		TextView deleteView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The list is rebuilt before super notifies observers, so getCount and getView already see
		// the new data.
		selPersonInfo.updateData(true);
		reloadPersons();
		super.notifyDataSetChanged();
	}

	public void setOnItemRemoveListener(OnItemRemoveListener listener) {
		this.listener = listener;
	}

	public static interface OnItemRemoveListener {
		void onItemRemoved(Object item);
	}

}
