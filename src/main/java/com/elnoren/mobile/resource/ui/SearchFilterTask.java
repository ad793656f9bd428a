/*
 * Filters searchSource on a background thread by matching the keyword against each resource's
 * title and author. Each resource is parsed with ResourceUtils.toResourceObject. The title is
 * chosen by the object's type and the author by the resource's cataid, and the two are joined for
 * a case-insensitive contains test. If the fragment's keyword changes mid-pass, the pass clears
 * searching and posts a new performSearch; otherwise the matches go to SearchResultRunnable
 * together with the keyword they were built for.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class SearchFilterTask implements Runnable {
    final ResourceSearchFragment2 fragment;

    SearchFilterTask(ResourceSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The keyword is captured once so that every row is tested against the same text;
        // fragment.keyword is read later only to detect newer input.
        final String publicKeyword = fragment.keyword;
        final List<Resource> results = new ArrayList<Resource>();
        for (Resource resource : fragment.searchSource) {
            // Checked before each row, so a stale pass stops within one row of a keyword change.
            // searching is cleared before posting, because otherwise the reposted performSearch
            // would return at once.
            if (!StringUtils.equals(publicKeyword, fragment.keyword)) {
                fragment.searching = false;
                fragment.handler.post(new ResumeSearchRunnable(this));
                return;
            }
            final Object object = ResourceUtils.toResourceObject(resource);
            // Stays empty when the object is null, none of the listed types, or a Clazz without a
            // course.
            String title = "";
            if (object instanceof AppInfo) {
                title = ((AppInfo) object).getName();
            } else if (object instanceof Course) {
                String name = ((Course) object).name;
                title = name;
            } else if (object instanceof Clazz && ((Clazz) object).course != null) {
                String name = ((Clazz) object).course.name;
                title = name;
            } else if (object instanceof RssChannelInfo) {
                String channelName = ((RssChannelInfo) object).getChannel();
                title = channelName;
            } else if (object instanceof ResVideo) {
                title = ((ResVideo) object).getTitle();

            } else if (object instanceof ResWeb) {
                title = ((ResWeb) object).getResTitle();

            } else if (object instanceof FolderInfo) {
                title = ((FolderInfo) object).getFolderName();
            } else if (object instanceof Region) {
                title = ((Region) object).getName();
            } else if (object instanceof ResTopic) {
                title = ((ResTopic) object).getTitle();
            } else if (object instanceof ResNote) {
                title = ((ResNote) object).getTitle();
            } else if (object instanceof YunPan) {
                title = ((YunPan) object).getName();
            }

            // The author is read only when the object has the type that goes with its cataid; a
            // mismatched or missing object gives no author.
            String authorName = "";
            if (resource.getCataid().equals("100000001") && object instanceof AppInfo) {
                authorName = ((AppInfo) object).getAuthor();
            } else if (resource.getCataid().equals("100000002")) {
                if (object instanceof Course) {
                    authorName = ((Course) object).teacherfactor;
                } else if (object instanceof Clazz && ((Clazz) object).course != null) {
                    authorName = ((Clazz) object).course.teacherfactor;
                }
            } else if (resource.getCataid().equals("100000011") && object instanceof RssChannelInfo) { // 订阅
                authorName = ((RssChannelInfo) object).getVideoOwner();
            } else if (resource.getCataid().equals("100000016") && object instanceof ResVideo) {
                authorName = ((ResVideo) object).getCreator();
            } else if (StringUtils.equals(resource.getCataid(), "100000018") && object instanceof Region) {
                authorName = ((Region) object).getCreatorName();
            } else if (StringUtils.equals(resource.getCataid(), "100000020") && object instanceof ResTopic) {
                authorName = ((ResTopic) object).getCreaterName();
            } else if (StringUtils.equals(resource.getCataid(), "100000021") && object instanceof ResNote) { // 笔记
                authorName = ((ResNote) object).getCreaterName();
            } else if (StringUtils.equals(resource.getCataid(), "100000019") && object instanceof YunPan) {
                authorName = ((YunPan) object).getAuthor();
            }

            // The author follows a space, so title "Maps" with author "Team" indexes as "Maps
            // Team", and an author alone gives " Team".
            StringBuilder builderStr = new StringBuilder("");
            if (!StringUtils.isEmpty(title)) {
                builderStr.append(title);
            }
            if (!StringUtils.isEmpty(authorName)) {
                builderStr.append(" " + authorName);
            }

            String indexedString = builderStr.toString();

            if (!StringUtils.isEmpty(indexedString)) {
                // Both sides are upper-cased, so keyword "maps" matches "Maps Team", and an
                // author-only keyword such as "team" also matches.
                if (indexedString.toUpperCase().contains(publicKeyword.toUpperCase())) {
                    results.add(resource);
                }
            } else {
                // A row with no indexable text never matches; this branch only rechecks the
                // keyword and restarts the search the same way as the check at the top.
                if (!StringUtils.equals(publicKeyword, fragment.keyword)) {
                    fragment.searching = false;
                    fragment.handler.post(new RestartSearchRunnable(this));
                    return;
                }
            }
        }
        // The results go out with publicKeyword so the main-thread step can tell whether the
        // keyword moved on while this pass ran.
        fragment.handler.post(new SearchResultRunnable(this, results, publicKeyword));
    }
}
