/*
 * A list adapter for market resources: each row shows a title and subtitle parsed from the
 * resource's content, plus one action button. The button reads add or remove according to
 * ResourceDao, checked for the current user and unit each time a row is bound. A tap calls toggle,
 * which deletes or inserts the resource in the database, tells the listener and rebinds the list
 * so the label flips. With no logged-in user every row reads add and toggle does nothing.
 */
package com.elnoren.mobile.resource.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * The apps and channels of the market, each with an add or remove button by whether the user has
 * it on the shelf. Adding puts it at the front of the shelf's root, removing takes it off; the
 * listener then tells the server.
 */
public class MarketAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so outside changes to the list show after notifyDataSetChanged.
     */
    private final List<Resource> resources;
    private ResourceActionListener listener;

    public MarketAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setListener(ResourceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Resource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looked up on every call, so a login change shows on the next bind.
     */
    private UserInfo user() {
        return LoginManager.getInstance(context).getCurrentUser();
    }

    private boolean isAdded(Resource resource) {
        UserInfo user = user();
        // Matches on user id, unit id, resource key and cataid; with no user the resource counts
        // as not added.
        return user != null && ResourceDao.getInstance(context).existsResource(user.getId(), user.getUnitId(),
                resource.getKey(), resource.getCataid());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every view below, including the click listener, is reset on
            // each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_row, parent, false);
        }
        final Resource resource = getItem(position);
        Object content = ResourceUtils.parseContent(resource);
        // Content that is neither AppInfo nor RssChannelInfo keeps the cataName as title and an
        // empty subtitle.
        String title = resource.getCataName();
        String info = "";
        if (content instanceof AppInfo) {
            title = ((AppInfo) content).getName();
            // An app shows its author, or its unit when the author is empty.
            info = StringUtils.isEmpty(((AppInfo) content).getAuthor()) ? ((AppInfo) content).getUnit() : ((AppInfo) content).getAuthor();
        } else if (content instanceof RssChannelInfo) {
            title = ((RssChannelInfo) content).getChannel();
            info = ((RssChannelInfo) content).getVideoOwner();
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.tv_info)).setText(info == null ? "" : info);
        // The second action slot of the shared row layout is always hidden here.
        convertView.findViewById(R.id.tv_action2).setVisibility(View.GONE);
        TextView action = (TextView) convertView.findViewById(R.id.tv_action1);
        // Only IResourceInfo content gets a button, the same check toggle makes before acting.
        action.setVisibility(content instanceof IResourceInfo ? View.VISIBLE : View.GONE);
        // Taken when the row is bound; toggle acts on this value, so the list is rebound after
        // every tap to keep it current.
        final boolean added = isAdded(resource);
        action.setText(added ? R.string.market_remove : R.string.market_add);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(resource, added);
            }
        });
        return convertView;
    }

    /**
     * added chooses the direction: true deletes and false inserts. Nothing happens without a user
     * or without IResourceInfo content.
     */
    final void toggle(Resource resource, boolean added) {
        UserInfo user = user();
        Object content = ResourceUtils.parseContent(resource);
        if (user == null || !(content instanceof IResourceInfo)) {
            return;
        }
        ResourceDao dao = ResourceDao.getInstance(context);
        if (added) {
            dao.deleteByKey(user.getId(), user.getUnitId(), resource.getKey(), resource.getCataid());
            if (listener != null) {
                listener.onResourceDeleted(resource.getKey(), (IResourceInfo) content);
            }
        } else {
            // Changes the passed resource itself before inserting it: it now belongs to the
            // current user and unit. cfid is set to -1, the same value later passed to
            // onResourceSaved as parentFolderId.
            resource.setOwner(user.getId());
            resource.setUnitId(user.getUnitId());
            resource.setCfid(-1L);
            resource.setOrder(dao.getFirstNonTopOrder());
            dao.insertResource(resource);
            if (listener != null) {
                listener.onResourceSaved(resource.getKey(), (IResourceInfo) content, -1L);
            }
        }
        // Rebinds every row so isAdded is read again and the label flips.
        notifyDataSetChanged();
    }

    /** Hears that a market item was put on the shelf (into parentFolderId) or taken off. */
    public interface ResourceActionListener {
        /**
         * url receives the resource's key, and parentFolderId receives -1 from this adapter.
         */
        void onResourceSaved(String url, IResourceInfo resource, long parentFolderId);

        void onResourceDeleted(String url, IResourceInfo resource);
    }
}
