/*
 * Routes bookmark list item actions back to the owning activity. Delete requests go to the
 * activity's confirmation step. Opening hands types 3 and 4 to the activity's local opener. Any
 * other type has its resource rebuilt from the stored JSON and passed to the activity's resource
 * handler.
 */
package com.elnoren.mobile.bookmark;

import com.elnoren.mobile.bookmark.BookmarkAdapter.BookmarkItemListener;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

class BookmarkActionListener implements BookmarkItemListener {
    final BookmarkActivity activity;

    BookmarkActionListener(BookmarkActivity activity) {
        this.activity = activity;
    }

    public void onDeleteBookmark(Bookmark bookmark) {
        this.activity.confirmDeleteBookmark(bookmark);
    }

    public void onOpenBookmark(Bookmark bookmark) {
        byte bookType = 4;
        // Types 3 and 4 skip JSON parsing. For other types, empty JSON info does nothing, a null
        // parsed resource is ignored, and any exception is only logged.
        if(bookmark.getType() != bookType && bookmark.getType() != 3) {
            String jsonInfo = bookmark.getJsonInfo();
            if(!StringUtils.isEmpty(jsonInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonInfo);
                    Resource resource = ResourceParser.parseResourceFromJson(jsonObject);
                    if(resource != null) {
                        this.activity.resourceHandler.openResource(resource);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            this.activity.openLocalBookmark(bookmark, true);
        }
    }
}
