/*
 * Static helpers that build intents for group screens and start them. Every by-id entry point ends
 * in launch, which builds its intent with createIntent; every by-Group one ends in launchGroup,
 * which uses getDetailIntent. Both paths then go through the private start, which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Resource screens are started for a
 * result on an Activity, search and profile screens get the Group inside an "args" Bundle, and two
 * helpers turn a Group into numeric keys.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.GroupResourceActivity;
import com.elnoren.mobile.group.ui.TopicSearchActivity;
import com.elnoren.mobile.resource.Resource;

/**
 * Opens a group's home (TopicListActivity) from anywhere in the app, by the group itself or by its
 * id, bbs id and name, and the group's resources, search and profile screens. The many entry names
 * are the ones the callers use; they share one intent.
 */
public class GroupDetailLauncher {

    /**
     * Private so the class is used only through its static methods.
     */
    private GroupDetailLauncher() {
    }

    /**
     * The intent of a group's home by id and bbs id; either may be null, TopicListActivity loads
     * the group by the other.
     */
    public static Intent createIntent(Context context, String groupId, String bbsId, String name) {
        Intent intent = new Intent(context, TopicListActivity.class);
        // These extra names must match what TopicListActivity reads; a null id is still stored, as
        // a null extra.
        intent.putExtra("groupId", groupId);
        intent.putExtra("bbsId", bbsId);
        intent.putExtra("name", name);
        return intent;
    }

    public static Intent buildIntent(Context context, String groupId, String bbsId, String name) {
        return createIntent(context, groupId, bbsId, name);
    }

    /** The intent of a group's home for a group already loaded. */
    public static Intent getDetailIntent(Context context, Group group) {
        Intent intent = new Intent(context, TopicListActivity.class);
        // The whole Group is parceled into the Intent, unlike createIntent, which sends only ids
        // and a name.
        intent.putExtra("group", group);
        return intent;
    }

    public static void launch(Context context, String groupId, String bbsId, String name) {
        // Goes through the private start(Context, Intent); overload resolution picks it by the
        // Intent argument, not the public start that takes four Strings.
        start(context, createIntent(context, groupId, bbsId, name));
    }

    public static void launchGroupById(Context context, String groupId, String bbsId, String name) {
        launch(context, groupId, bbsId, name);
    }

    public static void openGroupById(Context context, String groupId, String bbsId, String name) {
        launch(context, groupId, bbsId, name);
    }

    public static void open(Context context, String groupId, String bbsId, String name) {
        launch(context, groupId, bbsId, name);
    }

    public static void start(Context context, String groupId, String bbsId, String name) {
        launch(context, groupId, bbsId, name);
    }

    public static void startGroupDetail(Context context, String groupId, String bbsId, String name) {
        launch(context, groupId, bbsId, name);
    }

    public static void openGroup(Context context, String groupId, String bbsId, String name) {
        launch(context, groupId, bbsId, name);
    }

    public static void launchGroup(Context context, Group group) {
        start(context, getDetailIntent(context, group));
    }

    public static void openGroup(Context context, Group group) {
        launchGroup(context, group);
    }

    public static void openGroupDetail(Context context, Group group) {
        launchGroup(context, group);
    }

    /** Opens a folder of the group tree in its own list screen. */
    public static void openFolder(Context context, Group folder) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra("folder", folder);
        start(context, intent);
    }

    /** Opens the resource manager of a group, for a result. */
    public static void openGroupResources(Activity activity, String groupId, String bbsId, int requestCode) {
        Intent intent = new Intent(activity, GroupResourceActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("bbsId", bbsId);
        // The group's screen reads the group back (with its resource count) from the manager.
        intent.putExtra("aboutResourceCount", 1);
        // The result returns to this activity's onActivityResult with requestCode. Unlike launch,
        // this needs an Activity and adds no task flag.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openResourceManager(Activity activity, String groupId, String bbsId, int requestCode) {
        openGroupResources(activity, groupId, bbsId, requestCode);
    }

    /** Opens one resource folder of a group, for a result. */
    public static void openResourceFolder(Activity activity, Group group, Resource folder, int requestCode) {
        Intent intent = new Intent(activity, GroupResourceActivity.class);
        intent.putExtra("group", group);
        // With a null group, only a null "group" extra and the folder are sent; groupId and bbsId
        // are then absent, not null.
        if (group != null) {
            intent.putExtra("groupId", group.getId());
            intent.putExtra("bbsId", group.getBbsid());
        }
        intent.putExtra("folder", folder);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openResource(Activity activity, Group group, Resource folder, int requestCode) {
        openResourceFolder(activity, group, folder, requestCode);
    }

    /** Opens the topic search of a group, inside a topic folder when one is given. */
    public static void openSearch(Activity activity, Group group, Object folder) {
        Intent intent = new Intent(activity, TopicSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        // A folder that is not Parcelable, null included, is dropped silently, and no "folder" key
        // is put at all.
        if (folder instanceof android.os.Parcelable) {
            bundle.putParcelable("folder", (android.os.Parcelable) folder);
        }
        // The Bundle is nested under "args", so TopicSearchActivity gets the group from that
        // Bundle rather than from top-level extras.
        intent.putExtra("args", bundle);
        // Started directly on the Activity, so no FLAG_ACTIVITY_NEW_TASK is added.
        activity.startActivity(intent);
    }

    /** Opens the profile (information) screen of a group. */
    public static void openGroupProfile(Activity activity, Group group) {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        intent.putExtra("args", bundle);
        activity.startActivity(intent);
    }

    /**
     * The key a group or folder is stored under in per-folder caches: its numeric id, 0 for the
     * root of the tree or a group without one.
     */
    public static long getGroupKey(Group group) {
        // For example, id " 42 " trims to 42. A null group, a null id or the id "abc" all give 0,
        // so they share the root's key with a group whose id really is "0".
        if (group == null || group.getId() == null) {
            return 0;
        }
        try {
            // trim strips surrounding whitespace before parsing; a value beyond long's range also
            // throws NumberFormatException and yields 0.
            return Long.parseLong(group.getId().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The folder a group is filed in, 0 for the top level. */
    public static long getFolderId(Group group) {
        // A null group returns 0, the same value as a group filed at the top level.
        return group == null ? 0 : group.getFolderId();
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context. An Activity context starts it in its own task as usual.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
