/*
 * ChildrenLoadListener whose two load callbacks have empty bodies, so registering it discards both
 * children and resource results.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;

import java.util.List;

public class EmptyChildrenLoadListener implements ChildrenSelector.ChildrenLoadListener {

	@Override
	public void onChildrenLoaded(List<ChildrenBean> resources, String error)
	{
	}

	@Override
	public void onResourcesLoaded(List<Resource> resources)
	{
	}
}
