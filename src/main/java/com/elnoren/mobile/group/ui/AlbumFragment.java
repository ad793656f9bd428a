/*
 * Shows the device's images as a grid grouped by folder, lets the user pick up to a maximum number
 * and returns the picked list to the host activity under "selectedBmp". initViews reads the
 * arguments: the preselected images, the maximum count and whether a camera cell is shown. It then
 * builds the grid adapter over the shared albumImages and selectedImageItems lists.
 * onActivityCreated starts GroupLoadTask on a new thread while the loading view is visible. Folder
 * switches, preview results and camera captures all change those two lists in place and then
 * refresh the grid and the Done button.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.group.ImageFolder;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlbumFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Request code for the preview activity; onActivityResult merges or finishes with the
     * selection it returns.
     */
    public static final int REQUEST_ALBUM = 45055;
    /**
     * Request code for the image capture that openCamera starts; onActivityResult matches it to
     * add the new photo.
     */
    private static final int REQUEST_CAMERA = 65313;
    /**
     * Static, so every instance shares it and a new fragment starts from the last value;
     * selectFolder ignores a switch to the same index. The value folders.size() stands for the
     * merged all-images view.
     */
    public static int currentFolderIndex;
    public final static String IMG_MAX_SIZE_KEY = "imgMaxSize";

    private Intent intent;
    GridView gridView;
    Activity activity;
    File cameraFile;
    String cameraFileName;
    /**
     * The same list instance is given to the adapter, passed to preview and returned as the
     * result, so its contents are replaced in place rather than the field being reassigned.
     */
    ArrayList<ImageItem> selectedImageItems;
    /**
     * Images of the current folder view; when the camera is enabled the list may end with a null
     * entry that stands for the camera cell.
     */
    ArrayList<ImageItem> albumImages;
    List<ImageFolder> folders;
    AlbumImageAdapter imageAdapter;
    int selectedCount = 0;
    /**
     * Size of the preselection from the arguments; updateDoneButton uses it to keep Done enabled
     * after a preselection is fully cleared.
     */
    private int initialSelectedCount = 0;
    Handler handler;
    boolean userCameraEnabled;
    GroupDao dao;

    private View rootView;
    private Button backButton;
    private Button doneButton;
    private Button previewButton;
    private LinearLayout folderButton;
    private TextView titleView;
    private TextView folderNameView;
    private TextView tipView;
    View loadingView;
    private ImageFolderAdapter folderAdapter;
    private PopupWindow folderPopup;
    boolean folderPopupOpened = false;  //文件夹列表弹窗是否打开
    /**
     * Defaults to 1 and is overridden by the IMG_MAX_SIZE_KEY argument.
     */
    int maxImageCount = 1;// 可选择图片的最大数目


    public static Fragment newInstance() {
        return new AlbumFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        // The host activity's launching intent and a Handler are captured at attach time;
        // notifyGridChanged posts to this Handler.
        intent = activity.getIntent();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.plugin_camera_album, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until now because initViews has already created loadingView and the
        // adapter that the load fills.
        loadAlbumImages();
    }

    private void initViews(View rootView) {
        albumImages = new ArrayList<ImageItem>();
        dao = GroupDao.getInstance();
        dao.open(activity);
        backButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        previewButton = (Button) rootView.findViewById(R.id.btnPreview);
        folderButton = (LinearLayout) rootView.findViewById(R.id.btnShowFoler);
        tipView = (TextView) rootView.findViewById(R.id.tvTip);
        titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        doneButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        gridView = (GridView) rootView.findViewById(R.id.gvAlbum);
        folderNameView = (TextView) rootView.findViewById(R.id.tvCurFolder);
        loadingView = rootView.findViewById(io.vov.vitamio.R.id.pbLoading);

        // Universal Image Loader keeps loading while scrolling but pauses during a fling, to keep
        // the grid smooth.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        doneButton.setText("完成");
        doneButton.setVisibility(View.VISIBLE);

        titleView.setText(R.string.album_title);

        initAdapter();
        bindListeners();
    }

    //注册Button监听器
    private void bindListeners() {
        imageAdapter.setCallback(new AlbumImageCallback(this));

        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
    }

    private void initAdapter() {
        selectedImageItems = new ArrayList<ImageItem>();

        // With no arguments the selection stays empty, the maximum stays 1 and the camera cell is
        // off.
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<ImageItem> selected = (List<ImageItem>) bundle
                    .getSerializable("selectedBmp");
            if (selected != null && !selected.isEmpty()) {
                selectedImageItems.addAll(selected);
            }
            selectedCount = selectedImageItems.size();
            initialSelectedCount = selectedCount;
            maxImageCount = bundle.getInt(IMG_MAX_SIZE_KEY, maxImageCount);
            userCameraEnabled = bundle.getBoolean("userCamera", false);
        }
        imageAdapter = new AlbumImageAdapter(activity, albumImages, selectedImageItems);

        gridView.setAdapter(imageAdapter);
    }

    /**
     * 预览图片
     */
    final void openPreview(int position) {
        Intent intent = new Intent(activity, AlbumPreviewActivity.class);
        intent.putExtra("position", position);
        // Below 1000 images the list is copied into the intent without its trailing null camera
        // cell. From 1000 up, the preview loads from the database by folder id instead. In the
        // all-images view the index equals folders.size() and the id sent is "-1"; with 3 folders,
        // index 3 sends "-1".
        if (albumImages.size() < 1000) {
            ArrayList<ImageItem> rawImageList = new ArrayList<ImageItem>();
            rawImageList.addAll(albumImages);
            if (!rawImageList.isEmpty() && rawImageList.get(rawImageList.size() - 1) == null)
                rawImageList.remove(rawImageList.size() - 1);
            intent.putExtra("showImgList", rawImageList);
        } else {
            intent.putExtra("isLoadImgsFromDB", true);
            intent.putExtra("imgFolderId", currentFolderIndex < folders.size() ? folders.get(currentFolderIndex).getFolderId() : "-1");
        }
        intent.putExtra("selectedBmp", selectedImageItems);
        intent.putExtra("imgChooseMax", maxImageCount);
        // Started with REQUEST_ALBUM so that onActivityResult can read the returned backType and
        // selection.
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }


    private void loadAlbumImages() {

        {
            loadingView.setVisibility(View.VISIBLE);
            new Thread(new GroupLoadTask(this)).start();
        }
    }

    public void updateDoneButton() {
        // Done is disabled when nothing is selected, unless a preselection existed and has been
        // fully cleared. Example: start with 2, deselect both; the count is 0 and the list is
        // empty, but the initial count is 2, so the condition is false and Done stays enabled as
        // "完成(0)" to return the empty selection.
        if (selectedCount <= 0 && (selectedImageItems.size() != 0 || initialSelectedCount <= 0)) {
            doneButton.setClickable(false);
            doneButton.setTextColor(getResources().getColor(R.color.gray_999999));
            doneButton.setText("完成");
        } else {
            doneButton.setClickable(true);
            doneButton.setTextColor(getResources().getColor(R.color.blue_0099ff));
            doneButton.setText("完成(" + selectedCount + ")");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {// 返回
            activity.finish();

        } else if (view == doneButton) {//完成
            finishWithResult();

        } else if (view == folderButton) {//文件夹切换按钮
            // The first tap shows the popup and sets the flag; while the flag is set, a tap
            // dismisses the popup if it is showing.
            if (!folderPopupOpened) {
                showFolderPopup(view);
                folderPopupOpened = true;
            } else if (folderPopup != null && folderPopup.isShowing()) {
                folderPopup.dismiss();
            }

        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Uses the same "selectedBmp" key that initAdapter reads from the arguments.
        intent.putExtra("selectedBmp", selectedImageItems);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Builds the folder list popup at the given height over the folders list. Item taps go to
     * PopupItemClickListener, taps on the dark area go to FolderBackgroundClickListener, and
     * dismissal is reported to FolderPopupDismissListener. A focusable, outside-touchable window
     * with a background drawable closes when touched outside.
     */
    public PopupWindow createFolderPopup(Context context, int height) {

        View pwView = LayoutInflater.from(context).inflate(R.layout.plugin_camera_image_file, null);
        PopupWindow popupWindow = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, height);

        ListView listView = (ListView) pwView.findViewById(R.id.fileListView);
        folderAdapter = new ImageFolderAdapter(context, folders);
        listView.setAdapter(folderAdapter);

        listView.setOnItemClickListener(new PopupItemClickListener(this, popupWindow));

        View darkView = pwView.findViewById(R.id.pwFileView);
        darkView.setOnClickListener(new FolderBackgroundClickListener(this, popupWindow));

        popupWindow.setOnDismissListener(new FolderPopupDismissListener(this));

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#77000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }


    private void showFolderPopup(View v) {
        if (folderPopup == null) {
            // The height is the root view minus the header and bottom bar, so the popup covers
            // only the grid area. It is computed once, on the first show, and later layout changes
            // do not resize it.
            int height = rootView.getHeight() - rootView.findViewById(R.id.headview).getHeight() - rootView.findViewById(R.id.lyBottom).getHeight();
            folderPopup = createFolderPopup(activity, height);
        }

        folderPopup.showAsDropDown(v, 0, 0);
        // Registered with PopupManager after showing it.
        PopupManager.getInstance().register(folderPopup);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes Done on each resume, since the count may have changed while preview or camera
        // were in front.
        updateDoneButton();
    }

    /**
     * 选择相册文件夹
     */
    public void selectFolder(int index) {
        if (currentFolderIndex != index) {
            albumImages.clear();
            // Index folders.size() merges every folder, sorts newest first and appends the camera
            // cell. A single folder is shown as stored, without sorting or a camera cell.
            if (index == folders.size()) {
                folderNameView.setText(R.string.allimg);
                for (int i = 0; i < folders.size(); i++) {
                    albumImages.addAll(folders.get(i).getImages());
                }
                sortImages(albumImages);
                if (userCameraEnabled)
                    albumImages.add(null);
            } else {
                albumImages.addAll(folders.get(index).getImages());
                folderNameView.setText(folders.get(index).getName());
            }
            notifyGridChanged();
            // Recorded after the refresh, so the next call with the same index is skipped.
            currentFolderIndex = index;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {

            // backType 0 stays in the picker and refreshes it; 1 finishes at once. A missing extra
            // counts as 0.
            int backType = data.getIntExtra("backType", 0);

            List<ImageItem> selectImages = (ArrayList<ImageItem>) data.getSerializableExtra("selectedImages");

            // A returned list replaces the whole selection. If none comes back, backType 1 still
            // finishes with the current selection.
            if (selectImages != null) {
                selectedImageItems.clear();
                selectedImageItems.addAll(selectImages);

                if (backType == 0) {
                    // 返回更新界面
                    imageAdapter.notifyDataSetChanged();
                    selectedCount = selectedImageItems.size();
                    updateDoneButton();
                } else if (backType == 1) {
                    //完成
                    finishWithResult();
                }

            } else if (backType == 1) {
                finishWithResult();
            }

        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            ImageItem imageItem = new ImageItem();
            imageItem.setTokenTime(System.currentTimeMillis());
            imageItem.setImagePath(cameraFile.getPath());
            // Inserted at size()-1, so the photo lands just ahead of the last entry, the trailing
            // camera cell. The new photo is also selected and counted at once.
            albumImages.add(albumImages.size() - 1, imageItem);
            selectedImageItems.add(imageItem);
            refreshImageList();
            selectedCount++;
            updateDoneButton();
            // Also shown in any folder whose name contains "topicimg", the directory openCamera
            // writes into.
            addToTopicFolder(imageItem);
            notifyGridChanged();
        }
    }

    private void refreshImageList() {
        // run() executes MediaScanThread on the calling thread instead of a new one.
        new MediaScanThread(this).run();
    }

    private void addToTopicFolder(ImageItem item) {
        for (int i = 0; i < folders.size(); i++) {
            String path = folders.get(i).getName();
            if (path.contains("topicimg")) {
                folders.get(i).getImages().add(0, item);
            }
        }
    }

    final void notifyGridChanged() {
        imageAdapter.notifyDataSetChanged();
        // The adapter is notified at once, and GridRefreshRunnable is posted 1 ms later to run
        // after the pending layout pass.
        handler.postDelayed(new GridRefreshRunnable(this), 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedImageItems.clear();
        if (albumImages != null && albumImages.size() > 0) {
            albumImages.clear();
        }

        if (folders != null && folders.size() > 0) {
            folders.clear();
        }
        // Closes the GroupDao opened in initViews.
        dao.close();
    }

    /**
     * The pictures of every folder, newest first, then the camera cell (a null entry) when the
     * caller allows taking a photo. Runs on the loading thread.
     */
    final void initImageList(List<ImageItem> images) {
        sortImages(images);
        if (userCameraEnabled) {
            images.add(null);
        }
    }

    private void sortImages(List<ImageItem> imageItems) {
        // Sorts with ImageTokenTimeComparator; null or empty lists are left untouched.
        if (null != imageItems && !imageItems.isEmpty())
            Collections.sort(imageItems, new ImageTokenTimeComparator(this));
    }

    final void openCamera() {
        String status = Environment.getExternalStorageState();
        // Capture needs mounted external storage; otherwise a no-SD-card toast is shown and
        // nothing starts.
        if (status.equals(Environment.MEDIA_MOUNTED)) {

            File dir = new File(AppPaths.ROOT_PATH + "/topicimg/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
            // The name is an eight-digit date, a space, a six-digit time and ".jpg", so two
            // captures in the same second share a name.
            cameraFileName = sdf.format(new Date()) + ".jpg";
            cameraFile = new File(dir, cameraFileName);
            Uri u = Uri.fromFile(cameraFile);

            it.putExtra("orientation", 0);
            // EXTRA_OUTPUT makes the camera write to cameraFile, which onActivityResult later
            // reads for the new item's path.
            it.putExtra(MediaStore.EXTRA_OUTPUT, u);
            AlbumFragment.this.getActivity().startActivityForResult(it, REQUEST_CAMERA);
        } else {
            ToastUtils.showToast(activity, R.string.msg_no_sdcard);
        }
    }
}
