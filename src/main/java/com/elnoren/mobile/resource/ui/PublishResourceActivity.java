/*
 * Reads the resource from the intent, binds the cloud service for the whole life of the activity,
 * and hands a PublishImageLoadListener to the image loader for the folder cover, which
 * onImageLoaded shows. The more button opens a popup whose listeners receive this activity;
 * publishResource, saveResource, onPublishConfirmed and onImageLoaded are package-visible for such
 * objects. Publishing goes through a confirm dialog first, saving does not. Both paths end the
 * same way: store locally, stamp the update time in RssPrefs and finish with the resource as the
 * result.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Puts a resource (the "resource" extra) on one's shelf: "publish" stores it and hands it to the
 * cloud service, which sends it to the server, so that the folder's readers see it; "save" keeps
 * it on this device only. Its cover is shown at a size that fits the loaded image.
 */
public class PublishResourceActivity extends BaseActivity implements View.OnClickListener {
    private Resource resource;
    private ImageView coverView;
    private View moreButton;
    /**
     * Null until the service connects and again after it disconnects, so a publish confirmed
     * before the connection only stores the resource locally.
     */
    private ResourceCloudService.CloudServiceBinder cloudBinder;

    private final ServiceConnection cloudConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cloudBinder = (ResourceCloudService.CloudServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cloudBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a resource, finishing happens before bindService runs, which is why onDestroy
        // checks resource before unbinding.
        resource = getIntent().getParcelableExtra("resource");
        if (resource == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_publish_resource);
        ((TextView) findViewById(R.id.tvName)).setText(ResourceSelectorAdapter.getTitle(resource));
        coverView = (ImageView) findViewById(R.id.ivLogo);
        findViewById(R.id.btnBack).setOnClickListener(this);
        moreButton = findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is held until
        // onDestroy.
        bindService(new Intent(this, ResourceCloudService.class), cloudConnection, Context.BIND_AUTO_CREATE);

        FolderInfo folder = ResourceUtils.getFolderInfo(resource);
        String cover = folder == null ? null : folder.getLogopath();
        // With no folder info or an empty logo path, nothing is loaded and the layout's own image
        // stays.
        if (!StringUtils.isEmpty(cover)) {
            ImageLoader2.getInstance().loadImage(cover, new PublishImageLoadListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Only an activity that got past the null check in onCreate bound the service, and
        // unbinding a connection that was never bound throws IllegalArgumentException.
        if (resource != null) {
            unbindService(cloudConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v == moreButton) {
            showActions();
        }
    }

    /** The publish, save and cancel actions, dropping from the more button. */
    private void showActions() {
        View content = LayoutInflater.from(this).inflate(R.layout.popup_publish_resource, null);
        // The last argument makes the popup focusable, so it takes key events such as back while
        // shown.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.findViewById(R.id.tvPublish).setOnClickListener(new PopupDismissAndPublishListener(this, popupWindow));
        content.findViewById(R.id.tvSave).setOnClickListener(new PopupDismissAndSaveListener(this, popupWindow));
        content.findViewById(R.id.tvCancel).setOnClickListener(new PopupDismissIfShowingListener(this, popupWindow));
        // The content view's own click listener handles taps that land outside the three actions.
        content.setOnClickListener(new PopupDismissIfShowingListenerTwo(this, popupWindow));
        popupWindow.showAsDropDown(moreButton);
    }

    final void publishResource() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.publish_resource_confirm);
        dialog.setPositiveButton(getString(R.string.resource_search_confirm), new PublishConfirmDialogListener(this, dialog));
        dialog.setNegativeButton(getString(R.string.something_xuexitong_cancle), new PublishDialogCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Storing first means the resource is kept on the device even when the binder is missing and
     * the cloud hand-off is skipped.
     */
    final void onPublishConfirmed() {
        store();
        if (cloudBinder != null) {
            cloudBinder.addResource(resource);
        }
        RssPrefs.saveUpdateTime(this, System.currentTimeMillis());
        finishWithResult();
    }

    final void saveResource() {
        store();
        RssPrefs.saveUpdateTime(this, System.currentTimeMillis());
        finishWithResult();
    }

    /** Keeps the resource on the user's shelf on this device, once. */
    private void store() {
        // Requires a logged-in user; a null current user would throw on the next line.
        UserInfo user = LoginManager.getInstance(this).getCurrentUser();
        // Owner and unit are stamped before the lookup, so both the stored row and the returned
        // result carry them.
        resource.setOwner(user.getId());
        resource.setUnitId(user.getUnitId());
        ResourceDao dao = ResourceDao.getInstance(this);
        // Existence is keyed by user id, unit id, key and cataid; storing the same resource twice
        // updates its content instead of inserting a second row.
        if (dao.existsResource(user.getId(), user.getUnitId(), resource.getKey(), resource.getCataid())) {
            dao.updateContent(resource);
        } else {
            dao.insertResource(resource);
        }
    }

    private void finishWithResult() {
        // Save and publish show the same toast text.
        ToastUtils.showText(this, getString(R.string.publish_resource_done));
        // The caller receives the resource, owner and unit now set, as "resource" inside a Bundle
        // under the "data" extra.
        Bundle data = new Bundle();
        data.putParcelable("resource", resource);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /** Shows the cover at size (its shorter side, 180 to 1024 pixels). */
    final void onImageLoaded(String imageUri, int size, int requestCode) {
        // requestCode is not used; size is passed as both width and height of the thumbnail.
        ImageDisplayUtil.displayImage(this, coverView, ImageDisplayUtil.buildThumbnailUrl(imageUri, size, size, 1));
    }
}
