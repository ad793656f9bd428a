/*
 * Shows one topic image in a zoomable view, resizing the request to the screen and using a cached
 * local file when one exists or downloading it through Glide otherwise. Once a file is shown, it
 * is checked synchronously for a decodable code so the long-press menu can offer recognition next
 * to save and share. Recognition runs decodeQrCode on a worker thread and returns through the
 * handler to handleScanText, which routes the text by prefix or URL parameters to login, group,
 * invite, web or resource screens. An account service binding, made in initViews and released in
 * onDestroy, supplies the resource opener's login checker.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnoren.core.BaseActivity2;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.chat.util.ImageShareUtil;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LoginNavigator;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ui.ValidateUserCodeActivity;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fanzhou.AppConfig;
import com.fanzhou.storage.FileManager;
import com.fanzhou.storage.FileNameUtils;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UriUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.android.BitmapLuminanceSource;
import com.google.zxing.client.android.DecodeFormatManager;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through newInstance with the arguments url, offset and totalCount, which are read in
 * onCreateView.
 */
public class TopicImageViewerFragment extends BaseFragment2 {

    protected BaseFragment.ResultCallback callback;
    /**
     * Starts as the url argument and is replaced in onCreateView by the resized URL, which retries
     * also reload.
     */
    String imageUrl;

    /**
     * Hands the child to the callback and gives a BaseFragment child the same callback, so its
     * results reach the same place; without a callback, the child is not attached at all.
     */
    public void attachChildFragment(Fragment child) {
        if (callback != null) {
            callback.attachFragment(child);
            if (child instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) child;
                baseFragment.setResultCallback(callback);
            }
        }
    }

    /**
     * Same as the one-argument form, but passes multiRefresh through to attachFragmentWithFlag.
     */
    public void attachChildFragment(Fragment child, boolean multiRefresh) {
        if (callback != null) {
            callback.attachFragmentWithFlag(child, multiRefresh);
            if (child instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) child;
                baseFragment.setResultCallback(callback);
            }
        }
    }

    public BaseFragment.ResultCallback getCallback() {
        return callback;
    }

    public void setCallback(BaseFragment.ResultCallback callback) {
        this.callback = callback;
    }

    public static TopicImageViewerFragment newInstance(Bundle args) {
        TopicImageViewerFragment fragment = new TopicImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Upper bounds used by decodeSampledBitmap to choose a sample size for code decoding, not for
     * display.
     */
    private final static int MAX_WIDTH = 1280;
    private final static int MAX_HEIGHT = 1080;
    /**
     * Shown while downloading or while the image view prepares the image; GlideImageTarget and
     * ImageEventListener hide it.
     */
    ProgressBar loadingBar;
    private int offset;
    private int totalCount;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment; QrDecodeRunnable uses it to move decode results off the worker thread.
     */
    Handler handler = new Handler();
    /**
     * Set by recognizeQrCode and dismissed by QrResultRunnable.
     */
    ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later code uses hostActivity as a FragmentActivity, so an activity of another type fails
        // this cast.
        hostActivity = (FragmentActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        imageUrl = arguments.getString("url");
        // Without a URL no view is created, so initViews, loadImage and the service binding never
        // run.
        if (StringUtils.isEmpty(imageUrl)) {
            ToastUtils.showText(getActivity(), "图片地址为空");
            return null;
        }
        int screenHeight = DensityUtils.getScreenHeight(hostActivity);
        int screenWidth = DensityUtils.getScreenWidth(hostActivity);
        int width = 0;
        int height = 0;
        Uri uri = Uri.parse(imageUrl);
        // rw and rh are optional query parameters; a missing one reaches parseInt as null and
        // throws, which leaves that size at 0 so the screen size is kept.
        try {
            width = Integer.parseInt(uri.getQueryParameter("rw"));
            height = Integer.parseInt(uri.getQueryParameter("rh"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The URL's size replaces the screen size only when both values are positive and either is
        // smaller than the screen; e.g. on a 1080x1920 screen, rw=800 rh=2400 is used, while
        // rw=1200 rh=2400 keeps the screen size.
        if (width > 0 && height > 0 && (width < screenWidth || height < screenHeight)) {
            screenWidth = width;
            screenHeight = height;
        }
        // The resized URL is the one that loadImage, the local cache path and retries all use.
        imageUrl = ImageDisplayUtil.resizeUrl(imageUrl, screenWidth, screenHeight, 0);

        // Bundle.getInt gives 0 for a missing key, so without these arguments the indicator reads
        // 1/0.
        offset = arguments.getInt("offset");
        totalCount = arguments.getInt("totalCount");
        View view = inflater.inflate(R.layout.fragment_topic_image_viewer, container, false);
        initViews(view);
        loadImage(imageUrl);
        return view;
    }

    private String localPath;
    private SubsamplingScaleImageView imageView;

    private TextView indicatorText;

    private void initViews(View view) {
        loadingBar = (ProgressBar) view.findViewById(io.vov.vitamio.R.id.pbLoading);
        loadingBar.setVisibility(View.GONE);
        indicatorText = (TextView) view.findViewById(R.id.tvIndicator);
        // offset is zero-based: offset 2 with totalCount 5 shows 3/5.
        indicatorText.setText((offset + 1) + "/" + totalCount);
        imageView = (SubsamplingScaleImageView) view.findViewById(R.id.ivImage);
        imageView.setOnClickListener(new ImageBackClickListener(this));
        errorView = (ImageView) view.findViewById(R.id.error_view);
        // Created before bindService so that the connection callback can hand it the login
        // checker.
        resourceHelper = new ResourceOpener(hostActivity);
        // The opener asks the account service whether the user must log in first.
        hostActivity.bindService(new Intent(hostActivity, AccountService.class), accountConnection, Context.BIND_AUTO_CREATE);
        // Records the binding so that onDestroy unbinds only when this ran.
        accountBound = true;
    }

    private boolean accountBound;

    private final android.content.ServiceConnection accountConnection = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
            // Binders of another type are ignored; until the service connects, the opener has no
            // login checker set.
            if (resourceHelper != null && service instanceof AccountService.AccountBinder) {
                resourceHelper.setLoginChecker((AccountService.AccountBinder) service);
            }
        }

        @Override
        public void onServiceDisconnected(android.content.ComponentName name) {
        }
    };

    @Override
    public void onDestroy() {
        // The flag is cleared before unbinding, so a later call skips the unbind.
        if (accountBound) {
            accountBound = false;
            try {
                hostActivity.unbindService(accountConnection);
            } catch (IllegalArgumentException e) {
                // Not bound after all.
            }
        }
        super.onDestroy();
    }


    ImageView errorView;
    private ResourceOpener resourceHelper;

    /**
     * Looks for the image at its mapped local path first and downloads only when that file is
     * missing; GlideImageTarget then copies the download to that same path, so later loads of the
     * URL skip the network.
     */
    final void loadImage(String imageUrl) {
        errorView.setVisibility(View.GONE);
        String localFile;
        if (imageUrl.startsWith("file://")) {
            localFile = imageUrl;
        } else {
            localFile = FileNameUtils.getLocalPath(imageUrl);
        }
        if (!StringUtils.isEmpty(localFile) && new File(localFile).exists()) {
            showImageFile(new File(localFile));
        } else {
            // Passing the activity ties the Glide request to that activity's lifecycle.
            Glide.with((Activity) getActivity()).load(imageUrl)
                    .downloadOnly(new GlideImageTarget(this, localFile));
        }

    }

    /**
     * Replaces the content with a failure image that reloads imageUrl when tapped; loadImage hides
     * it again.
     */
    final void showLoadFailed() {
        loadingBar.setVisibility(View.GONE);
        errorView.setBackgroundResource(R.drawable.ic_default_image_load_failed);
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new RetryClickListener2(this));
    }

    void showImageFile(File imageFile) {
        // Called for cached files and from GlideImageTarget; it returns early if the fragment
        // state is invalid or the file is gone, leaving the views untouched.
        if (isStateInvalid() || null == imageFile || !imageFile.exists()) {
            return;
        }
        // Save, share and recognition all read localPath, so it is set here before the menu can be
        // opened.
        localPath = imageFile.getAbsolutePath();
        if (!StringUtils.isBlank(localPath)) {
            Log.e("TAGXX", localPath);
            // The code check decodes the file synchronously on this thread before display, so
            // hasQrCode is settled before the long-click listener below is attached.
            checkQrCodeFound(localPath);
        }
        // The bar stays visible until ImageEventListener hears onReady or a load error.
        loadingBar.setVisibility(View.VISIBLE);
        imageView.setOnImageEventListener(new ImageEventListener(this));
        configureImageScale(imageFile);
        imageView.setOnLongClickListener(new ImageLongClickListener());
    }

    /**
     * Reads only the image bounds, then sets the minimum zoom so the image width fills the screen
     * width; e.g. a 720-pixel-wide image on a 1080-pixel screen gets a minimum scale of 1.5.
     */
    private void configureImageScale(File imageFile) {
        int width = DensityUtils.getScreenWidth(getActivity());
        int height = DensityUtils.getScreenHeight(getActivity());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int newH = options.outHeight;
        int newW = options.outWidth;
        options.inJustDecodeBounds = false;
        imageView.setMinScale(width / (float) newW);
        // newH / newW is integer division: a 720x3000 image gives 4, so on a 1920-pixel-tall
        // screen it is center-cropped as a long image, while 720x2000 gives 2 and keeps the custom
        // minimum scale with centered double-tap zoom.
        if (newH < height || newH / newW < 3) {
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            imageView.setImage(ImageSource.uri(Uri.fromFile(imageFile)));
            imageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE);
        } else {
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            imageView.setImage(ImageSource.uri(Uri.fromFile(imageFile)));
        }
    }

    /**
     * Copies the shown file into the app image directory under a millisecond-timestamp name, then
     * inserts a MediaStore row pointing at that path so gallery apps can list it; it relies on
     * localPath being set by showImageFile.
     */
    private void saveImageToGallery() {
        File imageDir = FileManager.getInstance().getDirectory("acmeappmobile_images");
        File saveFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
        ImageDisplayUtil.copyFile(new File(localPath), saveFile);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        cv.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        cv.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
        getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        ToastUtils.showText(getActivity(), "保存图片成功");
    }


    /**
     * Blocks the screen with a non-cancelable dialog, then decodes on a new thread;
     * QrResultRunnable dismisses the dialog and acts on the result one second after decoding ends.
     */
    private void recognizeQrCode(String imageFile) {
        progressDialog = new ProgressDialog(hostActivity, R.style.theme_customer_progress_dialog);
        progressDialog.setMessage("正在识别...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        PopupManager.getInstance().register(progressDialog);
        new Thread(new QrDecodeRunnable(this, imageFile)).start();
    }

    /**
     * Bottom menu built anew on each long press; it reads hasQrCode when constructed, so the
     * recognize button reflects the check made in showImageFile.
     */
    class ImageMenuPopup extends PopupWindow implements View.OnClickListener {

        private Button saveButton, shareButton, cancelButton, qrCodeButton;

        public ImageMenuPopup(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.topic_image_menu, null);
            saveButton = (Button) view.findViewById(R.id.btnSave);
            shareButton = (Button) view.findViewById(com.fanzhou.bookstore.R.id.btnShare);
            cancelButton = (Button) view.findViewById(io.vov.vitamio.R.id.btnCancel);
            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            qrCodeButton = (Button) view.findViewById(R.id.btn_rq_code);
            qrCodeButton.setOnClickListener(this);
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focus, outside touch and a transparent background together let a touch outside the
            // popup dismiss it.
            setFocusable(true);
            ColorDrawable dw = new ColorDrawable(
                    context.getResources().getColor(android.R.color.transparent));
            setBackgroundDrawable(dw);
            this.setOutsideTouchable(true);
            setAnimationStyle(com.fanzhou.core.R.style.popupwindow_bottom_anmation);
            if (hasQrCode) {
                qrCodeButton.setVisibility(View.VISIBLE);
            } else {
                qrCodeButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Save and cancel dismiss first; share and recognize dismiss only when localPath is
            // usable, so a missing file keeps the menu open, with a toast for share and no change
            // for recognize.
            if (v.equals(saveButton)) {
                dismiss();
                saveImageToGallery();
            } else if (v.equals(cancelButton)) {
                dismiss();
            } else if (v.equals(shareButton)) {
                if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
                    ImageShareUtil.shareImage((BaseActivity2) hostActivity, localPath);
                    dismiss();
                } else {
                    ToastUtils.showTextRes(hostActivity, R.string.image_note_found);
                }
            } else if (v.equals(qrCodeButton)) {
                if (!StringUtils.isBlank(localPath)) {
                    recognizeQrCode(localPath);//开始识别二维码
                    dismiss();
                }
            }
        }
    }

    /**
     * Written by checkQrCodeFound for the last image shown, and false until then.
     */
    private boolean hasQrCode = false;


    class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ImageMenuPopup popup = new ImageMenuPopup(getActivity());
            popup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            // Each popup is registered with PopupManager as soon as it is shown.
            PopupManager.getInstance().register(popup);
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }


    /**
     * Runs the full decode only to learn whether a code is present; the result is discarded, and
     * the image is decoded again when the user asks for recognition.
     */
    private void checkQrCodeFound(String url) {
        Result result = decodeQrCode(url);
        if (null == result) {
            hasQrCode = false;
        } else {
            hasQrCode = true;
            Log.e("TAGXX", "" + hasQrCode);
        }
    }

    /**
     * Returns null for an empty path, an unreadable image or no code found. It builds its own
     * reader and hints on every call, so the main-thread check and the worker-thread recognition
     * share no decoder state.
     */
    public Result decodeQrCode(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        // The list starts empty, so the branch below always fills it with the product,
        // one-dimensional and QR formats; barcodes can match as well as QR codes.
        Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<BarcodeFormat>();
            formats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
            formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        Result result;
        // The bitmap is downsampled first to bound memory use for large photos.
        Bitmap bitmap = decodeSampledBitmap(path);
        if (null == bitmap) {
            return null;
        }
        BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
        BinaryBitmap bitmap2 = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            result = reader.decode(bitmap2, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Entry point from QrResultRunnable; the text must be non-null, since toString is called on
     * it.
     */
    protected void handleScanResult(CharSequence text) {
        handleScanText(text.toString());
    }

    protected void handleScanText(String text) {
        if (text != null) {
            AppUtils.notifyScanResult(hostActivity);
            Intent captureIntent = new Intent(hostActivity, CaptureISBNLoading.class);
            captureIntent.putExtra("CaptureIsbn", text);
            // Branches are tried in order and the first match wins: the two markers are matched
            // anywhere in the text and the others as prefixes, then any web URL, then anything
            // UriUtil.parseScanCode accepts; e.g. GROUP:42 opens the group screen.
            if (text.contains("BORROWMACHINE:") || text.contains("GEDE:")) {
                // Started from the host activity, so that activity's onActivityResult receives
                // request code 993.
                getActivity().startActivityForResult(captureIntent, 993);
            } else if (text.startsWith("GROUP:")) {
                Intent intentGroup = new Intent(hostActivity, AddGroupByQRCodeActivity.class);
                intentGroup.putExtra("CaptureIsbn", text);
                hostActivity.startActivity(intentGroup);
            } else if (text.startsWith("userInfoQR:")) {
                // When login is needed, the login screen opens and this scan is dropped; nothing
                // here retries it afterward.
                if (!checkLoginRequired()) {
                    String loginInfo = text.replace("userInfoQR:", "");
                    LoginNavigator.openUserInfo(hostActivity, loginInfo);
                }
            } else if (text.startsWith("appqr://imGroup/")) {
                Intent intentGroup = new Intent(hostActivity, AddImGroupByQRCodeActivity.class);
                intentGroup.putExtra("imGroupId", text.substring("appqr://imGroup/".length()));
                hostActivity.startActivity(intentGroup);
            } else if (text.startsWith("userInviteCodeQR:")) {
                if (!checkLoginRequired()) {
                    String inviteCode = text.substring("userInviteCodeQR:".length());
                    Intent intentGroup = new Intent(hostActivity, ValidateUserCodeActivity.class);
                    Bundle args = new Bundle();
                    args.putString("inviteCode", inviteCode);
                    intentGroup.putExtra("args", args);
                    hostActivity.startActivity(intentGroup);
                }
            } else if (UriUtil.isWebUrl(text)) {
                String[] parms = splitQuery(text);
                int type = parseTypeParam(parms);
                String inviteCode = findInviteCode(parms);
                if (type == 1 && !StringUtils.isEmpty(inviteCode)) {
                    if (!checkLoginRequired()) {
                        String[] userParams = parseUserParams(parms);
                        if (userParams == null || (StringUtils.isEmpty(userParams[0]) && StringUtils.isEmpty(userParams[1]))) {
                            Intent intentGroup = new Intent(hostActivity, ValidateUserCodeActivity.class);
                            Bundle args = new Bundle();
                            args.putString("inviteCode", inviteCode);
                            intentGroup.putExtra("args", args);
                            hostActivity.startActivity(intentGroup);
                        } else {
                            LoginNavigator.openUserById(hostActivity, userParams[0], userParams[1]);
                        }
                    }
                } else {
                    // All other web URLs open in the in-app web viewer.
                    WebViewerParams params = new WebViewerParams();
                    params.setUseClientTool(1);
                    params.setUrl(text);
                    Intent intentGroup = new Intent(hostActivity, WebAppViewerActivity.class);
                    intentGroup.putExtra("webViewerParams", params);
                    startActivity(intentGroup);
                }
            } else if (UriUtil.parseScanCode(text) != null) {
                // Other recognized scan codes are wrapped as an app resource that carries the text
                // as its description and are opened through the resource opener.
                AppInfo app = new AppInfo();
                app.setCataId("100000009");
                app.setAppId(getString(R.string.site_id_scan));
                app.setResourceType(0);
                app.setAvailable(1);
                app.setNeedLogin(1);
                app.setLoginId(1);
                app.setDescription(text);
                if (null != resourceHelper) {
                    resourceHelper.openResourceDefault(ResourceUtils.fromAppInfo(app));
                }
            } else {
                ToastUtils.showTextRes(getActivity(), R.string.scan_result_cannot_process);
            }
        }
    }

    /**
     * Takes the first parameter containing _type that has a non-empty value after its last '='.
     * The search stops there even if that value is not a number, leaving -50, which the caller
     * treats as not an invite.
     */
    private int parseTypeParam(String[] parms) {
        int type = -50;
        if (parms != null) {
            for (String param : parms) {
                if (param.indexOf("_type") != -1) {
                    String _type = param.substring(param.lastIndexOf("=") + 1);
                    if (!StringUtils.isEmpty(_type)) {
                        try {
                            type = Integer.parseInt(_type);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Returns the text after the last '=' of the first parameter containing inviteCode, or null
     * when there is none; a parameter with no '=' is returned whole, because lastIndexOf gives -1
     * and the substring starts at 0.
     */
    private String findInviteCode(String[] parms) {
        String inviteCode = null;
        if (parms != null) {
            for (String param : parms) {
                if (param.indexOf("inviteCode") != -1) {
                    inviteCode = param.substring(param.lastIndexOf("=") + 1);
                    break;
                }
            }
        }
        return inviteCode;
    }

    /**
     * Returns true after starting the login screen through the AppConfig action when the user is
     * not logged in; callers then skip their action.
     */
    private boolean checkLoginRequired() {
        boolean required = false;
        if (!LoginManager.getInstance(hostActivity).isLoggedIn()) {
            Intent loginIntent = new Intent();
            loginIntent.putExtra("animType", 2);
            loginIntent.setAction(AppConfig.ACTION_LOGIN);
            hostActivity.startActivity(loginIntent);
            required = true;
        }
        return required;
    }


    /**
     * Splits the part after the first '?' on '&'; with no '?' the index is 0 and the whole URL is
     * split, e.g. a?b=1&c=2 gives b=1 and c=2.
     */
    private String[] splitQuery(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        int pos = url.indexOf("?") + 1;
        String searchWrap = url.substring(pos);
        return searchWrap.split("&");
    }

    /**
     * Reads uid and puid from the URL-decoded JSON value of the first parameter containing params;
     * optString yields empty strings for missing keys. A JSON error returns null, other exceptions
     * return the array with null entries, and no such parameter returns null.
     */
    private String[] parseUserParams(String[] parms) {
        if (parms != null) {
            for (String param : parms) {
                if (param.indexOf("params") != -1) {
                    String[] userIds = new String[2];
                    String params = param.substring(param.lastIndexOf("=") + 1);
                    try {
                        String decodedJson = URLDecoder.decode(params, "UTF-8");
                        JSONObject jsonObject = new JSONObject(decodedJson);
                        userIds[0] = jsonObject.optString("uid");
                        userIds[1] = jsonObject.optString("puid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        userIds = null;
                    } catch (Exception e) {

                    }
                    return userIds;
                }
            }
        }
        return null;
    }

    /**
     * Decodes the bounds first, then samples down only when the image exceeds the bounds; e.g.
     * 4000x3000 gives scales 3.125 and 2.78, so it samples by 3. A 500x1100 image rounds its width
     * scale of 0.39 to 0, which the next check raises to 1.
     */
    private Bitmap decodeSampledBitmap(String image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        int srcHeight = options.outHeight;
        int srcWidth = options.outWidth;
        int inSampleSize = 1;
        if (srcHeight > MAX_HEIGHT || srcWidth > MAX_WIDTH) {
            float heightScale = srcHeight / (MAX_HEIGHT * 1.0f);
            float widthScale = srcWidth / (MAX_WIDTH * 1.0f);
            // the smaller of the two rounded scales is used
            inSampleSize = heightScale >= widthScale ? Math.round(widthScale) : Math.round(heightScale);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded, which decodeQrCode reports as no code.
        return BitmapFactory.decodeFile(image, options);
    }

    private Bitmap bitmap;
}
