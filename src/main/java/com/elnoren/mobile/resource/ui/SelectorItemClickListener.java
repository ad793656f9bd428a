/*
 * Decides what a tap on a selector row does, checking in order. A folder is opened in place,
 * special chapter mode selects the single resource, multi-select mode either asks for confirmation
 * or toggles the row, and otherwise the resource is opened. List images are refreshed after every
 * tap.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

class SelectorItemClickListener implements AdapterView.OnItemClickListener {

	final ResourceSelectorFragment fragment;
	
	SelectorItemClickListener(ResourceSelectorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Resource resource = 
    			(Resource) parent.getItemAtPosition(position);
    	// Entries with catalog id 100000017 are opened as folders in every mode, so they are never
    	// toggled or selected here.
    	if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
    		fragment.loadFolder(resource);
    	} else if(fragment.isSpecialChapterMode()){
    		fragment.selectSingleResource(resource);
    	} else if (fragment.adapter.isMultiSelectMode()) {
    		// With a limit of one, a dialog asking "确定选择该资源吗?" (select this resource?) comes
    		// first. OK hands the row's view and position to ResourceActionClickListener, and
    		// cancel goes to DismissClickListener3.
    		if (fragment.maxCount == 1) {
    			ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity());
    			dialog.setTitleText("提示");
    			dialog.setMessageText("确定选择该资源吗?");
    			dialog.setPositiveButton(R.string.ok, new ResourceActionClickListener(this, view, position));
    			dialog.setNegativeButton(io.vov.vitamio.R.string.cancel, new DismissClickListener3(this));
    			dialog.show();
    		}else {
    			fragment.adapter.toggleItem(view, position);
    		}
    	} else {
    		fragment.resourceHelper.openResource(resource);
    	}
    	ImageDisplayUtil.refresh(fragment.getActivity(), fragment.listView);
	}
	
}
