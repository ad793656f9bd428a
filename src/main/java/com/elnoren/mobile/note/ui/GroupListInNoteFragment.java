/*
 * Shows the signed-in user's groups and group folders in a swipe list, with a second tab that
 * hosts the group market fragment. Folder and group data arrive from the server through
 * GroupActionDialog tasks and are written back to GroupCache. Four lists share the state:
 * allGroups, folders, shownGroups (the top-level rows rebuilt from the other two) and joinedGroups
 * (the paged list). Row actions such as join, delete, dismiss and pin change these lists at once,
 * then start a loader under a fixed id; each callback destroys its loader and undoes the change
 * when the request fails. The lifecycle runs in this order: onAttach reads the arguments and
 * registers the cache observer, onCreateView builds the views and data once, onActivityCreated
 * binds the cloud service, and onDetach undoes the registration and the binding.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.attention.ui.AttentionListFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupActionDialog;
import com.elnoren.mobile.group.GroupChangeListener;
import com.elnoren.mobile.group.GroupCate;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.dao.GroupDao2;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.GroupCateFragment;
import com.elnoren.mobile.group.ui.JoinRequestPopup;
import com.elnoren.mobile.group.ui.MyTopicListActivity;
import com.elnoren.mobile.group.ui.SearchMyGroupActivity;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.group.widget.GroupWidget;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.note.widget.NoteMenuPopup;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ui.CreateFolderActivity;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own ServiceConnection, so the binder arrives in onServiceConnected below.
 * onClick dispatches on view ids, and onItemClick handles taps on folder and group rows of the
 * list.
 */
public class GroupListInNoteFragment
  extends BaseFragment
  implements ServiceConnection, View.OnClickListener, AdapterView.OnItemClickListener
{
  /**
   * Request code checked in onActivityResult. A RESULT_OK for it triggers a forced reload from the
   * server.
   */
  private static final int REQUEST_REFRESH = 998;
  /**
   * Each asynchronous row action has its own loader id. A delete and a pin can therefore run side
   * by side, while a repeated action of one kind reuses its id.
   */
  private static final int LOADER_DELETE_GROUP_ID = 1;
  private static final int LOADER_QUIT_GROUP_ID = 2;
  private static final int LOADER_DISMISS_GROUP_ID = 3;
  private static final int LOADER_TOP_GROUP_ID = 4;
  private static final int LOADER_UNTOP_GROUP_ID = 5;
  private static final int LOADER_JOIN_ID = 6;
  private static final int LOADER_MOVE_GROUP_ID = 7;
  /**
   * These request codes are matched only in onActivityResult. openCreateFolder passes
   * REQUEST_CREATE_FOLDER and REQUEST_EDIT_FOLDER when it launches the folder editor.
   */
  private static final int REQUEST_CREATE_FOLDER = 65282;
  private static final int REQUEST_EDIT_FOLDER = 65283;
  private static final int RESULT_FOLDERS_CHANGED = 65284;
  private static final int REQUEST_FOLDER_RESULT = 65285;
  /**
   * Passed as the bindService flags. The value 1 equals Context.BIND_AUTO_CREATE, so binding
   * creates the service if it is not running.
   */
  private static final int BIND_FLAG = 1;
  /**
   * The uid seen at the last reset. hasUserChanged compares against it, and onResume and onRefresh
   * skip server loads while it equals "guest".
   */
  private String currentUid;
  private LoaderManager loaderManager;
  private TextView noGroupView;
  SwipeListView listView;
  ImageView loadView;
  View waitView;
  /**
   * True while a loadGroups request is in flight. loadGroups sets it, and any call made while it
   * is set returns at once.
   */
  boolean loading;
  boolean resumed = false;
  /**
   * Read once in onAttach. The group list, delete, dismiss and pin URLs take their user id from
   * this object, while currentUid is refreshed on every reset.
   */
  private UserInfo userInfo;
  Activity activity;
  private View loadingView;
  /**
   * Total number of joined groups reported by the server. updateListFooter and showAddGroupMenu
   * compare it with joinedGroups; a value of 0 or less means no total is known yet.
   */
  int totalCount;
  private final int pageSize = 25;
    RadioButton leftTab;
    RadioButton rightTab;
  ImageView toTopView;
  private Handler handler = new Handler();
  /**
   * True while the my-groups tab is active. It decides whether the right title button opens the
   * note menu or the attention list, and whether rightButton is shown.
   */
  boolean showMyTab = true;
    private RadioGroup tabGroup;
  private Button leftButton;
  private Button rightButton;
  private TextView titleView;
  private FrameLayout fragmentContainer;
  private View topView;
    private NoteListTitleBar titleBar;
  int initialPageCount = 5;
  private View rootView;
    GroupListAdapter adapter;
    /**
     * Top-level groups in server order. setGroups, setGroupTop, addToFront and the remove paths
     * edit it, and every gathering loop reads it after the folder contents.
     */
    ArrayList<Group> allGroups;
  /**
   * Folders with their own group lists. The contents are replaced in place in onActivityResult,
   * and the list goes to the cache alongside allGroups.
   */
  ArrayList<GroupFolder> folders;
  /**
   * The groups shown at the top level of the list, meaning those with folder id 0.
   * refreshShownGroups rebuilds it from folders and allGroups.
   */
  ArrayList<Group> shownGroups;
  /**
   * The paged list used for load-more. Its size sets the next page number and the footer state,
   * and entries with source 1 take part in de-duplication in mergeGroups.
   */
  ArrayList<Group> joinedGroups;
  /**
   * Null until onServiceConnected runs and again after onServiceDisconnected, so any use must
   * check for null.
   */
  ResourceCloudService.CloudServiceBinder cloudService;
    /**
     * Registered in onAttach and unregistered in onDetach. The pair must stay balanced, or the
     * cache keeps a reference to a detached fragment.
     */
    GroupChangeListener groupObserver = new GroupChangeObserver(this);
    /**
     * The folder last opened from the list, or null after a group row is tapped. onRefresh uses it
     * to choose between a local rebuild and a server reload.
     */
    private GroupFolder selectedFolder;
    /**
     * The view the join request popup is shown against. It is found in initViews, so
     * showJoinDialog only works after the views exist.
     */
    private View anchorView;
    /**
     * Read from the arguments in onAttach. A value of 1 selects a read-only mode: the title bar is
     * hidden, no loads run, editing is off, and tapping a group closes the host activity.
     */
    private int fromWhere;
    private int unusedIndex;

  public GroupListInNoteFragment()
  {
  }

  /**
   * Creates the fragment with no arguments. fromWhere therefore stays 0, and initViews treats the
   * fragment as a main tab with the left button hidden.
   */
  public static Fragment newInstance()
  {
    return new GroupListInNoteFragment();
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.activity = activity;
    // The loader manager and the user are captured here, before any view exists. Every action
    // method later depends on both being set.
    this.loaderManager = getLoaderManager();
    this.userInfo = LoginManager.getInstance(activity).getUserInfo();
    GroupCache groupCache = GroupCache.getInstance();
    groupCache.registerObserver(this.groupObserver);
      if(getArguments()!=null){
        fromWhere=getArguments().getInt("fromWhere");
        if(fromWhere== 1){
            // The keyword is read only in the fromWhere 1 mode. In every other mode it stays null.
            keyword=getArguments().getString("kw");
        }
      }
  }

    /**
     * Filled only from the "kw" argument when fromWhere is 1.
     */
    private String keyword;

  /**
   * The root view is inflated and initialised only once. Later calls detach the same view from its
   * old parent so it can be returned again.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = getView();
      if (rootView == null) {
          rootView = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.fragment_group_in_note, null);
          // initViews has to run before initData, because initData uses listView and rootView.
          // initViews in turn reads rootView, so rootView must be assigned first.
          initViews(inflater,rootView);
          initData();
      }
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
          // A returned view may not already have a parent, so it is detached before it is handed
          // back to the caller.
          parent.removeView(rootView);
      }
      return rootView;
  }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The binding is created here and released in onDetach. cloudService stays null until
        // onServiceConnected runs.
        activity.bindService(new Intent(activity, ResourceCloudService.class), this, BIND_FLAG);
        titleBar.selectGroupsTab();
        if (getArguments() != null) {
            // The selected note group is optional. When the argument is missing, the title bar
            // receives null.
            NoteGroup noteGroup = getArguments().getParcelable("selNoteGroup");
            titleBar.setSelFriendGroup(noteGroup);
        }
    }

    @Override
    public void onDetach()
  {
    GroupCache groupCache = GroupCache.getInstance();
    groupCache.unregisterObserver(this.groupObserver);
    // Undoes the bindService call in onActivityCreated. The observer is removed first, so no cache
    // notification reaches a fragment that is being detached.
    this.activity.unbindService(this);
    super.onDetach();
  }

  private void saveUnreadState(String uid, long progress) {
      GroupDao2 dao = getGroupDao();
      dao.saveUnreadState(uid, progress);
  }

  /**
   * The dao is looked up by the current uid on every call. After a user change, reads and writes
   * go to the new user's store without any extra step.
   */
  private GroupDao2 getGroupDao() {
      GroupDao2 dao2 = GroupDao2.getInstance(getActivity(), UrlBuilder.getUid(getActivity()));

      return dao2;
  }


  /**
   * Whichever branch runs, allGroups and folders are saved to GroupCache afterwards, even for
   * unrelated request codes.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent){
      super.onActivityResult(requestCode, resultCode, intent);

      GroupCache cache = GroupCache.getInstance(getActivity());
      if (requestCode == REQUEST_REFRESH && resultCode  == Activity.RESULT_OK) {
          // Passing false forces a refresh. The call does nothing if a load is already running.
          loadGroups(false);
      } else if (requestCode == REQUEST_CREATE_FOLDER && resultCode == Activity.RESULT_OK) {
          // a newly created folder needs no list update here
      } else if (requestCode == REQUEST_EDIT_FOLDER && resultCode == Activity.RESULT_OK) {
          listView.closeOpenedItem();
      } else if (requestCode == RESULT_FOLDERS_CHANGED && resultCode == Activity.RESULT_OK) {
          if (intent != null) {
              List<GroupFolder> changedFolders = intent.getParcelableArrayListExtra("folders");
              // An empty or missing folder list leaves the current folders unchanged.
              if (changedFolders != null && !changedFolders.isEmpty()) {
                  // The folders field keeps the same list object, and only its contents are
                  // swapped for the returned folders.
                  folders.clear();
                  folders.addAll(changedFolders);
                  adapter.refreshItems();
                  adapter.notifyDataSetChanged();
              }
          }
      } else if (requestCode == REQUEST_FOLDER_RESULT && resultCode == Activity.RESULT_OK) {
          // loadGroups runs asynchronously, so the adapter refresh that follows shows the lists as
          // they are now. The reloaded data appears only when the load task completes.
          loadGroups(false);
          adapter.refreshItems();
          adapter.notifyDataSetChanged();
      }
      cache.saveGroups(allGroups, folders);
  }

  private void initData() {
    // The four lists are created before the adapter, which receives folders, shownGroups and
    // joinedGroups in its constructor.
    this.allGroups = new ArrayList();
    this.joinedGroups= new ArrayList();
    this.folders = new ArrayList();
    this.shownGroups = new ArrayList();
    this.adapter = new GroupListAdapter(folders, shownGroups, joinedGroups, getActivity());
    this.adapter.setOnItemActionListener(new GroupItemActionListener(this));
      // When fromWhere is 1, the list is read-only and initData loads nothing.
      if (fromWhere==1) {
          // A non-editable adapter is set before the adapter is attached to the list.
          adapter.setEditable(false);
      }
      listView.setAdapter(adapter);
    // The object passed here, SearchResultFragment, is built with this fragment and used as the
    // list's scroll listener.
    this.listView.setOnScrollListener(new SearchResultFragment(this));
    // A ListView holds only one long-click listener. Because initData runs after initViews, this
    // replaces the FolderItemLongClickListener set there.
    this.listView.setOnItemLongClickListener(new SortCoverLongClickListener(this));
    // Storing the uid now makes the first onResume see no user change, so it does not clear the
    // lists that were just created.
    currentUid = getCurrentUid();

      if (fromWhere==1) {
          rootView.setBackgroundColor(Color.parseColor("#ebecee"));
      } else {
          // The first load reads from the cache without forcing a refresh. If it is still running
          // when onResume calls loadGroups(false), the loading flag makes that second call return
          // at once.
          loadGroups(true);
      }
    }

  private void showUnsubscribeDialog(final Group group) {
    ConfirmDialog dialog = new ConfirmDialog(activity);
    dialog.setMessage("真的要取消订阅吗(>﹏<)");
    dialog.setNegativeButton("取消", new DialogDismissListener(this, dialog));
    dialog.setPositiveButton("确定", new UnsubscribeClickListener(this, group));
    dialog.show();
  }

  /**
   * Builds a subscription resource from the group, owned by the logged-in user and that user's
   * unit. The same -1 cfid is given to the picker as its starting folder, and
   * SubscribeFolderListener receives the resource once a folder is chosen.
   */
  private void createGroupResource(Group group) {
    Resource res = ResourceUtils.fromGroup(group);
    res.setOwner(this.getLoginUser().getId());
    res.setUnitId(this.getLoginUser().getUnitId());
    res.setCfid(-1L);
    FolderPickerDialog dialog = new FolderPickerDialog(activity);
    dialog.setOnFolderSelectedListener(new SubscribeFolderListener(this, res));
    dialog.pickFolder(res.getCfid());
  }

  /**
   * Unlike the userInfo field, this reads the logged-in user afresh on every call.
   */
  final UserInfo getLoginUser() {
    return LoginManager.getInstance(activity).getUserInfo();
  }

  /**
   * Started without a request code. When the user comes back, onResume reloads from the server,
   * unless the user is a guest or fromWhere is 1.
   */
  private void moveGroupToFolder(int position, Group group) {
    listView.closeOpenedItem();

    Intent intent = new Intent(getActivity(), MoveGroupToFolderActivity.class);
    Bundle data = new Bundle();
    data.putParcelableArrayList("folder", folders);
    data.putParcelable("group", group);
    intent.putExtras(data);
    startActivity(intent);
  }

  /**
   * Only the first folder whose id matches and has no unread count is marked, and only with 1, not
   * the group's real count. Returns true if any folder changed.
   */
  private boolean markFolderUnread(Group group, long folderId) {
    if (group.getGroupUnReadMsgCount() > 0) {
      // flag the first matching folder that has no unread mark yet
      for (GroupFolder f : folders) {
        if (f.getId() == folderId && f.getUnReadMsgCount() == 0) {
          f.setUnReadMsgCount(1);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Started through the host activity. Results therefore come back through the activity, with an
   * edit or a create request code depending on whether a folder was passed.
   */
  private void openCreateFolder(GroupFolder folder) {
    Intent intent = new Intent(getActivity(), CreateFolderActivity.class);
    intent.putExtra("isFromGroup", true);

    if (folder != null) {
      intent.putExtra("groupFolder", folder);
      getActivity().startActivityForResult(intent, REQUEST_EDIT_FOLDER);
    } else {
      getActivity().startActivityForResult(intent, REQUEST_CREATE_FOLDER);
    }
  }

  /**
   * The folder is removed from the list before the server call is made. FolderDeleteListener
   * receives the folder and handles the outcome.
   */
  private void deleteFolder(int position, final GroupFolder folder) {
    folders.remove(folder);
    adapter.refreshItems();
    adapter.notifyDataSetChanged();
    listView.closeOpenedItem();
    ActionSheetDialog dialog = new ActionSheetDialog();
    // The callback is built with the removed folder, so it can act on the outcome of the delete
    // request.
    dialog.setCallback(new AddFolderTask(this, folder));
        dialog.executeTask(new String[]{UrlBuilder.getDeleteFolderUrl(this.getCurrentUid(), folder.getId())});
  }

  private void showQuitDialog(int position, Group group) {
    // Defaults to quitting. Only a GroupAuth dismiss flag of 1 switches the dialog wording and the
    // QuitConfirmListener flag to dismissing.
    boolean isQuit = true;
    if (null != group.getGroupAuth()) {
      if (group.getGroupAuth().getDismiss() == 1) {
        isQuit = false;
      }
    }

    ConfirmDialog dialog = new ConfirmDialog(activity);
    dialog.setMessage(String.format("真的要%s小组吗(>﹏<)", isQuit ? "退出" : "解散"));
    dialog.setNegativeButton("取消", new CancelDialogListener(this, dialog));
    dialog.setPositiveButton("确定", new QuitConfirmListener(this, isQuit, position, group));
    dialog.show();
  }

  /**
   * When the group requires a check, a join request is sent instead of joining directly. Otherwise
   * the group moves at once from joinedGroups to the head of allGroups, and the server call
   * follows.
   */
  final void joinGroup(int position, Group group) {
    if (group.getIsCheck() == 1) {
      this.showJoinDialog(group);
    } else {
      // The list position is used as an index into joinedGroups. It must refer to that list, not
      // to the adapter's combined rows.
      this.joinedGroups.remove(position);
      // Join state 1 and source 0 mark the group as a joined group in its own right. That takes it
      // out of the trailing source-1 entries that mergeGroups checks, and JoinLoaderCallback sets
      // source back to 1 on failure.
      group.setJoinState(1);
      group.setSource(0);
      // addToFront always returns 0. JoinLoaderCallback keeps that index so it can remove the
      // group again.
      int newPosition = this.addToFront(group, true);
        adapter.refreshItems();
        adapter.notifyDataSetChanged();

      Bundle extras = new Bundle();
        extras.putString("url", UrlBuilder.getJoinGroupUrl(UrlBuilder.getUid(getActivity()), group.getId()));
      // initLoader reuses a loader that already exists under LOADER_JOIN_ID. JoinLoaderCallback
      // destroys it when it finishes, so the next join starts fresh.
      this.loaderManager.initLoader(LOADER_JOIN_ID, extras, new JoinLoaderCallback(position, newPosition, group));
    }
  }

  /**
   * The popup receives this fragment's LoaderManager and LOADER_JOIN_ID, so it runs its request
   * under the same id as a direct join.
   */
  private void showJoinDialog(final Group group) {
    JoinRequestPopup dialog = new JoinRequestPopup(activity, group, this.getLoaderManager(), LOADER_JOIN_ID);
    dialog.show(anchorView, new JoinRequestCallback(this));
  }

  /**
   * Inserts at the head of allGroups, so the returned position is always 0. JoinLoaderCallback
   * removes that index again if the join request fails.
   */
  private int addToFront(Group group, boolean immediatelyUpdate) {
    // The group goes first in allGroups regardless of its top flag or update time. The next full
    // load replaces this order.
    allGroups.add(0, group);
    int newPosition = 0;
    // Passing false leaves shownGroups stale until refreshShownGroups runs again.
    if (immediatelyUpdate) {
      refreshShownGroups();
    }
    return newPosition;
  }

  final void loadGroups(boolean fromCache) {
    // The loading flag stops overlapping loads. It has to be cleared by the task callback, or
    // every later load is skipped.
    if (this.loading) {
      return;
    }
    this.loading = true;
    // FolderLoadTask receives the same refresh flag as the dialog. The first URL is the folder
    // list and the second is the group list.
    GroupActionDialog dialog = new GroupActionDialog(getActivity());
    // A cache load does not force a refresh; any other call does.
    dialog.setRefresh(!fromCache);
    dialog.setCallback(new FolderLoadTask(this, !fromCache));
    // The group list is always fetched as page 1 with 25 entries, together with the folder list.
    dialog.executeTask(new String[] { UrlBuilder.getGroupFolderUrl(getActivity()), UrlBuilder.getMyGroupListUrl(this.userInfo.getId(), 100, 1, 25) });
  }

  /**
   * Replaces the whole contents of allGroups and rebuilds shownGroups from it. When save is set,
   * the result is also written to GroupCache along with the current folders.
   */
  final void setGroups(List<Group> groups, boolean save) {
    // The contents are replaced in place, so allGroups keeps the same list object.
    allGroups.clear();
    allGroups.addAll(groups);
    refreshShownGroups();
    if (save)
      GroupCache.getInstance(getActivity()).saveGroups(allGroups, folders);
  }

  final void refreshShownGroups() {
    // Example: with folder F holding A (folder id 7) and allGroups holding B (id 0) and C (id 7),
    // the list is rebuilt as [B].
    shownGroups.clear();
    shownGroups.addAll(collectGroupsInFolder(0L));
  }

  /**
   * Gathers every group held inside folders plus every group in allGroups, then keeps those whose
   * folder id equals folderId. Passing 0 selects the groups at the top level of the list.
   */
  private ArrayList<Group> collectGroupsInFolder(long folderId) {
    // This local list shadows the allGroups field; the field is only read in the second loop
    // below.
    ArrayList<Group> allGroups = new ArrayList<Group>();
    // Folder groups come first, so a group in both a folder list and allGroups appears twice in
    // the result.
    for (GroupFolder folder : this.folders) {
      List<Group> groups = folder.getList();
      if (groups != null) {
        for (Group group : groups) {
          allGroups.add(group);
        }
      }
    }
    for (Group group : this.allGroups) {
      allGroups.add(group);
    }
    ArrayList<Group> groups = new ArrayList<Group>();
    for (int i = 0; i < allGroups.size(); ++i) {
      Group group = allGroups.get(i);
      if (group.getFolderId() == folderId) {
        groups.add(group);
      }
    }
    return groups;
  }

  // The actions of a row of the list (GroupItemActionListener).

  final void openGroup(int position, Group group) {
    // The position is not used; the launcher receives only the group.
    GroupDetailLauncher.openGroup(getActivity(), group);
  }

  final void openFolder(int position, GroupFolder folder) {
    // allGroups is copied into a new list before it is put in the intent, so the extra is a
    // snapshot taken at this moment.
    ArrayList<Group> currentGroups = new ArrayList<Group>(allGroups);
    Intent intent = new Intent(activity, GroupFolderFragment.class);
    intent.putExtra("groupFolder", folder);
    intent.putParcelableArrayListExtra("mGroups", currentGroups);
    intent.putParcelableArrayListExtra("dirGroups", collectGroupsInFolder(folder.getId()));
    intent.putParcelableArrayListExtra("mFolders", folders);
    startFragment(intent);
    // Setting the folder makes a later onRefresh rebuild the list locally instead of reloading
    // from the server.
    selectedFolder = folder;
  }

  /** The row's options: pin or unpin, move to a folder, subscribe, quit. */
  final void showGroupOptions(final int position, final Group group) {
    // The order of the items fixes the meaning of which: 0 pins or unpins, 1 moves, 2 subscribes,
    // and anything else quits. The first label depends on the current top flag.
    final String[] items = {group.getTop() == 1 ? "取消置顶" : "置顶", "移动到文件夹", "订阅到书房", "退出小组"};
    new android.app.AlertDialog.Builder(activity).setItems(items, new android.content.DialogInterface.OnClickListener() {
      @Override
      public void onClick(android.content.DialogInterface dialog, int which) {
        if (which == 0) {
          // The row position counts folder rows as well, so the index inside shownGroups is looked
          // up instead. If the group is not there, indexOf returns -1 and setGroupTop removes it
          // by identity.
          toggleTop(shownGroups.indexOf(group), group);
        } else if (which == 1) {
          moveGroupToFolder(position, group);
        } else if (which == 2) {
          createGroupResource(group);
        } else {
          showQuitDialog(position, group);
        }
      }
    }).show();
  }

  /** Edits the folder, or creates one when folder is null. */
  final void editFolder(GroupFolder folder) {
    openCreateFolder(folder);
  }

  /** A group of the market that the user has not joined is joined. */
  final void handleGroupSelected(int position, Group group) {
    // A group that is already joined (join state 1) is ignored, so a second selection sends no
    // request.
    if (group.getJoinState() != 1) {
      joinGroup(position, group);
    }
  }

  final void stickGroup(Group group) {
    // Only a group that is not pinned is toggled, so calling this twice pins the group once.
    if (group.getTop() != 1) {
      toggleTop(shownGroups.indexOf(group), group);
    }
  }

  final void unstickGroup(Group group) {
    if (group.getTop() == 1) {
      toggleTop(shownGroups.indexOf(group), group);
    }
  }

  /**
   * Despite its name, this requests the next page of the user's groups together with the folder
   * list, with load-more set, and NoteListTask handles the result. Example: with 30 joined groups
   * and a totalCount of 60, currentPage gives 2, so firstPage is false.
   */
  final void showAddGroupMenu() {
    GroupActionDialog dialog = new GroupActionDialog(getActivity());
    dialog.setLoadMore(true);
    // The request counts as the first page only if the page is 1 and no total has been received
    // yet.
    dialog.setFirstPage(currentPage() == 1 && totalCount <= 0);
    dialog.setCallback(new NoteListTask(this));
    // The page size of 25 here must match the divisor in currentPage, or the page numbers drift.
    dialog.executeTask(new String[] { UrlBuilder.getGroupFolderUrl(getActivity()), UrlBuilder.getMyGroupListUrl(this.userInfo.getId(), 100, currentPage(), 25) });
  }

  // Drops incoming groups that already appear among the trailing source-1 entries
  final void mergeGroups(List<Group> groups) {
    // The loop walks back from the end of joinedGroups and stops at the first entry whose source
    // is not 1. Example: joinedGroups [X source 0, Y source 1, Z source 1] with incoming [Z, W]. Z
    // is dropped from the incoming list, Y finds no match, the loop stops at X, and only W is
    // appended.
    for (int i = this.joinedGroups.size() - 1; i >= 0 && this.joinedGroups.get(i).getSource() == 1; --i) {
      String groupId = this.joinedGroups.get(i).getId();
      for (int j = 0; j < groups.size(); ++j) {
        if (StringUtils.isEqual(groupId, groups.get(j).getId())) {
          // Only the first incoming match for each id is removed. The break keeps j valid after
          // the list shrinks.
          groups.remove(j);
          break;
        }
      }
    }

    // The groups argument is changed in place: duplicates are removed from the caller's list
    // before the survivors are appended.
    this.joinedGroups.addAll(groups);
  }

  /**
   * The next page to ask for: pages are 1-based and hold 25 entries, so 25 joined groups ask for
   * page 2.
   */
  private int currentPage() {
    // Integer division sets the page. 0 to 24 joined groups give page 1, 25 to 49 give page 2, and
    // 50 give page 3.
    return (1 + this.joinedGroups.size() / 25);
  }

  final void updateListFooter() {
    // With no total received and an empty list, 0 >= 0 holds, so the end-of-list text is shown and
    // load-more is turned off.
    if (this.joinedGroups.size() >= this.totalCount) {
      listView.showFooterText(true, this.activity.getResources().getString(com.elnoren.share.R.string.list_end));
      listView.setHasMoreData(false);
    } else {
        listView.resetFooter();
        listView.showFooterLoading(true);
        listView.setHasMoreData(true);
    }
  }


    private void initViews(LayoutInflater inflater,View view){
        toTopView=(ImageView)view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.to_top);
        toTopView.setOnClickListener(this);
        // The anchor for the join request popup in showJoinDialog.
        anchorView = view.findViewById(com.fanzhou.bookstore.R.id.viewContainer);
        titleBar=(NoteListTitleBar)view.findViewById(com.fanzhou.core.R.id.viewTitleBar);
        titleBar.setOnClickListener(this);
        topView=view.findViewById(io.vov.vitamio.R.id.top);
        leftButton=(Button)view.findViewById(com.fanzhou.core.R.id.btnLeft);
        // Without arguments the fragment counts as a main tab and shows no top view.
        if (getArguments() == null || getArguments().getBoolean("isMainTab", true)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(this);
        }
        titleView=(TextView)findView(view, io.vov.vitamio.R.id.tvTitle);
        titleView.setText("小组");
        listView=(SwipeListView)findView(view, com.elnoren.mobile.jiaxingshilib.R.id.listView);
        // The search bar is added as a list header, so the list's positions start one row before
        // the adapter's. onItemClick calls getItemAtPosition, which takes the header into account.
        SearchBar searchBar = (SearchBar) inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.search_bar_normal, null);
        searchBar.setSearchText(com.elnoren.mobile.jiaxingshilib.R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        listView.addHeaderView(searchBar);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        // LoadMoreListener is built with this fragment and set as the list's next-page listener.
        listView.setLoadNextPageListener(new LoadMoreListener(this));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new FolderItemLongClickListener(this));
        loadingView=view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        waitView=findView(view, io.vov.vitamio.R.id.pbWait);
        loadView=(ImageView)findView(view, com.elnoren.mobile.jiaxingshilib.R.id.ivLoad);
        loadView.setOnClickListener(this);
        // Both this title-bar button and rightButton in topView have the btnRight id. onClick
        // therefore sends them down the same path.
        Button button=(Button)titleBar.findViewById(com.fanzhou.core.R.id.btnRight);
        button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.elnoren.fanya.aphone.R.drawable.home_menu_left), null, null, null);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
        rightButton=(Button)topView.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.elnoren.fanya.aphone.R.drawable.home_menu_left), null, null, null);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        button=(Button)findView(view, com.fanzhou.core.R.id.btnRight2);
        button.setVisibility(View.GONE);
        waitView.setVisibility(View.GONE);

        if(fromWhere==1){
            titleBar.setVisibility(View.GONE);
        }else{
            titleBar.setVisibility(view.getVisibility());
        }

        noGroupView = (TextView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvNoDataTip);
        // rootView is used here instead of the view parameter. Both refer to the same view only
        // because onCreateView assigns rootView before it calls initViews.
        fragmentContainer = (FrameLayout) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.flReplyMeContainer);

        tabGroup = (RadioGroup) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rgContainer);
        tabGroup.setVisibility(View.VISIBLE);

        leftTab = (RadioButton) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rbtnLeft);
        rightTab = (RadioButton) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rbtnRight);
        leftTab.setText("我的小组");
        rightTab.setText("小组市场");

        tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));

        // This runs after the fromWhere check and sets titleBar visibility again, so the earlier
        // choice is overwritten.
        if(getArguments() != null && getArguments().getBoolean("showTopView", false)){
            topView.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
        }else{
            topView.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first button gets white text and the second gets blue. Swapping the arguments swaps the
     * colors.
     */
    final void highlightTab(RadioButton tabLeft, RadioButton tabRight) {
        tabLeft.setTextColor(activity.getResources().getColor(com.fanzhou.core.R.color.white));
        tabRight.setTextColor(activity.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
    }

    // Shows or hides the group market container
    final void showFragmentContainer(boolean show) {
        // The right button appears only on the my-groups tab, and its icon is set again each time
        // it is shown.
        if (showMyTab) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.elnoren.fanya.aphone.R.drawable.home_menu_left), null, null, null);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // Each branch commits the transaction it builds.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment fragment = getChildFragmentManager().findFragmentById(com.elnoren.mobile.jiaxingshilib.R.id.flReplyMeContainer);

        if (show) {
            if (null == fragment) {
                Bundle args = new Bundle();
                args.putBoolean("isShowTopBar", false);
                // The first show creates the market fragment with isShowTopBar false, so it shows
                // no top bar of its own inside this container.
                GroupCateFragment contentFragment = GroupCateFragment.newInstance(args);
                ft.add(com.elnoren.mobile.jiaxingshilib.R.id.flReplyMeContainer, contentFragment).commitAllowingStateLoss();
            } else {
                // A fragment with no view was detached earlier, so attach rebuilds its view. A
                // fragment that has a view was only hidden, so show is enough.
                if (fragment.getView() == null) {
                    ft.attach(fragment);
                } else {
                    ft.show(fragment);
                }
                // commitAllowingStateLoss lets the switch go through even after the state has been
                // saved, at the cost of losing it if the state is restored later.
                ft.commitAllowingStateLoss();
            }

            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            // The hide path assumes the market fragment has already been added.
            if (fragment.getView() == null) {
                ft.detach(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();

            fragmentContainer.setVisibility(View.GONE);
        }
    }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Taps that come too close together are ignored.
    if (!ClickUtils.isFastClick()) {
      Object selectedItem = parent.getItemAtPosition(position);
      // Folder groups come first and allGroups after them, the same order that
      // collectGroupsInFolder uses. This list is what the folder screen receives as all groups.
      ArrayList<Group> currentGroups = new ArrayList<Group>();
      for (GroupFolder folder : folders) {
        List<Group> groups1 = folder.getList();
        if (groups1 != null) {
          for (Group group : groups1) {
            currentGroups.add(group);
          }
        }
      }
      for (Group group : this.allGroups) {
        currentGroups.add(group);
      }
      if (selectedItem instanceof GroupFolder) {
          // When a host that can open fragments in place exists, the folder opens there. Otherwise
          // it is started as an intent carrying the same data. Both paths record the selected
          // folder.
          if (fragmentHost != null) {
              GroupFolderFragment groupFolderFragment = GroupFolderFragment.newInstance((GroupFolder) selectedItem,
                      currentGroups, collectGroupsInFolder(((GroupFolder) selectedItem).getId()), folders);
              fragmentHost.openFragment(groupFolderFragment);
              selectedFolder = (GroupFolder) selectedItem;
          } else{
              Intent intent = new Intent(activity, GroupFolderFragment.class);
              intent.putExtra("groupFolder", (GroupFolder) selectedItem);
              intent.putParcelableArrayListExtra("mGroups", currentGroups);
              intent.putParcelableArrayListExtra("dirGroups", collectGroupsInFolder(((GroupFolder) selectedItem).getId()));
              intent.putParcelableArrayListExtra("mFolders", folders);
              startFragment(intent);
              selectedFolder = (GroupFolder) selectedItem;
          }
      } else if (selectedItem instanceof Group) {
          // Clearing the folder makes a later onRefresh reload from the server.
          selectedFolder = null;
        Group group = (Group)selectedItem;
        if (group != null) {
          try {
            // Ids that are blank, non-numeric or not positive are ignored.
            if ((StringUtils.isEmpty(group.getId())) || (Integer.parseInt(group.getId()) <= 0)) {
              return;
            }
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }

          // A group that needs approval and has not been joined opens a join request instead of
          // the group detail.
          if (group.getStatus_join() != 1 && group.getIsCheck() == 1) {
            this.showJoinDialog(group);
          } else {
            GroupDetailLauncher.openGroup(getActivity(), group);
            // Only a group with unread messages is marked read, and the dao receives a message
            // keyed by the group's bbsid.
            if (group.getGroupUnReadMsgCount() > 0) {
              GroupUnreadMessage message = toUnreadMessage(group);
              // The local unread count is cleared and cached only if the dao reports the message
              // as marked read.
              if (getGroupDao().markAsRead(message)) {
                group.setGroupUnReadMsgCount(0);
                GroupCache cache = GroupCache.getInstance(getActivity());
                cache.saveGroups(allGroups, folders);
                adapter.refreshItems();
                adapter.notifyDataSetChanged();
              }
            }
              if(fromWhere==1){
                  // In the fromWhere 1 mode the host activity closes once the group is opened.
                  getActivity().finish();
              }
          }
        }
      }
    }
  }

  @Override
  public void onClick(View view)
  {
      // Both the top view and the floating to-top button jump to position 0, which is the search
      // bar header.
      if(view.getId()== io.vov.vitamio.R.id.top||view.getId()== com.elnoren.mobile.jiaxingshilib.R.id.to_top){
          if(listView!=null){
              listView.setSelection(0);
          }
      }else if(view.getId()==com.fanzhou.core.R.id.btnRight){
          if (showMyTab) {
              showNoteMenu(view);
          } else {
              if (fragmentHost != null) {
                  AttentionListFragment attentionListFragment = AttentionListFragment.newInstance(true);
                  fragmentHost.openFragment(attentionListFragment);
              } else {
                  Intent intent = new Intent(activity, AttentionListFragment.class);
                  intent.putExtra("isShowTitle", true);
                  startFragment(intent);
              }
          }


      }else if(view.getId()==com.elnoren.mobile.jiaxingshilib.R.id.ivLoad){
            // A tap on the load image reloads without forcing a refresh, and it is skipped while a
            // load is running.
            loadGroups(true);
      }else if(view.getId()==com.fanzhou.core.R.id.btnRight2){
          openSearch();
      } else if (view.getId() == com.elnoren.mobile.jiaxingshilib.R.id.searchBar) {
          openSearch();
      } else if (view.equals(leftButton)) {
          activity.finish();
      }
  }

  private void showGroupMenu(View v) {
        GroupWidget actionWidget = new GroupWidget();
        actionWidget.setListener(new GroupWidgetListener(this));
        PopupWindow popupWindow = actionWidget.createPopupWindow(getActivity());
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                DensityUtils.dp2px(getActivity(), 8), DensityUtils.dp2px(getActivity(), 64));
        PopupManager.getInstance().addPopup(popupWindow);
    }

  /**
   * The search screen receives every known group, folder contents first and then allGroups,
   * together with the folder list. A group listed in both places is therefore passed twice.
   */
  private void openSearch(){
      Intent intent = new Intent(getActivity(), SearchMyGroupActivity.class);
      ArrayList<Group> groups = new ArrayList<Group>();
      for(GroupFolder folder:folders){
          List<Group> group=folder.getList();
          // A folder whose list is null is skipped, as in the other gathering loops.
          if (group == null) {
              continue;
          }
          for(Group g:group){
              groups.add(g);
          }
      }
      groups.addAll(allGroups);
      intent.putExtra("searchFromGroups", groups);
      intent.putExtra("isShowSearchHistory",true);
      intent.putExtra("isShowSearchButton", false);
      intent.putExtra("groupFolders", folders);
      startActivity(intent);
      // The transition override has to come right after startActivity to apply to that launch.
      getActivity().overridePendingTransition(io.vov.vitamio.R.anim.alpha_in, io.vov.vitamio.R.anim.hold);
  }

    private void showNoteMenu(View view){
       NoteMenuPopup menuPopup=new NoteMenuPopup();
       menuPopup.setCallback(new NoteMenuListener(this));
       PopupWindow popupWindow=menuPopup.createPopupWindow(getActivity());
        // The popup sits at the top right, 8dp in from the edge and 64dp down, and is registered
        // with PopupManager.
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
                DensityUtils.dp2px(getActivity(), 8), DensityUtils.dp2px(getActivity(), 64));
        PopupManager.getInstance().addPopup(popupWindow);
    }

    final void openMyTopics() {
        Intent intent = new Intent(getActivity(), MyTopicListActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("userInfo", LoginManager.getInstance(getActivity()).getUserInfo());
        args.putString("title", getString(com.elnoren.mobile.jiaxingshilib.R.string.personcenter_myTopic));
        intent.putExtra("args", args);
        startActivity(intent);
    }

    final void openGroupList() {
        // Opens a non-public category (ispublic 0) in a container activity, with the top bar shown
        // this time.
        GroupCate cate = new GroupCate();
        cate.setCateName("小组");
        cate.setIspublic(0);

        if (null != cate) {
            Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
            intent.putExtra("class", GroupCateFragment.class.getName());

            Bundle args = new Bundle();
            args.putSerializable("cate", cate);
            args.putBoolean("isShowTopBar", true);
            intent.putExtra("data", args);
            startActivity(intent);
        }
    }

  /**
   * If the logged-in user changed, the state and lists are cleared before reloading. Guests and
   * the fromWhere 1 mode never reload here.
   */
  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    if (hasUserChanged()) {
      // resetData stores the new uid first, so hasUserChanged returns false on the next resume.
      resetData();
      resetData();
    }

    if (resumed) {
      // Each resume reloads without using the cache. The loading flag drops this call if the first
      // load from initData is still running.
      if (!StringUtils.isEqual(currentUid, "guest") && fromWhere != 1) {
        loadGroups(false);
      }
    }
  }

  /**
   * Inside a folder, this only rebuilds the list locally. At the top level, it reloads from the
   * server unless the user is a guest.
   */
  @Override
  public void onRefresh() {
      if (selectedFolder == null) {
          if (!StringUtils.isEqual(currentUid, "guest")) {
              loadGroups(false);
          }
      } else {
          refreshShownGroups();
          adapter.refreshItems();
          adapter.notifyDataSetChanged();
      }
  }

  /**
   * Empties all four lists in place and refreshes the adapter. Nothing reloads here; onResume
   * starts the load right after.
   */
  private void resetData() {
    currentUid = getCurrentUid();
    folders.clear();
    shownGroups.clear();
    joinedGroups.clear();
    allGroups.clear();
    adapter.refreshItems();
    adapter.notifyDataSetChanged();
  }

  /**
   * A blank uid never counts as a change, so logging out keeps the old data until a new user logs
   * in.
   */
  private boolean hasUserChanged() {
    // Example: a stored "u1" with a current "u2" gives true. A current blank uid gives false,
    // whatever is stored.
    return !StringUtils.isBlank(getCurrentUid()) && !getCurrentUid().equals(currentUid);
  }

  private String getCurrentUid() {
    return UrlBuilder.getUid(getActivity());
  }

  /**
   * The unread message is keyed by the group's bbsid, the same key deleteUnreadMessage uses after
   * a delete.
   */
  private GroupUnreadMessage toUnreadMessage(Group group) {
    GroupUnreadMessage message = new GroupUnreadMessage();
    message.setGroupId(group.getBbsid());
    message.setGroupName(group.getName());
    message.setLastUpdateTime(group.getLastUpdateTime());
    return message;
  }

  /**
   * The group is removed from the local lists before the server call returns. DeleteLoaderCallback
   * puts it back at the same position and index if the call fails.
   */
  final void removeGroup(int position, Group group) {
    int index = 0;
    // If the position is out of range, nothing is removed locally and index stays 0. A failed call
    // would still insert the group again at that index.
    if (shownGroups.size() > position) {
      shownGroups.remove(group);
      index = indexOfGroup(group);
      allGroups.remove(index);
      adapter.refreshItems();
      adapter.notifyDataSetChanged();
    }
    listView.closeOpenedItem();

    // Destroying the old loader first ensures initLoader builds a new one with these args, rather
    // than returning the previous result.
    loaderManager.destroyLoader(LOADER_DELETE_GROUP_ID);
    Bundle args = new Bundle();
    // The URL uses the userInfo captured in onAttach.
    args.putString("url", UrlBuilder.getDeleteGroupUrl(userInfo.getId(), group.getId()));
    loaderManager.initLoader(LOADER_DELETE_GROUP_ID, args, new DeleteLoaderCallback(position, index, group));
  }


    /**
     * Returns 0 when no group matches, so callers would remove the first group. The ids are
     * compared with ==, which checks String identity, not content.
     */
    private int indexOfGroup(Group group) {
    for (int i = 0; i < allGroups.size(); ++i) {
      if (allGroups.get(i).getId() == group.getId()) {
        return i;
      }
    }
    return 0;
  }

    /**
     * Only a group whose GroupAuth dismiss flag is 1 can be dismissed. Any other group only shows
     * a toast.
     */
    final void dismissGroup(int position, Group group)
    {
        boolean isAuth = false;
        GroupAuth groupAuth = group.getGroupAuth();
        // isAuth is true only when the group has a GroupAuth whose dismiss flag is 1.
        isAuth = groupAuth != null && groupAuth.getDismiss() == 1;
        if (!isAuth) {
            ToastUtils.showText(activity, "该小组不能解散");
        } else {
            int index = 0;
            if (shownGroups.size() > position) {
                shownGroups.remove(group);
                index = indexOfGroup(group);
                allGroups.remove(index);
            }
            // Unlike removeGroup, the adapter refresh here runs even when the position check
            // skipped the removal.
            adapter.refreshItems();
            adapter.notifyDataSetChanged();
            listView.closeOpenedItem();

            loaderManager.destroyLoader(LOADER_DISMISS_GROUP_ID);
            Bundle args = new Bundle();
            args.putString("url", UrlBuilder.getDismissGroupUrl(userInfo.getId(), group.getId()));
            loaderManager.initLoader(LOADER_DISMISS_GROUP_ID, args, new DismissLoaderCallback(position, index, group));
        }
    }

    /**
     * Holds the shownGroups position and allGroups index captured before the removal, so a failed
     * delete can put the group back where it was.
     */
    private class DeleteLoaderCallback
    implements LoaderManager.LoaderCallbacks<TData<String>>
  {
    private int position;
    private int index;
    private Group group;

    public DeleteLoaderCallback(int position, int index, Group group) {
      this.position = position;
      this.index = index;
      this.group = group;
    }

    @Override
    public Loader<TData<String>> onCreateLoader(int id, Bundle args)
    {
      // Returns null for any id other than LOADER_DELETE_GROUP_ID. removeGroup registers this
      // callback only under that id.
      Loader loader = null;
      if (id == LOADER_DELETE_GROUP_ID)
        loader = new DepDataLoader(activity, args, String.class, false);
      return loader;
    }

    @Override
    public void onLoadFinished(Loader<TData<String>> loader, TData<String> data)
    {
      this.handleDeleteResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<TData<String>> loader)
    {
    }

    /**
     * Result 1 means success. Any other result restores the group to shownGroups at position and
     * to allGroups at index, both captured before the removal.
     */
    public void handleDeleteResult(Loader<TData<String>> loader, TData<String> data) {
      // The loader is destroyed before the result is handled, so the next removeGroup gets a fresh
      // loader and this result is not delivered again.
      loaderManager.destroyLoader(LOADER_DELETE_GROUP_ID);
      if (loadingView.getVisibility() == View.VISIBLE) {
        loadingView.setVisibility(View.GONE);
      }
      if (data.getResult() == 1) {
        getGroupDao().deleteUnreadMessage(group.getBbsid());

        // The cache is rewritten only when the group carried unread messages.
        if (group.getGroupUnReadMsgCount() > 0) {
          GroupCache.getInstance(getActivity()).saveGroups(allGroups, folders);
        }

        onGroupDeleted(group);
      } else {
        String msg = data.getErrorMsg();
        if (StringUtils.isEmpty(msg)) {
          msg = "删除失败";
        }
        ToastUtils.showText(activity, msg);
        // The group goes back into shownGroups at its old position before the adapter refresh.
        // allGroups gets it back afterwards, at the saved index.
        shownGroups.add(position, group);
        adapter.refreshItems();
        adapter.notifyDataSetChanged();
        allGroups.add(index, group);
      }
    }
  }

  /**
   * Works like DeleteLoaderCallback under its own loader id, with a dismiss-specific fallback
   * message on failure.
   */
  private class DismissLoaderCallback
    implements LoaderManager.LoaderCallbacks<TData<String>>
  {
    private int position;
    private int index;
    private Group group;

    public DismissLoaderCallback(int position, int index, Group group)
    {
      this.position = position;
      this.index = index;
      this.group = group;
    }

    @Override
    public Loader<TData<String>> onCreateLoader(int id, Bundle args)
    {
      Loader loader = null;
      if (id == LOADER_DISMISS_GROUP_ID)
        loader = new DepDataLoader(activity, args, String.class, false);
      return loader;
    }

    @Override
    public void onLoadFinished(Loader<TData<String>> loader, TData<String> data)
    {
      this.handleDismissResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<TData<String>> loader)
    {
    }

    public void handleDismissResult(Loader<TData<String>> loader, TData<String> data) {
      // Destroying the loader first makes the next dismissGroup start a fresh request.
      loaderManager.destroyLoader(LOADER_DISMISS_GROUP_ID);
      if (loadingView.getVisibility() == View.VISIBLE) {
        loadingView.setVisibility(View.GONE);
      }
        if (data.getResult() == 1) {
            getGroupDao().deleteUnreadMessage(group.getBbsid());
            if (group.getGroupUnReadMsgCount() > 0) {
                GroupCache.getInstance(getActivity()).saveGroups(allGroups, folders);
            }
            onGroupDeleted(group);
        } else {
            String msg = data.getErrorMsg();
            if (StringUtils.isEmpty(msg)) {
                // This default text is used only when the server sends no error message.
                msg = "解散失败";
            }
            ToastUtils.showText(activity, msg);
            shownGroups.add(position, group);
            adapter.refreshItems();
            adapter.notifyDataSetChanged();
            allGroups.add(index, group);
        }
    }
  }

    private void onGroupDeleted(Group group) {
  }

  @Override
  public boolean onBackPressed() {
    // The first back press only closes a swiped-open row and reports the press as handled. A
    // second press goes to the base class.
    if (this.listView.hasOpenedItem()) {
      this.listView.closeOpenedItem();
      return true;
    } else
      return super.onBackPressed();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    // The cast assumes the binder comes from ResourceCloudService, the only service bound in
    // onActivityCreated.
    this.cloudService = ((ResourceCloudService.CloudServiceBinder)service);
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    this.cloudService = null;
  }

  /**
   * The top state is flipped locally first; TopLoaderCallback undoes it on failure. The top value
   * read before the flip chooses between the top and untop requests.
   */
  private void toggleTop(int position, Group group)
  {
    // The flag is read before setGroupTop flips it. A 0 sends the pin request and a 1 sends the
    // unpin request.
    int top = group.getTop();

    this.setGroupTop(position, group);
    this.listView.closeOpenedItem();

    // A top value other than 0 or 1 sends no request, even though setGroupTop has already moved
    // the group.
    if (top == 0) {
      this.loaderManager.destroyLoader(LOADER_TOP_GROUP_ID);
      Bundle args = new Bundle();
      args.putString("url", UrlBuilder.getTopGroupUrl(this.userInfo.getId(), group.getId()));
      // The old loader is destroyed first, so initLoader builds a new one with this URL instead of
      // returning a cached result. Pin and unpin share the TopLoaderCallback type.
      this.loaderManager.initLoader(LOADER_TOP_GROUP_ID, args, new TopLoaderCallback(group));
    } else if (top == 1) {
      this.loaderManager.destroyLoader(LOADER_UNTOP_GROUP_ID);
      Bundle args = new Bundle();
      args.putString("url", UrlBuilder.getCancelTopGroupUrl(this.userInfo.getId(), group.getId()));
      loaderManager.initLoader(LOADER_UNTOP_GROUP_ID, args, new TopLoaderCallback(group));
    }
  }

  /**
   * Used to undo a toggle after a failed request. Calling setGroupTop a second time flips the top
   * flag back.
   */
  private void toggleTopAtEnd(Group group) {
    // A negative position makes setGroupTop remove the group by identity. By the time the callback
    // runs, the group's row index may have changed.
    this.setGroupTop(-1, group);
  }

  /**
   * A position of 0 or more removes by index from shownGroups; a negative position removes by
   * identity. The group is then placed again in allGroups at an index chosen by its current top
   * flag, and the flag is flipped.
   */
  private void setGroupTop(int position, Group group) {
    if (position >= 0)
      shownGroups.remove(position);
    else {
      shownGroups.remove(group);
    }
    allGroups.remove(group);

    // Worked example: allGroups [T (pinned, time 50), N1 (0, 40), N2 (0, 10)], pinning N2. After
    // N2 is removed, findTopInsertIndex skips T, because 50 is not less than 10, and stops at N1,
    // which is not pinned. The result is [T, N2, N1].
    int index = 0;
    int top = group.getTop();
    if (top == 0) {
      index = findTopInsertIndex(group);
      group.setTop(1);
    } else if (top == 1) {
      // Example: after removal allGroups is [P (pinned, 60), N1 (0, 40)] and the group with time
      // 50 is unpinned. P is skipped as pinned, N1 has 40 < 50, so the index is 1.
      index = findUntopInsertIndex(group);
      group.setTop(0);
    }
    allGroups.add(index, group);
    // shownGroups is rebuilt from allGroups, so the position removal above only matters until this
    // rebuild.
    refreshShownGroups();
    adapter.refreshItems();
    adapter.notifyDataSetChanged();
  }

  /**
   * Returns the first index that holds a non-top group, or a top group updated earlier than this
   * one. This keeps top groups ordered from newest to oldest. Returns 0 if no such index exists.
   */
  private int findTopInsertIndex(Group group)
  {
    for (int i = 0; i < allGroups.size(); ++i) {
      Group current = allGroups.get(i);
      if (current.getTop() != 1 || current.getLastUpdateTime() < group.getLastUpdateTime()) {
        return i;
      }
    }

    return 0;
  }

  /**
   * Returns the first non-top group updated earlier than this one. If none exists, it returns 0,
   * which puts the untopped group at the head.
   */
  private int findUntopInsertIndex(Group group)
  {
    for (int i = 0; i < allGroups.size(); ++i) {
      Group current = allGroups.get(i);
      if ((current.getTop() == 0) && (current.getLastUpdateTime() < group.getLastUpdateTime()))
        return i;
    }

    return 0;
  }

    /**
     * Serves both the pin and the unpin loaders. onCreateLoader ignores the id, and the result
     * handler reads it from the loader.
     */
    private class TopLoaderCallback
    implements LoaderManager.LoaderCallbacks<TData<String>>
  {
    private Group group;

    public TopLoaderCallback(Group group)
    {
      this.group = group;
    }

    @Override
    public Loader<TData<String>> onCreateLoader(int id, Bundle args)
    {
      DepDataLoader loader = null;
      loader = new DepDataLoader(activity, args, String.class, false);
      return loader;
    }

    @Override
    public void onLoadFinished(Loader<TData<String>> loader, TData<String> data)
    {
      this.handleTopResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<TData<String>> loader) {
    }

    /**
     * On failure the toast shows the error message and the local toggle is reversed. The toast is
     * skipped if the fragment is no longer added.
     */
    public void handleTopResult(Loader<TData<String>> loader, TData<String> data) {
      if (loadingView.getVisibility() == View.VISIBLE) {
        loadingView.setVisibility(View.GONE);
      }
      // Only the loader that delivered the result is destroyed, so a pending request of the
      // opposite kind keeps running.
      int id = loader.getId();
      if (id == LOADER_TOP_GROUP_ID)
        loaderManager.destroyLoader(LOADER_TOP_GROUP_ID);
      else if (id == LOADER_UNTOP_GROUP_ID) {
        loaderManager.destroyLoader(LOADER_UNTOP_GROUP_ID);
      }

      // A toast appears on success too, showing the server's message. On failure the error text is
      // shown and the flip is reversed.
      String msg = null;
      if (data.getResult() == 1) {
        msg = data.getMsg();
      } else {
        msg = data.getErrorMsg();

        toggleTopAtEnd(group);
      }
      if (isAdded()) {
        ToastUtils.showText(getActivity(), msg);
      }
    }
  }

  /**
   * Holds the joinedGroups position the group came from and its allGroups index. The index is
   * always 0 because addToFront returns 0.
   */
  private class JoinLoaderCallback
    implements LoaderManager.LoaderCallbacks<TData<String>>
  {
    private int position;
    private int index;
    private Group group;

    public JoinLoaderCallback(int position, int index, Group group)
    {
      this.position = position;
      this.index = index;
      this.group = group;
    }

    @Override
    public Loader<TData<String>> onCreateLoader(int id, Bundle args)
    {
      DepDataLoader loader = null;
      loader = new DepDataLoader(activity, args, String.class, false);
      return loader;
    }

    @Override
    public void onLoadFinished(Loader<TData<String>> loader, TData<String> data)
    {
      this.handleJoinResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<TData<String>> loader)
    {
    }

    /**
     * On failure this undoes joinGroup: it removes allGroups[index], which is always 0, and puts
     * the group back into joinedGroups at its old position with source 1.
     */
    public void handleJoinResult(Loader<TData<String>> loader, TData<String> data) {
      if (loadingView.getVisibility() == View.VISIBLE) {
        loadingView.setVisibility(View.GONE);
      }
      // Destroying the loader makes the next joinGroup call build a fresh loader with its own URL.
      loaderManager.destroyLoader(LOADER_JOIN_ID);
      String msg = null;
      if (data.getResult() == 1) {
        msg = data.getMsg();
      } else {
        msg = data.getErrorMsg();

        allGroups.remove(index);
        refreshShownGroups();

        // The join fields are cleared and source is set back to 1, so the group again counts as a
        // market entry among joinedGroups.
        group.setStatus_join(0);
        group.setJoinState(0);
        group.setSource(1);
        // The group is put back at the joinedGroups position that joinGroup removed it from.
        joinedGroups.add(position, group);
          adapter.refreshItems();
          adapter.notifyDataSetChanged();
      }
      if (isAdded())
        ToastUtils.showText(getActivity(), msg);
    }
  }
}
