/*
 * Shows and edits who a notebook is shared with: friend groups from its friendsGroupIds, and
 * circles from the "circleGroup" array in its groupInfos JSON. Both lists are loaded in
 * onCreateView and merged into selectedItems, which the adapter shows with friend groups first. A
 * pick from NoteSelectContactFragment replaces one of the lists, rebuilds selectedItems and calls
 * save. save writes the ids and the JSON back to the notebook and upserts it through NoteBookDao.
 * Going back queues a commit sync for the notebook's cid.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.ui.GroupMemberFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.fanzhou.widget.SwipeListView;
import com.fanzhou.widget.SwipeMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记本共享范围
 */
public class ShareRangeFragment extends BaseFragment2 implements View.OnClickListener {

    private static final int REQUEST_SELECT_SHARE_RANGE = 0x2658; // 9816

    Activity activity;
    private Bundle arguments;

    private Button leftButton;
    private Button rightButton;
    private TextView titleView;

    private NoteBookDao noteBookManager;
    private ContactManager personGroupManager;

    private View loadingView;
    private TextView loadingText;

    private NoteBook noteBook;

    SwipeListView listView;

    ShareRangeAdapter adapter;
    /**
     * Rows shown by the adapter: PersonGroup items followed by Group items, always rebuilt from
     * personGroups and groups.
     */
    List<Object> selectedItems = new ArrayList<>();

    /**
     * selected item
     */
    List<PersonGroup> personGroups = new ArrayList<>();
    /**
     * Circles the notebook is shared with. Each needs only an id and a name, the two fields save
     * writes to the JSON.
     */
    List<Group> groups = new ArrayList<>();
    /**
     * Hold the values save last wrote to the notebook, and stay empty until the first save.
     */
    private String friendsGroupIds = "";
    private String circleGroupIds = "";
    private String groupInfos = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notebook_edit, container, false);
        arguments = getArguments();
        if (arguments != null) {
            noteBook = arguments.getParcelable("noteBook");
        }

        // 获取好友
        String friendsGID = noteBook.getFriendsGroupIds();
        // noteBook comes only from the "noteBook" argument. personGroupManager is ready here
        // because onAttach runs before onCreateView. Empty tokens and ids with no known group are
        // skipped; for example, "3,,5" looks up only "3" and "5".
        if (!TextUtils.isEmpty(friendsGID)) {
            String[] ids = friendsGID.split(",");
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                if (!TextUtils.isEmpty(id)) {
                    PersonGroup group = personGroupManager.findGroup(id);
                    if (group != null) {
                        personGroups.add(group);
                    }
                }
            }
        }
        if (personGroups != null && !personGroups.isEmpty()) {
            selectedItems.addAll(personGroups);
        }

        // 获取圈子
        String groupInfos = noteBook.getGroupInfos();
        if (!TextUtils.isEmpty(groupInfos)) {
            try {
                // Expects an object whose "circleGroup" array holds objects with "groupId" and
                // "groupName", the shape updateGroupInfos writes. A missing key reads as an empty
                // string through optString. On malformed JSON, circles parsed before the error
                // stay in the list.
                JSONObject json = new JSONObject(groupInfos);
                JSONArray groupArray = json.optJSONArray("circleGroup");
                if (groupArray != null) {
                    for (int i = 0; i < groupArray.length(); i++) {
                        JSONObject jsonObject = groupArray.getJSONObject(i);
                        if (null != jsonObject) {
                            Group group = new Group();
                            String groupId = jsonObject.optString("groupId");
                            String groupName = jsonObject.optString("groupName");
                            group.setId(groupId);
                            group.setName(groupName);
                            groups.add(group);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (groups != null && !groups.isEmpty()) {
            selectedItems.addAll(groups);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        noteBookManager = NoteBookDao.getInstance(activity);

        personGroupManager = new ContactManager(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews(View rootView) {

        View mainView = rootView.findViewById(R.id.rlContainer);
        mainView.setBackgroundColor(Color.WHITE);

        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setText("共享范围");

        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setTextSize(16);
        leftButton.setTextColor(getResources().getColor(R.color.account_gray));
        leftButton.setOnClickListener(this);

        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_group_add, 0);
        rightButton.setOnClickListener(this);
        loadingView = rootView.findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        loadingText = (TextView) rootView.findViewById(R.id.tvLoading);

        listView = (SwipeListView) rootView.findViewById(R.id.lv);
        // Editing is allowed only when getPcid() is empty. In that case the add button shows and
        // rows can be swiped to delete; otherwise the list is read-only.
        if (TextUtils.isEmpty(noteBook.getPcid())) {
            rightButton.setVisibility(View.VISIBLE);
            listView.setSwipeMode(SwipeMode.DELETE);
        } else {
            rightButton.setVisibility(View.GONE);
            listView.setSwipeMode(SwipeMode.NONE);
        }

        loadingText.setText("正在保存..");

        adapter = new ShareRangeAdapter();
        listView.setAdapter(adapter);
        listView.setHasMoreData(false);
        listView.loadComplete();
        listView.setOnItemClickListener(new GroupItemClickListener(this));
    }

    /**
     * Opens the member screen for a circle. It writes groupId into this fragment's own arguments
     * bundle and removes "kw" from it before passing the bundle on.
     */
    void openGroupDetail(Group group) {

        Intent comIntent = new Intent(getActivity(), GroupMemberFragment.class);
        Bundle groupBudle = getArguments();
        groupBudle.putString("groupId", group.getId());
        groupBudle.remove("kw");

        comIntent.putExtras(groupBudle);
        openFragment(comIntent);

    }

    @Override
    public void onClick(View v) {
        // Cancel finishes directly with RESULT_CANCELED. Selections were already saved in
        // onActivityResult, so cancelling does not undo them.
        if (v.equals(leftButton)) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else if (v.equals(rightButton)) {
            Bundle bundle = new Bundle();
            
            Intent intent = new Intent(activity, NoteSelectContactFragment.class);
            // The casts hold because both lists are created as ArrayList and are only cleared and
            // refilled afterwards. onActivityResult reads the reply under these same two keys.
            intent.putParcelableArrayListExtra("selectedGroupItems",(ArrayList<? extends Parcelable>) groups);
            intent.putParcelableArrayListExtra("selectPersonGroups",(ArrayList<? extends Parcelable>) personGroups);
            intent.putExtras(bundle);
            openFragmentForResult(intent, REQUEST_SELECT_SHARE_RANGE);
        }
    }

    /**
     * Reads selectedItems directly, so any change means editing that list and then calling
     * notifyDataSetChanged. Any item that is not a PersonGroup is cast to Group.
     */
    class ShareRangeAdapter extends BaseAdapter {
        final ShareRangeFragment fragment = ShareRangeFragment.this;

        @Override
        public int getCount() {
            return selectedItems == null ? 0 : selectedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedItems == null ? null : selectedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.fragment_notebook_share_range_item, null);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            Object item = selectedItems.get(position);
            if(item instanceof PersonGroup) {
                tv_name.setText(((PersonGroup)item).getName());
            }else {
                tv_name.setText(((Group)item).getName());
            }
            // Each bind gives the delete view a new listener for the current item, so a recycled
            // row never acts on the item it showed before.
            View tvDelete = convertView.findViewById(R.id.tvDelete);
            tvDelete.setOnClickListener(new ItemActionClickListener(this, item));

            return convertView;
        }

    }


    /**
     * Asks for confirmation first. Only the positive button passes obj on, to
     * RemoveItemClickListener.
     */
    public void confirmDelete(final Object obj) {
        new ConfirmDialog(activity)
                .setMessage("确定要删除吗？")
                .setNegativeButton("取消", new NoOpClickListener(this))
                .setPositiveButton("确定", new RemoveItemClickListener(this, obj))
                .show();
    }

    /**
     * Ids are written before the JSON, and both before the upsert, so the stored notebook matches
     * the current lists.
     */
    final void save(){
        updateGroupIds();
        updateGroupInfos();
        noteBookManager.upsertNoteBook(noteBook);
    }
    /**
     * Each id is followed by a comma. Friend groups 3 and 5 give "3,5,", and an empty list gives
     * an empty string; the split in onCreateView drops the trailing empty token.
     */
    private void updateGroupIds() {
        // prepare friendsGroupIds
        StringBuilder builder = new StringBuilder();
        for (PersonGroup group : personGroups) {
            builder.append("" + group.getId()).append(",");
        }
        friendsGroupIds = builder.toString();
        StringBuilder circleBuilder = new StringBuilder();
        for (Group group : groups) {
            circleBuilder.append("" + group.getId()).append(",");
        }
        circleGroupIds =  circleBuilder.toString();
        noteBook.setFriendsGroupIds(friendsGroupIds);
        noteBook.setCircleGroupIds(circleGroupIds);
    }

    private void updateGroupInfos() {
        JSONObject object = new JSONObject();
        // The array is put into the object before it is filled. org.json keeps the reference, so
        // circles added afterwards still appear. With no circles, "circleGroup" is an empty array.
        JSONArray circleArray = new JSONArray();
        try {
            // save groups
            object.put("circleGroup", circleArray);
            for (Group group : groups) {
                JSONObject circle = new JSONObject();
                circle.put("groupId", group.getId());
                circle.put("groupName", group.getName());
                circleArray.put(circle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        groupInfos = object.toString();
        noteBook.setGroupInfos(groupInfos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // isFromGroup tells which list the picker returned: friend groups or circles. A null list
        // keeps the old one. Either way, selectedItems is rebuilt with friend groups first, the
        // view is refreshed, and save persists the change at once.
        if (requestCode == REQUEST_SELECT_SHARE_RANGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isFromGroup = data.getBooleanExtra("isFromGroup", false);
                if (!isFromGroup) {
                    ArrayList<PersonGroup> pgs = data.getParcelableArrayListExtra("selectPersonGroups");
                    if (pgs != null) {
                        personGroups.clear();
                        personGroups.addAll(pgs);
                    }
                    selectedItems.clear();
                    if (personGroups != null && !personGroups.isEmpty()) {
                        selectedItems.addAll(personGroups);
                    }
                    if (groups != null && !groups.isEmpty()) {
                        selectedItems.addAll(groups);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ArrayList<Group> g = data.getParcelableArrayListExtra("selectedGroupItems");
                    if (g != null) {
                        groups.clear();
                        groups.addAll(g);
                    }
                    selectedItems.clear();
                    if (personGroups != null && !personGroups.isEmpty()) {
                        selectedItems.addAll(personGroups);
                    }
                    if (groups != null && !groups.isEmpty()) {
                        selectedItems.addAll(groups);
                    }
                    adapter.notifyDataSetChanged();
                }
                save();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
	// Every back press queues a commit sync for this notebook with a fresh request id, whether or
	// not anything changed, then defers to the base class.
	String requestId = UUID.randomUUID().toString();
	NoteSyncManager.getInstance(getActivity()).queueSync(requestId,
		"type_commit_notebook", noteBook.getCid());
	return super.onBackPressed();
    }
}
