/*
 * Lets the user pick audio files from external storage and uploads them as voice attachments. An
 * AudioFileAdapter shows allFiles and selectedFiles, and the scan, row taps and the select-all box
 * change these lists and then call notifyDataSetChanged. A FileScanner walks the storage root and
 * its subfolders and reports each file to ScanTask, which keeps only .mp3, .amr and .aac names.
 * The confirm button is active only while something is chosen; upload sends the chosen paths
 * through Base64Utils, and UploadResultCallback turns the results into Attachment objects returned
 * to the caller.
 */
package com.elnoren.mobile.note.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.bookshelf.imports.AudioItem;
import com.elnoren.bookshelf.imports.FileScanner;
import com.elnoren.bookshelf.imports.FileTypeHelper;
import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.AudioFileFilter;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.mobile.note.bean.FileRelation;
import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.upload.entity.UploadFileInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceFileSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View titleBar;
    private ListView listView;
    /**
     * Set to UploadFileInfo.audioType in onCreate; ScanTask collects files only while it holds
     * that value.
     */
    private int fileType;
    private View emptyView;
    /**
     * Filled by ScanTask as files arrive, in the order found; handed to the adapter at creation,
     * with notifyDataSetChanged after each report.
     */
    private ArrayList<File> allFiles;
    private CheckBox selectAllBox;
    /**
     * The running or last scanner; startScan replaces it and stops it first if it has not
     * finished.
     */
    private FileScanner scanner;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    View progressBar;
    private TextView loadingText;
    /**
     * The current choice, drawn from allFiles; isSelected matches entries by absolute path.
     */
    ArrayList<File> selectedFiles;
    private AudioFileAdapter adapter;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_voice_file_select);
        initViews();
		// 初始化数据
        fileType = UploadFileInfo.audioType;
        allFiles = new ArrayList<File>();
        selectedFiles = new ArrayList<File>();
        adapter = new AudioFileAdapter(allFiles, this);
        // 展示已选择的文件
        adapter.setSelectedFiles(selectedFiles);
        listView.setAdapter(adapter);
        // Started last, because each scan report calls adapter.notifyDataSetChanged, so the
        // adapter must already exist.
        startScan();
    }

    private void startScan() {
        // A fresh scanner is built every time, and an unfinished one is stopped first with
        // stop(true); the new one is limited to the helper's file types and AudioFileFilter and
        // scans the external storage root recursively.
        if (scanner == null || scanner.isFinished()) {
            scanner = new FileScanner();
            scanner.setListener(new ScanTask());
        } else {
            scanner.stop(true);
            scanner = new FileScanner();
            scanner.setListener(new ScanTask());
        }
        FileTypeHelper fileTypeUtil = new FileTypeHelper();
        scanner.setFileTypes(fileTypeUtil.getFileTypes());
        scanner.setFileFilter(new AudioFileFilter());

        scanner.setScanSubDirs(true);
        scanner.start(new String[]{Environment.getExternalStorageDirectory()
                .getAbsolutePath()});
    }

    private void initViews() {
        titleBar = findViewById(com.fanzhou.core.R.id.viewTitleBar);
        listView = (ListView) findViewById(R.id.lv);
        progressBar = findViewById(io.vov.vitamio.R.id.pbWait);
        loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
        emptyView = findViewById(R.id.vg_no_list_tip);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        selectAllBox = (CheckBox) findViewById(R.id.btnAllSel);
        selectAllBox.setOnClickListener(this);
        // The box starts checked with the select-all label, which here means not every file is
        // chosen.
        updateSelectAll(true);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        titleView.setText("音频文件");
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setText("确定");
        // Starts gray and inactive; updateConfirmButton turns it on once a file is chosen.
        rightButton.setClickable(false);
        rightButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.normal_gray));
        listView.setOnItemClickListener(this);
    }

    /**
     * true checks the box and shows the select-all label, false unchecks it and shows cancel-all,
     * so a checked box means not all files are selected.
     */
    private void updateSelectAll(boolean selectAll) {
        if (selectAll) {
            selectAllBox.setChecked(true);
            selectAllBox.setText(getString(R.string.grouplist_SelectAll));
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setText(getString(R.string.grouplist_CancelAll));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == rightButton) {
            upload();
        } else if (v == selectAllBox) {
            toggleSelectAll();
        }
    }

    /**
     * 上传文件
     */
    private void upload() {
        // With nothing chosen it returns before any progress is shown.
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        loadingText.setText("正在上传,请稍候...");
        List<String> uploadFiles = new ArrayList<>();
        for (File file : selectedFiles) {
            // Files go by absolute path, and empty paths are dropped, so the list can be shorter
            // than selectedFiles.
            String objId = file.getAbsolutePath();
            if (!TextUtils.isEmpty(objId)) {
                uploadFiles.add(objId);
            }
        }
        // The progress bar stays visible until one of the callback's two methods hides it.
        Base64Utils.uploadFiles(context, uploadFiles, new UploadResultCallback(this));
    }

    /**
     * Listener for the scanner: onPreExecute shows the scanning progress, onUpdateProgress takes
     * each reported File, and onPostExecute hides progress and shows either the empty tip or the
     * select-all box.
     */
    class ScanTask extends BaseAsyncTask {

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setText("正在扫描sd卡,请稍候...");
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object result) {
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
            // With no audio found the empty tip is shown and select-all is hidden, since there is
            // nothing to choose.
            if (allFiles.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                selectAllBox.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                selectAllBox.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUpdateProgress(Object progress) {
            super.onUpdateProgress(progress);
            // Null values are ignored, and any other value must be a File. Only audio names are
            // kept, but the adapter is refreshed for every reported file.
            if (progress != null) {
                File path = (File) progress;
                // TODO 根据传入的类型过滤文件,现在只实现了音频文件的过滤
                if (fileType == UploadFileInfo.audioType) {
                    if (isAudioFile(path)) {
                        allFiles.add(path);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Looks up the external audio media store row whose DATA column, the file path, equals objId
     * and copies its fields into a new AudioItem; it returns null when the query gives no cursor
     * or no row. An artist of "<unknown>" is replaced with 未知艺术家 (unknown artist), and the media
     * store gives the duration in milliseconds.
     */
    public static AudioItem queryAudioItem(Context context, String objId) {
        AudioItem item = null;
        ContentResolver resolver = context.getContentResolver();
        String where = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = {objId};
		/* 查询音乐文件的DATA字段，就是它的绝对路径 */
        Cursor cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where,
                selectionArgs, null);

        if (cursor == null || cursor == null) {
        } else if (cursor.moveToFirst()) {
            item = new AudioItem();

            long id = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media._ID));

            String title = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.TITLE));
            String artist = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));
            if ("<unknown>".equals(artist)) {
                artist = "未知艺术家";
            }
            String album = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM));

            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA));
            long size = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.SIZE));
            String name = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            long duration = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION));
            item.setTitle(title);
            item.setArrtist(artist);
            item.setAlbum(album);
            item.setSize(size);
            item.setUrl(path);
            item.setDuration(duration);
            item.setName(name);
            item.setId(id);
            cursor.close();
        }
        return item;
    }

    /**
     * The label shows the count, e.g. 3 chosen files read 确定(3), and the button turns blue and
     * clickable; zero brings back the plain gray, inactive state.
     */
    private void updateConfirmButton() {
        int count = selectedFiles.size();
        if (count == 0) {
            rightButton.setText("确定");
            rightButton.setClickable(false);
            rightButton
                    .setTextColor(getResources().getColor(com.fanzhou.core.R.color.normal_gray));
        } else {
            String confirm = "确定(" + count + ")";
            rightButton.setText(confirm);
            rightButton.setClickable(true);
            rightButton.setTextColor(getResources().getColor(
                    io.vov.vitamio.R.color.normal_blue));
        }
    }

    private void toggleSelectAll() {
        // A CheckBox toggles itself before its click listener runs, so this reads the new state:
        // unchecked means select-all was showing, so every scanned file is chosen and the label
        // becomes cancel-all; checked clears the choice.
        if (!selectAllBox.isChecked()) {
            selectedFiles.clear();
            selectedFiles.addAll(allFiles);
            updateSelectAll(false);
        } else {
            selectedFiles.clear();
            updateSelectAll(true);
        }
        updateConfirmButton();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The value comes through the adapter, so each row is expected to hold a File.
        File item = (File) listView.getItemAtPosition(position);
        if (item != null) {
            if (isSelected(item)) {
                selectedFiles.remove(item);
            } else {
                selectedFiles.add(item);
            }
            adapter.notifyDataSetChanged();
            // Sizes decide the box: e.g. 4 of 4 chosen gives updateSelectAll(false), the
            // cancel-all label; 3 of 4 gives the select-all label.
            if (selectedFiles.size() == allFiles.size()) {
                updateSelectAll(false);
            } else {
                updateSelectAll(true);
            }
            updateConfirmButton();
        }
    }

    /**
     * Goes through selectedFiles comparing absolute paths, so a different File object with the
     * same path counts as selected; a null or empty selection gives false.
     */
    protected boolean isSelected(File item) {
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            for (File audioItem : selectedFiles) {
                if (audioItem.getAbsolutePath().equals(item.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the file extension is checked, ignoring case: .mp3, .amr or .aac.
     */
    public static boolean isAudioFile(File file) {
        // For example /sdcard/Rec.MP3 passes and rec.wav does not.
        return file.getAbsolutePath().toLowerCase().endsWith(".mp3")
                || file.getAbsolutePath().toLowerCase().endsWith(".amr")
                || file.getAbsolutePath().toLowerCase().endsWith(".aac");
    }

    /**
     * Each uploaded file becomes a voice attachment (its length from the media store when it is
     * known there), handed back under "attachMents" with RESULT_OK; a failure shows its message.
     */
    class UploadResultCallback implements Base64Utils.FileUploadCallback {
        /**
         * Context for the media store lookup and the failure toast; the other members it uses
         * belong to the enclosing activity.
         */
        final VoiceFileSelectActivity activity;

        UploadResultCallback(VoiceFileSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUploadSuccess(List<FileRelation> relations) {
            progressBar.setVisibility(View.GONE);
            ArrayList<Attachment> attachments = new ArrayList<Attachment>();
            for (FileRelation relation : relations) {
                File file = new File(relation.getLocalPath());
                // A file missing from the media store gives a null item and a voice length of 0;
                // otherwise the stored duration is divided by 1000 to turn milliseconds into
                // seconds.
                AudioItem item = queryAudioItem(activity, relation.getLocalPath());
                AttVoice voice = new AttVoice();
                // Time, size and title come from the local file, while the URL and object id come
                // from the upload result.
                voice.setCreateTime(file.lastModified());
                voice.setFileLength(file.length());
                voice.setVoiceLength(item == null ? 0 : item.getDuration() / 1000);
                voice.setUrl(relation.getUrl());
                voice.setObjectId(relation.getCrc());
                voice.setFileTitle(file.getName());
                Attachment attachment = new Attachment();
                attachment.setAttachmentType(26);
                attachment.setAtt_voice(voice);
                attachments.add(attachment);
            }
            Intent data = new Intent();
            data.putExtra("attachMents", attachments);
            // The result is set before finish so the caller receives RESULT_OK with the
            // attachments.
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onUploadFailure(String message) {
            // On failure the activity stays open with the selection kept, so the upload can be
            // tried again.
            progressBar.setVisibility(View.GONE);
            ToastUtils.showText(activity, message);
        }
    }
}
