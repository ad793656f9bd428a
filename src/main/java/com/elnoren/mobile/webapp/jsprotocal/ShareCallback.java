/*
 * Supplies ShareHelper with a share bean built from ShareHandler's current viewerParams, and
 * routes the two weixin share choices to shareWithImage. shareByWeixinFriends passes toTimeline
 * true, shareByWeixinFriend passes false, and shareByYixin returns false.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.share.ShareListener;
import com.elnoren.share.document.ShareBean;

class ShareCallback implements  ShareListener {

	ShareCallback(ShareHandler shareHandler) {
		owner = shareHandler;
	}

	final ShareHandler owner;

	@Override
	public boolean shareByWeixinFriends() {
		return owner.shareWithImage(true, true);
	}

	@Override
	public boolean shareByWeixinFriend() {
		return owner.shareWithImage(true, false);
	}

	@Override
	public boolean shareByYixin() {
		return false;
	}

	@Override
	public ShareBean getShareBean() {
		ShareBean shareBean = new ShareBean();
		shareBean.setType(5);
		// viewerParams is read when the bean is requested, so the bean reflects the most recent
		// share call.
		shareBean.setUrl(owner.viewerParams.getUrl());
		shareBean.setSubject(owner.viewerParams.getTitle());
		shareBean.setContent(owner.viewerParams.getContent());
		shareBean.setImgPath(owner.viewerParams.getImgUrl());
		return shareBean;
	}
}
