/*
 * Searches for a keyword across local conversations, local chat records and a paged server contact
 * search, and shows all three as one list with section headers. A new search clears every list and
 * starts a background thread (DataLoadRunnable), which fills the local lists and posts
 * UpdateUiRunnable back through handler. Server contacts arrive page by page through a loader and
 * are merged by uid into contacts. updateList rebuilds results from the shared lists after each
 * change. moreType -1 is the combined view, which caps local sections at three rows and adds
 * "more" rows; any other value shows one section in full and skips server paging.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.core.BaseSearchFragment;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.bean.SearchResult;
import com.elnoren.mobile.chat.bean.SeparatorId;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.manager.MessageSpeciesManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.common.CodeNamePair;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.contacts.ui.ContactsFragment;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.fanya.ui.HomeworkListActivity;
import com.elnoren.mobile.fanya.ui.HomeworkListFragment;
import com.elnoren.mobile.fanya.ui.HomeworkType;
import com.elnoren.mobile.group.ui.AtMeActivity;
import com.elnoren.mobile.group.ui.CommentValidateMsgActivity;
import com.elnoren.mobile.group.ui.GroupMessageActivity;
import com.elnoren.mobile.group.ui.ReplyMeListFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.mail.ui.MailListFragment;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.activity.RemindBoxActivity;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the adapter action callbacks, only onTopToggle does anything; item taps go through
 * onItemClick, which routes by conversation type.
 */
public class ChatSearchFragment extends BaseSearchFragment implements
		AdapterView.OnItemClickListener, ConversationAdapter.ConversationActionListener {

    /**
     * Rows asked for per server page; a shorter page is also taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code for ValidateFriendActivity, checked again in onActivityResult.
     */
    public static final int REQUEST_VALIDATE_FRIEND = 0x03;
    /**
     * The only loader id used here; it is destroyed before each page so that a new loader is built
     * with the current URL.
     */
    private static final int LOADER_ID = 79;

    /**
     * Package-private so that DataLoadRunnable can use it from its worker thread.
     */
    ConversationListManager conversationManager;
    ContactManager contactManager;
    protected TitleBarView titleBar;
    protected SwipeListView listView;
    protected SearchResultAdapter adapter;
    /**
     * Local matches shown in the contact section; only UpdateUiRunnable replaces its contents, on
     * the handler's thread.
     */
    List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
    List<ConversationInfo> chatRecords = new ArrayList<ConversationInfo>();
    /**
     * The same list object the adapter was given, so updateList clears and refills it in place
     * rather than replacing it.
     */
    private List<SearchResult> results;
    protected View loadingView;
    protected View reloadView;
    protected NoDataTipView noDataTip;
    protected TextView loadingText;
    /**
     * Created on the thread that builds the fragment and bound to that thread's looper;
     * DataLoadRunnable posts its results here.
     */
    Handler handler = new Handler();
    private LoaderManager loaderManager;
    /**
     * Server contacts from every page loaded so far, kept free of duplicate uids by mergeContacts.
     */
    private List<ContactPersonInfo> contacts = new ArrayList<ContactPersonInfo>();
    protected int totalCount;
    /**
     * Next server page to ask for; refreshData sets it to 0 and each successful page adds one.
     */
    private int pageIndex = 1;
    /**
     * -1 for the combined view, otherwise a SeparatorId ordinal taken from the arguments.
     */
    int moreType = -1;
    private MessageSpeciesManager atMeManager;
    protected View emptyView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        conversationManager = new ConversationListManager(activity);
        contactManager = ContactManager.getInstance(activity);
        loaderManager = getLoaderManager();
        atMeManager = new MessageSpeciesManager(activity);

        // If the arguments exist but hold no "moreType", getInt returns 0, not -1.
        Bundle args = getArguments();
        if (args != null) {
            moreType = args.getInt("moreType");
        }

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_data_list_loader, null);
		initViews(view);

        return view;
	}

	/**
	 * Protected so that subclasses can bind a different layout; onActivityCreated relies on every
	 * field here being set.
	 */
	protected void initViews(View view) {
        titleBar = (TitleBarView) ViewUtils.findView(view, com.fanzhou.core.R.id.viewTitleBar);
        listView = (SwipeListView) ViewUtils.findView(view, R.id.listView);
        loadingView = ViewUtils.findView(view, com.elnoren.fanya.aphone.R.id.viewLoading);
        reloadView = ViewUtils.findView(view, com.elnoren.fanya.aphone.R.id.viewReload);
        noDataTip = (NoDataTipView) ViewUtils.findView(view, R.id.vg_no_list_tip);
        loadingText = (TextView) ViewUtils.findView(view, io.vov.vitamio.R.id.tvLoading);
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        titleBar.setVisibility(View.GONE);
        // The adapter keeps this list, so every later change to results shows up after
        // notifyDataSetChanged.
        results = new ArrayList<>();
        adapter = new SearchResultAdapter(activity, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setActionListener(this);
	}

    /** The keyword searched last (its field lies in another package's base). */
    String getKeyword() {
        return keyword;
    }

    /**
     * Each new keyword throws away earlier results and restarts the local load and, in the
     * combined view, the server paging.
     */
    @Override
    public void search(String keyword) {
        super.search(keyword);

        refreshData();
    }
	
	/**
	 * Clears all four source lists before any load starts, so nothing from the previous keyword is
	 * merged into the new results.
	 */
	private void refreshData() {
        results.clear();

        conversations.clear();
        chatRecords.clear();
        contacts.clear();
        pageIndex = 0;

        listView.setBackgroundColor(Color.WHITE);
        loadingView.setVisibility(View.VISIBLE);

        // Resets the footer's loading state so that paging can run again for the new keyword.
        listView.resetLoadingState();

        loadDataInBackground();

        // Server paging only runs in the combined view; a "more" screen shows local data alone.
        if (moreType == -1) {
            setupPagination();
        }
	}
	
	/**
	 * Each call starts a new thread; earlier ones are not stopped, and each posts its own UI
	 * update when it finishes.
	 */
	private void loadDataInBackground() {
        Thread dataThread = new Thread(new DataLoadRunnable(this));
		dataThread.start();
	}
	
	/**
	 * Sections are built in a fixed order: species conversations without a header, then contacts,
	 * then chat records, then server results.
	 */
	final void updateList() {
		results.clear();

        addPinnedConversations();

        addContactSection();

        addChatRecordSection();

        addNetworkSection();

        adapter.notifyDataSetChanged();
	}

    /**
     * Example: with 5 conversations and moreType -1 this adds the header, rows 0 to 2 and a "more"
     * row coded MORE_PERSON; on a "more" screen it adds all 5 rows and no "more" row.
     */
    private void addContactSection() {
        if (!conversations.isEmpty()) {
            CodeNamePair sectionTitle = new CodeNamePair(SeparatorId.PERSON
                    .ordinal(), "联系人");
            SearchResult section = new SearchResult();
            section.setItemType(SearchResult.ItemType.TYPE_COMMON_SEPARATOR);
            section.setData(sectionTitle);
            results.add(section);

            for (int index = 0; index < conversations.size(); index++) {
                // The index only grows, so once the cap of three is hit the loop can stop.
                if (moreType != -1 || index < 3) {
                    ConversationInfo info = conversations.get(index);
                    SearchResult sr = new SearchResult();
                    sr.setItemType(SearchResult.ItemType.TYPE_CONVERSATION);
                    sr.setData(info);
                    results.add(sr);
                } else {
                    break;
                }
            }

            if (moreType == -1 && conversations.size() > 3) {
                CodeNamePair moreTitle = new CodeNamePair(SeparatorId.MORE_PERSON.ordinal(), "查看更多联系人");
                SearchResult moreResult = new SearchResult();
                moreResult.setItemType(SearchResult.ItemType.TYPE_MORE_SEPARATOR);
                moreResult.setData(moreTitle);
                results.add(moreResult);
            }
        }
    }

    /**
     * Same shape as the contact section, using the chat record header and a MORE_CHAT_RECORD
     * "more" row.
     */
    private void addChatRecordSection() {
        if (!chatRecords.isEmpty()) {
            CodeNamePair sectionTitle = new CodeNamePair(SeparatorId.CHAT_RECORD.ordinal(), "聊天记录");
            SearchResult section = new SearchResult();
            section.setItemType(SearchResult.ItemType.TYPE_COMMON_SEPARATOR);
            section.setData(sectionTitle);
            results.add(section);

            for (int i = 0; i < chatRecords.size(); i++) {
                if (moreType != -1 || i < 3) {
                    ConversationInfo info = chatRecords.get(i);
                    SearchResult sr = new SearchResult();
                    sr.setItemType(SearchResult.ItemType.TYPE_CONVERSATION);
                    sr.setData(info);

                    results.add(sr);
                } else {
                    break;
                }
            }

            if (moreType == -1 && chatRecords.size() > 3) {
                CodeNamePair moreTitle = new CodeNamePair(SeparatorId.MORE_CHAT_RECORD.ordinal(), "查看更多聊天记录");
                SearchResult moreResult = new SearchResult();
                moreResult.setItemType(SearchResult.ItemType.TYPE_MORE_SEPARATOR);
                moreResult.setData(moreTitle);
                results.add(moreResult);
            }
        }
    }

    /**
     * Adds matching species conversations as plain rows with no header and no cap.
     */
    private void addPinnedConversations() {
        List<ConversationInfo> matchingConversations = getMatchingConversations();
        if (!matchingConversations.isEmpty()) {
            for (ConversationInfo info : matchingConversations) {
                SearchResult sr = new SearchResult();
                sr.setItemType(SearchResult.ItemType.TYPE_CONVERSATION);
                sr.setData(info);
                results.add(sr);
            }
        }
    }

    /**
     * Converts contacts again on each rebuild; contacts the manager cannot turn into a
     * conversation are left out, and this section never gets a "more" row.
     */
    private void addNetworkSection() {
        if (!contacts.isEmpty()) {
            CodeNamePair sectionTitle = new CodeNamePair(SeparatorId.CHAT_RECORD.ordinal(), "全网");
            SearchResult section = new SearchResult();
            section.setItemType(SearchResult.ItemType.TYPE_COMMON_SEPARATOR);
            section.setData(sectionTitle);
            results.add(section);

            for (ConversationInfo info : toConversations(contacts)) {
                SearchResult sr = new SearchResult();
                sr.setItemType(SearchResult.ItemType.TYPE_CONVERSATION);
                sr.setData(info);

                results.add(sr);
            }
        }
    }

    private List<ConversationInfo> getMatchingConversations() {
        List<ConversationInfo> infos = new ArrayList<ConversationInfo>();
        List<ConversationInfo> speciesList = conversationManager.buildSpeciesConversations();
        if (!speciesList.isEmpty()) {
            for (ConversationInfo info : speciesList) {
                addIfMatching(infos, info);
            }
        }
        return infos;
    }

    /**
     * Case-sensitive substring match on the title: keyword "ab" matches "xaby" but not "AB". An
     * empty keyword lets every non-null info through, even one with no title.
     */
    private void addIfMatching(List<ConversationInfo> infos, ConversationInfo info) {
        if (info != null && (TextUtils.isEmpty(keyword) || (info.getTitle() != null && info.getTitle().contains(keyword)))) {
            infos.add(info);
        }
    }

    /**
     * Loads the first page now; after that LoadNextPageListener asks for each next page when the
     * list scrolls to its end.
     */
    private void setupPagination() {
        loadContactPage();
        listView.setLoadEnable(true);
        listView.setLoadNextPageListener(new LoadNextPageListener(this));
    }

    final void loadContactPage() {
        // initLoader would reuse a live loader with this id and ignore the new args, so destroying
        // it first makes the new URL take effect.
        loaderManager.destroyLoader(LOADER_ID);
		String url = UrlBuilder.searchUserWithCntUrl(keyword, pageIndex, PAGE_SIZE);
		Bundle args = new Bundle();
		args.putString("apiUrl", url);
		loaderManager.initLoader(LOADER_ID, args, new ContactLoaderCallbacks());
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Returns null for positions the adapter does not hold; header-type separator rows fall
        // through both branches below.
        Object itemObj = parent.getItemAtPosition(position);
        if (itemObj == null)
            return;

        SearchResult sr = (SearchResult) itemObj;

        if (sr.getItemType() == SearchResult.ItemType.TYPE_MORE_SEPARATOR) {
            openMoreSearch((CodeNamePair) sr.getData());
        } else if (sr.getItemType() == SearchResult.ItemType.TYPE_CONVERSATION) {
            ConversationInfo cvs = (ConversationInfo) sr.getData();
            openConversation(cvs);
        }

    }

	/**
	 * Opens a new search screen for the same keyword whose moreType is the section code,
	 * MORE_PERSON or MORE_CHAT_RECORD, which DataLoadRunnable tests.
	 */
	private void openMoreSearch(CodeNamePair data) {
		Intent intent = new Intent(activity, SearchConversationActivity.class);
		intent.putExtra("kw", keyword);
		intent.putExtra("moreType", data.getCode());
		startActivity(intent);
	}

    @Override
    public void onDeleteClick(ConversationInfo info) {

	}

    @Override
    public void onAvatarClick(ConversationInfo info) {

	}

    @Override
    public void onEditClick(ConversationInfo info) {

    }

    @Override
    public void onPinClick(ConversationInfo info) {

    }

    /**
     * Asks to remove the friend when pinned is false. The request is started on the activity, so
     * the result goes to the activity's onActivityResult.
     */
    @Override
    public void onTopToggle(ConversationInfo info, boolean pinned) {
        Intent newIntent = new Intent(getActivity(), ValidateFriendActivity.class);
        newIntent.putExtra("friendid", info.getId());
        newIntent.putExtra("removeFriend", !pinned);

        getActivity().startActivityForResult(newIntent, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onDragEnd(ConversationInfo info) {

    }

    @Override
    public void onItemSelected(ConversationInfo info) {

    }

    @Override
    public void onFolderClick(ConversationFolder folder) {
    }


    /**
     * A nested scan by uid: a contact is added only if its uid is not already held, so with A held
     * and a page of A, B only B is added. Duplicates within one page are also caught, since
     * contacts grows as it goes. Added contacts are given type 11.
     */
    private void mergeContacts(List<ContactPersonInfo> datas) {
		for (ContactPersonInfo info : datas) {
			boolean foundMatching = false;
			for (ContactPersonInfo info2 : contacts) {
				if (info.getUid().equals(info2.getUid())) {
					foundMatching = true;
					break;
				}
			}
			if (!foundMatching) {
				info.setType(11);
				contacts.add(info);
			}
		}
	}

    /**
     * Keeps input order and drops any contact for which buildContactConversation returns null.
     */
    private List<ConversationInfo> toConversations(List<ContactPersonInfo> cinfos) {
        List<ConversationInfo> infos = new ArrayList<ConversationInfo>();
        for (int i = 0; i < cinfos.size(); i++) {
            ContactPersonInfo cinfo = cinfos.get(i);
            ConversationInfo info = conversationManager
                    .buildContactConversation(cinfo);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Routes by conversation type; types not listed here open nothing. The list is rebuilt
     * afterwards in every case, for example after openAtMe has cleared an unread count.
     */
    protected void openConversation(ConversationInfo info) {
        if (info.getType() == 3) {
            openNotifications();
        } else if (info.getType() == 1
                || info.getType() == 17) {
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.putExtra("imUsername", info.getId());
            intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_CONVERSATION);
            startActivity(intent);
        } else if (info.getType() == 2) {
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.putExtra("imGroupName", info.getId());
            intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_CONVERSATION);
            startActivity(intent);
        } else if (info.getType() == 4) {
            openTaskList();
        } else if (info.getType() == 6) {
            openHomeworkList();
        } else if (info.getType() == 7) {
            openGroupMessages();
        } else if (info.getType() == 8
                || info.getType() == 16) {
            openUserInfo(info.getId());
        } else if (info.getType() == 9) {
            openAtMe(info);
        } else if (info.getType() == 10) {
            openSpeciesMessages(info);
        } else if (info.getType() == 11) {
            openCourseConversation(info);
        } else if (info.getType() == 12) {
            openNotifyList();
        } else if (info.getType() == 13) {
            openContactList();
        } else if (info.getType() == 14) {
            openWebAppHelp(info);
        } else if (info.getType() == 15) {
            openMail();
        } else if (info.getType() == 18) {
            openCommentValidation();
        } else if (info.getType() == 20) {
            openMessageSpecies(info);
        } else if (info.getType() == 21) {
            // A type 21 conversation must carry a FolderCache as its tag object, or this cast
            // fails.
            ConversationFolderManager.FolderCache cache = (ConversationFolderManager.FolderCache) info.getTagObj();
            openFolder(cache.folder);
        } else if (info.getType() == 22) {
            startActivity(new Intent(activity, RemindBoxActivity.class));
        }

        updateList();
    }

    private void openFolder(ConversationFolder cf) {
        Bundle bd = new Bundle();
        bd.putParcelable("folder", cf);
        // Intents that name a fragment class go through the base class's startFragment instead of
        // startActivity.
        Intent intent = new Intent(activity, FolderConversationFragment.class);
        intent.putExtras(bd);
        startFragment(intent);
    }

    private void openContactList() {
        Intent intent = new Intent(activity, ContactsFragment.class);
        intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_CONVERSATION);
        startFragment(intent);
    }

    /**
     * Nothing opens when the course info is null; with no chat id the large-course screen opens
     * instead of the course chat.
     */
    private void openCourseConversation(ConversationInfo info) {
        ChatCourseInfo chatCourseInfo = info.getChatCourseInfo();
        if (chatCourseInfo != null) {
            if (TextUtils.isEmpty(chatCourseInfo.getChatid())) {
                Intent intent = new Intent(activity,
                        LargeCourseMessageActivity.class);
                intent.putExtra("chatCourseInfo",
                        chatCourseInfo);
                startActivity(intent);
            } else {
                openCourseChat(chatCourseInfo);
            }
        }
    }

    private void openCourseChat(ChatCourseInfo chatCourseInfo) {
        Intent intent = new Intent(activity, CourseChatActivity.class);
        intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_CONVERSATION);
        intent.putExtra("chatCourseInfo",
                chatCourseInfo);
        // Appending "" turns the chat id into a String, whatever its type.
        intent.putExtra("imGroupName", chatCourseInfo.getChatid() + "");
        startActivity(intent);
    }

    private void openNotifyList() {
        Intent intent = new Intent(activity, ReplyMeListFragment.class);
        intent.putExtra("isShowTopBar", true);
        startFragment(intent);
    }

    /**
     * Homework and tasks use the same activity; only the examType constant passed as "type"
     * differs.
     */
    private void openHomeworkList() {
        Intent intent = new Intent(activity, HomeworkListActivity.class);
        intent.putExtra("type", HomeworkListFragment.examType);
        startActivity(intent);
    }

    private void openTaskList() {
        Intent intent = new Intent(activity, HomeworkListActivity.class);
        intent.putExtra("type", HomeworkType.examType);
        startActivity(intent);
    }

    private void openGroupMessages() {
        startActivity(new Intent(activity, GroupMessageActivity.class));
    }

    private void openCommentValidation() {
        startActivity(new Intent(activity, CommentValidateMsgActivity.class));
    }

    private void openUserInfo(String contactId) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", contactId);
        startActivity(intent);
    }

    private void openAtMe(ConversationInfo info) {
        startActivity(new Intent(activity, AtMeActivity.class));
        // The unread count is cleared after the screen is started.
        atMeManager.clearUnread(info.getId());
    }

    private void openWebAppHelp(ConversationInfo info) {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("useClientTool", 1);
        intent.putExtra("title", " ");
        intent.putExtra("url", UrlBuilder.rankListUrl());
        startActivity(intent);
    }

    /**
     * The tag object must be a MessageSpecies; if it is null, nothing opens.
     */
    private void openMessageSpecies(ConversationInfo info) {
        MessageSpecies species = (MessageSpecies) info.getTagObj2();
        if (species != null) {
            Intent intent = new Intent(activity, WebAppViewerActivity.class);
            intent.putExtra("useClientTool", species.getToolbarType());
            intent.putExtra("title", "");
            intent.putExtra("url", species.getMessageListUrl());
            startActivity(intent);
        }
    }

    private void openNotifications() {
        startFragment(new Intent(activity, NoticeListFragment.class));
    }

    private void openSpeciesMessages(ConversationInfo info) {
        Bundle arg = new Bundle();
        arg.putString("messageSpeciesId", info.getId());
        arg.putString("title", info.getTitle());

        Intent intent = new Intent(activity, MessageMergeFragment.class);
        intent.putExtras(arg);
        startFragment(intent);
    }

    public void openMail() {
        startFragment(new Intent(activity, MailListFragment.class));
    }

    /**
     * Only redraws the rows already held; no data is reloaded.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * Runs on DataLoadRunnable's worker thread with that runnable's own list, and removes items
     * from matchingContacts in place before the remaining contacts are added as conversations.
     */
    void mergeContactsIntoConversations(List<ConversationInfo> localResults, List<ContactPersonInfo> matchingContacts) {
        // drop contacts that already have a one-to-one conversation in the results
        for (int index = 0; index < localResults.size(); index++) {
            ConversationInfo info = localResults.get(index);
            if (info.getType() == 1) {
                String uid = info.getId();
                for (int i = 0; i < matchingContacts.size(); i++) {
                    if (TextUtils.equals(uid, matchingContacts.get(i).getUid())) {
                        matchingContacts.remove(i);
                        // Steps back so the item that shifted into slot i is checked too: [A, A,
                        // B] with uid A ends as [B].
                        i--;
                    }
                }
            }
        }
        localResults.addAll(toConversations(matchingContacts));
    }

    /**
     * Uses the raw LoaderCallbacks type, so onLoadFinished casts the result itself.
     */
    private final class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			handleContactsLoaded(loader, (TDataList<ContactPersonInfo>) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
            /**无需特殊处理*/
		}

		@Override
		public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle args) {
			switch (id) {
			case LOADER_ID:
				return new DataListLoader<ContactPersonInfo>(activity, args, ContactPersonInfo.class, false);
			}
			return null;
		}

        public void handleContactsLoaded(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> result) {
            // The loader is dropped straight away so the next page can start a new one.
            loaderManager.destroyLoader(LOADER_ID);
            // Any other result code leaves pageIndex unchanged and ends the list's loading with the
            // error in its footer, so the same page is asked for again at the next scroll to the end.
            if (result.getResult() == 1) {
                totalCount = result.getData().getAllCount();
                List<ContactPersonInfo> list = result.getData().getList();
                mergeContacts(list);
                updateList();
                // Paging stops once contacts reaches the server total or a page comes back short.
                // Example: with PAGE_SIZE 20, a page of 12 ends it; with a total of 45, three
                // pages of 20, 20 and 5 end it.
                if (contacts.size() >= totalCount || list.size()<PAGE_SIZE) {
                    listView.setHasMoreData(false);
                } else {
                    listView.setHasMoreData(true);
                }
                listView.loadNextPageFinished(true,null);
                updateList();
                // The page number moves on only after a successful page.
                pageIndex++;
            } else {
                listView.loadNextPageFinished(false, result.getErrorMsg());
            }
        }
    }
}
