/*
 * Creates or edits a notebook: its name, its open state and, for a top-level notebook, the person
 * groups and circle groups it is shared with. onCreateView loads the stored group ids and group
 * JSON into personGroups and circleGroups, and displayItems mirrors them for the SwipeListView
 * through GroupAdapter. Picking groups goes through NoteSelectContactFragment and comes back in
 * onActivityResult; removals go through confirmDelete and DeleteConfirmListener. saveNoteBook
 * serializes the groups, writes the notebook through NoteBookDao and queues a sync. For
 * SOURCE_TYPE_NEW the screen then waits for a NoteLabel event, which SaveCompleteRunnable handles.
 * onAttach must run before onCreateView, because onCreateView uses the ContactManager that
 * onAttach creates.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.event.NoteLabel;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.fanzhou.widget.SwipeMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteBookEditFragment extends BaseFragment2 implements View.OnClickListener{
	Activity activity;
	private TextView titleView;
	private Button leftButton;
	private Button rightButton;
	View waitView;
	private EditText nameEditText;
	private Bundle arguments;
	private int defaultTextSize = 16;
	/**
	 * Fresh random id generated for each save that queues a sync.
	 */
	private String commitUuid = ""; 
	private NoteBook noteBook;
	private NoteBookDao noteBookManager;
	private Handler handler = new Handler();
	private InputMethodManager imm;
	private View headerView;
    private RadioGroup statusRadioGroup;
    private LinearLayout publicLayout;
    private LinearLayout shareLayout;
    private LinearLayout personalLayout;
    private LinearLayout shareToFriendLayout;
    
    private ImageView nextIcon;
    /**
     * -1 means the caller passed no state; a new notebook then starts at 0 (personal).
     */
    private int openedState = -1;
    /**
     * Rows in the list: either empty (collapsed) or personGroups followed by circleGroups.
     * Removing a row must also remove it from its own list.
     */
    List<Object> displayItems = new ArrayList<Object>();
    List<PersonGroup> personGroups = new ArrayList<PersonGroup>();
    List<Group> circleGroups = new ArrayList<Group>();
    GroupAdapter adapter;
    private ContactManager personGroupManager;
    SwipeListView listView;
    ImageView deleteIcon;
    /**
     * Comma-terminated id strings, rebuilt by buildIdLists at each save.
     */
    private String friendsGroupIds;
    private String circleGroupIds;
    /**
     * Whether the group rows are shown. It also decides what a tap on the share option does.
     */
    private boolean isExpanded = false;
    /**
     * True when a notebook came in through the arguments, so the parent's sharing is copied only
     * into new sub-notebooks.
     */
    private boolean isExistingNoteBook = false;
    /** Whether the notebook's stored groups were shown here, so that removing them all clears them. */
    private boolean hadPersonGroups = false;
    private boolean hadCircleGroups = false;
    /**
     * Holds the notebook's stored circle-group JSON on load, then the JSON rebuilt by
     * buildGroupInfoJson at save.
     */
    private String groupInfoJson = "";
    private TextView loadingText;
    private View openStatusView;
    /**
     * When set, this notebook is a sub-notebook: its state comes from the parent and its own group
     * lists are neither loaded nor saved.
     */
    private NoteBook parentNoteBook;
    private int sourceType;
    private static final int REQUEST_CODE_RESERVED = 9813;
    private static final int REQUEST_CODE_SELECT_GROUP = 9814;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notebook_edit, container, false);
        headerView = inflater.inflate(R.layout.fragment_notebook_edit_header, null);
        arguments = getArguments();
        if (arguments != null) {
			noteBook = (NoteBook) arguments.getParcelable("noteBook");
			parentNoteBook = (NoteBook) arguments.getParcelable("pNoteBook");
			openedState = arguments.getInt("openedState", -1);
			sourceType = arguments.getInt(CommonConstants.EXTRA_SOURCE_TYPE);
        }
        // With no notebook passed, a blank one is made using the requested state (or 0), and the
        // list starts expanded.
        if (noteBook == null) {
			noteBook = new NoteBook();
			noteBook.setName("");
			noteBook.setOpenedState(openedState == -1 ? 0 : openedState);
			isExpanded = true;
		} else {
			isExistingNoteBook = true;
		}
		// Only top-level notebooks load their own groups.
		if (parentNoteBook == null) {
			String friendGroupIds = noteBook.getFriendsGroupIds();
			if (!TextUtils.isEmpty(friendGroupIds)) {
				// Stored ids are comma-separated, and empty pieces are skipped. For example,
				// "12,34," splits into "12" and "34". Ids that ContactManager cannot resolve are
				// dropped.
				String[] idsArray = friendGroupIds.split(",");
				for (String id : idsArray) {
					if (!TextUtils.isEmpty(id)) {
						PersonGroup personGroup = personGroupManager.getPersonGroup(id);
						if (personGroup != null) {
							personGroups.add(personGroup);
						}
					}
				}
			}
			if (!personGroups.isEmpty()) {
				displayItems.addAll(personGroups);
				hadPersonGroups = true;
			}

			// Expected shape: {"circleGroup":[{"groupId":…,"groupName":…}]}, the same shape
			// buildGroupInfoJson writes. On malformed JSON the error is only printed, and groups
			// parsed before the failure are kept.
			groupInfoJson = noteBook.getGroupInfos();
			if (!TextUtils.isEmpty(groupInfoJson)) {
				try {
					JSONObject groupNew = new JSONObject(groupInfoJson);
					JSONArray items = groupNew.optJSONArray("circleGroup");
					if (items != null) {
						for (int i = 0; i < items.length(); i++) {
							JSONObject obj = items.getJSONObject(i);
							if (obj != null) {
								Group group = new Group();
								String groupId = obj.optString("groupId");
								String groupName = obj.optString("groupName");
								group.setId(groupId);
								group.setName(groupName);
								circleGroups.add(group);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Person groups are added first, so they always appear above circle groups.
			if (!circleGroups.isEmpty()) {
				displayItems.addAll(circleGroups);
				hadCircleGroups = true;
			}
		}

		// Runs after the lists are filled, because initViews expands the list when displayItems is
		// non-empty.
		initViews(view);
		return view;
    }

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so a commit event arriving while the fragment is stopped
		// is not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
        this.activity = activity;
        this.personGroupManager = new ContactManager(activity);
        noteBookManager = NoteBookDao.getInstance(activity);
        this.imm = (InputMethodManager) this.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    /**
     * 保存笔记完成
     */
    @Subscribe
    public void onNoteCommitFinish(final NoteLabel event) {
    	// Posted through the fragment's Handler so that the view changes in SaveCompleteRunnable
    	// run on that Handler's thread rather than on the thread that posted the event.
    	handler.post(new SaveCompleteRunnable(this, event));
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    private void initViews(View v) {
		titleView = (TextView) v.findViewById(io.vov.vitamio.R.id.tvTitle);
		// A notebook without a cid has not been stored yet, so it gets the new-folder title;
		// otherwise the rename title.
		if (noteBook == null || TextUtils.isEmpty(noteBook.getCid())) {//修改笔记时noteBook存在
			titleView.setText(getString(R.string.menu_group_list_new_folder));
		} else {
			titleView.setText(getString(R.string.note_Rename));
		}
        // The name field and its clear icon sit in headerView, which becomes the list header, so
        // they scroll together with the group rows.
        nameEditText = (EditText)headerView.findViewById(R.id.editName);
        nameEditText.setFocusable(true);
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.requestFocus();
        deleteIcon = (ImageView) headerView.findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this);
		leftButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setTextSize(16);
		leftButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
		leftButton.setOnClickListener(this);
		rightButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setText(getString(R.string.note_Save));
		rightButton.setTextSize(16);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		waitView = v.findViewById(io.vov.vitamio.R.id.pbWait);
		waitView.setVisibility(View.GONE);
		loadingText = (TextView) v.findViewById(io.vov.vitamio.R.id.tvLoading);
		loadingText.setText("正在保存..");

        openStatusView = headerView.findViewById(R.id.vgOpenStatus);
        statusRadioGroup = (RadioGroup) headerView.findViewById(R.id.rg_status);
        personalLayout = (LinearLayout)headerView.findViewById(R.id.ll_personnal);
        shareToFriendLayout = (LinearLayout) headerView.findViewById(R.id.ll_shareToFriend);
        publicLayout = (LinearLayout) headerView.findViewById(R.id.ll_public);
        shareLayout = (LinearLayout)headerView.findViewById(R.id.ll_share);
        nextIcon = (ImageView) headerView.findViewById(R.id.icon_next);
        listView = (SwipeListView) v.findViewById(R.id.lv);
        listView.disableRefresh();
        listView.setHasMoreData(false);
        listView.setSwipeMode(SwipeMode.ITEM_MENU);
        listView.addHeaderView(headerView, null, true);
        listView.setItemsCanFocus(true);
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        
        personalLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        shareToFriendLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        if (!displayItems.isEmpty()) {
            isExpanded = true;
        }
        nameEditText.setText(noteBook.getName());
        nameEditText.setSelection(nameEditText.length());
        // A sub-notebook takes its parent's state, and the state choices are hidden so the user
        // cannot change it.
        if (parentNoteBook != null) {
            //选择了父笔记的状态
            noteBook.setOpenedState(parentNoteBook.getOpenedState());
            openStatusView.setVisibility(View.GONE);
        }
        // State-to-radio mapping: 0 personal, 1 share to friend, 2 share, 3 public. Any other
        // value leaves nothing checked, and saveNoteBook then reads that as 0.
        if (noteBook.getOpenedState() == 0) {
			statusRadioGroup.check(R.id.rb_personnal_note);
		} else if (noteBook.getOpenedState() == 1) {
			statusRadioGroup.check(R.id.rb_shareToFriend_note);
		} else if (noteBook.getOpenedState() == 2) {
			statusRadioGroup.check(R.id.rb_share_note);
		} else if (noteBook.getOpenedState() == 3) {
			statusRadioGroup.check(R.id.rb_public_note);
		}
        // Added after the stored name is set, so filling in the name does not fire the watcher.
        nameEditText.addTextChangedListener(new NameTextWatcher(this));
        
        updateSaveButton();
    }
    
    /**
     * The button always stays visible; only its colour hints whether saving can succeed, and
     * saveNoteBook does its own checks. It is grey when the name is empty, or when share is chosen
     * for a top-level notebook with no groups. Otherwise it is blue.
     */
    final void updateSaveButton(){
        rightButton.setText(getString(R.string.note_Save));
        if(nameEditText.getText().length() > 0){
            if(statusRadioGroup.getCheckedRadioButtonId() == R.id.rb_share_note
            		&& personGroups.isEmpty()
            		&& circleGroups.isEmpty()
            		&& parentNoteBook == null){
                rightButton.setTextColor(Color.parseColor("#999999"));
                rightButton.setVisibility(View.VISIBLE);
            }else{
                rightButton.setTextColor(Color.parseColor("#0099FF"));
                rightButton.setVisibility(View.VISIBLE);
            }
        }else{
            rightButton.setTextColor(Color.parseColor("#999999"));
            rightButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.equals(leftButton)) {
			hideKeyboard();
			getActivity().setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}else if (v.equals(rightButton)) {
        	saveNoteBook();
        }else if(v.equals(deleteIcon)){
            nameEditText.setText("");
        }else if(v.getId() == R.id.ll_personnal){
            statusRadioGroup.check(R.id.rb_personnal_note);
            hideKeyboard();
            if(isExpanded){
                displayItems.clear();
                adapter.notifyDataSetChanged();
                nextIcon.setImageResource(R.drawable.ic_down);
                isExpanded = !isExpanded;
            }
            updateSaveButton();

        }else if(v.getId() == R.id.ll_public){
            statusRadioGroup.check(R.id.rb_public_note);
            hideKeyboard();
            if(isExpanded){
                displayItems.clear();
                adapter.notifyDataSetChanged();
                nextIcon.setImageResource(R.drawable.ic_down);
                isExpanded = !isExpanded;
            }
            updateSaveButton();

        }else if(v.getId() == R.id.ll_shareToFriend){
            statusRadioGroup.check(R.id.rb_shareToFriend_note);
            hideKeyboard();
            if(isExpanded){
                displayItems.clear();
                adapter.notifyDataSetChanged();
                nextIcon.setImageResource(R.drawable.ic_down);
                isExpanded = !isExpanded;
            }
            updateSaveButton();

        }else if(v.getId() == R.id.ll_share){
            statusRadioGroup.check(R.id.rb_share_note);
            hideKeyboard();
            if(isExpanded){
            	Bundle bundle = new Bundle();
            	Intent intent = new Intent(activity, NoteSelectContactFragment.class);
            	intent.putParcelableArrayListExtra("selectedGroupItems", (ArrayList<? extends Parcelable>) circleGroups);
            	intent.putParcelableArrayListExtra("selectPersonGroups", (ArrayList<? extends Parcelable>) personGroups);
            	intent.putExtras(bundle);
            	startFragmentForResult(intent, REQUEST_CODE_SELECT_GROUP);
            }else{
                displayItems.clear();
                if(personGroups != null && !personGroups.isEmpty()){
                    displayItems.addAll(personGroups);
                }
                if(circleGroups != null && !circleGroups.isEmpty()){
                    displayItems.addAll(circleGroups);
                }
                adapter.notifyDataSetChanged();
                nextIcon.setImageResource(R.drawable.ic_group_info_right_arrow);
                isExpanded = !isExpanded;
            }
            updateSaveButton();
        }
        // Focus is cleared after every click so that no option layout keeps focus.
        clearFocusAll();
	}

    private void clearFocusAll() {
		statusRadioGroup.clearFocus();
		personalLayout.clearFocus();
		publicLayout.clearFocus();
		shareLayout.clearFocus();
		shareToFriendLayout.clearFocus();
	}
    
	private void saveNoteBook() {
		// The JSON and the id strings are rebuilt from the current lists before anything is
		// compared or saved.
		buildGroupInfoJson();
		buildIdLists();
		String nbName = nameEditText.getText().toString().trim();
		// 取得状态
		int state = 0;
		int radid = statusRadioGroup.getCheckedRadioButtonId();
		if (radid == R.id.rb_public_note) {
			state = 3;
		}else if (radid == R.id.rb_share_note) {
			state = 2;
		}else if (radid == R.id.rb_shareToFriend_note) {
			state = 1;
		}
		if (StringUtils.isEmpty(nbName)) {
			ToastUtils.showText(activity, getString(R.string.note_noteisnotempty));
			return;
		}
		String pNoteBookCid = null;
		boolean hasChange = false;
		// The duplicate check runs only when the name changed, and it looks within the parent
		// (pcid null at top level). A new notebook's name starts empty, so any accepted name
		// counts as a change. A same-name notebook whose edit status is 2 or 4 does not block the
		// save.
		if (!nbName.equals(noteBook.getName())) {
			hasChange = true;
			if (parentNoteBook != null) {
				pNoteBookCid = parentNoteBook.getCid();
			}
			NoteBook existNoteBook = noteBookManager.findNoteBookByName(pNoteBookCid, nbName);
			if (existNoteBook != null) {
				if (existNoteBook.getEditStatus() != 2 && existNoteBook.getEditStatus() != 4) {
					ToastUtils.showText(activity, getString(R.string.note_noteisnotmore));
					return;
				}
			}
			noteBook.setPcid(pNoteBookCid);
			noteBook.setName(nbName);
		}

		// For a top-level notebook, the state and the groups come from this screen, and the level
		// is always 1.
		if (parentNoteBook == null) {
			if (noteBook.getOpenedState() != state) {
				hasChange = true;
				noteBook.setOpenedState(state);
			}
			// The id strings are non-empty whenever a list is non-empty, so any selected group
			// marks the notebook as changed even when nothing was edited. Removing all the groups
			// shown here clears the old stored ids.
			if (!TextUtils.isEmpty(friendsGroupIds) || hadPersonGroups) {
				hasChange = true;
				noteBook.setFriendsGroupIds(friendsGroupIds);
			}
			if (!TextUtils.isEmpty(circleGroupIds) || hadCircleGroups) {
				hasChange = true;
				noteBook.setCircleGroupIds(circleGroupIds);
				noteBook.setGroupInfos(groupInfoJson);
			}
			// Share (state 2) with no groups at all is rejected, and nothing is written.
			if (TextUtils.isEmpty(friendsGroupIds) && TextUtils.isEmpty(circleGroupIds) && state == 2) {
				ToastUtils.showText(activity, "请选择共享小组");
				return;
			}
			noteBook.setLevel(1);
		}else if (!isExistingNoteBook) {
			//新创建的二级笔记
			noteBook.setOpenedState(parentNoteBook.getOpenedState());
			noteBook.setFriendsGroupIds(parentNoteBook.getFriendsGroupIds());
			noteBook.setCircleGroupIds(parentNoteBook.getCircleGroupIds());
			noteBook.setGroupInfos(parentNoteBook.getGroupInfos());
			noteBook.setLevel(parentNoteBook.getLevel() + 1);
		}

		// Only a changed notebook is written and queued for sync, under a new commit id together
		// with the notebook's cid.
		if (hasChange) {
			noteBookManager.upsertNoteBook(noteBook);
			commitUuid = UUID.randomUUID().toString();
			NoteSyncManager.getInstance(getActivity()).queueSync(commitUuid, "type_commit_notebook", noteBook.getCid());
		}
		// For SOURCE_TYPE_NEW the activity stays open with the spinner showing, and
		// SaveCompleteRunnable closes it. Other sources finish at once.
		if (sourceType == CommonConstants.SOURCE_TYPE_NEW) {
			waitView.setVisibility(View.VISIBLE);
		}
		getActivity().setResult(Activity.RESULT_OK);
		if (sourceType != CommonConstants.SOURCE_TYPE_NEW) {
			getActivity().finish();
		}
	}
	
	/**
	 * Hides the soft keyboard.
	 */
	public void hideKeyboard() {
		imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
	}
	
	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
       // Result of NoteSelectContactFragment. isFromGroup tells which list the returned array
       // replaces. A null array keeps the old list, and displayItems is rebuilt with person groups
       // first.
       if (requestCode == REQUEST_CODE_SELECT_GROUP) {
           if (resultCode == Activity.RESULT_OK && data != null) {
               boolean isFromGroup = data.getBooleanExtra("isFromGroup", false);
               if (!isFromGroup) {
            	   ArrayList<PersonGroup> selectedPersonGroupItems = data.getParcelableArrayListExtra("selectPersonGroups");
            	   if (selectedPersonGroupItems != null) {
            		   personGroups.clear();
            	       personGroups.addAll(selectedPersonGroupItems);
                   }
            	   displayItems.clear();
                   if(personGroups != null && !personGroups.isEmpty()){
                       displayItems.addAll(personGroups);
                   }
                   if(circleGroups != null && !circleGroups.isEmpty()){
                       displayItems.addAll(circleGroups);
                   }
                   adapter.notifyDataSetChanged();
               } else {
            	   ArrayList<Group> selectedGroupItems = data.getParcelableArrayListExtra("selectedGroupItems");
            	   if (selectedGroupItems != null) {
            		   circleGroups.clear();
            		   circleGroups.addAll(selectedGroupItems);
                   }
            	   displayItems.clear();
                   if(personGroups != null && !personGroups.isEmpty()){
                       displayItems.addAll(personGroups);
                   }
                   if(circleGroups != null && !circleGroups.isEmpty()){
                       displayItems.addAll(circleGroups);
                   }
                   adapter.notifyDataSetChanged();
               }
               updateSaveButton();
           } else {
               super.onActivityResult(requestCode, resultCode, data);
           }
        }
    }
    /**
     * Each id is followed by a comma, so ids 12 and 34 give "12,34,". An empty list gives "",
     * which is what the emptiness checks in saveNoteBook test.
     */
    private void buildIdLists() {
        StringBuilder friendsGroupIdStr = new StringBuilder();

        for (PersonGroup groups : personGroups) {
            friendsGroupIdStr.append("" + groups.getId()).append(",");
        }
        friendsGroupIds = friendsGroupIdStr.toString();
        StringBuilder circleGroupIdStr = new StringBuilder();
        for (Group groups : circleGroups) {
        	circleGroupIdStr.append("" + groups.getId()).append(",");
        }
        circleGroupIds = circleGroupIdStr.toString();
    }
    /**
     * The array is attached before it is filled; the object holds that same array, so the entries
     * added afterwards appear in the output. With no circle groups the result is
     * {"circleGroup":[]}.
     */
    private void buildGroupInfoJson() {
    	JSONObject groupNew = new JSONObject();
    	JSONArray circleGroups = new JSONArray();
        try {
        	groupNew.put("circleGroup", circleGroups);
            for (Group groups : this.circleGroups) {
            	JSONObject group = new JSONObject();
				group.put("groupId", groups.getId());
				group.put("groupName", groups.getName());
                circleGroups.put(group);
            }
        } catch (JSONException e) {
			e.printStackTrace();
		}
        groupInfoJson = groupNew.toString();
    }
    /**
     * The negative button only closes the dialog. The positive button removes the item through
     * DeleteConfirmListener.
     */
    public void confirmDelete(final Object toBeDeleted){
        new ConfirmDialog(activity).setMessage("确定要删除吗？")
                .setNegativeButton("取消", new CancelClickListener2(this))
                .setPositiveButton("确定", new DeleteConfirmListener(this, toBeDeleted)).show();
    }

	/**
	 * Binds displayItems rows, labelled by type, each with a swipe-menu delete button.
	 */
	class GroupAdapter extends BaseAdapter {
		final NoteBookEditFragment fragment = NoteBookEditFragment.this;

		@Override
		public int getCount() {
			return displayItems == null ? 0 : displayItems.size();
		}

		@Override
		public Object getItem(int position) {
			return displayItems == null ? null : displayItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so nothing here can rely on row ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.fragment_notebook_edit_item, null);
			}
			View viewTopLine = view.findViewById(R.id.viewTopline);
			// Only the first row shows the top divider.
			if (position == 0) {
				viewTopLine.setVisibility(View.VISIBLE);
			} else {
				viewTopLine.setVisibility(View.GONE);
			}
			TextView name = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
			TextView type = (TextView) view.findViewById(R.id.tvType);
			final Object itemInfo = displayItems.get(position);
			if (itemInfo instanceof PersonGroup) {
				PersonGroup group = (PersonGroup) itemInfo;
				type.setText("[分组]");
				name.setText(group.getName());
			} else if (itemInfo instanceof Group) {
				Group group = (Group) itemInfo;
				type.setText("[小组]");
				name.setText(group.getName());
			}
			View deleteBtn = view.findViewById(com.fanzhou.bookstore.R.id.tvDelete);
			// The listener is recreated on every bind, so a recycled view deletes its current item
			// rather than the item it was first inflated for.
			deleteBtn.setOnClickListener(new DeleteItemClickListener(this, itemInfo));
			return view;
		}
	}
}
