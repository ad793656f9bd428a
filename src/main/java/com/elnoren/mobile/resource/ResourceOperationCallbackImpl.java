/*
 * Operation callback for the search fragment. It shows the wait view when an operation starts.
 * When the operation finishes and the fragment is not loading, it hides the wait view, then on
 * status 1 deletes the row from CourseResourceDao and broadcasts the removal, and otherwise toasts
 * the server message.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.elnoren.mobile.resource.database.CourseResourceDao;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

class ResourceOperationCallbackImpl implements ResourceManager2.ResourceOperationCallback {
	final SubscriptionDataSearchFragment fragment;

	ResourceOperationCallbackImpl(SubscriptionDataSearchFragment subscriptiondatasearchfragment)
	{
		fragment = subscriptiondatasearchfragment;
	}

	@Override
	public void onStart(Resource resource)
	{
		fragment.waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish(Resource resource, Result result)
	{
		// While the fragment reports loading, the whole result is ignored, even a success, so the
		// local row is not deleted.
		if (!fragment.isLoading())
		{
			fragment.waitView.setVisibility(View.GONE);
			if (result.getStatus() == 1)
			{
				CourseResourceDao.getInstance(fragment.getActivity()).deleteResource(fragment.user.getId(), resource.getCataid(), resource.getKey());
				ResourceManager2.getInstance().notifyResourceRemoved(resource);
			} else
			{
				ToastUtils.showText(fragment.getActivity(), result.getMessage());
			}
		}
	}
}
