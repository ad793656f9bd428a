/*
 * Routes a tap on a lesson activity's thumbnail by the owner fragment's activity type. Type "26"
 * does nothing, and type "5" opens a topic screen or a group detail screen from the attached topic
 * info. Any other type opens the activity's jump URL in a web viewer, with the logged-in user's
 * tid and uid appended. It reads the owner's lessonActive and activity fields on each click, so
 * both must be set before the listener is attached.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.fanya.common.model.ActiveTopic;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.ui.TopicBodyFragment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.util.StringUtils;

class ActiveClickListener implements View.OnClickListener {

    final LessonActiveFragment owner;

    ActiveClickListener(LessonActiveFragment lessonActiveFragment) {
        this.owner = lessonActiveFragment;
    }

    @Override
    public void onClick(View view) {
        if (!StringUtils.isEqual(owner.lessonActive.getActive_type(), "26")) {
            if (StringUtils.isEqual(owner.lessonActive.getActive_type(), "5")) {
                ActiveTopic activeTopic = owner.lessonActive.getOtherinfo();
                if (activeTopic != null) {
                    String cid = activeTopic.getXzid();
                    String bjid = activeTopic.getHtid();
                    activeTopic.getType();
                    int sfbt = activeTopic.getSfbt();
                    // An sfbt of 1 opens the topic body using xzid as the group and htid as the
                    // topic number; any other value opens the group detail with the right-hand
                    // control hidden.
                    if (sfbt == 1) {
                        Intent intent = TopicBodyFragment.buildTopicBodyIntent(owner.activity, null, cid, null, Integer.valueOf(bjid));
                        owner.activity.startActivity(intent);
                    } else {
                        Intent intent = GroupDetailLauncher.buildIntent(owner.activity, null, cid, null);
                        intent.putExtra("hideRight", true);
                        owner.startActivity(intent);
                    }

                }
            } else {
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(2);
                String jurl = owner.lessonActive.getJurl();
                // An empty jump URL means no screen is opened at all.
                if (!StringUtils.isEmpty(jurl)) {
                    LoginManager loginManager = LoginManager.getInstance(owner.activity);
                    String tid = loginManager.getTid();
                    String uid = loginManager.getUid();
                    // Uses "&" if the URL already has a query, otherwise starts one with "?"; for
                    // example "a?x=1" becomes "a?x=1&tid=T&uid=U".
                    jurl = jurl.contains("?") ? (jurl + "&") : (jurl + "?");
                    jurl += ("tid=" + tid + "&uid=" + uid);
                    params.setUrl(jurl);
                    params.setTitle("");
                    Intent intent = new Intent(owner.getActivity(), WebAppCommonViewer.class);
                    intent.putExtra("webViewerParams", params);
                    owner.getActivity().startActivity(intent);
                }
            }
        }
    }
}
