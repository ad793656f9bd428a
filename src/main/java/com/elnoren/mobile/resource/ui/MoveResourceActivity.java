/*
 * Lets the user choose a destination folder and returns it as a FolderInfo. The folders come from
 * the intent or are loaded with a ResourceLoadTask and FolderListTask. bindAdapter puts a root
 * entry with cfid -1 at index 0 and preselects the folder last chosen by the current user, read
 * from LastMoveFolderStore. On OK the choice is saved if it changed, then returned.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.LastMoveFolderStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveResourceActivity extends BaseActivity implements View.OnClickListener {

    List<Resource> folders;

    FolderSelectAdapter folderAdapter;
    
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFinishOnTouchOutside needs API 11 or later. It stops a touch outside the window from
        // dismissing the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_folder_layout);
        initViews();
        Intent intent = getIntent();
        // With no folders extra, the list is loaded from the data source instead.
        folders = intent.getParcelableArrayListExtra("folders");
        if (folders == null) {
            loadFolders();
        } else {
            bindAdapter();
        }
    }
    
    final void bindAdapter(){
        // Requires folders to be set. The root entry is inserted into that same list, so calling
        // this twice would add two roots.
        folders.add(0, createRootFolder());
        folderAdapter = new FolderSelectAdapter(this, folders);
        // The initial position is found after the root is inserted, so saved indices count the
        // root as 0.
        initialPosition = findCurrentPosition();
        folderAdapter.setSelectedIndex(initialPosition);
        listView.setAdapter(folderAdapter);
    }
    
    private Resource createRootFolder(){
        Resource root = new Resource();
        // Uses cfid -1, the same value findCurrentPosition treats as "nothing saved". Choosing
        // root therefore saves -1, and on the next open that falls back to index 0, which is root
        // again.
        root.setCfid(-1L);
        try {
            JSONObject json = new JSONObject();
            json.put("cfid", -1);
            json.put("folderName", "根目录");
            root.setContent(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        findViewById(io.vov.vitamio.R.id.btnOk).setOnClickListener(this);
        findViewById(io.vov.vitamio.R.id.btnCancel).setOnClickListener(this);
        listView.setOnItemClickListener(new MoveFolderItemListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == io.vov.vitamio.R.id.btnCancel) {
            finish();
        } else if (v.getId() == io.vov.vitamio.R.id.btnOk) {
            // The selected index points into folders, including the root at 0.
            Resource res = folders.get(folderAdapter.getSelectedIndex());
            FolderInfo folder = ResourceUtils.toFolderInfo(res);
            // Saves only when the selection moved. For example, if it opened on index 0 and the
            // user picked index 3, that folder's cfid is saved per user.
            if(initialPosition != folderAdapter.getSelectedIndex()){
                LastMoveFolderStore.saveLastMoveFolderId(this, currentUserId(this), folder.getCfid());
            }
            Intent intent = new Intent();
            intent.putExtra("folder", folder);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void loadFolders() {
        ResourceLoadTask task = new ResourceLoadTask(this);
        task.setListener(new FolderListTask(this));
        // The task gets one argument, 0L.
        task.execute(new Long[] { 0L });
    }
    
    private int initialPosition;
    
    /**
     * Returns the first folder whose cfid matches the saved id, or 0 (the root) when nothing is
     * saved or nothing matches.
     */
    private int findCurrentPosition(){
        long fId = LastMoveFolderStore.getLastMoveFolderId(this, currentUserId(this), -1L);
        if(fId != -1){
            for(int i = 0;i < folders.size();i ++){
                FolderInfo f = ResourceUtils.toFolderInfo(folders.get(i));
                if(f.getCfid() == fId){
                    return i;
                }
            }
        }
        return 0;
    }
    
    private String currentUserId(Context context) {
        return LoginManager.getInstance(context).getCurrentUser().getId();
    }
}
