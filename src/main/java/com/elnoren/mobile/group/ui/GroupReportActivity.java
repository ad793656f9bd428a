/*
 * Lets a user report group content: it reads the reporter id, content type and source ids from the
 * "args" bundle, lists report reasons from a string array, collects up to nine images from the
 * album screen or the camera, and posts them with optional text. selectedImages holds the real
 * picks. adapterData mirrors it for the horizontal image list, with a shared "add" placeholder
 * appended while under the limit, and each mutator rebuilds adapterData from selectedImages. On
 * submit each image is recompressed to a temporary JPEG, and text and files go into a multipart
 * body sent through a DepDataLoader under LOADER_ID. The temporary files, tracked in savedPaths,
 * are deleted when the loader finishes.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.group.widget.ImagePickerPopup;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.util.AppPaths;
import com.fanzhou.storage.FileManager;
import com.fanzhou.common.ImageItem;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.BitmapUtil;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 群内，用户点击举报，弹出举报页面
 */
public class GroupReportActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Request codes let onActivityResult tell album results from camera results.
     */
    private static final int REQUEST_ALBUM = 0xffd1;
    private static final int REQUEST_CAMERA = 0xffd2;// 拍照
    /**
     * One id is used both to destroy and to start the upload loader, so only one report upload
     * exists at a time.
     */
    private static final int LOADER_ID = 0xff01;//举报的loder
    /**
     * Target length in pixels for the shorter side of an uploaded image, used by both the sampling
     * and the scaling step.
     */
    private static final int MAX_IMAGE_SIDE = 1080;
    static final int MAX_TEXT_LENGTH = 500;//举报文本的最大长度
    private String uid;
    private String type;
    private int sourceId;
    /**
     * The empty default is overwritten in onCreate, where getString yields null if the key is
     * absent.
     */
    private String sourceIdStr = "";

    /**
     * Text of the clicked reason row; it stays null until a row is chosen, and submitReport
     * refuses to send without it.
     */
    private String selectedType;
    /**
     * Output file handed to the camera; it is set in openCamera and read and cleared in
     * onActivityResult.
     */
    private File photoFile;
    /**
     * Compressed copies created by the latest submit, deleted in onReportResult.
     */
    private ArrayList<String> savedPaths;

    //======================举报类型============================
    private String[] reportTypes = null;
    /**
     * Parallel to reportTypes: index i holds the row inflated for reportTypes[i].
     */
    private View[] typeViews = null;
    //======================显示图片==============================
    private RecyclerView imageRecycler;
    private ImageGridAdapter imageAdapter;
    /**
     * One shared "add" tile; it is placed only in adapterData, never in selectedImages.
     */
    private ImageItem addPlaceholder = new ImageItem(ImageItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal());
    private List<ImageItem> adapterData;
    private List<ImageItem> selectedImages;
    /**
     * The limit is passed to the album screen, checked before the camera opens, and decides
     * whether the add tile is shown.
     */
    private int maxImageCount = 9;
    /**
     * Created with the activity on the main thread, so delayed runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    //=======================classView============================
    private Button btnLeft;
    private TextView tvTitle;
    Button btnRight;
    private View loadingView;
    private LinearLayout reportTypeContainer;
    EditText etInput;
    TextView tvTextCount;

    private View parentView;
    ImagePickerPopup imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_report);

        Intent intent = getIntent();
        // Without this bundle the activity shows a failure toast and finishes before any view is
        // initialised.
        Bundle bundle = intent.getBundleExtra("args");

        if (bundle == null) {
            ToastUtils.showText(this, "举报失败");
            finish();
        } else {
            uid = bundle.getString("uid");
            type = bundle.getString("type");
            // getInt yields 0 when the key is missing.
            sourceId = bundle.getInt("sourceId");
            sourceIdStr = bundle.getString("sourceIdstr");

            initViews();
        }
    }

    private void initViews() {
        parentView = findViewById(R.id.parentView);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("举报");

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText("提交");
        // The grey colour set below after disabling replaces this blue, so the button starts grey
        // and inactive.
        btnRight.setTextColor(Color.parseColor("#FF0099FF"));
        btnRight.setTextSize(14.0f);
        btnRight.setOnClickListener(this);
        btnRight.setEnabled(false);
        btnRight.setTextColor(Color.parseColor("#999999"));
        btnRight.setVisibility(View.VISIBLE);

        loadingView = findViewById(R.id.viewLoading);

        //初始化举报类型数据
        reportTypes = getResources().getStringArray(R.array.type_report);

        reportTypeContainer = (LinearLayout) findViewById(R.id.llReportType);

        //初始化显示图片的adapter
        imageRecycler = (RecyclerView) findViewById(R.id.rvSelectedImage);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(llm);
        etInput = findViewById(R.id.etInputText);
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        tvTextCount = findViewById(R.id.tvTextCount);

        // These calls need the views looked up above: listeners need etInput, rows need
        // reportTypes and the container, and the adapter needs imageRecycler.
        setListeners();
        addReportTypeViews();
        initImageAdapter();
    }


    private void setListeners() {
        etInput.setOnTouchListener(new EditTouchListener(this));
        etInput.addTextChangedListener(new EditTextWatcher(this));
    }

    //当EditText显示不全需要滑动时，滑动到最后会检测不到滑动事件，需要监听EditText是否可以继续滑动
    final boolean canScroll(EditText editText) {
        // Measures whether the text can still scroll: range is the text layout height, extent is
        // the visible height minus compound padding.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight()
                - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        // Example: layout 800, view 300 with 20 top and 20 bottom padding gives extent 260 and
        // difference 540; at scrollY 0 the check 0 < 539 holds, so true. If the text fits, the
        // difference is zero or negative and the result is false at scrollY 0.
        if (scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1)) {
            return true;
        } else {
            return false;
        }
    }

    //加载举报类型数据
    private void addReportTypeViews() {
        // Each reason gets its own inflated row with the same click listener type, and each row is
        // kept in typeViews so selectReportType can find it later.
        typeViews = new View[reportTypes.length];
        for (int i = 0; i < reportTypes.length; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_reporttype_view, null);
            TextView tvReport = (TextView) v.findViewById(R.id.tvReport);
            tvReport.setText(reportTypes[i]);
            v.setOnClickListener(new ReportEnableClickListener(this));
            reportTypeContainer.addView(v);
            typeViews[i] = v;
        }
    }

    /**
     * Rows are matched by identity. The matching row shows its check mark and sets selectedType,
     * while every other row hides its mark. A view that is not a row hides all marks and leaves
     * selectedType unchanged.
     */
    void selectReportType(View v) {
        for (int i = 0; i < typeViews.length; i++) {
            View vi = typeViews[i];
            TextView tvReport = (TextView) vi.findViewById(R.id.tvReport);
            ImageView ivReport = (ImageView) vi.findViewById(R.id.ivReport);

            if (v == vi) {
                ivReport.setVisibility(View.VISIBLE);
                selectedType = tvReport.getText().toString();
            } else {
                ivReport.setVisibility(View.GONE);
            }
        }
    }

    private void initImageAdapter() {
        selectedImages = new ArrayList<>();

        adapterData = new ArrayList<>();
        // The list starts with only the add tile, so the user first sees the button for adding
        // images.
        adapterData.add(addPlaceholder);
        imageAdapter = new ImageGridAdapter(this, adapterData);
        imageAdapter.setCallback(new ReportCallback(this));
        imageRecycler.setAdapter(imageAdapter);
    }

    final void removeImage(int position) {
        // position indexes selectedImages directly; this works because the add tile is always last
        // in adapterData, so real images share the same positions.
        selectedImages.remove(position);

        adapterData.clear();
        adapterData.addAll(selectedImages);
        // After a removal the count is below nine, so the add tile reappears.
        if (adapterData.size() < maxImageCount) {
            adapterData.add(addPlaceholder);
        }

        imageAdapter.notifyDataSetChanged();
    }

    final void showImagePicker() {
        // The popup is built once and reused on later taps.
        if (imagePicker == null) {
            imagePicker = new ImagePickerPopup(this);
            imagePicker.setOnMenuClickListener(new ReportMenuCallback(this));
        }
        imagePicker.show(parentView);
    }

    final void scheduleScroll() {
        // Each call posts its own runnable, so repeated calls within 210 ms queue several runs.
        handler.postDelayed(new ReportRefreshRunnable(this), 210);
    }

    final void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        // The album gets a copy of the current picks, and its result replaces the whole selection
        // through setImages.
        ArrayList<ImageItem> tempMultiSelected = new ArrayList<>();
        //为防止选图数组被修改,创建一个临时数组
        tempMultiSelected.addAll(selectedImages);
        intent.putExtra("selectedBmp", tempMultiSelected);
        intent.putExtra("imgMaxSize", maxImageCount);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    final void openCamera() {
        // The album enforces the limit through imgMaxSize, but the camera path must check it here.
        if (selectedImages.size() >= maxImageCount) {
            ToastUtils.showText(this, "亲，您添加的图片数量已经达到限制了哦~");
        } else {
            File sdPath = new File(AppPaths.rootPath, "topicimg");

            if (!sdPath.exists()) {
                sdPath.mkdirs();
            }

            // The name comes from the current time in milliseconds; the path is kept in photoFile
            // because the camera result carries no path back.
            photoFile = new File(sdPath, System.currentTimeMillis() + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.btnLeft) {
            onBackPressed();
        } else if (vId == R.id.btnRight) {
            submitReport();
        }
    }

    private void submitReport() {
        // Dropping any earlier loader makes initLoader below build a new loader with the new url
        // and body instead of handing back the old result.
        getSupportLoaderManager().destroyLoader(LOADER_ID);

        //检查举报的原因
        if (StringUtils.isEmpty(selectedType)) {
            ToastUtils.showText(this, "请先选择您要举报的原因");
        } else {
            String reportText = etInput.getText().toString();

            try {
                MultipartEntity data = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // Code 0 covers any reason not matched by getReportTypeCode; for it, empty text is
                // replaced by the reason label so a description is always sent.
                int reportType = getReportTypeCode(selectedType);
                if (reportType == 0 && StringUtils.isEmpty(reportText)) {
                    reportText = selectedType;
                }
                StringBody reportBody = new StringBody(reportText, Charset.forName("UTF-8"));
                data.addPart("reportDescribe", reportBody);
                // Compression runs here on the calling thread before the loader starts.
                addImageParts(data, selectedImages);

                Bundle args = new Bundle();
                // The ids and the numeric reason go into the URL, while the text and files travel
                // in the multipart body.
                String url = UrlBuilder.addReportUrl(uid, type, sourceIdStr, reportType, sourceId);
                args.putString("url", url);

                // The button stays disabled and the loading view visible until onReportResult
                // runs.
                btnRight.setEnabled(false);
                loadingView.setVisibility(View.VISIBLE);
                getSupportLoaderManager().initLoader(LOADER_ID, args, new ReportLoaderCallback(data));
            } catch (Exception e) {
                // A failure while building the body is only logged: no loader is started and the
                // button and loading view are left as they were.
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the multipart body so onCreateLoader can pass it to the loader it builds.
     */
    private final class ReportLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        MultipartEntity body;

        ReportLoaderCallback(MultipartEntity httpEntity) {
            this.body = httpEntity;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            Loader<TData<String>> result = null;
            // Only LOADER_ID gets a loader; any other id yields null.
            if (id == LOADER_ID) {
                result = new DepDataLoader<>(GroupReportActivity.this, args, body, String.class, false);
            }
            return result;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            onReportResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void onReportResult(Loader<TData<String>> loader, TData<String> data) {
            // Restores the UI and destroys the loader first, so a retry after a failure starts a
            // fresh request.
            loadingView.setVisibility(View.GONE);
            btnRight.setEnabled(true);
            getSupportLoaderManager().destroyLoader(LOADER_ID);

            // Temporary compressed images are deleted whether or not the upload succeeded.
            if (savedPaths != null && !savedPaths.isEmpty()) {
                for (int i = 0; i < savedPaths.size(); i++) {
                    String path = savedPaths.get(i);
                    File file = new File(path);
                    if (file.exists()) {
                        //删除压缩后的图片
                        file.delete();
                    }
                }
            }

            // A result of 1 is treated as success: the server message, or a default, is shown and
            // the screen closes. Otherwise the error text is shown and the user can resubmit.
            if (data.getResult() == 1) {
                String message = data.getMsg();
                if (StringUtils.isEmpty(message)) {
                    message = "举报成功";
                }
                ToastUtils.showText(GroupReportActivity.this, message);
                finish();
            } else {
                String errorMgs = data.getErrorMsg();
                if (StringUtils.isEmpty(errorMgs)) {
                    errorMgs = "举报失败";
                }
                ToastUtils.showText(GroupReportActivity.this, errorMgs);
            }
        }
    }

    //=======================================上传图片======================================
    private void addImageParts(MultipartEntity data, List<ImageItem> images) throws Exception {
        // Reset on each submit, so only this attempt's files are tracked. Every image is attached
        // under the same part name "files", and only paths whose compressed file exists are
        // attached.
        savedPaths = new ArrayList<>();
        for (ImageItem localImage : images) {
            String imagePath = resolveImagePath(localImage);
            imagePath = compressImage(imagePath);
            if (!StringUtils.isEmpty(imagePath)) {
                if (new File(imagePath).exists()) {
                    savedPaths.add(imagePath);
                    data.addPart("files", new FileBody(new File(imagePath)));
                }
            }
        }
    }

    //压缩图片，并且保存
    protected String compressImage(String imagePath) {
        Bitmap bitmap = null;
        // The output name is the current time in milliseconds inside the "images" directory from
        // FileManager.
        String savedPath = new File(FileManager.getInstance().getDir("images"), System.currentTimeMillis() + ".jpg").toString();
        try {
            bitmap = decodeSampledBitmap(imagePath);
            bitmap = scaleBitmap(bitmap);
            // JPEG at quality 30; a failed save turns the result into null.
            boolean ret = ImageDisplayUtil.saveBitmap(bitmap, savedPath, Bitmap.CompressFormat.JPEG, 30);
            if (!ret) {
                savedPath = null;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } finally {
            // The decoded bitmap is recycled here, once it has been written or has failed.
            if (bitmap != null) {
                bitmap.recycle();
            }
            System.gc();
        }
        return savedPath;
    }

    public Bitmap decodeSampledBitmap(String path) {
        // The first decode only reads the dimensions. The sample size is the shorter side divided
        // by 1080 with integer division. Example: 4000x3000 gives 3000/1080 = 2, so about
        // 2000x1500 is decoded. Images whose shorter side is 1080 or less keep sample size 1, and
        // square images take the width branch.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int newWidth = options.outWidth;
        int newHeight = options.outHeight;
        int sampleSize = 1;

        if (newHeight < newWidth) {
            if (newHeight > MAX_IMAGE_SIDE) {
                sampleSize = newHeight / MAX_IMAGE_SIDE;
            }
        } else {
            if (newWidth > MAX_IMAGE_SIDE) {
                sampleSize = newWidth / MAX_IMAGE_SIDE;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * Finishes the resize that sampling only approximates. The shorter side over 1080 is sent to
     * BitmapUtil.scaleToHeight or scaleToWidth with 1080, so the 2000x1500 example goes through
     * scaleToHeight. A null or recycled bitmap yields null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();
        if (newHeight < newWidth) {
            if (newHeight > MAX_IMAGE_SIDE) {
                bitmap = BitmapUtil.scaleToHeight(bitmap, MAX_IMAGE_SIDE);
            }
        } else {
            if (newWidth > MAX_IMAGE_SIDE) {
                bitmap = BitmapUtil.scaleToWidth(bitmap, MAX_IMAGE_SIDE);
            }
        }

        return bitmap;
    }

    private String resolveImagePath(ImageItem image) {
        String imagePath = null;
        if (image != null && !StringUtils.isEmpty(image.getImagePath())) {
            imagePath = image.getImagePath();
            if (imagePath.startsWith("file://")) {
                imagePath = imagePath.substring("file://".length());
            }

            if (StringUtils.isEmpty(imagePath)) {
                imagePath = null;
            } else if (!(new File(imagePath).exists())) {
                imagePath = null;
            }
        }

        return imagePath;
    }

    /**
     * Compares the label with four string resources and maps them to codes 1 to 4. An empty label
     * or any other label yields 0.
     */
    private int getReportTypeCode(String type) {
        int code = 0;
        if (!StringUtils.isEmpty(type)) {
            if (type.equals(getString(R.string.group_report_sq))) {
                code = 1;
            } else if (type.equals(getString(R.string.group_report_sr))) {
                code = 2;
            } else if (type.equals(getString(R.string.group_report_gg))) {
                code = 3;
            } else if (type.equals(getString(R.string.group_report_fd))) {
                code = 4;
            }
        }

        return code;
    }

    //===============拍照和选择照片后，要在此处理一下==================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<ImageItem> list = null;
        if (requestCode == REQUEST_ALBUM) {
            // An album result replaces the whole selection, and a null list is treated as empty,
            // which clears it. A camera result appends one image.
            if (resultCode == RESULT_OK && data != null) {
                list = (ArrayList<ImageItem>) data.getSerializableExtra("selectedBmp");
                if (list == null) {
                    list = new ArrayList<>();
                }
                setImages(list);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && photoFile != null) {
                if (photoFile != null && photoFile.exists()) {
                    String photoPath = photoFile.toString();

                    ImageItem image = new ImageItem();
                    image.setImagePath(photoPath);
                    addImage(image);

                    // Clearing photoFile stops a later camera result from adding the same file
                    // again.
                    photoFile = null;
                }
            }
        }
    }

    /**
     * 将图片添加到列表中
     */
    private void addImage(ImageItem image) {
        // There is no limit check here; openCamera checks the limit before taking a photo.
        selectedImages.add(image);

        adapterData.clear();
        adapterData.addAll(selectedImages);
        if (adapterData.size() < maxImageCount) {
            adapterData.add(addPlaceholder);
        }

        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 设置选择的图片
     */
    private void setImages(List<ImageItem> images) {
        selectedImages.clear();
        adapterData.clear();
        selectedImages.addAll(images);
        adapterData.addAll(images);
        // The add tile is appended only while the selection is below nine images.
        if (selectedImages.size() < maxImageCount) {
            adapterData.add(addPlaceholder);
        }
        imageAdapter.notifyDataSetChanged();
    }
}
