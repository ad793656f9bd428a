/*
 * Shows a read-only list of live chat entries that arrive in the host activity's intent.
 * onActivityCreated reads the parcelable list and the title from the intent, binds ChatLiveAdapter
 * to the list view and wires ChatLiveItemClickListener. Each row loads its avatar through
 * loadAvatar, which uses a locally cached file in place of the network URL when that file exists.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.chat.ChatLiveInfo2;
import com.elnoren.mobile.chat.ChatLiveList;
import com.elnoren.mobile.common.BaseListFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatLiveListFragment extends BaseListFragment {
	/**
	 * Set in onAttach and used both to read the intent and to inflate rows, so the fragment must
	 * be attached before its views are built.
	 */
	Activity activity;
	private ChatLiveList chatLiveList;
	private List<ChatLiveInfo2> liveList;
	private ImageLoader2 imageLoader = ImageLoader2.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The title buttons, the loading view and the empty view are hidden because the whole list
		// comes with the intent and nothing is fetched.
		this.titleBar.rightButton.setVisibility(View.GONE);
		this.titleBar.rightButton2.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		this.emptyView.setVisibility(View.GONE);

		/*********
		 * 解析数据
		 **********/
		chatLiveList = activity.getIntent().getParcelableExtra("chatLiveList");
		String title = activity.getIntent().getStringExtra("title");
		this.titleBar.titleText.setText(title);

		// When either the parcelable or its list is null, no adapter is set and noDataTip keeps
		// whatever visibility the base layout gave it.
		if (chatLiveList != null) {
			liveList = chatLiveList.getLiveList();

			if (liveList != null) {

				ChatLiveAdapter adapter = new ChatLiveAdapter(liveList);
				listView.setAdapter(adapter);
				this.noDataTip.setVisibility(View.GONE);

				listView.setOnItemClickListener(new ChatLiveItemClickListener(this, adapter));
			}
		}
	}

	class ChatLiveAdapter extends BaseAdapter {
		private List<ChatLiveInfo2> items;

		public ChatLiveAdapter(List<ChatLiveInfo2> items) {
			this.items = new ArrayList<ChatLiveInfo2>();
			this.items = items;

		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder reuse: a new row inflates the layout once and stores its child views in
			// the tag, and a recycled row reads them back from the tag.
			ChatLiveViewHolder holder = null;
			if (convertView == null) {
				holder = new ChatLiveViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.chatlivelist_item, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
				holder.name = (TextView) convertView.findViewById(R.id.tvName);
				holder.play = (ImageView) convertView.findViewById(R.id.ivPlay);
				holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			} else {
				holder = (ChatLiveViewHolder) convertView.getTag();
			}

			ChatLiveInfo2 item = items.get(position);
			loadAvatar(holder.avatar, item.getIconUrl());
			holder.name.setText(item.getUserName());
			// The title line shows the viewer name, not a separate title field.
			holder.title.setText(item.getViewerName());
			return convertView;
		}

	}

	class ChatLiveViewHolder {
		public ImageView avatar;
		public TextView name;
		public ImageView play;
		public TextView title;
	}

	private void loadAvatar(ImageView avatar, String avatarUrl) {
		// The placeholder is set first so a recycled row never shows the previous entry's avatar
		// while the new one loads; it also stays when the URL is empty.
		avatar.setImageResource(R.drawable.ic_group_head_item);

		if (!StringUtils.isEmpty(avatarUrl)) {
			String localIconPath = FileNameUtils.getLocalPath(avatarUrl);

			boolean isLocal = false;

			File localIconFile = new File(localIconPath);
			// If the cache file for this URL exists, its file URI replaces the network URL, and
			// isLocal tells ImageSaveCallback that the image came from localIconPath.
			if (localIconFile.exists()) {
				avatarUrl = Uri.fromFile(localIconFile).toString();
				isLocal = true;
			}
			imageLoader.displayImage(avatarUrl, avatar, null, new ImageSaveCallback(this, isLocal, localIconPath), null);
		}
	}
}
