/*
 * Footer for a group-chat details screen that holds a single quit-or-dismiss button. Every
 * constructor inflates the footer layout and hides the button. setGroupData later shows the
 * button, labels it by whether the current user owns the group, and wires its click to the
 * listener set through setGroupInfoFooterListener. The listener is read at click time, so it may
 * be registered before or after setGroupData.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;

/**
 * 群聊详情底部布局
 */
public class GroupInfoFooterView extends RelativeLayout
{


    private Context context;

    private ContactPersonInfo personInfo;

    private View footerView;

    private Button quitButton;

    private EMGroup group;

    private String currentUserId;

    private EMChatOptions chatOptions;

    public View memberMoreView;

    public GroupInfoFooterView(Context context)
    {
        super(context);
        initView(context);
    }

    public GroupInfoFooterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public GroupInfoFooterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        footerView =
                LayoutInflater.from(context).inflate(R.layout.view_conversation_info_footer, null);
        android.widget.RelativeLayout.LayoutParams layoutParams =
                new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        addView(footerView, layoutParams);
        bindViews(footerView);
        // Read once at construction, so the owner check in setGroupData compares against the user
        // who was current when the view was built.
        currentUserId = UrlBuilder.currentUserId(getContext());
        chatOptions = EMChatManager.getInstance().getChatOptions();
    }

    private void bindViews(View view)
    {
        quitButton = (Button) view.findViewById(R.id.btnQuitGroup);
        // Stays hidden until setGroupData receives a non-null group, so a footer without data
        // shows no button.
        quitButton.setVisibility(View.GONE);
        memberMoreView = view.findViewById(R.id.v_member_more);
    }

    public void setGroupData(final EMGroup group)
    {
        // A null group leaves the button, its label and any earlier group unchanged.
        if (group != null)
        {
            this.group = group;
            // Exact string comparison of the owner id with currentUserId; getOwner() is
            // dereferenced, so it must not return null.
            final boolean isGroupOwner = this.group.getOwner().equals(currentUserId);
            quitButton.setVisibility(View.VISIBLE);
            if (isGroupOwner)
            {
                quitButton.setText(context.getString(R.string.pcenter_wechat_dismiss));
            }
            else
            {
                quitButton.setText(context.getString(R.string.pcenter_wechat_quite));

            }

            // Each call replaces the previous click listener. The new one captures this call's
            // group and owner flag, so a click always reports the group set most recently.
            quitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clicks before a listener is registered do nothing.
                    if (listener != null)
                    {
                        listener.onFooterButtonClick(group, isGroupOwner);
                    }
                }
            });
        }
    }

    /**
     * Receives the footer button press with the group and the owner flag; while it is null,
     * presses are ignored.
     */
    GroupInfoFooterListener listener;

    public interface GroupInfoFooterListener
    {
        void onFooterButtonClick(EMGroup group, boolean isGroupOwner);
    }

    public void setGroupInfoFooterListener(GroupInfoFooterListener listener)
    {
        this.listener = listener;
    }
}
