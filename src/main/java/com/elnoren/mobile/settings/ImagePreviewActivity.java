/*
 * Shows one image, taken from a file path extra or from the intent's data URI. A path is decoded
 * directly with BitmapFactory. A URI, or a path that fails to decode while a URI exists, is
 * fetched through Universal Image Loader with caching turned off, and the extra flag is handed to
 * ImagePreviewLoadingListener. The submit button is hidden for the preview action and otherwise is
 * handled by ImagePreviewSubmitListener, while saveBitmap writes a PNG and asks the media scanner
 * to index it.
 */
package com.elnoren.mobile.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.ui.BaseActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

public class ImagePreviewActivity extends BaseActivity {
    /**
     * When this is the intent's action, the submit button is hidden; EXTRA_FLAG is passed on to
     * the loading listener unchanged.
     */
    public static final String ACTION_PREVIEW = "preview_image";
    public static final String EXTRA_FLAG = "flag";
    public static final String EXTRA_IMAGE_PATH = "imagePath";

    Intent intent;
    ProgressBar progressBar;
    ImageView imageView;
    private Button backButton;
    private Button submitButton;

    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        imageLoader = ImageLoader.getInstance();

        intent = getIntent();

        initViews();
        loadImage(intent);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        imageView = (ImageView) findViewById(R.id.ivSeletedImage);

        backButton = (Button) findViewById(R.id.ibtnGoBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton = (Button) findViewById(R.id.btnSubmit);
        // The submit logic sits in ImagePreviewSubmitListener, which gets this activity.
        submitButton.setOnClickListener(new ImagePreviewSubmitListener(this));
    }

    private void loadImage(Intent intent) {
        Uri uri = intent.getData();
        String flag = intent.getStringExtra(EXTRA_FLAG);
        String imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        // With neither a URI nor a path, nothing loads and the progress bar stays visible.
        if (uri != null || !StringUtils.isEmpty(imagePath)) {
            if (ACTION_PREVIEW.equals(intent.getAction())) {
                submitButton.setVisibility(View.GONE);
            }
            // A file path takes precedence; the URI is used only when decoding the file returns
            // null.
            if (!StringUtils.isEmpty(imagePath)) {
                bitmap = BitmapFactory.decodeFile(imagePath);
                progressBar.setVisibility(View.GONE);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else if (uri == null) {
                    Toast.makeText(this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
                } else {
                    loadImageFromUri(uri, flag);
                }
            } else {
                loadImageFromUri(uri, flag);
            }
        }
    }

    private void loadImageFromUri(Uri uri, String flag) {
        // Shows a toast and stops when no URI is given.
        if (uri == null) {
            ToastUtils.showText(this, "图片地址为空");
            return;
        }
        // Memory and disk caching are both off, so each preview fetches the image again.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
                .build();
        imageLoader.loadImage(uri.toString(), options, new ImagePreviewLoadingListener(this, flag));

    }

    /**
     * Holds the bitmap decoded from EXTRA_IMAGE_PATH; this class leaves it null when only the URI
     * is used.
     */
    Bitmap bitmap;

    private void scanMediaFile(File file) {
        if (file != null) {
            Uri fileUri = Uri.fromFile(file);
            // The broadcast asks the media scanner to index the new file so that gallery apps list
            // it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Writes bm as PNG, where the quality of 100 has no effect because PNG is lossless. It returns
     * true only after the write and the scan request; a null argument or any exception gives
     * false.
     */
    public boolean saveBitmap(Bitmap bm, File picFile) {
        boolean result = false;
        try {
            if (bm != null && picFile != null) {
                FileOutputStream out = new FileOutputStream(picFile);
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                scanMediaFile(picFile);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
