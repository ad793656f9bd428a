/*
 * Opens the resource search screen from the selector for a result, passing along the selector's
 * mode, limits and current selection. The search starts from a root resource with cfid -1 and
 * folder name "书房" (study), passed under "resource".
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;

import org.json.JSONObject;

class SearchOpenClickListener implements android.view.View.OnClickListener {

    final ResourceSelectorFragment fragment;

    SearchOpenClickListener(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A failure anywhere, such as a JSONException from put, is printed, and the search screen
        // is then not opened.
        try {
            Intent intent = new Intent(fragment.getActivity(),
                    ResourceSelectSearcherActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("openMode", fragment.openMode);
            bundle.putBoolean("folderSelectable", fragment.folderSelectable);
            bundle.putInt("from", 1);
            bundle.putInt("maxCount", fragment.maxCount);
            // Folder counts are sent only when a folder limit above 0 is set; otherwise the search
            // screen receives neither key.
            if (fragment.folderCanSelectCount > 0) {
                bundle.putInt("folderCanSeclectCount",
                        fragment.folderCanSelectCount);
                bundle.putInt("folderCurrentFolderCount",
                        fragment.folderCurrentFolderCount);
            }

            // The root resource carries cfid -1 both in its field and inside its JSON content,
            // which also holds the folder name.
            Resource resource = new Resource();
            resource.setCfid(-1);
            JSONObject object = new JSONObject();
            object.put("cfid", -1);
            object.put("folderName", "书房");
            resource.setContent(object.toString());
            bundle.putParcelable("resource", resource);

            // The selection is copied into an ArrayList because putParcelableArrayList accepts
            // only that type.
            ArrayList<Resource> list = new ArrayList<Resource>();
            list.addAll(fragment.selectedResources);
            bundle.putParcelableArrayList("selectedList", list);

            intent.putExtras(bundle);
            // REQUEST_SELECT_RESOURCES identifies this result in the fragment's onActivityResult.
            fragment.startActivityForResult(intent, ResourceSelectorFragment.REQUEST_SELECT_RESOURCES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
