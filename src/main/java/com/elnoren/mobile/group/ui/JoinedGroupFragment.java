/*
 * Shows the groups a user has joined, in a page built in code: title bar, an optional owner row, a
 * tip text and a list. load fetches group/circles for the owner (or the signed-in user), refills
 * the shared groups list in place, and updates the tip and the count in the title. The tip doubles
 * as the loading, error-with-retry and empty message.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups a user joined, from the user's page ("userInfo", "addedGroupCount" as shown there):
 * the user's name at the top opens the user's page, a group opens the group (group/circles).
 */
public class JoinedGroupFragment extends BaseFragment {

    /** The user whose groups these are. */
    UserInfo owner;
    /**
     * Starts from the "addedGroupCount" argument and is replaced after each load by the server's
     * allCount or, without it, by the number of groups parsed.
     */
    int addedGroupCount;
    /**
     * The adapter holds this same list, so it is always cleared and refilled rather than
     * reassigned.
     */
    final List<Group> groups = new ArrayList<Group>();
    GroupListAdapter adapter;
    TextView tipView;
    TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            owner = (UserInfo) args.getSerializable("userInfo");
            addedGroupCount = args.getInt("addedGroupCount");
        }
        // The page counts as the user's own when no owner was passed or the owner's id equals the
        // signed-in uid; this picks the title and whether the owner row appears.
        boolean self = owner == null || StringUtils.isEqual(owner.getId(), UrlBuilder.getUid(activity));
        LinearLayout page = GroupTitleBar.page(activity, titleFor(self));
        titleView = (TextView) page.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTitle);
        page.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        if (owner != null && !self) {
            // The real name is preferred, with the plain name as fallback; a null name is shown as
            // an empty string.
            String name = StringUtils.isEmpty(owner.getRealName()) ? owner.getName() : owner.getRealName();
            LinearLayout ownerRow = GroupTitleBar.row(activity, name == null ? "" : name, "查看主页 >");
            ownerRow.setOnClickListener(new ProfileUserClickListener(this));
            page.addView(ownerRow);
        }
        tipView = new TextView(activity);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, DensityUtils.dp2px(activity, 40), 0, 0);
        tipView.setTextColor(0xff999999);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads only while the list is empty, so both the error text and the empty
                // text act as a retry button.
                if (groups.isEmpty()) {
                    load();
                }
            }
        });
        page.addView(tipView);
        ListView list = new ListView(activity);
        adapter = new GroupListAdapter(groups, activity);
        adapter.setEditable(false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is checked with instanceof, so only a Group row opens a group detail.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Group) {
                    GroupDetailLauncher.openGroupDetail(activity, (Group) item);
                }
            }
        });
        // Height 0 with weight 1 lets the list take whatever height the title, owner row and tip
        // leave.
        page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // load runs last because it writes to tipView and its result goes to the adapter, both
        // created above.
        load();
        return page;
    }

    private String titleFor(boolean self) {
        String base = self ? "我的小组" : "TA的小组";
        // With addedGroupCount 5 on the user's own page this gives "我的小组(5)"; a count of 0 or less
        // gives the base text alone.
        return addedGroupCount > 0 ? base + "(" + addedGroupCount + ")" : base;
    }

    /** group/circles: {"data":{"list":[Group...]}} (or the list as data). */
    final void load() {
        String userId = owner == null ? UrlBuilder.getUid(activity) : owner.getId();
        tipView.setText("正在加载…");
        tipView.setVisibility(View.VISIBLE);
        GroupRequest.get(UrlBuilder.circlesUrl(userId), new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                // The reply can arrive after the fragment has left, when its views no longer
                // belong to a screen.
                if (!isAdded()) {
                    return;
                }
                if (!ok) {
                    // On failure the list is left as it was, and the tip stays visible with a
                    // retry hint.
                    tipView.setText(message + "\n点击重试");
                    return;
                }
                Object data = answer.opt("data");
                // An object under data yields its "list" text and an array its own text; anything
                // else yields null and an empty list.
                String json = data instanceof JSONObject ? ((JSONObject) data).optString("list")
                        : data instanceof JSONArray ? data.toString() : null;
                List<Group> list = new ArrayList<Group>();
                try {
                    if (json != null) {
                        list = JsonListParser.parseList(json, Group.class);
                    }
                } catch (Exception e) {
                    list = new ArrayList<Group>();
                }
                groups.clear();
                groups.addAll(list);
                adapter.notifyDataSetChanged();
                tipView.setText(groups.isEmpty() ? "还没有加入小组" : "");
                tipView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
                // With {"allCount":12} the title shows 12 even when fewer groups came in; without
                // allCount the parsed size is used.
                if (data instanceof JSONObject && ((JSONObject) data).has("allCount")) {
                    addedGroupCount = ((JSONObject) data).optInt("allCount");
                } else {
                    addedGroupCount = groups.size();
                }
                // The title is rebuilt from the new count, with the same own-page test as in
                // onCreateView.
                boolean self = owner == null || StringUtils.isEqual(owner.getId(), UrlBuilder.getUid(activity));
                titleView.setText(titleFor(self));
            }
        });
    }
}
