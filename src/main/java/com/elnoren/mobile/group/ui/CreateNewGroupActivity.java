/*
 * Builds a create-group screen in code, lets the user pick a logo and name, and sends both to the
 * server. A camera thumbnail is saved to the cache and cropped at once; an album pick goes through
 * ImageLoader2 and ImageSizeLoadListener first. Cropping runs on a worker thread and posts back
 * through the main-thread handler, where onCropResult checks lifecycleHelper before setting
 * logoPath and the avatar. The create button checks the name, then createGroup posts the multipart
 * form and reports to the task through onPreExecute and onPostExecute. Subclasses can change the
 * title, add rows and add form parts through titleText, addExtraViews and addCreateParts.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.group.Response;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Creating a group: its name and logo (a photo taken or picked, cut square), in a folder
 * ("folderid") or for a department ("deptId"). group/createGroup answers with the new group, whose
 * information screen opens next.
 */
public class CreateNewGroupActivity extends BaseGroupActivity implements View.OnClickListener {

    /**
     * Used both by the LengthFilter on the name field and in its hint, so the two always agree.
     */
    static final int NAME_MAX = 16;
    /**
     * The three request codes must differ: onActivityResult tells the album and camera answers
     * apart by them, and onCropResult ignores anything but REQUEST_CROP.
     */
    static final int REQUEST_ALBUM = 65330;
    static final int REQUEST_CAMERA = 65331;
    static final int REQUEST_CROP = 65332;

    /** Whether the screen is gone, for the answers that come after. */
    static final class LifecycleHelper {
        /**
         * Written on the main thread in onDestroy and read in onCropResult; volatile makes the
         * write visible to any thread that reads it.
         */
        private volatile boolean destroyed;

        boolean isDestroyed() {
            return destroyed;
        }
    }

    final LifecycleHelper lifecycleHelper = new LifecycleHelper();
    /**
     * Bound to the main looper, so crop results from the worker thread reach onCropResult on the
     * UI thread, where the views may be touched.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    UserInfo currentUser;
    String deptId;
    String folderId;
    /** The cut logo file, null until one is chosen. */
    String logoPath;

    View rootView;
    EditText nameEdit;
    GroupAvatar logoView;
    View loadingView;
    TextView creatingText;
    /** The choice of photo source, and its sliding sheet. */
    PopupWindow popupWindow;
    View contentView;
    boolean animating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The user, dept and folder are read once here; createGroup later sends deptId and
        // folderId only when they are not empty.
        currentUser = LoginManager.getInstance(this).getUserInfo();
        deptId = getIntent().getStringExtra("deptId");
        folderId = getIntent().getStringExtra("folderid");
        setContentView(buildPage());
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so a crop still running sees the screen as gone and drops its
        // result.
        lifecycleHelper.destroyed = true;
        // A popup still showing when the activity ends would leak its window, so it is closed
        // here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    String titleText() {
        return "创建小组";
    }

    View buildPage() {
        FrameLayout frame = new FrameLayout(this);
        LinearLayout page = GroupTitleBar.page(this, titleText());
        GroupTitleBar.setRight(page, "创建", this);
        int pad = DensityUtils.dp2px(this, 15);

        LinearLayout logoRow = GroupTitleBar.row(this, "小组头像", null);
        logoView = new GroupAvatar(this);
        logoView.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_group_head_item);
        // The logo is a 56dp square, with half the 15dp padding above and below it.
        int size = DensityUtils.dp2px(this, 56);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(size, size);
        logoParams.setMargins(0, pad / 2, 0, pad / 2);
        logoRow.addView(logoView, logoParams);
        logoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showLogoChoices();
            }
        });
        page.addView(GroupTitleBar.gap(this, 10));
        page.addView(logoRow);
        page.addView(GroupTitleBar.gap(this, 10));

        nameEdit = new EditText(this);
        nameEdit.setHint("小组名称（最多" + NAME_MAX + "个字）");
        nameEdit.setSingleLine(true);
        nameEdit.setBackgroundColor(Color.WHITE);
        nameEdit.setPadding(pad, pad, pad, pad);
        // The filter counts characters, not bytes, so a 16-character Chinese name fits and a
        // seventeenth character is refused as it is typed.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_MAX)});
        page.addView(nameEdit);
        addExtraViews(page);
        frame.addView(page);

        LinearLayout loading = new LinearLayout(this);
        loading.setGravity(Gravity.CENTER);
        // A translucent overlay over the whole page; being clickable, it swallows touches so the
        // form cannot be used while the group is being created.
        loading.setBackgroundColor(0x66000000);
        loading.setClickable(true);
        creatingText = new TextView(this);
        creatingText.setTextColor(Color.WHITE);
        creatingText.setTextSize(16);
        loading.addView(creatingText);
        loading.setVisibility(View.GONE);
        loadingView = loading;
        frame.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = frame;
        return frame;
    }

    /** Room for the rows a subclass adds under the name. */
    void addExtraViews(LinearLayout page) {
    }

    final void hideKeyboard() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && nameEdit != null) {
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
    }

    /** The "创建" button. */
    @Override
    public void onClick(View v) {
        // Trimmed first, so a name of only spaces counts as empty and is refused.
        String name = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showText(this, "请输入小组名称");
            return;
        }
        hideKeyboard();
        createGroup(name, new CreateNewGroupTask(this));
    }

    /**
     * Sends group/createGroup (multipart: uid, name, folderId, deptId, logo, and what
     * {@link #addCreateParts} adds); the task hears the start and the answer, a Response whose data
     * is the new group.
     */
    final void createGroup(String name, final BaseAsyncTask task) {
        // The parts are UTF-8 StringBodies, so a Chinese name reaches the server intact.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            Charset utf8 = Charset.forName("UTF-8");
            entity.addPart("uid", new StringBody(UrlBuilder.getUid(this), utf8));
            entity.addPart("name", new StringBody(name, utf8));
            if (!StringUtils.isEmpty(folderId)) {
                entity.addPart("folderId", new StringBody(folderId, utf8));
            }
            if (!StringUtils.isEmpty(deptId)) {
                entity.addPart("deptId", new StringBody(deptId, utf8));
            }
            // The logo goes only if its file still exists, so a missing cache file means a group
            // with no logo, not a failed request.
            if (logoPath != null && new File(logoPath).isFile()) {
                entity.addPart("logo", new FileBody(new File(logoPath)));
            }
            // Any exception while building the form, including one from a subclass's parts, shows
            // the failure toast and returns before the task is started.
            addCreateParts(entity);
        } catch (Exception e) {
            ToastUtils.showText(this, "创建失败");
            return;
        }
        // onPreExecute runs before the request is sent; onPostExecute always follows in the
        // callback, with success or failure inside the Response.
        task.onPreExecute();
        GroupRequest.post(UrlBuilder.url("group", "createGroup"), entity, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                Response<Group> response = new Response<Group>();
                response.setResult(ok);
                // On success an empty server message becomes "创建成功"; on failure the server's
                // message is passed on as it came.
                response.setMsg(ok ? (StringUtils.isEmpty(message) ? "创建成功" : message) : message);
                if (ok) {
                    try {
                        // An error while parsing, including a missing answer, is caught and leaves
                        // the data null.
                        response.setData(JsonListParser.parseObject(answer.optString("data"), Group.class));
                    } catch (Exception e) {
                        response.setData(null);
                    }
                    // A success with no group that can be read becomes a failure, so a successful
                    // Response always carries the group.
                    if (response.getData() == null) {
                        response.setResult(false);
                        response.setMsg("创建失败");
                    }
                }
                task.onPostExecute(response);
            }
        });
    }

    /** Parts a subclass sends with the new group. */
    void addCreateParts(MultipartEntity entity) throws Exception {
    }

    // ---- the logo

    /** A sheet from the bottom: take a photo, pick one, cancel. */
    final void showLogoChoices() {
        // While the sheet is sliding, a second tap on the logo row does nothing, so two sheets
        // never stack.
        if (animating) {
            return;
        }
        FrameLayout shade = new FrameLayout(this);
        shade.setBackgroundColor(0x66000000);
        LinearLayout sheet = new LinearLayout(this);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        addChoice(sheet, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLogoChoices();
                takePhoto();
            }
        });
        addChoice(sheet, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLogoChoices();
                pickPhoto();
            }
        });
        addChoice(sheet, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLogoChoices();
            }
        });
        FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        shade.addView(sheet, sheetParams);
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLogoChoices();
            }
        });
        contentView = sheet;
        // The popup fills the screen and takes focus; the shade around the sheet catches outside
        // taps and closes it.
        popupWindow = new PopupWindow(shade, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The sheet starts one full sheet-height below its place and slides up to it in 200 ms.
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(200);
        sheet.startAnimation(in);
    }

    private void addChoice(LinearLayout sheet, String text, View.OnClickListener listener) {
        TextView choice = new TextView(this);
        choice.setText(text);
        choice.setGravity(Gravity.CENTER);
        choice.setTextSize(16);
        choice.setTextColor(0xff333333);
        int pad = DensityUtils.dp2px(this, 14);
        choice.setPadding(pad, pad, pad, pad);
        choice.setOnClickListener(listener);
        sheet.addView(choice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Slides the sheet out; the popup closes when it has (DismissAnimationListener). */
    final void dismissLogoChoices() {
        // Does nothing when there is no sheet, it is already closed, or it is animating; a choice
        // can therefore close the sheet and then start the camera or album in the same tap.
        if (popupWindow == null || !popupWindow.isShowing() || animating) {
            return;
        }
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        out.setDuration(200);
        // fillAfter keeps the sheet below the screen after the slide, so it does not jump back
        // before the listener closes the popup.
        out.setFillAfter(true);
        out.setAnimationListener(new DismissAnimationListener(this));
        contentView.startAnimation(out);
    }

    final void takePhoto() {
        try {
            // If no app can take photos, the exception shows a toast instead of crashing.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (Exception e) {
            ToastUtils.showText(this, "无法打开相机");
        }
    }

    final void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            ToastUtils.showText(this, "没有找到相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result does nothing and keeps the previous logo.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            // The picture's size decides the cut size (ImageSizeLoadListener), then it is cut.
            ImageLoader2.getInstance().loadImage(data.getData().toString(), new ImageSizeLoadListener(this));
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera is started without an output file, so its result is only the small bitmap
            // in the "data" extra.
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                // The time in the name keeps each saved photo separate from earlier ones in the
                // cache.
                File file = new File(getCacheDir(), "group_photo_" + System.currentTimeMillis() + ".jpg");
                if (saveBitmap((Bitmap) thumbnail, file, 90)) {
                    Bitmap photo = (Bitmap) thumbnail;
                    // The crop size is the photo's shorter side but at least 180: a 120x160
                    // thumbnail gives 180, and cropSquare then takes min(180, 120) = 120, so the
                    // photo is never enlarged.
                    startCropImage(Uri.fromFile(file).toString(), Math.max(180, Math.min(photo.getWidth(), photo.getHeight())), REQUEST_CROP);
                }
            }
        }
    }

    /**
     * Cuts the middle square of the image out, outputX pixels wide, into the logo file, off the main
     * thread; requestCode names the result (REQUEST_CROP) that then shows the logo.
     */
    final void startCropImage(final String imageUri, final int outputX, final int requestCode) {
        // The output file is named before the thread starts, and its path is passed on only when
        // the crop succeeded.
        final File out = new File(getCacheDir(), "group_logo_" + System.currentTimeMillis() + ".jpg");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = cropSquare(Uri.parse(imageUri), outputX, out);
                final String path = ok ? out.getAbsolutePath() : null;
                // The result goes back to the main thread, where the views can be changed and
                // where onCropResult checks whether the screen is gone.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCropResult(requestCode, path);
                    }
                });
            }
        }).start();
    }

    final void onCropResult(int requestCode, String path) {
        // A result that arrives after onDestroy, or under another request code, is dropped.
        if (lifecycleHelper.isDestroyed() || requestCode != REQUEST_CROP) {
            return;
        }
        if (path == null) {
            ToastUtils.showText(this, "图片处理失败");
            return;
        }
        logoPath = path;
        logoView.setImage(Uri.fromFile(new File(path)).toString());
    }

    private boolean cropSquare(Uri uri, int outputX, File out) {
        InputStream in = null;
        try {
            // First pass: reads only the image's size, without decoding the pixels.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int shorter = Math.min(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // The sample size doubles while the shorter side would still be at least outputX; for
            // a shorter side of 1000 and outputX 180 it goes 1, 2, 4 and stops because 1000/8 =
            // 125 is less than 180.
            while (shorter / (sample * 2) >= outputX) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap source = BitmapFactory.decodeStream(in, null, opts);
            if (source == null) {
                return false;
            }
            // The square is taken from the middle: for 250x400 the side is 250 and the cut starts
            // at (0, 75).
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            // Scaled down to outputX only; a square smaller than outputX keeps its size.
            int target = Math.min(outputX, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, target, target, true);
            return saveBitmap(scaled, out, 90);
        } catch (Exception e) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Writes the bitmap as JPEG; false when it could not be written. */
    final boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result of compress is returned, so false comes either from an error or from a
            // bitmap that could not be encoded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Copies a file (the chosen logo into the image cache, as the new group's logo). */
    static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The target's folders are made first, so copying into a folder that does not exist
            // yet still works.
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB blocks until read returns -1 at the end of the file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
