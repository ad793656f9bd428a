/*
 * Handles CLIENT_SELECT_RES by opening the resource selector. With an empty payload the selector
 * opens unfiltered; otherwise it uses type and suffix filters read from the JSON payload. Before
 * starting the selector it registers a ResourceSelectCallback as the ChildrenSelector listener,
 * and that callback later reports the chosen resources back through sendResult. release clears the
 * listener again.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.EmptyChildrenLoadListener;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调用资源库，返回已选中的资源
 * 
 *
 */
public class ResourceSelectHandler extends JsProtocolBase {
	
	/**
	 * Holds the latest payload's ignoreEmptyFolder value; any nonzero value turns on
	 * canIgnoreEmptyFolder, and a missing one counts as 0.
	 */
	private int ignoreEmptyFolder;
	
	public ResourceSelectHandler(Activity cx, WebClient webClient) {
		super(cx, webClient);
		this.protocolName = "CLIENT_SELECT_RES";
	}

	private EmptyChildrenLoadListener resourceCallback = new ResourceSelectCallback(this);
	
	@Override
	public void handleCommand(String data) {
		try {
			Intent it0;
			if (StringUtil.isEmpty(data)) {
				it0=ResourceSelectorFragment.createIntentSelectable(activity, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal(), false);
				
			} else {
				List<String> listType = new ArrayList<String>();
				List<String> listSuffix = new ArrayList<String>();
				JSONObject ext=new JSONObject(data);
				
				// When cataidList is absent, optJSONArray returns null and no category ids are
				// read from the page.
				JSONArray cataids = ext.optJSONArray("cataidList");
				for (int i = 0; cataids != null && i < cataids.length(); i++) {
					JSONObject filter = cataids.optJSONObject(i);
					String cataid=filter.optString("cataid");
					// Skips any "100000017" the page sends, so the add after the loop leaves
					// exactly one copy of it in listType.
					if(!StringUtil.isEqual(cataid, "100000017")){
						listType.add(cataid);
					}
				}
				listType.add("100000017");
				JSONArray suffixes = ext.optJSONArray("suffixList");
				if(null != suffixes){
					for(int i = 0; i < suffixes.length(); i++){
						JSONObject filter = suffixes.optJSONObject(i);
						// optString gives "" when suffix is missing, so such an entry still adds
						// an empty suffix and still counts toward the check below.
						String suffix=filter.optString("suffix");
						listSuffix.add(suffix);
					}
				}
				// Adds "100000019" when any suffix is present, unless the page already listed it.
				// For example, cataidList [] with suffixList [{"suffix":"pdf"}] gives types
				// ["100000017","100000019"] and suffixes ["pdf"].
				if(listSuffix.size() > 0 && !listType.contains("100000019")){
					listType.add("100000019");
				}
				ignoreEmptyFolder=ext.optInt("ignoreEmptyFolder", 0);
				boolean canIgnoreEmptyFolder = ignoreEmptyFolder!=0 ? true:false; 
				it0=ResourceSelectorFragment.createIntentWithFilters(activity, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal(), false,listType, listSuffix, 0, canIgnoreEmptyFolder);
				
			}
			// The listener is registered before the activity starts, so it is in place by the time
			// ChildrenSelector reports selections.
			ChildrenSelector.getInstance().setListener(resourceCallback);
			activity.startActivity(it0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		// Clears both the field and the shared ChildrenSelector listener, so the singleton no
		// longer reaches this handler.
		resourceCallback = null;
		ChildrenSelector.getInstance().setListener(null);
		super.release();
	}
}
