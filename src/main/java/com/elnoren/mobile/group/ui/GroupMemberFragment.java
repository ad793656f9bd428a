/*
 * Loads a group's members page by page into a swipeable list. It lets a user with the right
 * permissions remove members or toggle admins, and in picker mode returns one member. loadPage
 * builds the list or search URL; its callback replaces or extends members, updates allCount and
 * page, and decides whether the list may ask for more. Each removal or admin change is one
 * request, recorded in deletedMembers or adminMembers only after the server agrees. Changes made
 * on the search screen merge into the same lists, and resultData packs both for the hosting
 * activity.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PullToRefreshAndLoadListView;
import com.fanzhou.widget.SwipeListView;
import com.fanzhou.widget.ViewSwipeListItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group ("groupInfo"; a group known only by its bbsid works too), paged from
 * group/groupMemberList, or those matching "searchContent" (group/searchGroupMemberList).
 * "intent_from" tells the use: the group's members (44026, 44027 by bbsid), managing them (44030:
 * the removed members and the new admins go back), or, without it, picking one member (the admin
 * picker: "addMember" goes back). A member the user may manage slides to show remove and admin.
 */
public class GroupMemberFragment extends BaseFragment {

    /**
     * Members requested per page. With allCount 85, pages of 40, 40 and 5 fill the list; after the
     * third (85 of 85) no more are asked for.
     */
    static final int PAGE_SIZE = 40;
    static final int REQUEST_SEARCH = 1;
    /** manager values of a member: the creator and the admins. */
    static final int ROLE_CREATOR = 1;
    static final int ROLE_ADMIN = 2;

    /**
     * Never null after onAttach: a missing "groupInfo" becomes an empty Group, whose null id and
     * bbsid go out as empty strings.
     */
    Group group;
    /**
     * 0 when the arguments lack "intent_from", which makes this the picker.
     */
    int from;
    /**
     * A non-empty value turns this screen into the result list of a search.
     */
    String keyword;
    /**
     * The adapter reads this list directly, so every change here is followed by
     * notifyDataSetChanged.
     */
    final List<GroupMember> members = new ArrayList<GroupMember>();
    /** Members removed here, and members made (or no longer) admins here. */
    ArrayList<GroupMember> deletedMembers = new ArrayList<GroupMember>();
    ArrayList<GroupMember> adminMembers = new ArrayList<GroupMember>();
    /**
     * Total the server reports; compared with members.size() to decide whether another page
     * exists.
     */
    int allCount;
    /**
     * Last page loaded successfully. The next-page listener asks for page + 1, so a failed page is
     * asked for again rather than skipped.
     */
    int page;
    /**
     * Set while a request is in flight, so the next-page callback and the retry tip cannot start a
     * second load.
     */
    boolean loading;
    SwipeListView listView;
    TextView titleView;
    TextView tipView;
    MemberAdapter adapter;

    public static GroupMemberFragment newInstance(Bundle args) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            group = args.getParcelable("groupInfo");
            from = args.getInt("intent_from");
            keyword = args.getString("searchContent");
        }
        if (group == null) {
            group = new Group();
        }
    }

    /**
     * Without an "intent_from" no remove or admin options are offered, and a click returns the
     * member.
     */
    boolean isPicker() {
        return from == 0;
    }

    boolean isSearch() {
        return !StringUtils.isEmpty(keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // titleView is looked up before the search branch removes the first child, and loadPage
        // updates the title only outside search.
        LinearLayout root = GroupTitleBar.page(activity, isPicker() ? "选择成员" : "小组成员");
        titleView = (TextView) root.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTitle);
        if (isSearch()) {
            // The search screen has its own bar; the results only.
            root.removeViewAt(0);
        } else {
            root.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
            // A plain clickable text serves as the search box: it takes no input and opens the
            // search screen.
            TextView search = new TextView(activity);
            int pad = DensityUtils.dp2px(activity, 10);
            search.setPadding(pad, pad, pad, pad);
            search.setGravity(Gravity.CENTER);
            search.setText("搜索成员");
            search.setTextColor(0xff999999);
            search.setBackgroundColor(Color.WHITE);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch();
                }
            });
            LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            searchParams.setMargins(pad, pad, pad, pad);
            root.addView(search, searchParams);
        }
        tipView = new TextView(activity);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, DensityUtils.dp2px(activity, 40), 0, 0);
        tipView.setTextColor(0xff999999);
        tipView.setVisibility(View.GONE);
        // Tapping the tip retries only while nothing is listed, which is when a first-page failure
        // put its retry text there.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (members.isEmpty()) {
                    loadPage(1);
                }
            }
        });
        root.addView(tipView);

        listView = new SwipeListView(activity);
        adapter = new MemberAdapter();
        listView.setAdapter(adapter);
        // loadPage drops this call while a load is running.
        listView.setLoadNextPageListener(new PullToRefreshAndLoadListView.LoadListener() {
            @Override
            public void onLoadNextPage() {
                loadPage(page + 1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through the parent maps positions taken by header or footer views
                // correctly; clicks on those views are ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof GroupMember) {
                    onMemberClick((GroupMember) item);
                }
            }
        });
        // Zero height with weight 1 lets the list take whatever space the bar, search box and tip
        // leave.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        loadPage(1);
        return root;
    }

    final String uid() {
        return UrlBuilder.getUid(activity);
    }

    /** One page of members: {"data":{"list":[GroupMember...],"allCount":n,"pageCount":m}}. */
    final void loadPage(final int pageNum) {
        // A second call during a load is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        String groupId = group.getId() == null ? "" : group.getId();
        String bbsid = group.getBbsid() == null ? "" : group.getBbsid();
        // Search and plain lists differ only in the endpoint and the keyword. Both send the
        // group's id, its bbsid, the user's uid and the paging values.
        String url = isSearch()
                ? UrlBuilder.searchGroupMemberListUrl(groupId, bbsid, uid(), keyword, 1, pageNum, PAGE_SIZE)
                : UrlBuilder.getGroupMemberListUrl(groupId, bbsid, uid(), 1, pageNum, PAGE_SIZE);
        // Only the first page shows the loading tip; later pages show no tip.
        if (pageNum == 1) {
            showTip("正在加载…");
        }
        GroupRequest.get(url, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                // Cleared first, even when the fragment has gone, so the flag never stays set
                // after an answer.
                loading = false;
                if (!isAdded()) {
                    return;
                }
                listView.onLoadComplete();
                if (!ok) {
                    // The list would ask for the page again at once, and again on each failure.
                    listView.setHasMoreData(false);
                    if (pageNum == 1) {
                        showTip(message + "\n点击重试");
                    } else {
                        ToastUtils.showText(activity, message);
                    }
                    return;
                }
                // A missing "data" gives an empty page and keeps the previous allCount; a "list"
                // that fails to parse also counts as an empty page.
                JSONObject data = answer.optJSONObject("data");
                List<GroupMember> list = new ArrayList<GroupMember>();
                if (data != null) {
                    try {
                        list = JsonListParser.parseList(data.optString("list"), GroupMember.class);
                    } catch (Exception e) {
                        list = new ArrayList<GroupMember>();
                    }
                    // Without "allCount" the page's own size stands in. A first page of 40 with no
                    // count gives allCount 40, and 40 < 40 fails, so paging stops.
                    allCount = data.optInt("allCount", list.size());
                }
                // Page 1 replaces the list, so a retry or a reload after search starts afresh;
                // later pages append.
                if (pageNum == 1) {
                    members.clear();
                }
                members.addAll(list);
                page = pageNum;
                adapter.notifyDataSetChanged();
                // More is offered only when the page brought members and fewer than allCount are
                // shown. An empty page stops paging even if the count says otherwise.
                listView.setHasMoreData(!list.isEmpty() && members.size() < allCount);
                showTip(members.isEmpty() ? (isSearch() ? "没有找到相关成员" : "还没有成员") : null);
                if (!isSearch()) {
                    titleView.setText((isPicker() ? "选择成员" : "小组成员") + "(" + allCount + ")");
                }
            }
        });
    }

    /**
     * A null text hides the tip; any other text shows it.
     */
    final void showTip(String text) {
        tipView.setText(text == null ? "" : text);
        tipView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    final void onMemberClick(GroupMember member) {
        if (isPicker()) {
            // The member goes back as a Parcelable under "addMember" and the screen closes.
            Intent data = new Intent();
            data.putExtra("addMember", (android.os.Parcelable) member);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            return;
        }
        // Outside the picker, a click opens the member's profile by uid.
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", member.getUid());
        startActivity(intent);
    }

    final void openSearch() {
        // The search screen gets the same group and mode, so it can pick, remove and set admins
        // under the same rules and report back the same way.
        Intent intent = new Intent(activity, SearchGroupMemberActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putInt("intent_from", from);
        intent.putExtra("args", args);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            // A pick made in search ends this screen with the search screen's own result.
            if (data.hasExtra("addMember")) {
                // A member picked in the search: picked here too.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                // Otherwise the search screen may have removed members or changed admins. Its
                // lists are merged into ours, and page 1 reloads to show the server's state.
                Bundle args = data.getBundleExtra("args");
                if (args != null) {
                    mergeMembers(deletedMembers, args.getSerializable("delMembers"));
                    mergeMembers(adminMembers, args.getSerializable("setAdminMembers"));
                }
                loadPage(1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void mergeMembers(ArrayList<GroupMember> into, java.io.Serializable list) {
        // Anything other than an ArrayList, null included, is ignored. Each member is first
        // removed (by GroupMember's equals) and then appended, so a member changed on both screens
        // appears once, with the object that arrived last.
        if (list instanceof ArrayList) {
            for (GroupMember m : (ArrayList<GroupMember>) list) {
                into.remove(m);
                into.add(m);
            }
        }
    }

    private GroupAuth auth() {
        // A group without auth gets a fresh GroupAuth, so the permission checks never read null.
        return group.getGroupAuth() == null ? new GroupAuth() : group.getGroupAuth();
    }

    /**
     * Removal needs the group's delMem permission to be 1. It is never offered in the picker, for
     * the creator, or on the user's own row.
     */
    boolean canRemove(GroupMember member) {
        return !isPicker() && auth().getDelMem() == 1 && member.getManager() != ROLE_CREATOR
                && !StringUtils.isEqual(member.getUid(), uid());
    }

    /**
     * Same rule as canRemove, but checked against the addManager permission.
     */
    boolean canSetAdmin(GroupMember member) {
        return !isPicker() && auth().getAddManager() == 1 && member.getManager() != ROLE_CREATOR
                && !StringUtils.isEqual(member.getUid(), uid());
    }

    final void confirmRemove(final GroupMember member) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("确定将" + member.getName() + "移出小组吗？");
        dialog.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
        // The member is removed only on the positive button; cancel does nothing.
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeMember(member);
            }
        });
        dialog.show();
    }

    /** group/removeGroupMember: groupId, uid (the remover), memberUid. */
    final void removeMember(final GroupMember member) {
        // Closes any slid-open row first, so its options are not left showing while the list
        // changes.
        listView.closeOpenedItems();
        String url = UrlBuilder.url("group", "removeGroupMember", "groupId", group.getId(), "uid", uid(),
                "memberUid", member.getUid());
        GroupRequest.get(url, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                if (!isAdded()) {
                    return;
                }
                if (!ok) {
                    ToastUtils.showText(activity, message);
                    return;
                }
                // Local state changes only after the server agrees. The member leaves the list and
                // joins deletedMembers, and both counts drop by one but never below zero.
                members.remove(member);
                deletedMembers.add(member);
                allCount = Math.max(0, allCount - 1);
                group.setMem_count(Math.max(0, group.getMem_count() - 1));
                // Marks the cached groups stale, since this group's member count changed.
                GroupCache.getInstance().invalidate();
                adapter.notifyDataSetChanged();
                ToastUtils.showText(activity, "已移出小组");
            }
        });
    }

    final void toggleAdmin(final GroupMember member) {
        listView.closeOpenedItems();
        // A manager of 0 sends 1 and becomes 2; a manager of 2 sends 0 and becomes 0. The creator
        // never gets here, because canSetAdmin excludes it.
        final boolean makeAdmin = member.getManager() != ROLE_ADMIN;
        String url = UrlBuilder.getSetGroupAdminUrl(group.getId(), uid(), member.getUid(), makeAdmin ? 1 : 0);
        GroupRequest.get(url, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                if (!isAdded()) {
                    return;
                }
                if (!ok) {
                    ToastUtils.showText(activity, message);
                    return;
                }
                // Changes the same object the adapter shows. It then moves the member to the end
                // of adminMembers, so a member toggled twice is listed once with its final role.
                member.setManager(makeAdmin ? ROLE_ADMIN : 0);
                adminMembers.remove(member);
                adminMembers.add(member);
                adapter.notifyDataSetChanged();
                ToastUtils.showText(activity, makeAdmin ? "已设为管理员" : "已取消管理员");
            }
        });
    }

    /** What the member screens hand back: the removed members and the changed admins. */
    Intent resultData() {
        Intent data = new Intent();
        // Carries the mode back. The two lists use the keys this fragment's onActivityResult also
        // reads, so results from the search screen merge the same way.
        data.putExtra("request_result_code", from);
        Bundle bundle = new Bundle();
        bundle.putSerializable("delMembers", deletedMembers);
        bundle.putSerializable("setAdminMembers", adminMembers);
        data.putExtra("args", bundle);
        return data;
    }

    /** A member row: photo, name, school, role; sliding shows what the user may do with it. */
    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GroupMember member = members.get(position);
            // Views are built afresh on each call. The swipe item holds the row first, then zero
            // to two options.
            ViewSwipeListItem item = new ViewSwipeListItem(activity);
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            int pad = DensityUtils.dp2px(activity, 12);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            GroupAvatar avatar = new GroupAvatar(activity);
            avatar.setImage(member.getPic());
            int size = DensityUtils.dp2px(activity, 40);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            TextView name = new TextView(activity);
            name.setTextSize(16);
            name.setTextColor(0xff333333);
            // Falls back to the nickname when the name is empty.
            name.setText(StringUtils.isEmpty(member.getName()) ? member.getNick() : member.getName());
            texts.addView(name);
            if (!StringUtils.isEmpty(member.getSchoolname())) {
                TextView school = new TextView(activity);
                school.setTextSize(13);
                school.setTextColor(0xff999999);
                school.setText(member.getSchoolname());
                texts.addView(school);
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Only the creator (1) and admins (2) get a label.
            String role = member.getManager() == ROLE_CREATOR ? "创建者" : member.getManager() == ROLE_ADMIN ? "管理员" : null;
            if (role != null) {
                TextView roleView = new TextView(activity);
                roleView.setText(role);
                roleView.setTextSize(12);
                roleView.setTextColor(0xff0099ff);
                row.addView(roleView);
            }
            // Once the list is laid out, the row takes its full width, so the options added after
            // it lie beyond the visible width; before layout it falls back to MATCH_PARENT.
            item.addView(row, new LinearLayout.LayoutParams(parent.getWidth() > 0 ? parent.getWidth()
                    : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The admin option comes before remove, and its text follows the member's current
            // role.
            if (canSetAdmin(member)) {
                addOption(item, member.getManager() == ROLE_ADMIN ? "取消管理员" : "设为管理员", 0xffff9500,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleAdmin(member);
                            }
                        });
            }
            if (canRemove(member)) {
                addOption(item, "移出", 0xffff3b30, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRemove(member);
                    }
                });
            }
            // A row with no options cannot slide.
            item.setSlideable(item.getChildCount() > 1);
            return item;
        }

        private void addOption(LinearLayout item, String text, int color, View.OnClickListener listener) {
            TextView option = new TextView(activity);
            option.setGravity(Gravity.CENTER);
            option.setText(text);
            option.setTextColor(Color.WHITE);
            option.setBackgroundColor(color);
            option.setOnClickListener(listener);
            item.addView(option, new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 84),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
