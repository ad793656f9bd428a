/*
 * Searches people by keyword and lists them, optionally starting with matching local contacts from
 * ContactManager before any server page is fetched. reloadSearch builds the next page URL from the
 * number of server rows received so far and restarts the single loader; SearchResultLoaderCallback
 * then merges each page into adapterData by uid and updates the paging state, or shows the reload
 * view and a toast on failure. Tapping a person either opens that person's info screen or, in
 * forward mode, opens a confirm or attachment dialog whose listeners call forwardToChat or
 * sendToChat, and those start the chat-creation screen. onAttach reads the arguments and builds
 * the adapter that onActivityCreated then uses.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.widget.AttachmentSendDialog;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.ImageItem;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchPersonFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		FriendListAdapter3.FriendActionListener {

	/**
	 * Request codes that onActivityResult tells apart.
	 */
	public static final int REQUEST_VALIDATE_FRIEND = 3;
	public static final int REQUEST_CREATE_CHAT = 23;

	/**
	 * Rows requested per server page; reloadSearch also uses it to work out the page number.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * The only loader id; reloadSearch and handleLoadResult both destroy it so that each request
	 * gets a new loader.
	 */
	private static final int LOADER_ID = 69;
	private ContactManager contactManager;
	private Activity activity;
	private int pageMode;
	private FriendListAdapter3 adapter;
	private LoaderManager loaderManager;
	private SwipeListView listView;
	private View footerView;
	private View loadingView;
	private View reloadView;
	private String keyword;
	/**
	 * Total matches reported by the server, compared with searchResults.size() to decide whether
	 * more pages exist.
	 */
	private int totalCount;

	/**
	 * Every server row received, duplicates included, so its size tracks how far paging has gone.
	 */
	private List<ContactPersonInfo> searchResults;
	/**
	 * Rows actually shown; the adapter holds this same list, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<ContactPersonInfo> adapterData = new ArrayList<ContactPersonInfo>();
	private TextView noDataTip;
	/**
	 * When set, local contacts are listed first and the server search waits until the footer is
	 * tapped.
	 */
	boolean showContacts = false;

	private static int REQUEST_LOGIN_INFO = 66;
	public static int REQUEST_OTHER = 2046;
	/**
	 * Package-private so the attachment dialog listeners and onActivityResult can reach the dialog
	 * most recently opened.
	 */
	AttachmentSendDialog attachmentDialog;

	public static SearchPersonFragment newInstance(String keyword) {
		SearchPersonFragment fragment = new SearchPersonFragment();
		Bundle args = new Bundle();
		args.putString("kw", keyword);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
		loaderManager = getLoaderManager();
		contactManager = ContactManager.getInstance(activity);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// The keyword must be read before loadContactsFromManager, which searches with it.
			keyword = arguments.getString("kw");
			showContacts = arguments.getBoolean("showContacts", false);
			if (showContacts) {
				loadContactsFromManager();
			}
			pageMode = arguments.getInt(CommonConstants.KEY_PAGE_MODE);
		}

		searchResults = new ArrayList<ContactPersonInfo>();
		// The adapter gets adapterData after any local contacts have already been added to it.
		adapter = new FriendListAdapter3(getActivity(), adapterData);
		adapter.setSourceTag(keyword);
		adapter.setListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_search_person, null);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// When local contacts were found, they are shown with a tappable footer and paging is
		// turned off; otherwise the server search starts at once.
		if (showContacts && !adapterData.isEmpty()) {
			initFooterView(activity);
			listView.resetState();
			listView.addFooterView(footerView);
			listView.setLoadNextPageListener(null);
			footerView.setOnClickListener(this);
		} else {
			reloadSearch();
		}
	}

	public void initFooterView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		footerView = inflater.inflate(
				R.layout.item_footer_conversation_search, null);
	}

	private void initViews(View view) {
		listView = (SwipeListView) findView(view, R.id.listView);
		listView.setOnItemClickListener(this);
		loadingView = view
				.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		reloadView = view
				.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
		noDataTip = (TextView) view.findViewById(R.id.tvNoDataTip);
		noDataTip.setText("没有记录");
		reloadView.setOnClickListener(this);
		listView.setLoadNextPageListener(new SearchLoadMoreListener(this));
	}

	final void reloadSearch() {
		// initLoader reuses an existing loader with the same id and ignores new args, so the old
		// loader is destroyed first to make the new page URL take effect.
		loaderManager.destroyLoader(LOADER_ID);
		// The full-screen loading view appears only for the first fetch; later pages rely on the
		// list's own load-more state.
		if (adapter.getCount() == 0) {
			loadingView.setVisibility(View.VISIBLE);
		}
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(null);
		// For example, 0 rows so far gives page 1 and 40 rows gives page 3; with fewer than
		// PAGE_SIZE rows left over, the same page number comes back again.
		int page = (searchResults.size() / PAGE_SIZE) + 1;
		String url = UrlBuilder.searchUserWithCntUrl(keyword, page, PAGE_SIZE);
		Bundle args = new Bundle();
		args.putString("url", url);
		loaderManager.initLoader(LOADER_ID, args,
				new SearchResultLoaderCallback());
	}

	final class SearchResultLoaderCallback implements
			LoaderManager.LoaderCallbacks<TDataList<ContactPersonInfo>> {

		private SearchResultLoaderCallback() {
		}

		SearchPersonFragment getFragment() {
			return SearchPersonFragment.this;
		}

		public void handleLoadResult(Loader<TDataList<ContactPersonInfo>> loader,
				TDataList<ContactPersonInfo> result) {
			// Dropping the finished loader lets the next reloadSearch build a fresh one with new
			// args.
			loaderManager.destroyLoader(LOADER_ID);
			loadingView.setVisibility(View.GONE);
			listView.resetState();
			listView.loadComplete();
			// A result code of 1 takes the data path; any other value is handled as a failure.
			if (result.getResult() == 1) {
				totalCount = result.getData().getAllCount();
				// On the first page, adapterData is handed to the adapter again, so local contacts
				// already in it stay at the top.
				if (searchResults.isEmpty()) {
					adapter.setPersons(adapterData);
				}
				addSearchResults(result.getData().getList());
				adapter.notifyDataSetChanged();
				// For example, with totalCount 45 the list keeps paging after 20 and 40 rows and
				// shows the end tip after 45.
				if (searchResults.size() >= totalCount) {
					listView.setHasMoreData(false);
					listView.showFooterTip(true, activity.getResources().getString(
							com.elnoren.share.R.string.list_end));
				} else {
					listView.setHasMoreData(true);
				}
				// The no-data tip is shown only when neither local contacts nor server rows
				// produced anything.
				if (adapterData.isEmpty()) {
					noDataTip.setVisibility(View.VISIBLE);
					noDataTip.setText("没有记录");
				}
			} else {
				// When rows are already listed, a failure only shows a toast and keeps the list;
				// the reload view is for an empty list.
				if (adapterData.isEmpty()) {
					reloadView.setVisibility(View.VISIBLE);
					reloadView.setOnClickListener(new ReloadClickListener(this));
				}
				String errorMsg = result.getErrorMsg();
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = "加载失败";
				}
				ToastUtils.showText(getActivity(), errorMsg);
			}
		}

		@Override
		public void onLoadFinished(
				Loader<TDataList<ContactPersonInfo>> loader,
				TDataList<ContactPersonInfo> result) {
			handleLoadResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<TDataList<ContactPersonInfo>> loader) {
		}

		@Override
		public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id,
				Bundle args) {
			// Only LOADER_ID produces a loader; the last argument is passed to DataListLoader
			// unchanged.
			if (id == LOADER_ID) {
				return new DataListLoader<ContactPersonInfo>(activity, args,
						ContactPersonInfo.class, false);
			}
			return null;
		}
	}

	@Override
	public void onFriendActionRequested(ContactPersonInfo person, boolean isFriend) {
		Intent validateIntent = new Intent(getActivity(), ValidateFriendActivity.class);
		validateIntent.putExtra("friendid", person.getUid());
		validateIntent.putExtra("removeFriend", !isFriend);
		// This starts through the activity. The result arrives at the activity, not directly at this
		// fragment.
		getActivity().startActivityForResult(validateIntent, REQUEST_VALIDATE_FRIEND);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition is used rather than the adapter so that positions stay correct with
		// the footer present; a null item is ignored.
		ContactPersonInfo person = (ContactPersonInfo) parent
				.getItemAtPosition(position);
		if (person != null) {
			if (pageMode == CommonConstants.MODE_FORWARD) {
				showForwardDialog(person);
			} else {
				Intent loginInfoIntent = new Intent(getActivity(),
						LoginInfoActivity.class);
				loginInfoIntent.putExtra("uid", person.getUid());
				getActivity().startActivityForResult(loginInfoIntent,
						REQUEST_LOGIN_INFO);
			}
		}
	}

	// Records every loaded person; only those not already listed are added to the list data.
	private void addSearchResults(List<ContactPersonInfo> persons) {
		// All rows count toward paging even when they are skipped as duplicates below.
		searchResults.addAll(persons);
		for (ContactPersonInfo person : persons) {
			boolean exists = false;
			// Uids are compared against everything listed, local contacts included, so a person
			// already shown is not added twice; this scan grows with the list length.
			for (ContactPersonInfo friendPerson : adapterData) {
				if (person.getUid().equals(friendPerson.getUid())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				adapterData.add(person);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the footer hands over from local contacts to the server search: paging comes
		// back on with a new listener, and reloadSearch fetches page 1 because searchResults is
		// still empty.
		if (v == footerView) {
			listView.removeFooterView(footerView);
			listView.setLoadNextPageListener(new SearchLoadMoreRetryListener(
					this));
			listView.setHasMoreData(true);
			reloadSearch();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A friend change refreshes the list only when it succeeded, and it returns early.
		if (requestCode == REQUEST_VALIDATE_FRIEND) {
			if (resultCode == Activity.RESULT_OK) {
				adapter.notifyDataSetChanged();
			}
			return;
		} else if (requestCode == REQUEST_LOGIN_INFO) {
			// Coming back from the info screen always refreshes the list, whatever the result
			// code.
			adapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CREATE_CHAT) {
			if (resultCode == Activity.RESULT_OK) {
				// A chat that was created successfully ends the host activity with RESULT_OK.
				Intent intent = new Intent();
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		} else if (requestCode == REQUEST_OTHER) {
			// The result goes to the pending attachment dialog, if any.
			if (resultCode == Activity.RESULT_OK) {
				if (this.attachmentDialog != null) {
					attachmentDialog.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	private void loadContactsFromManager() {
		List<ContactPersonInfo> persons = contactManager.searchContacts(keyword);
		// A null result from ContactManager leaves adapterData empty, so the server search runs
		// instead.
		if (persons != null) {
			adapterData.addAll(persons);
		}
	}

	private void showForwardDialog(final ContactPersonInfo person) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			ArrayList<Attachment> attachmentList = arguments
					.getParcelableArrayList("attachmentList");
			String personName = person.getName();
			// Exactly one attachment opens the attachment dialog, which can add text and images;
			// zero, several or a missing list fall back to a plain confirmation.
			if (attachmentList == null || attachmentList.isEmpty()
					|| attachmentList.size() > 1) {
				ConfirmDialog dialog = new ConfirmDialog(activity);
				dialog.setMessage("确定转发给：\n\n" + personName);
				dialog.setNegativeButton("取消", new DismissDialogListener4(this, dialog));
				dialog.setPositiveButton("确定",
						new ForwardConfirmListener2(this, dialog, person));
				dialog.show();
			} else {
				Attachment attachment = attachmentList.get(0);
				// Kept in the field so CancelAttachmentListener, SendAttachmentListener2 and
				// onActivityResult can reach it.
				attachmentDialog = new AttachmentSendDialog(activity);
				attachmentDialog.setTitleText("发送给 " + personName);
				attachmentDialog.setAttachment(attachment, false);
				attachmentDialog
						.setNegativeButton("取消", new CancelAttachmentListener(this));
				attachmentDialog.setPositiveButton("确定", new SendAttachmentListener2(this, person));
				attachmentDialog.show();
			}
		}
	}

	void forwardToChat(ContactPersonInfo person) {
		sendToChat(person, "", null);
	}

	void sendToChat(ContactPersonInfo person, String message,
			List<ImageItem> imageItemList) {
		Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
		// When the fragment has arguments, their bundle is filled in place, so selPersonInfo and
		// any message bodies stay in the fragment's own arguments.
		Bundle arguments = getArguments();
		if (arguments == null) {
			arguments = new Bundle();
		}
		SelPersonInfo selPerson = new SelPersonInfo();
		selPerson.list_person.add(person);
		arguments.putParcelable("selPersonInfo", selPerson);

		// Message bodies are built only in forward mode; other modes pass the arguments on with
		// just selPersonInfo added.
		if (pageMode == CommonConstants.MODE_FORWARD) {
			ArrayList<ChatMessageBody> bodyList = new ArrayList<ChatMessageBody>();
			// The text body goes first, then one body for each image.
			if (!TextUtils.isEmpty(message)) {
				ChatMessageBody textBody = createTextBody(message);
				bodyList.add(textBody);
			}
			if (imageItemList != null && !imageItemList.isEmpty()) {
				for (ImageItem imageItem : imageItemList) {
					String imagePath = imageItem.getImagePath();
					ChatMessageBody imageBody = createImageBody(imagePath);
					if (imageBody != null) {
						bodyList.add(imageBody);
					}
				}
			}
			if (!bodyList.isEmpty()) {
				arguments.putParcelableArrayList("chatMessageBodyList", bodyList);
			} else {
				// With no message and no usable images, as from forwardToChat, any
				// chatMessageBodyList already in the bundle is removed.
				arguments.remove("chatMessageBodyList");
			}
		}
		intent.putExtras(arguments);
		getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
	}

	private ChatMessageBody createTextBody(String content) {
		ChatMessageBody body = new ChatMessageBody();
		body.setType(EMMessage.Type.TXT);
		TextMessageBody textBody = new TextMessageBody(content);
		body.setMessageBody(textBody);
		return body;
	}

	private ChatMessageBody createImageBody(String imagePath) {
		ChatMessageBody body = null;
		// Returns null for an empty path or for a path that is not an existing regular file;
		// sendToChat skips such images.
		if (!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (file.isFile()) {
				body = new ChatMessageBody();
				body.setType(EMMessage.Type.IMAGE);
				ImageMessageBody imageBody = new ImageMessageBody(file);
				body.setMessageBody(imageBody);
			}
		}
		return body;
	}

}
