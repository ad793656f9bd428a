/*
 * Receives the resources picked in the selector and reports them to the page through
 * ResourceSelectHandler.sendResult under the CLIENT_SELECT_RES name.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.resource.EmptyChildrenLoadListener;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ResourceSelectCallback extends EmptyChildrenLoadListener {

	ResourceSelectCallback(ResourceSelectHandler resourceSelectHandler) {
		owner = resourceSelectHandler;
	}

	final ResourceSelectHandler owner;

	@Override
	public void onResourcesLoaded(List<Resource> resources) {
		// A null or empty list sends nothing. Otherwise the resources are copied into a new list,
		// serialized by JsonUtil, and wrapped as the string value of selectInfo; a serialization
		// failure is only printed.
		if (resources != null && !resources.isEmpty()) {
			List<Resource> objects = new ArrayList<Resource>();
			objects.addAll(resources);

			try {

				String selectInfo = JsonUtil.getInstance().toJson(objects);
				JSONObject jObj = new JSONObject();
				jObj.put("selectInfo", selectInfo);
				owner.sendResult("CLIENT_SELECT_RES", jObj.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}
}
