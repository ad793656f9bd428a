/*
 * Reuses ConversationAdapter rows as a pick list. Each row has its unread count, time, content and
 * actions hidden, and shows a checkbox unless checking is off or the item is type 21. Group and
 * course names get a suffix. The box is ticked when the item's id is in the selected list, and
 * taps on the check area go to the adapter's listener through ConversationCheckClickListener.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.chat.ConversationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConversationCheckAdapter extends ConversationAdapter {
	/**
	 * Items are matched by id, not by identity; null or empty means nothing is selected.
	 */
	private ArrayList<ConversationInfo> selectedConversations;
    private boolean checkable = true;

	public ConversationCheckAdapter(Context context, List<ConversationInfo> results) {
		super(context, results);
	}
	
	public void setSelectedConversations(ArrayList<ConversationInfo> selectedConversations){
		this.selectedConversations = selectedConversations;
	}

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ConversationInfo info = (ConversationInfo) getItem(position);
        // This changes the shared info object itself before the base class draws the row.
        info.setUnReadCount(0); // hide unread count on check list

        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.layoutActions(0, false, false);

        if (checkable && info.getType() != 21) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.checkArea.setVisibility(View.VISIBLE);
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.checkArea.setVisibility(View.GONE);
        }

        // hide unneeded views
        holder.timeView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.GONE);

        // Reads the name the base getView just set, so the suffix is added to that name.
        CharSequence nameStr = holder.nameView.getText();
        String suffix = "";
        if (info.getType() == 2 || info.getType() == 11) {
            suffix = (info.getType() == 11 ? "（课程）" : "（群聊）");
        }
        if (!TextUtils.isEmpty(suffix)) {
            // Appending to an Appendable text keeps any spans; making a String drops any styling.
            if (nameStr instanceof Appendable) {
                Appendable in = (Appendable) nameStr;
                try {
                    in.append(suffix);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                nameStr = nameStr.toString() + suffix;
            }

            holder.nameView.setText(nameStr);
        }

        if (isSelected(info)) {
            holder.selectCheckBox.setChecked(true);
        } else {
            holder.selectCheckBox.setChecked(false);
        }

        // With no listener, no click handler is set here.
        if (listener != null) {
            holder.checkArea.setOnClickListener(new ConversationCheckClickListener(this, info));
        }

		return view;
	}

	/**
	 * Linear scan comparing ids with equals; the conversation's id must not be null.
	 */
	private boolean isSelected(ConversationInfo conversation) {
		if(selectedConversations == null || selectedConversations.isEmpty()){
			return false;
		}
		
    	for(ConversationInfo temp : selectedConversations){
    		if(conversation.getId().equals(temp.getId())){
    			return true;
    		}
    	}
    	return false;
	}
}
