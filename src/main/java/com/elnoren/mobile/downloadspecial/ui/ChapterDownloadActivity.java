/*
 * Chapters are fetched on a worker thread, posted back to the main looper and shown as a
 * multiple-choice list whose rows line up by index with the chapters field. The right button turns
 * the checked positions back into beans and then either returns them as the result or starts one
 * download task per chapter. Both paths finish the screen. The list and the adapter are changed
 * only on the main thread.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chapters of a subject (extras specialId, title) to check some of them. Opened to
 * choose (from 1) it hands the chosen chapters back as "list" with the "specialId"; otherwise the
 * chosen chapters are added to the download center, as chapters of the subject.
 */
public class ChapterDownloadActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Brings the fetched chapters back to the main thread, the only place the views may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in the same order as the adapter's rows, so checked position i is chapters.get(i).
     */
    private final List<ChildrenBean> chapters = new ArrayList<ChildrenBean>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private View waitView;
    private Button leftButton;
    private Button rightButton;
    /**
     * 1 means the screen was opened to pick chapters; any other value, including 0 when no extras
     * come, means download.
     */
    private int from;
    private String specialId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getInt("from");
            specialId = extras.getString("specialId");
            title = extras.getString("title");
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(StringUtils.isEmpty(title) ? getString(R.string.downloadres_select_chapters) : title);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        // The button label follows the mode: confirm when picking, download otherwise.
        rightButton.setText(from == 1 ? R.string.downloadres_ok : R.string.downloadres_download);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        waitView = findViewById(R.id.pbWait);
        listView = (ListView) findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        loadChapters();
    }

    private void loadChapters() {
        waitView.setVisibility(View.VISIBLE);
        // The network call runs off the main thread; showChapters checks isFinishing, so a result
        // that arrives after the screen closes is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ChildrenBean> list = fetchChapters(specialId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showChapters(list);
                    }
                });
            }
        }).start();
    }

    /** The chapters from {"result":1,"data":{"list":[ChildrenBean]}}; null when that fails. */
    static List<ChildrenBean> fetchChapters(String specialId) {
        String body = HttpRequestUtils.get(UrlBuilder.specialChaptersUrl(specialId));
        // A missing or empty body counts as a failure and gives null, which leads to the network
        // error toast.
        if (StringUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("result") != 1) {
                return null;
            }
            Object data = json.opt("data");
            // data may be an object wrapping list or a bare array; any other type leaves list
            // null.
            JSONArray list = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list")
                    : data instanceof JSONArray ? (JSONArray) data : null;
            if (list == null) {
                // A missing list is an empty result rather than a failure, so the screen shows no
                // rows and no toast.
                return new ArrayList<ChildrenBean>();
            }
            // Gson maps each array element onto ChildrenBean fields by name.
            return JsonHelper.getGson().fromJson(list.toString(), new TypeToken<List<ChildrenBean>>() {
            }.getType());
        } catch (Exception e) {
            // A parse error is treated like a network failure and also returns null.
            e.printStackTrace();
            return null;
        }
    }

    final void showChapters(List<ChildrenBean> list) {
        if (isFinishing()) {
            return;
        }
        waitView.setVisibility(View.GONE);
        // On failure the rows already shown are kept and only the toast appears.
        if (list == null) {
            ToastUtils.showText(this, getString(R.string.downloadres_chapterDownload_networkError));
            return;
        }
        // Both lists are rebuilt from scratch so their indexes stay aligned.
        chapters.clear();
        chapters.addAll(list);
        adapter.clear();
        for (ChildrenBean chapter : chapters) {
            // A row reads label then name; for example, label 1.2 and name Force give "1.2 Force",
            // and without a label only the name is shown.
            adapter.add(StringUtils.isEmpty(chapter.getLabel()) ? chapter.getName() : chapter.getLabel() + " " + chapter.getName());
        }
        adapter.notifyDataSetChanged();
    }

    private ArrayList<ChildrenBean> checkedChapters() {
        ArrayList<ChildrenBean> checked = new ArrayList<ChildrenBean>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        // Loops over chapters, so only positions that have a chapter are read; null positions
        // count as nothing checked.
        for (int i = 0; i < chapters.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(chapters.get(i));
            }
        }
        return checked;
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            finish();
        } else if (v == rightButton) {
            ArrayList<ChildrenBean> checked = checkedChapters();
            // With nothing checked, a toast asks for a choice and the screen stays open.
            if (checked.isEmpty()) {
                ToastUtils.showText(this, getString(R.string.downloadres_select_chapters));
                return;
            }
            if (from == 1) {
                Intent data = new Intent();
                // The caller gets the chosen beans under list and needs specialId to know which
                // subject they belong to.
                data.putParcelableArrayListExtra("list", checked);
                data.putExtra("specialId", specialId);
                setResult(Activity.RESULT_OK, data);
            } else {
                DownloadManager2 manager = DownloadManager2.getInstance(this);
                for (ChildrenBean chapter : checked) {
                    // Each chapter becomes its own task built from its id, name and package url,
                    // saved under DOWNLOAD_PATH and tied to the subject through specialId.
                    manager.startTask(new DownloadTask(chapter.getId(), chapter.getName(), chapter.getUrl(),
                            DownloadPaths.DOWNLOAD_PATH, null, specialId, 1));
                }
                ToastUtils.showText(this, getString(R.string.downloadres_added));
            }
            // Both modes close the screen once the choice is handled.
            finish();
        }
    }
}
