/*
 * The bound service hands out CloudServiceBinder, whose many entry points all come down to two
 * calls. upload passes one resource and its cfid to ResourceManager.uploadResource. remove runs
 * ResourceOperator.performOperation, which deletes or unsubscribes on a new thread. Market items
 * (apps and RSS channels) are first turned into a Resource by toResource, stamped with the current
 * user and the target folder.
 */
package com.elnoren.mobile.resource;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;

/**
 * Carries the shelf's changes to the server. The screens change the local subscription table
 * themselves and then tell this service through its binder: a resource was added (subscribed
 * into its folder cfid), removed (unsubscribed, or deleted when it is the user's own) or
 * deleted.
 */
public class ResourceCloudService extends Service {
    public static final String SERVICE_NAME = ResourceCloudService.class.getName();
    public static final String SERVICE_ACTION = "com.elnoren.mobile.action.RESOURCE_CLOUD_SERVICE";

    /**
     * Clients in this process call its methods directly, on their own thread.
     */
    private final CloudServiceBinder binder = new CloudServiceBinder();
    /**
     * Passed to performOperation on every removal; no callback is given, so nothing reports back
     * to the screens.
     */
    private final ResourceOperator operator = new ResourceOperator();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service works only through its binder; a start request does nothing and is not
        // restarted.
        return START_NOT_STICKY;
    }

    final void upload(Resource resource) {
        // Without a logged-in user nothing is sent.
        if (resource == null || LoginManager.getInstance(this).getCurrentUser() == null) {
            return;
        }
        // The folder comes from the resource's own cfid; the remaining arguments are left null.
        ResourceManager.getInstance().uploadResource(this, resource, resource.getCfid(), null, null, null);
    }

    final void remove(Resource resource, boolean delete) {
        if (resource == null) {
            return;
        }
        // performOperation itself returns when no user is logged in, and with a null callback it
        // reports nothing.
        ResourceOperator.performOperation(operator, this, resource, delete, null);
    }

    /** A subscription resource for an app or an RSS channel of the market. */
    final Resource toResource(IResourceInfo info, long folderId) {
        Resource resource;
        if (info instanceof AppInfo) {
            resource = ResourceUtils.toResource((AppInfo) info);
        } else if (info instanceof RssChannelInfo) {
            RssChannelInfo channel = (RssChannelInfo) info;
            resource = new Resource();
            resource.setCataid(channel.getCataId());
            // The category name is looked up by the channel's category id, and the channel's uuid
            // becomes the key.
            resource.setCataName(ResourceCategories.cataNames.get(channel.getCataId()));
            resource.setKey(channel.getUuid());
            resource.setContent(JsonHelper.getGson().toJson(channel));
        } else {
            // Any other kind of info gives null, and both upload and remove ignore a null
            // resource.
            return null;
        }
        UserInfo user = LoginManager.getInstance(this).getCurrentUser();
        if (user != null) {
            resource.setOwner(user.getId());
            resource.setUnitId(user.getUnitId());
        }
        // -1 stands for the shelf root, as in ResourceOperator.subscribe and
        // ResourceUtils.toResource(FolderInfo).
        resource.setCfid(folderId);
        return resource;
    }

    /** The service's calls; each name is one the screens use. */
    public class CloudServiceBinder extends Binder {

        public void addResource(Resource resource) {
            upload(resource);
        }

        public void onResourceAdded(Resource resource) {
            upload(resource);
        }

        public void onResourceSelected(Resource resource) {
            upload(resource);
        }

        public void saveResource(Resource resource) {
            upload(resource);
        }

        public void saveResource(IResourceInfo info, long parentFolderId) {
            // toResource may give null for an unknown kind of info, which upload drops.
            upload(toResource(info, parentFolderId));
        }

        /** Unsubscribes the resource. */
        public void removeResource(Resource resource) {
            remove(resource, false);
        }

        public void onResourceUnsubscribed(Resource resource) {
            remove(resource, false);
        }

        /** Deletes the resource when it is the user's own (isOwn), else unsubscribes it. */
        public void removeResource(Resource resource, boolean isOwn) {
            remove(resource, isOwn);
        }

        public void removeSubscription(Resource resource, boolean isOwn) {
            remove(resource, isOwn);
        }

        public void unsubscribe(Resource resource, boolean isOwn) {
            remove(resource, isOwn);
        }

        public void onResourceRemoved(Resource resource) {
            remove(resource, false);
        }

        public void onResourceRemoved(Resource resource, boolean isOwn) {
            remove(resource, isOwn);
        }

        public void deleteResource(Resource resource) {
            remove(resource, true);
        }

        /** A resource taken off a shelf folder ("取消收藏"): the subscription is cancelled. */
        public void onResourceDeleted(Resource resource) {
            remove(resource, false);
        }

        /** A market item taken off the shelf: the subscription is cancelled. */
        public void deleteResource(IResourceInfo info) {
            // The resource is rebuilt from the market item, so it carries the item's category and
            // key, and -1 as its folder.
            remove(toResource(info, -1L), false);
        }
    }
}
