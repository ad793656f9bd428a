/*
 * Shows one cloud-disk file and lets the user download, open, delete, forward or file it into a
 * folder. onCreate reads the file and display flags from the "args" bundle, then showFileInfo
 * fills in name, size and icon and, when the object id or download path is missing, fetches them
 * either through a LoaderManager loader (when a userToken is passed in) or on a plain thread. Once
 * the download path is known, updateButtons arranges the layouts. Downloads go through
 * FileDownloader into tempDir, with DownloadCallback driving the progress views, and openFile
 * routes the local copy by MIME type to a reader, player, image viewer or external app.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.download.DownloadListener;
import com.elnoren.download.FileDownloader;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.clouddisk.CloudObject;
import com.elnoren.mobile.clouddisk.FileTypeUtils;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebUploadRequest;
import com.elnoren.util.AppPaths;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.elnoren.widget.ReaderEx4Phone;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler and as the DataLoader completion listener, so raw server responses
 * are parsed here before ResultLoaderCallbacks hands them on.
 */
public class CloudFileDetailActivity extends BaseActivity2 implements View.OnClickListener, DataLoader.OnCompleteListener {

    /**
     * Tag under which the single download task is registered; every DownloadCallback method that
     * checks the tag ignores events for any other tag.
     */
    private static final String TAG_CLOUDFILE = "cloudfile";
    /**
     * Request code passed to startActivityForResult when the file is handed to an external viewer.
     */
    private static final int REQUEST_OPEN_FILE = 0xff80;
    /**
     * Loader id whose response is parsed as a status/message JSON and then handled as a delete
     * result.
     */
    private static final int REQUEST_PARSE_FILE = 0xff81;
    private static final int REQUEST_UNUSED = 0xff82;
    /**
     * Loader id used to fetch the file's object id and download URL; its response is parsed into a
     * CloudObject.
     */
    private static final int REQUEST_FILE_INFO = 0xff83;
    private Button leftButton, rightButton;
    private TextView doneButton, fileNameView, sizeView, deleteButton;
    private ImageView filePhoto;
    private TextView sizeLabel;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;
    private ImageView thumbView;
    /**
     * Local copy of the cloud file inside tempDir; assigned as a side effect of isDownloaded and
     * later used by doDownload, openFile and onPrepare.
     */
    private File localFile;
    /**
     * Starts as "", but onCreate overwrites it from the args bundle, so it may become null;
     * loadDownloadUrl treats null separately.
     */
    String parentPath = "";
    CloudDiskFile cloudFile;
    private UserInfo userInfo;
    /**
     * Folder holding downloaded copies, each named after its cloud file, so a file already present
     * there counts as downloaded.
     */
    private File tempDir = new File(AppPaths.BASE_DIR + "/cloud/temfile/");
    /**
     * When true, the bottom bar is shown and the delete row hidden; when false, fromCard decides
     * whether deletion is offered.
     */
    private boolean fromMy;
    private boolean fromCard;
    private String author, uid;
    /**
     * Optional JSON supplied by the caller; when present it replaces the serialized cloudFile as
     * the content sent on forward and on collect.
     */
    private String infoJson;
    LoaderManager loaderManager;
    /**
     * userToken comes from the login; userToken2 comes from the caller, and only when it is
     * non-blank is the download URL fetched through the loader.
     */
    String userToken, userToken2;
    private TextView detailView, tipView;
    private TextView progressView;// 下载进度
    private TextView shareButton, hintView, statusView;
    TextView subscribeButton;
    private String userId;
    private FileDownloader downloader;
    /**
     * Created once per activity and registered with the downloader, so the same instance must be
     * passed to removeListener when closing.
     */
    private DownloadCallback downloadCallback = new DownloadCallback();
    private LinearLayout bottomLayout;
    private View operationLayout;
    Handler handler = new Handler();
    private WebUploadRequest uploadRequest;
    private View deleteLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file_detail_1);

        userInfo = LoginManager.getInstance(this).getUserInfo();
        userToken = LoginManager.getInstance(this).getToken();
        userId = LoginManager.getInstance(this).getUserInfo().getId();
        loaderManager = getSupportLoaderManager();

        // Without an "args" bundle every field stays at its default, cloudFile stays null, and
        // showFileInfo only shows the "file not found" toast.
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            cloudFile = (CloudDiskFile) args.get("cloudFile");
            parentPath = (String) args.get("parentPath");
            fromMy = (boolean) args.get("fromMy");
            fromCard = (boolean) args.get("fromCard");
            author = (String) args.get("author");
            uid = (String) args.get("uid");
            infoJson = (String) args.get("infoJsonStr");
            userToken2 = args.getString("userToken");
        }
        initViews();
    }

    private void initViews() {
        // The downloader must exist before showFileInfo runs, since updateButtons and click
        // handlers rely on it.
        downloader = new FileDownloader(this);
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);

        doneButton = (TextView) findViewById(com.fanzhou.core.R.id.btnDone);
        bottomLayout = (LinearLayout) findViewById(com.fanzhou.scholarship.R.id.llBtn);

        deleteLayout = findViewById(R.id.delete_layout);
        operationLayout = findViewById(R.id.ll_operation);
        // Operation buttons stay hidden until a download path is known; updateButtons reveals
        // them.
        operationLayout.setVisibility(View.GONE);

        if (fromMy) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        doneButton.setOnClickListener(this);

        deleteButton = (TextView) findViewById(R.id.btnDelete);
        deleteButton.setText("删除文件");
        deleteButton.setOnClickListener(this);

        filePhoto = (ImageView) findViewById(R.id.ivFilePhoto);
        fileNameView = (TextView) findViewById(com.fanzhou.bookstore.R.id.tvFileName);
        sizeView = (TextView) findViewById(com.fanzhou.bookstore.R.id.tvSize);
        sizeLabel = (TextView) findViewById(R.id.size);
        progressView = (TextView) findViewById(R.id.tvProgress);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        shareButton = (TextView) findViewById(com.fanzhou.bookstore.R.id.btnShare);
        shareButton.setOnClickListener(this);

        subscribeButton = (TextView) findViewById(R.id.btnSubscribe);
        subscribeButton.setOnClickListener(this);

        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);

        // Runs last so all views it touches are already bound.
        showFileInfo(cloudFile);
    }


    /**
     * Reports whether the local copy exists and sets localFile as a side effect. On the first call
     * with no tempDir it only creates the directory and returns false, leaving localFile unset.
     */
    private boolean isDownloaded() {
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        } else {
            // localFile is resolved only when the directory already exists.
            localFile = resolveLocalFile(this.cloudFile.getName());
            if (localFile != null && localFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the local file inside tempDir. If the name's canonical path stays under tempDir it is
     * used as is; otherwise, or if canonicalisation fails, only the last path segment is kept. For
     * example "../x.pdf" resolves outside the folder, so tempDir/x.pdf is returned instead.
     */
    private File resolveLocalFile(String name) {
        File file = new File(tempDir, name);
        try {
            // The trailing separator stops a sibling folder whose name merely starts with the same
            // text from passing the prefix test.
            String base = tempDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(tempDir, new File(name).getName());
    }

    /**
     * Fills the header views from the file and decides whether the download URL must be fetched
     * first. A null file produces only a toast.
     */
    private void showFileInfo(CloudDiskFile file) {
        if (file != null) {
            // load real file url from server
            if (StringUtils.isEmpty(file.getObjectId())
                    || StringUtils.isEmpty(file.getDownPath())) {
                // Either id being empty means the file cannot be downloaded yet, so the buttons
                // are arranged later, in handleDownloadUrlResult, once the lookup succeeds.
                loadDownloadUrl(file);
            } else {
                updateButtons();
            }

            String name = file.getName();
            if (StringUtils.isEmpty(name)) {
                fileNameView.setText("");
            } else {
                fileNameView.setText(name);
            }

            String sizeStr = file.getSize();
            sizeLabel.setText("大小: ");
            if (StringUtils.isEmpty(sizeStr)) {
                // An empty size string leaves only the unit text visible.
                sizeView.setText("kb");
            } else {
                double size = 0;
                try {
                    size = Double.parseDouble(sizeStr);
                } catch (NumberFormatException e) {
                    // An unparsable size leaves size at 0, which hides both size views below.
                    e.printStackTrace();
                }
                if (size != 0) {
                    sizeLabel.setVisibility(View.VISIBLE);
                    sizeView.setVisibility(View.VISIBLE);
                    sizeView.setText(FileTypeUtils.formatSize(size));
                } else {
                    sizeLabel.setVisibility(View.GONE);
                    sizeView.setVisibility(View.GONE);
                }
            }

            int photoId = CloudDiskParser.getIconResource(this, file);
            filePhoto.setImageResource(photoId);
        } else {
            ToastUtils.showShort(this, "文件不存在");
        }
    }

    /**
     * Resolves the object id and download URL for the file. Any previous FILE_INFO loader is
     * destroyed first, because initLoader would otherwise reuse the existing loader and its old
     * result.
     */
    private void loadDownloadUrl(CloudDiskFile file) {
        loaderManager.destroyLoader(REQUEST_FILE_INFO);
        Bundle bundle = new Bundle();
        // 拼接成新的路径
        String attachment = null;
        // The path sent to the server is chosen as follows: with parentPath null, the file's own
        // parent path is used if present, else ""; otherwise parentPath + "/" + name. For example
        // "/docs" and "a.pdf" give "/docs/a.pdf", which is URL-encoded before use.
        if (parentPath == null && file.getParentPath() != null) {
            attachment = file.getParentPath();
        } else if (parentPath == null) {
            attachment = "";
        } else {
            attachment = parentPath + "/" + cloudFile.getName();
        }

        if (StringUtils.isBlank(userToken2)) {
            // Without a caller-supplied token the lookup runs on a background thread instead of a
            // loader.
            fetchDownloadUrl(file);
        } else {
            String detailUrl = null;
            try {
                detailUrl = UrlBuilder.cloudStatusUrl(userToken2, URLEncoder.encode(
                        attachment, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // DataLoader reads the request URL from the "apiUrl" key of this bundle.
            bundle.putString("apiUrl", detailUrl);
            loaderManager.initLoader(REQUEST_FILE_INFO, bundle, new ResultLoaderCallbacks());
        }

    }

    /**
     * Builds the validation URL from the file's puid when it has one, else from the logged-in
     * user's, and runs DetailFetchTask on a new thread.
     */
    private void fetchDownloadUrl(CloudDiskFile file) {
        String detailUrl = null;
        if (file.getPuid() != null) {
            detailUrl = UrlBuilder.panUserValidUrl(cloudFile.getPuid());
        } else {
            detailUrl = UrlBuilder.panUserValidUrl(userInfo.getPuid());
        }
        new Thread(new DetailFetchTask(this, detailUrl, file)).start();
    }


    /**
     * Reports the resource status to ResourceManager; skipped when the file has no id.
     */
    private void recordView() {
        if (!StringUtils.isEmpty(cloudFile.getId())) {
            ResourceManager.getInstance().updateResourceStatus(this,
                    "100000019", cloudFile.getId(), new DescribeStateListener(this));
        }
    }

    /**
     * Bridges LoaderManager to this activity. The created DataLoader reports raw data to
     * onCompleteInBackground, which fills in the Result's status and data, and onLoadFinished then
     * dispatches by loader id.
     */
    class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            onResult(loader, data);
        }

        @Override
        public Loader<Result> onCreateLoader(int id,
                                             Bundle args) {
            // The args bundle carries the "apiUrl" set in loadDownloadUrl.
            DataLoader loader = new DataLoader(CloudFileDetailActivity.this, args);
            loader.setOnCompleteListener(CloudFileDetailActivity.this);
            return loader;
        }

        public void onResult(Loader<Result> loader, Result result) {
            progressBar.setVisibility(View.GONE);
            // The loader is destroyed after one delivery, so a later initLoader with the same id
            // performs a fresh request.
            loaderManager.destroyLoader(loader.getId());
            handleLoadResult(loader.getId(), result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids come from several resource packages, so each comparison names
        // its own R class.
        int id = v.getId();
        if (id == com.fanzhou.core.R.id.btnLeft) {
            closeDownloader();

        } else if (id == com.fanzhou.bookstore.R.id.btnShare) {
            // Sets fromMy, which updateButtons reads on its next call to choose the layout.
            fromMy = true;
            forwardFile();
        } else if (id == com.fanzhou.core.R.id.btnDone) {
            // isDownloaded also refreshes localFile, which openFile and startDownload then use.
            if (isDownloaded())
                openFile(localFile);
            else {
                String downPath = cloudFile.getDownPath();
                if (StringUtils.isEmpty(downPath)) {
                    ToastUtils.showLong(this, "文件下载地址为空");
                } else {
                    startDownload(downPath);
                }
            }
        } else if (id == R.id.btnDelete) {//删除
            confirmDelete();
        } else if (id == R.id.btnSubscribe) {
            addToBookshelf();

        } else if (id == com.fanzhou.core.R.id.btnRight) {
            forwardFile();
        }
    }

    /**
     * Stops the download task and detaches the callback before leaving.
     */
    @Override
    public void onBackPressed() {
        if (downloader != null) {
            closeDownloader();
        }
        super.onBackPressed();
    }


    /**
     * Cancels the tagged task and unregisters the callback before finishing, so download events no
     * longer reach this activity's views.
     */
    private void closeDownloader() {
        downloader.cancel(TAG_CLOUDFILE);

        downloader.removeListener(TAG_CLOUDFILE, downloadCallback);

        finish();
    }

    /**
     * Falls back to fileId when the file has no id. Only when one of them is present does a folder
     * picker open; its callback handles the chosen folder.
     */
    private void addToBookshelf() {
        if (cloudFile != null) {
            if (StringUtils.isEmpty(cloudFile.getId())) {
                cloudFile.setId(cloudFile.getFileId());
            }
            if (!StringUtils.isEmpty(cloudFile.getId())) {

                FolderPickerDialog folderPicker = new FolderPickerDialog(this);
                folderPicker.setCallback(new FolderSelectCallback(this));
                folderPicker.open();

            } else {
                ToastUtils.showShort(this, "暂不支持收藏到书房");
            }
        }
    }

    /**
     * Sends the resource, serialized by the shared Gson under the "resinfo" parameter, to the
     * upload URL for this user and folder id. CollectTask receives the outcome.
     */
    void uploadResource(Resource resource, Long cfid) {
        Context context = getApplicationContext();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        Gson gson = JsonHelper.getGson();
        NameValuePair pair = new BasicNameValuePair("resinfo",
                gson.toJson(resource));
        nameValuePairs.add(pair);

        uploadRequest = new WebUploadRequest();
        uploadRequest.setParams(nameValuePairs);
        uploadRequest.start(new String[]{UrlBuilder.getResourceUploadUrl(userId, cfid, 0)});
        uploadRequest.setListener(new CollectTask(this, context, resource, cfid));

    }

    /**
     * Builds the collected-resource record. Content is the caller's infoJson when given, otherwise
     * the cloudFile serialized to JSON; id and key both fall back to fileId when id is empty.
     */
    public Resource buildResource(long cfid) {

        Resource resource = new Resource();
        resource.setCataid("100000019");
        resource.setCataName("云盘");
        if (infoJson != null) {
            resource.setContent(infoJson);
        } else {
            resource.setContent(JsonHelper.getGson().toJson(cloudFile));
        }
        if (StringUtils.isEmpty(cloudFile.getId())) {
            resource.setKey(cloudFile.getFileId());
            resource.setId(cloudFile.getFileId());
        } else {
            resource.setId(cloudFile.getId());
            resource.setKey(cloudFile.getId());
        }
        resource.setCfid(cfid);
        resource.setOwner(userId);
        resource.setUnitId(userInfo.getUnitId());
        return resource;
    }

    /**
     * Packs the file into SourceData and hands it to ForwardHelper. A missing parent path is
     * filled in as parentPath + "/" + name; for example "/docs" and "a.pdf" give "/docs/a.pdf".
     */
    private void forwardFile() {
        if (cloudFile != null) {
            if (StringUtils.isEmpty(cloudFile.getParentPath())) {
                String path = parentPath + "/" + cloudFile.getName();
                cloudFile.setParentPath(path);
            }
            ForwardCloudFile forwardFile = new ForwardCloudFile();
            forwardFile.setCloudFile(cloudFile);
            if (StringUtils.isEmpty(cloudFile.getId())) {
                forwardFile.setId(cloudFile.getFileId());
            } else {
                forwardFile.setId(cloudFile.getId());
            }
            // The caller's infoJson takes precedence over the file info derived from cloudFile.
            if (StringUtils.isEmpty(infoJson)) {
                forwardFile.setContent(JsonHelper.getGson().toJson(
                        CloudDiskParser.toFileInfo(cloudFile)));
            } else
                forwardFile.setContent(infoJson);

            UserInfo infoUser = new UserInfo();
            // Caller-supplied uid and author take precedence over the values stored on the file.
            if (StringUtils.isEmpty(uid)) {
                infoUser.setId(cloudFile.getAuthorUID());
            } else {
                infoUser.setId(uid);
            }
            if (StringUtils.isEmpty(author)) {
                infoUser.setRealName(cloudFile.getAuthor());
            } else
                infoUser.setRealName(author);

            SourceData forwardData = new SourceData();
            forwardData.setSourceType(18);
            forwardData.setForwardCloudFile(forwardFile);
            // The user is attached only when an id was found, so the forward can still go ahead
            // without author details.
            if (!StringUtils.isEmpty(infoUser.getId())) {
                forwardData.setUser(infoUser);
            }
            ForwardHelper.forward(this, forwardData);
        }
    }

    /**
     * Asks for confirmation; ApiLoaderClickListener handles the positive button and
     * DismissDialogListener the negative one.
     */
    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("确定删除" + cloudFile.getName() + "吗??");
        dialog.setNegativeButton("取消", new DismissDialogListener(this));
        dialog.setPositiveButton("确定", new ApiLoaderClickListener(this));
        dialog.show();
    }

    /**
     * Called by DataLoader with the raw response. It converts the response into status, message
     * and data on the same Result object that onLoadFinished later receives. An empty body returns
     * early, leaving the Result unparsed.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        // 处理服务器返回的原始数据
        String rawData = result.getRawData();
        if (StringUtils.isEmpty(rawData)) {
            return;
        }
        switch (id) {
            case REQUEST_PARSE_FILE:
                parseJsonResult(result);
                break;
            case REQUEST_FILE_INFO:
                parseCloudObject(result);
                break;
        }
    }

    /**
     * Maps the JSON onto CloudObject. Status 1 means parsing gave an object, 0 means Gson returned
     * null.
     */
    private void parseCloudObject(Result result) {
        String rawData = result.getRawData();
        Gson gson = JsonHelper.getGson();
        CloudObject cloudObject = gson.fromJson(rawData, CloudObject.class);
        if (cloudObject != null) {
            result.setStatus(1);
            result.setData(cloudObject);
        } else {
            result.setStatus(0);
        }
    }

    /**
     * Copies "message" and "status" from the JSON; optInt yields 0 when status is missing, which
     * handleDeleteResult treats as failure. A JSONException leaves the Result as it was.
     */
    private void parseJsonResult(Result result) {
        try {
            String rawData = result.getRawData();
            if (rawData != null) {
                JSONObject json = new JSONObject(rawData);
                String msg = json.optString("message");
                int status = json.optInt("status");
                result.setMessage(msg);
                result.setStatus(status);
            } else {
                result.setMessage("无法解析的服务端数据");
                result.setStatus(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by loader id, matching the parsing chosen in onCompleteInBackground for the same id.
     */
    private void handleLoadResult(int id, Result result) {
        switch (id) {
            case REQUEST_PARSE_FILE:
                handleDeleteResult(result);
                break;
            case REQUEST_FILE_INFO:
                handleDownloadUrlResult(result);
                break;
        }
    }


    /**
     * On success, writes the object id into id, fileId and objectId and stores the download URL,
     * so later checks in showFileInfo, addToBookshelf and buildResource see a complete file. A
     * missing field or a status other than 1 only shows a toast.
     */
    private void handleDownloadUrlResult(Result result) {
        if (result.getStatus() == 1) {
            CloudObject cloudObject = (CloudObject) result.getData();
            if (StringUtils.isEmpty(cloudObject.getObjectid()) ||
                    StringUtils.isEmpty(cloudObject.getDownload())) {
                ToastUtils.showLong(this, "获取文件下载路径失败");
            } else {
                cloudFile.setId(cloudObject.getObjectid());
                cloudFile.setFileId(cloudObject.getObjectid());
                cloudFile.setObjectId(cloudObject.getObjectid());
                cloudFile.setDownPath(cloudObject.getDownload());

                updateButtons();
            }
        } else {
            ToastUtils.showLong(this, "获取文件下载路径失败");
        }
    }

    /**
     * Arranges the layouts: fromMy shows the bottom bar, hides the delete row and the right
     * button, and records the view. Otherwise the right button shows the share icon, and the
     * delete row appears only when fromCard is false. The done button's text then reflects whether
     * a local copy exists.
     */
    private void updateButtons() {
        if (fromMy) {
            operationLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);

            recordView();
        } else {
            if (fromCard) {
                operationLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            } else {
                operationLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
            bottomLayout.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);

            Drawable drawable = getResources().getDrawable(R.drawable.group_shared);
            // setCompoundDrawables uses the drawable's current bounds, so they are set to its
            // intrinsic minimum size first; without this the icon would not be drawn.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            rightButton.setCompoundDrawables(drawable, null, null, null);
        }

        if (isDownloaded()) {
            doneButton.setText("立即打开");
        } else {
            doneButton.setText("立即下载");
        }
    }

    /**
     * On status 1, returns the deleted file to the caller under "deleteFile" with RESULT_OK and
     * closes; otherwise shows the server message.
     */
    private void handleDeleteResult(Result result) {
        if (result.getStatus() == 1) {
            Intent data = new Intent();
            data.putExtra("deleteFile", cloudFile);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            ToastUtils.showShort(this, result.getMessage());
        }
    }

    /**
     * Picks a viewer from the MIME type of the local path, trying document, video, audio and image
     * in that order, and otherwise falls back to an external ACTION_VIEW intent.
     */
    private void openFile(File downloadedFile) {
        String suffix = cloudFile.getSuffix();
        if (StringUtils.isEmpty(suffix)) {
            String name = downloadedFile.getName();
            // The suffix falls back to the text after the last dot, e.g. "report.pdf" → "pdf"; a
            // name with no dot yields the whole name, since lastIndexOf returns -1.
            suffix = name.substring(name.lastIndexOf(".") + 1);
        }
        String type = FileTypeUtils.getMimeType(downloadedFile.getAbsolutePath());

        if (suffix != null && !StringUtils.isEmpty(type)) {
            // 可阅读的文档文件
            if (type == FileTypeUtils.getDocumentType(type)) {
                Intent resultIntent = new Intent(this, ReaderEx4Phone.class);

                resultIntent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(downloadedFile);
                resultIntent.setData(uri);
                startActivity(resultIntent);
                // 可视的音频视频
            } else if (type == FileTypeUtils.getVideoType(type)) {
                Intent resultIntent = new Intent(this, SsvideoPlayerActivity.class);
                resultIntent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(downloadedFile);
                resultIntent.setData(uri);
                startActivity(resultIntent);
                // 音频文件
            } else if (type == FileTypeUtils.getAudioType(type)) {
                Intent resultIntent = new Intent(this, SsvideoPlayerActivity.class);
                resultIntent.setData(Uri.fromFile(downloadedFile));
                resultIntent.setAction(android.content.Intent.ACTION_VIEW);
                startActivity(resultIntent);
                // 可视的图片文件
            } else if (type == FileTypeUtils.getImageType(type)) {

                // The image viewer takes a list of paths plus a start index; here the list holds
                // this one file, opened at index 0.
                ArrayList<String> imgList = new ArrayList<String>();
                android.net.Uri uri = Uri.fromFile(downloadedFile);
                uri.getPath();
                imgList.add(Uri.fromFile(downloadedFile).getPath());
                TopicImageViewerActivity.launch(this, imgList, 0);
            } else {
                // 第三方的文件，调出第三方软件进行读取
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK starts the external app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(downloadedFile), type);
                try {
                    startActivityForResult(intent, REQUEST_OPEN_FILE);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showLong(this, "沒有支持打开该应用的软件");
                }
            }
        } else {
            ToastUtils.showShort(this, "不支持打开的文件格式");
        }
    }

    /**
     * Returns early when a local copy already exists. On Wi-Fi it downloads at once; on mobile
     * data it first asks for consent, with ConfirmActionListener carrying downPath; with no
     * connection it only shows a toast.
     */
    void startDownload(String downPath) {
        if (isDownloaded() || downloadCallback == null) {
            return;
        }
        if (HttpRequestUtils.isWifiConnected(this)) {
            doDownload(downPath);
        } else if (HttpRequestUtils.isMobileConnected(this)) {
            // 提示用户是否允许使用移动网络下载
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText(getString(R.string.hint));
            dialog.setMessageText(getString(R.string.net_work_no_wifi));
            dialog.setPositiveButton(getString(R.string.downloadres_Allow),
                    new ConfirmActionListener(this, downPath));
            dialog.setNegativeButton(getString(R.string.downloadres_notAllow),
                    new CancelDialogListener(this));
            dialog.show();
        } else {
            ToastUtils.showShort(this,
                    getString(R.string.downloadres_Network_connection_exception));
        }
    }


    /**
     * Registers the tagged task and starts it. localFile must already have been set by
     * isDownloaded, since its path is the download target.
     */
    void doDownload(String downPath) {
        downloader.addTask(TAG_CLOUDFILE, downPath,
                localFile.getPath(), downloadCallback);
        downloader.start();
    }


    /**
     * Mirrors download events onto the progress views and the done button; events are matched to
     * this activity's task by TAG_CLOUDFILE.
     */
    class DownloadCallback implements DownloadListener {

        @Override
        public void onStart(String tag) {
            if (tag.equals(TAG_CLOUDFILE)) {
                // When neither Wi-Fi nor mobile data reports a connection, the progress text is
                // cleared and a toast explains why; otherwise the progress views replace the done
                // button.
                if (!HttpRequestUtils.isMobileConnected(CloudFileDetailActivity.this) && !HttpRequestUtils.isWifiConnected(CloudFileDetailActivity.this)) {
                    // 移动网络和Wifi均无连接
                    if (!HttpRequestUtils.isWifiConnected(CloudFileDetailActivity.this) || !HttpRequestUtils.isMobileConnected(CloudFileDetailActivity.this)) {
                        if (!HttpRequestUtils.isWifiConnected(CloudFileDetailActivity.this)) {
                            // wifi无法连接
                            progressView.setText("");
                            ToastUtils.showShort(CloudFileDetailActivity.this, "WiFi连接失败");
                        } else if (!HttpRequestUtils.isMobileConnected(CloudFileDetailActivity.this)) {
                            // 移动数据无法连接
                            progressView.setText("");
                            ToastUtils.showShort(CloudFileDetailActivity.this, "移动数据无法连接");
                        } else {
                            // 网络连接异常
                            progressView.setText("");
                            ToastUtils
                                    .showShort(CloudFileDetailActivity.this,
                                            "网络连接异常");
                        }
                    }
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onComplete(String tag) {
            if (tag.equals(TAG_CLOUDFILE)) {
                progressBar.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                doneButton.setText("立即打开");
            }
        }

        @Override
        public void onProgress(String tag, long finished, long total,
                               long speed) {
            // Percent is integer arithmetic; e.g. 512 of 2048 bytes gives 512*100/2048 = 25, shown
            // as "25%". Reports with finished above total are skipped.
            if (finished <= total) {
                String percentText = String.valueOf(finished * 100 / total) + "%";
                progressView.setText(percentText);
                progressBar.setProgress((int) (finished * 100 / total));
            }
        }

        @Override
        public boolean interceptDownload(String tag, Context context, long finished, long total) {
            return false;
        }

        @Override
        public void onError(String tag, Throwable e) {
            // Restores the done button and hides the progress views so the user can try again.
            if (tag.equals(TAG_CLOUDFILE)) {
                progressView.setText("立即下载");
                progressBar.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                ToastUtils.showLong(CloudFileDetailActivity.this, "下载失败");
            }
        }

        @Override
        public void onAllFinished() {
        }

        @Override
        public void onCancel(String tag) {
        }

        /**
         * Runs before the transfer. It recreates the download folder if needed and deletes any
         * existing file at localFile, so the download starts from an empty target.
         */
        @Override
        public void onPrepare(String tag) {
            if (tag.equals(TAG_CLOUDFILE)) {
                File file = new File(AppPaths.BASE_DIR + "/cloud/temfile/");
                if (!file.exists()) {
                    file.mkdirs();
                }

                if (localFile.exists()) {
                    localFile.delete();
                }
            }
        }

    }

}
