/*
 * Serves the page's CLIENT_CHOOSE_IMAGE request by sliding up a bottom menu offering camera, album
 * or cancel and launching the chosen activity. Returned images are collected in imageItems, and
 * ImageCompressTask then shrinks them and sends them to the page. In singleImage mode a photo or
 * album pick first goes through a square crop, and the cropped file becomes the image. onJsRequest
 * must run first so imageItems is a fresh list; cameraFile, cropFile and fileName carry the
 * current capture from an activity launch to its result.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.core.util.PopupManager;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.BitmapUtil;
import com.fanzhou.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ChooseImageHandler extends JsProtocolBase implements View.OnClickListener {
    /**
     * These request codes let onActivityResult tell camera, album and crop replies apart. 0xFF53
     * is 65363, the literal ImageLoadListener passes when it starts a crop.
     */
    private static final int REQUEST_PICK_CAMERA = 0x0000FF51; // 拍照
    private static final int REQUEST_PICK_ALBUM = 0x0000FF52; // 相册
    private static final int REQUEST_CROP = 0x0000FF53;

    /**
     * Target longest side in pixels; compressImage uses the same figure as the literal 850f.
     */
    public static final int MAX_DISPLAY_SIZE = 850;
    /**
     * CROP_MAX_SIZE is the edge used when cropping a camera photo; ImageLoadListener repeats 180
     * and 1024 as literals for album picks.
     */
    private static final int CROP_MIN_SIZE = 180;
    private static final int CROP_MAX_SIZE = 1024;

    private Animation slideInAnim;
    private Animation slideOutAnim;

    /**
     * Bound to the constructing thread's looper, so the delayed dismiss runs on that thread.
     */
    private Handler handler = new Handler();

    PopupWindow popupWindow;
    View menuBtns;
    private View menuView;
    private File cameraFile;
    /**
     * Set by MenuAnimationListener while the slide-out runs, so showMenu(false) does not restart
     * it.
     */
    boolean animating = false;
    private File cropFile;
    /**
     * Images for the current request. In multi-image mode the album's reply replaces this list.
     */
    List<ImageItem> imageItems;
    private String fileName;
    private boolean singleImage = false;

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Limit passed to AlbumActivity; the default 9 is replaced in the constructor from a resource.
     */
    private int maxImageSize = 9;

    public ChooseImageHandler(Activity activity, WebClient jsProxy) {
        super(activity, jsProxy);
        protocolName = "CLIENT_CHOOSE_IMAGE";

        maxImageSize = activity.getResources().getInteger(R.integer.img_choose_maxSize);
        slideInAnim = AnimationUtils.loadAnimation(activity, io.vov.vitamio.R.anim.slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(activity, io.vov.vitamio.R.anim.slide_out_bottom);
        initMenu();
    }

    @Override
    public void onJsRequest(String params) {
        if (params != null) {
            try {
                JSONObject json = new JSONObject(params);
                // optBoolean gives false for a missing key. Null or unparsable params leave
                // singleImage as the previous request set it.
                singleImage = json.optBoolean("singleImage");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        resetAndShowMenu();
    }

    private void resetAndShowMenu() {
        resetState();
        // A new list per request drops images from an earlier pick.
        imageItems = new ArrayList<ImageItem>();
        showMenu(true);
    }

    public void initMenu() {
        // 实例化SelectPicPopupWindow
        popupWindow = new PopupWindow(activity);
        // 加载popupWindow的布局文件
        menuView = activity.getLayoutInflater().inflate(R.layout.choosemenuview, null);
        menuBtns = menuView.findViewById(R.id.menuBtns);

        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置SelectPicPopupWindow弹出窗体可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置SelectPicPopupWindow弹出窗体的布局
        popupWindow.setContentView(menuView);

        Button btn_take_photo = (Button) menuView.findViewById(R.id.choose_camera);
        Button btn_pick_photo = (Button) menuView.findViewById(R.id.choose_pick);
        Button btn_cancel = (Button) menuView.findViewById(R.id.choose_canncel);
        // 添加按钮监听
        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        // Clicks on the panel itself reach onClick with an id that matches no branch, so they are
        // consumed without closing the menu.
        menuBtns.setOnClickListener(this);
        menuView.findViewById(R.id.rlMain).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choose_camera) {
            takePhoto();
            // Camera and album close the menu after 210 ms without the slide-out, while cancel or
            // rlMain animates it away.
            dismissMenuDelayed();
        } else if (v.getId() == R.id.choose_pick) {
            // Single-image mode uses the system picker, which replies with one content URI.
            // Otherwise AlbumActivity gets the current selection and the limit and returns the
            // full list.
            if (singleImage) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, REQUEST_PICK_ALBUM);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, AlbumActivity.class);
                intent.putExtra("selectedBmp", (Serializable) imageItems);
                intent.putExtra("imgMaxSize", maxImageSize);
                activity.startActivityForResult(intent, REQUEST_PICK_ALBUM);
            }
            dismissMenuDelayed();
        } else if (v.getId() == R.id.choose_canncel || v.getId() == R.id.rlMain) {
            showMenu(false);
        }
    }

    private void showMenu(boolean show) {
        View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Each branch checks the popup's current state, so repeated calls do nothing, and a
        // slide-out already in progress is not restarted.
        if (show && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            PopupManager.getInstance().register(popupWindow);
            menuBtns.startAnimation(slideInAnim);
        } else if (!show && popupWindow.isShowing() && !animating) {
            slideOutAnim.setAnimationListener(new MenuAnimationListener(this));
            menuBtns.startAnimation(slideOutAnim);
        }
    }

    private void takePhoto() {
        String status = Environment.getExternalStorageState();
        // Without mounted external storage the user gets a toast and no camera starts.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(activity, R.string.msg_no_sdcard);
            return;
        }
        File folder = new File(AppPaths.APP_DIR + "/topicimg/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // 照相
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp has second resolution. cameraFile keeps the path for onActivityResult.
        fileName = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()) + ".jpg";
        cameraFile = new File(folder, fileName);
        Uri cameraUri = Uri.fromFile(cameraFile);
        openCameraIntent.putExtra("orientation", 0);
        // EXTRA_OUTPUT makes the camera write the full photo to cameraFile rather than returning a
        // thumbnail.
        openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(openCameraIntent, REQUEST_PICK_CAMERA);
    }

    private void dismissMenuDelayed() {
        handler.postDelayed(new DismissPopupRunnable(this), 210);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // run marks that imageItems changed and must be compressed and sent. Cancelled replies and
        // single-image album picks leave it false.
        boolean run = false;
        if (requestCode == REQUEST_PICK_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // A single camera photo is cropped at the 1024 edge, and its file is added only
                // when the crop returns.
                if (singleImage) {
                    String url = Uri.fromFile(cameraFile).toString();
                    startCrop(url, CROP_MAX_SIZE, REQUEST_CROP);
                } else {
                    ImageItem ii = new ImageItem();
                    ii.setImagePath(cameraFile.getPath());
                    imageItems.add(ii);
                    run = true;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
            }
        } else if (requestCode == REQUEST_PICK_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                if (singleImage) {
                    if (data == null) return;
                    Uri imageUri = data.getData();
                    if (imageUri == null) return;
                    // Caching is off because the bitmap only serves to measure the image before
                    // ImageLoadListener recycles it and starts the crop.
                    DisplayOptions options = new DisplayOptions.DisplayOptionsBuilder().cacheInMemory(false).cacheOnDisk(false).build();
                    imageLoader.loadImage(imageUri.toString(), options, new ImageLoadListener(this));
                } else {
                    // The album returns the whole selection, including what was passed in as
                    // selectedBmp, so the list is replaced rather than appended to.
                    imageItems = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                    run = true;
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) return;
                ImageItem ii = new ImageItem();
                ii.setImagePath(cropFile.getPath());
                imageItems.add(ii);
                run = true;
            }
        }
        // Compression runs off the UI thread, and each image is sent as soon as it is ready.
        if (run) new ImageCompressTask(this).execute();
    }

    /**
     * Writes a downsampled JPEG of sourcePath to newPath at quality 30. It reads the bounds first,
     * then picks a power-of-two sample size from how far the longest side exceeds 850 px.
     */
    final void compressImage(String sourcePath, String newPath) {
        Bitmap resizedBmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ALPHA_8(1) 代表8位Alpha位图
            // RGB_565(2) 代表16位RGB位图
            // ARGB_4444(3) 代表16位ARGB位图
            // ARGB_8888(4)代表32位ARGB位图
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // options.inJustDecodeBounds
            // 不返回占有内存的bitmap,只返回图像的宽和高
            options.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, this call only fills outWidth and outHeight.
            BitmapFactory.decodeFile(sourcePath, options);
            // Example: 4000×3000 gives scale 4000/850 ≈ 4.7, so sampleSize is 4 and the decode is
            // 1000×750. A 1200 px longest side gives 1.41 and is decoded at full size.
            float scale = Math.max(options.outWidth, options.outHeight) / 850f;
            int sampleSize = 1;
            if (scale > 8)
                sampleSize = 16;
            else if (scale >= 6)
                sampleSize = 8;
            else if (scale >= 3)
                sampleSize = 4;
            else if (scale > 1.5f)
                sampleSize = 2;
            if (sampleSize >= 2) options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            resizedBmp = BitmapFactory.decodeFile(sourcePath, options);
            BitmapUtil.saveBitmap(resizedBmp, newPath, Bitmap.CompressFormat.JPEG, 30);
        } catch (OutOfMemoryError e) {
            // Running out of memory is only logged and leaves newPath unwritten.
            e.printStackTrace();
            System.gc();
        } finally {
            if (resizedBmp != null) resizedBmp.recycle();
            System.gc();
        }
    }

    /**
     * Launches a 1:1 crop of uri that writes a size×size JPEG to a new cropFile under topicimg;
     * the reply arrives with requestCode.
     */
    void startCrop(String uri, int size, int requestCode) {
        File folder = new File(AppPaths.APP_DIR + "/topicimg/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        fileName = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()) + ".jpg";

        String status = Environment.getExternalStorageState();
        // Without mounted storage it shows a toast and launches nothing.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(activity, R.string.msg_no_sdcard);
            return;
        } else {
            cropFile = new File(folder, fileName);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(uri), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // With return-data false the result comes back in the EXTRA_OUTPUT file, not as a bitmap
        // in the reply.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

}
