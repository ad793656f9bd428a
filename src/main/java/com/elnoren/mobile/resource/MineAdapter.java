/*
 * Flattens four lists into one ListView sequence, in order: the pairs in items, the recent logs,
 * the pairs in recommendItems, then the favourite or talent rows of the tab the Listener reports.
 * getCount and getItem walk the lists in that order, subtracting each list's size from the
 * position. getItemViewType chooses the layout by the item's class, and getView binds the row.
 * Taps go to small click classes built with this adapter. The Listener supplies the chosen tab,
 * the loading state and the subscriber counts. The lists are held by reference, so the owner
 * changes them and then calls notifyDataSetChanged.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.common.CodeNamePair;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * The rows of the Mine tab, in this order: the "recent" heading with the recent resources (each
 * with a pin and a delete button), then the "recommend" heading with its two tabs (friends'
 * favourites, talents) and a refresh button, then the rows of the chosen tab.
 */
public class MineAdapter extends BaseAdapter {
    /**
     * getViewTypeCount returns 4, so these values must stay within 0 to 3.
     */
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_LOG = 1;
    private static final int TYPE_SHARED = 2;
    private static final int TYPE_TALENT = 3;

    private final Context context;
    private final List<CodeNamePair> items;
    private final List<ResourceLog> recentLogs;
    private final List<CodeNamePair> recommendItems;
    private final List<SharedData> favoriteLogs;
    private final List<TalentData> talents;
    /**
     * While null, the adapter shows tab 0, counts of 0 and an enabled refresh button.
     */
    Listener callback;

    public MineAdapter(Context context, List<CodeNamePair> items, List<ResourceLog> recentLogs,
                       List<CodeNamePair> recommendItems, List<SharedData> favoriteLogs, List<TalentData> talents) {
        this.context = context;
        this.items = items;
        this.recentLogs = recentLogs;
        this.recommendItems = recommendItems;
        this.favoriteLogs = favoriteLogs;
        this.talents = talents;
    }

    public void setListener(Listener callback) {
        this.callback = callback;
    }

    /**
     * Any value other than 0 selects the talents list in tabRows.
     */
    private int tabType() {
        return callback == null ? 0 : callback.getTabType();
    }

    private List<?> tabRows() {
        return tabType() == 0 ? favoriteLogs : talents;
    }

    @Override
    public int getCount() {
        // The tab rows are counted last. Changing the tab changes the count, so the ListView has
        // to be told with notifyDataSetChanged.
        return items.size() + recentLogs.size() + recommendItems.size() + tabRows().size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 1 item, 2 logs, 1 recommend pair and 3 tab rows, position 4 fails 4<1,
        // becomes 3 and fails 3<2, becomes 1 and fails 1<1, becomes 0, and returns tab row 0.
        if (position < items.size()) {
            return items.get(position);
        }
        position -= items.size();
        if (position < recentLogs.size()) {
            return recentLogs.get(position);
        }
        position -= recentLogs.size();
        if (position < recommendItems.size()) {
            return recommendItems.get(position);
        }
        position -= recommendItems.size();
        return tabRows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Chosen by class, so every CodeNamePair, in items or recommendItems, is drawn as a
        // separator.
        if (item instanceof ResourceLog) {
            return TYPE_LOG;
        } else if (item instanceof SharedData) {
            return TYPE_SHARED;
        } else if (item instanceof TalentData) {
            return TYPE_TALENT;
        }
        return TYPE_SEPARATOR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only separators use item_mine_separator; the other three types share item_mine_row.
        // Recycled views come back per view type, so a row view is never rebound as a heading.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    type == TYPE_SEPARATOR ? R.layout.item_mine_separator : R.layout.item_mine_row, parent, false);
        }
        Object item = getItem(position);
        switch (type) {
            case TYPE_LOG:
                bindLog(convertView, (ResourceLog) item);
                break;
            case TYPE_SHARED:
                bindShared(convertView, (SharedData) item);
                break;
            case TYPE_TALENT:
                bindTalent(convertView, (TalentData) item);
                break;
            default:
                bindSeparator(convertView, (CodeNamePair) item);
                break;
        }
        return convertView;
    }

    private void bindSeparator(View view, CodeNamePair separator) {
        ((TextView) view.findViewById(R.id.tv_label)).setText(separator.getName());
        TextView tab0 = (TextView) view.findViewById(R.id.tv_tab0);
        TextView tab1 = (TextView) view.findViewById(R.id.tv_tab1);
        TextView refresh = (TextView) view.findViewById(R.id.tv_refresh);
        // The heading's code is compared with the RECOMMEND ordinal. Any other heading hides both
        // tabs and the refresh button.
        boolean recommend = separator.getCode() == MineFragment.SeparatorId.RECOMMEND.ordinal();
        tab0.setVisibility(recommend ? View.VISIBLE : View.GONE);
        tab1.setVisibility(recommend ? View.VISIBLE : View.GONE);
        refresh.setVisibility(recommend ? View.VISIBLE : View.GONE);
        if (recommend) {
            tab0.setSelected(tabType() == 0);
            tab1.setSelected(tabType() == 1);
            // Listeners are set again on every bind, so a recycled heading view doesn't keep an
            // earlier row's handlers.
            tab0.setOnClickListener(new ResourceTabZeroClick(this));
            tab1.setOnClickListener(new ResourceTabOneClick(this));
            // Per the Listener, hasData reports that the chosen tab is loading, so refresh is
            // disabled while a load runs.
            refresh.setEnabled(callback == null || !callback.hasData());
            refresh.setOnClickListener(new ResourceRefreshClick(this));
        }
    }

    private void bindLog(View view, ResourceLog log) {
        Resource resource = log.getResource();
        ((TextView) view.findViewById(R.id.tv_title)).setText(resource == null ? "" : ResourceAttachmentView.titleOf(resource));
        ((TextView) view.findViewById(R.id.tv_info)).setText(resource == null || resource.getCataName() == null ? "" : resource.getCataName());
        TextView pin = (TextView) view.findViewById(R.id.tv_action1);
        TextView delete = (TextView) view.findViewById(R.id.tv_action2);
        // Shown explicitly because shared and talent rows hide these two buttons, and a recycled
        // row view may come from one of them.
        pin.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        // A topSign of 1 decides both the label and which click class the button gets.
        pin.setText(log.getTopSign() == 1 ? R.string.mine_unpin : R.string.mine_pin);
        pin.setOnClickListener(log.getTopSign() == 1 ? new ResourceLogRemoveClick(this, log) : new ResourceLogDeleteClick(this, log));
        delete.setText(R.string.downloadres_chapterDownload_delete);
        delete.setOnClickListener(new ResourceLogActionClick(this, log));
    }

    private void bindShared(View view, SharedData data) {
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(data.getTitle());
        StringBuilder info = new StringBuilder();
        if (!StringUtils.isEmpty(data.getUname())) {
            info.append(data.getUname());
        }
        // Times of 0 or less are left out. The two-space gap appears only when a name is already
        // there, e.g. "name  2000-01-01", or just the date when there is no name.
        if (data.getInsertTime() > 0) {
            info.append(info.length() == 0 ? "" : "  ").append(DateFormat.format("yyyy-MM-dd", data.getInsertTime()));
        }
        TextView infoView = (TextView) view.findViewById(R.id.tv_info);
        infoView.setText(info);
        // Only the info line takes the tap here, not the whole row.
        infoView.setOnClickListener(new SharedDataClick(this, data));
        view.findViewById(R.id.tv_action1).setVisibility(View.GONE);
        view.findViewById(R.id.tv_action2).setVisibility(View.GONE);
    }

    private void bindTalent(View view, TalentData talent) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(talent.getName());
        // With no listener the count shows as 0.
        int count = callback == null ? 0 : callback.getCount(talent.getPuid());
        ((TextView) view.findViewById(R.id.tv_info)).setText(context.getString(R.string.mine_talent_subscribers, count));
        view.findViewById(R.id.tv_action1).setVisibility(View.GONE);
        view.findViewById(R.id.tv_action2).setVisibility(View.GONE);
    }

    /** What the rows ask of the Mine tab. */
    public interface Listener {
        void showClearAllDialog();

        void showDeleteDialog(ResourceLog log);

        int getTabType();

        void setTab(int tabIndex);

        void loadMoreItems();

        /** Whether the chosen tab is loading. */
        boolean hasData();

        void openUserProfile(SharedData data);

        /** The public subscriptions of the user puid. */
        int getCount(String puid);

        void confirmRemove(ResourceLog log);
    }

    /**
     * Adds nothing to Listener; an implementation of either can be passed to setListener.
     */
    public interface Callbacks extends Listener {
    }
}
