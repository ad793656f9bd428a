/*
 * Filters the fragment's resources by keyword. For each resource it builds a text from a title,
 * chosen by the content's type, and a description, chosen by the resource's catalog id, joined by
 * a space. The resource is kept when that text contains the keyword, ignoring case. When done it
 * clears searchingResource and posts a ResourceContentResultUpdater with the matches. If the
 * fragment's keyword changed meanwhile, a ResourceFilterRestartTask is posted first. Inside the
 * loop, a changed keyword posts a ResourceFilterInterruptTask for each remaining resource, and the
 * loop keeps filtering.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ResourceContentFilterTask implements Runnable {
    final MineSearchFragment fragment;
    final String keyword;

    ResourceContentFilterTask(MineSearchFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override public void run() {
        List<Resource> matchRes = new ArrayList<>();
        for (Resource resource : fragment.resourceList) {
            if (!StringUtils.isEqual(keyword, fragment.keyword)) {
                fragment.handler.post(new ResourceFilterInterruptTask(this));
            }
            // Content of a type not listed below leaves the title empty, so only a description can
            // make it match.
            Object content = resource.getContents();
            String title = "";
            String desc = "";
            if (content instanceof AppInfo) {
                title = ((AppInfo) content).getName();
            } else if (content instanceof RssChannelInfo) {
                title = ((RssChannelInfo) content).getChannel();
            } else if (content instanceof ResVideo) {
                title = ((ResVideo) content).getTitle();
            } else if (content instanceof ResWeb) {
                title = ((ResWeb) content).getResTitle();
            } else if (content instanceof FolderInfo) {
                title = ((FolderInfo) content).getFolderName();
            } else if (content instanceof Region) {
                title = ((Region) content).getName();
            } else if (content instanceof ResTopic) {
                title = ((ResTopic) content).getTitle();
            } else if (content instanceof ResNote) {
                title = ((ResNote) content).getTitle();
            }    else if (content instanceof YunPan) {
                title = ((YunPan) content).getName();
            }
            // Each description branch casts the content to the type paired with its id. A resource
            // under one of these ids must therefore carry that content type, or the cast throws
            // ClassCastException. The first three branches call equals on getCataid, so they need
            // a non-null id.
            if (resource.getCataid().equals("100000001")) {
                desc = ((AppInfo) content).getAuthor();
            } else if (resource.getCataid().equals("100000011")) {
                desc = ((RssChannelInfo) content).getVideoOwner();
            } else if (resource.getCataid().equals("100000016")) {
                desc = ((ResVideo) content).getCreator();
            } else if (StringUtils.isEqual(resource.getCataid(), "100000018")) {
                desc = ((Region) content).getCreatorName();
            }else if (StringUtils.isEqual(resource.getCataid(), "100000020")) {
                desc = ((ResTopic) content).getCreaterName();
            }
            else if (StringUtils.isEqual(resource.getCataid(), "100000021")) {
                desc = ((ResNote) content).getCreaterName();
            }
            else if (StringUtils.isEqual(resource.getCataid(), "100000019")) {
                desc = ((YunPan) content).getAuthor();
            }

            // Example: title "Algebra" with description "notes" gives "Algebra notes", which
            // keyword "a no" matches. An empty title with description "notes" gives " notes", with
            // a leading space.
            StringBuilder sb = new StringBuilder("");
            if (!StringUtils.isEmpty(title)) sb.append(title);
            if (!StringUtils.isEmpty(desc)) sb.append(" " + desc);
            String curContent = sb.toString();

            // An empty combined text is skipped, so a resource with neither title nor description
            // never matches, even for an empty keyword.
            if (!StringUtils.isEmpty(curContent)) {
                if (curContent.toUpperCase().contains(keyword.toUpperCase())) {
                    matchRes.add(resource);
                }
            }
        }
        fragment.searchingResource = false;

        // Both runnables go to the same handler, so the restart runs before the result update that
        // this run still posts for its own keyword.
        if (!StringUtils.isEqual(keyword, fragment.keyword)) {
            fragment.handler.post(new ResourceFilterRestartTask(this));
        }

        fragment.handler.post(new ResourceContentResultUpdater(this, matchRes));
    }
}
