/*
 * Reuses ReplyMeListFragment's searching list, changing only the title, the search screen it opens
 * and the page URL, which here asks group/myReplies for the user's own replies.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.UrlBuilder;

/** The replies the user wrote (group/myReplies), searched like the replies to the user. */
public class MyReplySearchFragment extends ReplyMeListFragment {

    private static final int PAGE_SIZE = 20;

    public static MyReplySearchFragment newInstance(Bundle args) {
        MyReplySearchFragment fragment = new MyReplySearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "我的回复";
    }

    @Override
    protected Class<?> getSearchActivity() {
        return MyReplySearcherActivity.class;
    }

    @Override
    protected String getPageUrl(String uid, int pageNo) {
        // keyword is inherited from ReplyMeListFragment; pages hold 20 replies and pageNo counts
        // from whatever the parent passes.
        return UrlBuilder.url("group", "myReplies", "uid", uid, "keyword", keyword, "page", pageNo, "pageSize", PAGE_SIZE);
    }
}
