/*
 * Shows the locally stored messages of one mail folder for the saved account, and lets the user
 * swipe to delete, switch folders, compose, or open account setup. On creation the views, the
 * store and the account are set up, then reloadList reads the folder into a list the adapter
 * shares and asks the sync manager to fetch that folder. Sync progress, sync errors and delete
 * clicks arrive as EventBus events while the fragment is started, and each handler re-reads the
 * store. The setup screen reports back through onActivityResult, which stores or clears the
 * account and then reloads.
 */
package com.elnoren.mobile.mail.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.mobile.common.BaseListFragment;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.db.MailMessageDao;
import com.elnoren.mobile.mail.event.ErrorEvent;
import com.elnoren.mobile.mail.event.LoadingEvent;
import com.elnoren.mobile.mail.event.MessageEvent;
import com.elnoren.mobile.mail.imap.FolderNameTranslator;
import com.elnoren.mobile.mail.popup.FolderMenu;
import com.elnoren.mobile.mail.task.AccountInfoStore;
import com.elnoren.mobile.mail.task.MailManager;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailListFragment extends BaseListFragment implements View.OnClickListener {

	/**
	 * Request code that ties the setup screen's result back to onActivityResult.
	 */
	public static final int REQUEST_ACCOUNT_SETUP = 0x5F;

	private MailMessageDao messageStore;

	private MailAccountInfo accountInfo;

	private AccountInfoStore accountStore;

	private MailManager syncManager;

	/**
	 * The one list instance the adapter reads; it is only cleared and refilled in place, never
	 * reassigned, so notifyDataSetChanged sees the new contents.
	 */
	private List<MailMessage> messages = new ArrayList<MailMessage>();

	private MailMessageAdapter adapter;

	/**
	 * Raw folder name used for store queries and sync, for example INBOX, Sent Messages or Deleted
	 * Messages.
	 */
	private String folder;

	/**
	 * Defers onDataRefreshed calls made in onActivityResult until after that callback has
	 * returned.
	 */
	private Handler handler = new Handler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The store must exist before any refreshMessages call, since that method reads from it.
		messageStore = new MailMessageDao(activity);

		setFolder("INBOX");
		titleBar.leftButton.setBackgroundResource(R.drawable.home_menu_left);
		titleBar.leftButton.setVisibility(View.VISIBLE);
		titleBar.leftButton.setOnClickListener(this);
		titleBar.rightButton.setCompoundDrawablesWithIntrinsicBounds(
				com.elnoren.mobile.jiaxingshilib.R.drawable.ic_new_topic, 0, 0, 0);
		titleBar.rightButton.setVisibility(View.VISIBLE);
		titleBar.rightButton.setOnClickListener(this);

		// Both must be set before loadAccountInfo, which reads the saved account and hands it to
		// the manager.
		syncManager = MailManager.getInstance(activity);
		accountStore = new AccountInfoStore(activity);

		listView.setSwipeMode(SwipeListView.SWIPE_MODE_ENABLED);// set swipe mod
		// The adapter gets the shared list reference now; reloadList supplies the account later.
		adapter = new MailMessageAdapter();
		listView.setAdapter(adapter);
		adapter.setMessages(messages);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the body screen only for a non-null item, passing the whole message as an
				// extra.
				MailMessage message = (MailMessage) parent
						.getItemAtPosition(position);
				if (message != null) {
					Intent intent = new Intent(activity,
							MailBodyFragment.class);
					intent.putExtra("mailMessage", message);
					startFragment(intent);
				}
			}
		});
		// With no saved account the setup screen opens instead, and onActivityResult reloads once
		// setup returns an account.
		if (!loadAccountInfo()) {
			openAccountSetup();
		} else {
			reloadList();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Events arrive only between onStart and onStop; onResume re-reads the store to pick up
		// changes made while stopped.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
        refreshMessages();
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onListUpdate(LoadingEvent loadingEnent) {
		refreshMessages();
		// setHasMoreData receives the inverse of the event's loading flag, and finishLoad(true)
		// ends the pending load as successful.
		listView.setHasMoreData(!loadingEnent.getLoading());
		listView.finishLoad(true, null);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadError(ErrorEvent syncErrorEvent) {
		refreshMessages();
		// Ends the pending load as failed and shows a toast, while still showing the stored
		// messages.
		listView.finishLoad(false, null);
		ToastUtils.showText(activity, "邮件同步失败！");
	}

	/**
	 * With no thread mode this runs on the posting thread, which for DeleteClickListener is the
	 * click's main thread.
	 */
	@Subscribe
    public void onClickMailDelete(MessageEvent messageEvent) {
		// Closes swiped-open rows before the row set changes.
		listView.closeOpenedItems();
		MailMessage message = messageEvent.getMessage();
		// The second argument is true only when the folder name is exactly Deleted Messages;
		// refreshMessages then re-reads the store.
		if ("Deleted Messages".equals(message.getFolderName())) {
			syncManager.deleteMessage(message, true);
		} else {
			syncManager.deleteMessage(message, false);
		}
		refreshMessages();
	}

	private void setFolder(String folder) {
		this.folder = folder;
		// The title shows the translated name, while the field keeps the raw name for queries.
		titleBar.titleView.setText(FolderNameTranslator.translate(this.folder));
	}

	private void refreshMessages() {
		// Hides the loading view even when no account is set; without an account the list is left
		// untouched.
		loadingView.setVisibility(View.GONE);
		if (accountInfo == null) {
		    return;
        }
	    List<MailMessage> msgs = messageStore.listMessages(accountInfo.getAccount(), folder);
		messages.clear();
        if (msgs != null) messages.addAll(msgs);
		adapter.notifyDataSetChanged();
	}

	private void switchFolder(String folder) {
		setFolder(folder);
		reloadList();
	}

	private boolean loadAccountInfo() {
		accountInfo = accountStore.getAccountInfo();
		if (accountInfo != null) {
			syncManager.setAccount(accountInfo);
			return true;
		}
		return false;
	}

	private void reloadList() {
		// The adapter needs the account to choose what Deleted Messages rows show.
		adapter.setAccountInfo(accountInfo);
		// Clearing here empties the list even when no account is set, because refreshMessages then
		// returns early.
		messages.clear();
        refreshMessages();
		// Syncs only with a current account and once the manager has one, which loadAccountInfo
		// or the setup result sets.
		if (accountInfo != null && syncManager.hasAccount()) {
			syncManager.syncFolder(folder);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == titleBar.leftButton) {
			showFolderMenu(view);
		} else if (view == titleBar.rightButton) {
			openComposer();
		}
	}

	private void showFolderMenu(View view) {
		FolderMenu folderMenu = new FolderMenu(folder);
		folderMenu.setListener(new FolderMenu.FolderMenuListener() {
			@Override
			public void onInboxClick() {
				switchFolder("INBOX");
			}

			@Override
			public void onSentClick() {
				switchFolder("Sent Messages");
			}

			@Override
			public void onDeletedClick() {
				switchFolder("Deleted Messages");
			}

			@Override
			public void onSettingsClick() {
				openAccountSetup();
			}
		});
		PopupWindow popupWindow = folderMenu.createPopup(activity);
		// Anchors the menu at the top right, offset by 8 dp and 64 dp converted to pixels, and
		// registers it with PopupManager.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
				DensityUtils.dpToPx(getActivity(), 8.0F),
				DensityUtils.dpToPx(getActivity(), 64.0F));
		PopupManager.getInstance().add(
				popupWindow);
	}

	private void openComposer() {
		Intent intent = new Intent(activity, CreateMailActivity.class);
		startActivity(intent);
	}

	public void openAccountSetup() {
		Bundle bundle = new Bundle();
		// Passes the current account, null when none is loaded, under the same key the result is
		// read from.
		bundle.putParcelable("mailAccountInfo", accountInfo);
		Intent intent = new Intent(activity, BindMailFragment.class);
		intent.putExtras(bundle);
		if (isAdded()) {
			startFragmentForResult(intent, REQUEST_ACCOUNT_SETUP);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ACCOUNT_SETUP) {
			// An OK result must carry a non-null account, which replaces the current one, goes to
			// the manager and the store, and then reloads and syncs the list.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					MailAccountInfo info = data
							.getParcelableExtra("mailAccountInfo");
					if (info != null) {
						accountInfo = info;
						syncManager.setAccount(accountInfo);
						saveAccount(accountInfo);
						reloadList();
					}
				}
			} else if (resultCode == 9) {
				// account was unbound
				accountStore.clearAccountInfo();
				accountInfo = null;
				messages.clear();
				adapter.notifyDataSetChanged();
				// Sets the manager's stop flag and posts onDataRefreshed, returning before the
				// empty-account check below.
				syncManager.setStopRequested(true);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						MailListFragment.this.onDataRefreshed();
					}
				});
				return;
			}
			// Reached after an OK result or any other result code; if there is still no account
			// with a non-empty address, onDataRefreshed is posted.
			if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccount())) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						MailListFragment.this.onDataRefreshed();
					}
				});
			}
		}
	}

	private void saveAccount(MailAccountInfo info) {
		accountStore.saveAccountInfo(info);
	}

	@Override
	public void onDataRefreshed() {
		super.onDataRefreshed();
	}
}
