/*
 * Lists conversation search results as three row kinds: common separators, "more" separators and
 * conversation rows. Each SearchResult carries an ItemType and a data object whose class depends
 * on that type. Both separator kinds hold a CodeNamePair, and every other type holds a
 * ConversationInfo. getItemViewType returns the type's ordinal, so the list recycles rows only
 * into views of the same kind. getView then inflates or reuses the matching layout together with
 * the holder stored in its tag.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.SearchResult;
import com.elnoren.mobile.common.CodeNamePair;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

public class SearchResultAdapter extends ConversationAdapter {

    private List<SearchResult> results;
    private LayoutInflater mInflater;

    public SearchResultAdapter(Context context, List<SearchResult> results) {
        // The list is held by reference, so callers must call notifyDataSetChanged after changing
        // it.
        this.results = results;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // context and friendManager are inherited fields, filled here directly instead of through
        // a parent constructor call.
        friendManager = new ContactManager(context);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per ItemType constant, and every ordinal returned below falls in
        // the range 0 to count minus 1.
        return SearchResult.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        SearchResult result = (SearchResult) getItem(position);
        return result.getItemType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResult result = (SearchResult) getItem(position);
        // Because view types follow the ordinal, a non-null convertView here comes from a row of
        // the same type, so its tag casts to the matching holder.
        if (result.getItemType() == SearchResult.ItemType.TYPE_COMMON_SEPARATOR) {
            SeparatorViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.common_search_separator, null);
                holder = new SeparatorViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SeparatorViewHolder) convertView.getTag();
            }
            bindSeparatorView(holder, (CodeNamePair) result.getData());
        } else if (result.getItemType() == SearchResult.ItemType.TYPE_MORE_SEPARATOR) {
            MoreViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.common_search_more, null);
                holder = new MoreViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MoreViewHolder) convertView.getTag();
            }
            bindMoreView(holder, (CodeNamePair) result.getData());
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.conversation_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Conversation rows are bound by the inherited ViewHolder.
            holder.bind((ConversationInfo) result.getData());
        }
        return convertView;
    }

    private void bindMoreView(MoreViewHolder holder, CodeNamePair pair) {
        // The text is hidden, set and shown again, so the row ends up visible and showing the
        // pair's name.
        holder.text.setVisibility(View.GONE);
        holder.text.setText(pair.getName());
        holder.text.setVisibility(View.VISIBLE);
    }

    private void bindSeparatorView(SeparatorViewHolder holder, CodeNamePair pair) {
        // Both views end up visible, with the title showing the pair's name.
        holder.title.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.title.setText(pair.getName());
        holder.divider.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.VISIBLE);
    }

    static class SeparatorViewHolder {
        TextView title;
        View divider;
        View dividerLine;

        SeparatorViewHolder(View root) {
            title = (TextView) root.findViewById(R.id.tv_separator);
            divider = root.findViewById(R.id.divide_view);
            dividerLine = root.findViewById(R.id.v_divider);
            // The extra divider line is switched on once, when the holder is built, not on each
            // bind.
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    static class MoreViewHolder {
        TextView text;

        MoreViewHolder(View root) {
            // The "more" layout reuses the separator's text id.
            text = (TextView) root.findViewById(R.id.tv_separator);
        }
    }
}
