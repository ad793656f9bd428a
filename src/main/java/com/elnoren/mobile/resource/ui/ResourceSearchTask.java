/*
 * Background matching for ResourceSearchFragment. It builds searchable text from each resource's
 * parsed content and keeps resources whose text contains the keyword, ignoring case. The title
 * depends only on the content's runtime type, while an author is taken only for certain catalog
 * ids paired with the expected content type. The keyword captured at start is compared with the
 * fragment's current keyword as the loop runs, so a newer search makes this one stop without
 * posting. Matches go to SearchResultUpdateRunnable through the fragment's handler.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ResourceSearchTask implements Runnable {
    final ResourceSearchFragment fragment;

    ResourceSearchTask(ResourceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Captured once, because the fragment field may change while this runs.
        String keyword = fragment.keyword;
        List<Resource> results = new ArrayList<Resource>();
        for (Resource r : fragment.resources) {
            // Checked before each resource: if the keyword has changed, partial results are
            // dropped and nothing is posted.
            if (!StringUtils.isEqual(keyword, fragment.keyword)) {
                results.clear();
                return;
            }
            Object detail = ResourceUtils.parseContent(r);
            String title = "";
            // Content of any other type, or a Clazz without a course, leaves the title empty.
            if (detail instanceof AppInfo) {
                title = ((AppInfo) detail).getName();
            } else if (detail instanceof Course) {
                title = ((Course) detail).name;
            } else if (detail instanceof Clazz && ((Clazz) detail).course != null) {
                title = ((Clazz) detail).course.name;
            } else if (detail instanceof RssChannelInfo) {
                title = ((RssChannelInfo) detail).getChannel();
            } else if (detail instanceof ResVideo) {
                title = ((ResVideo) detail).getTitle();
            } else if (detail instanceof ResWeb) {
                title = ((ResWeb) detail).getResTitle();
            }
            String author = "";
            // The casts here depend on each cataid's content type. For example, "100000001"
            // content that is not an AppInfo gives no author.
            if (r.getCataid().equals("100000001") && detail instanceof AppInfo) {
                author = ((AppInfo) detail).getAuthor();
            } else if (r.getCataid().equals("100000002")) {
                if (detail instanceof Course) {
                    author = ((Course) detail).teacherfactor;
                } else if (detail instanceof Clazz && ((Clazz) detail).course != null) {
                    author = ((Clazz) detail).course.teacherfactor;
                }
            } else if (r.getCataid().equals("100000011") && detail instanceof RssChannelInfo) {
                author = ((RssChannelInfo) detail).getVideoOwner();
            } else if (r.getCataid().equals("100000016") && detail instanceof ResVideo) {
                author = ((ResVideo) detail).getCreator();
            }
            // Title and author are joined with a space, so title T and author A give "T A". A
            // keyword can therefore match either part or span both.
            StringBuilder text = new StringBuilder("");
            if (!StringUtils.isEmpty(title)) {
                text.append(title);
            }
            if (!StringUtils.isEmpty(author)) {
                text.append(" " + author);
            }
            String combined = text.toString();
            if (!StringUtils.isEmpty(combined)) {
                // Upper-casing both sides makes the test case-insensitive, so keyword "alg"
                // matches "Algebra".
                if (combined.toUpperCase().contains(keyword.toUpperCase())) {
                    results.add(r);
                }
            } else if (StringUtils.isEqual(keyword, fragment.keyword)) {
                continue;
            } else {
                return;
            }
        }
        // Posts even an empty list, so the fragment can show its empty tip.
        fragment.handler.post(new SearchResultUpdateRunnable(this, results));
    }
}
