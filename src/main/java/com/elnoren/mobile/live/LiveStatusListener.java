/*
 * Handles fetched live statuses for the live screen and schedules the next check. Results for
 * another stream, a destroyed context or missing params are dropped. When the fetch worked, the
 * live's owner (isSameUser) gets streamer popups or a restart of streaming, and a pulling viewer
 * gets player status messages or restarted playback. In both cases, while streaming or pulling and
 * unless the status is 4, retryRunnable is queued again five seconds later.
 */
package com.elnoren.mobile.live;

import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

class LiveStatusListener implements ValueCallback2 {
    final LiveController controller;

    LiveStatusListener(LiveController liveController) {
        controller = liveController;
    }

    @Override
    public void onValueChanged(String streamName, int livestatus)
    {
    	if (ImageDisplayUtil.isContextDestroyed(controller.getContext()) || controller.params == null || !StringUtils.isSameString(streamName, controller.params.getStreamName()))
        {
            return;
        }
    	// 3856: status could not be fetched
    	if(livestatus != 3856){
            if(controller.isSameUser(controller.params)){
    	        if(controller.isStreaming){
    	        	// Status 4, the value LiveEndRunnable sends when ending a live, replaces any
    	        	// open popup; the other statuses are handled only when no popup is showing.
    	        	if(livestatus == 4){
    	        		controller.streamer.hidePopup();
    	                controller.streamer.showPopup(true, false, true, "\u76F4\u64AD\u5DF2\u7ED3\u675F", true, controller.stopListener);
    	        	}else if(controller.isStreaming && !controller.streamer.isPopupShowing()){
            	        if(livestatus == 1){
            	    		controller.streamer.hidePopup();
        	                controller.streamer.showPopup(true, false, true, "\u6B63\u5728\u76F4\u64AD", true, controller.stopListener);
            	    	}else{
            	    		// Any status other than 1 and 4: pendingState is set to 1 before
            	    		// toggleStreaming is called.
            	    		controller.pendingState = 1;
    	                    controller.toggleStreaming();
            	    	}
    	        	}
    	        }
            }else if(controller.isPulling){
            	if(livestatus == 0){//直播尚未开始
	                controller.player.showStatusWithAction(false, "直播尚未开始", "关闭", controller.optionClickListener);
	                controller.player.hideStatus();
	            }else if(livestatus == 1){//正在直播
	            	// Playback is restarted only when the player is not ready, so a repeated
	            	// status 1 leaves running playback alone.
	            	if(!controller.player.isReady()){
	            		controller.player.stopPlayback();
	                    controller.startPlayback();
	                    controller.player.showView();
	            	}
	            }else if(livestatus == 3){//主播中断了直播，请稍后
	            	controller.player.showStatusWithAction(true, "主播中断了直播，请稍后...", null, null);
	                controller.player.hideStatus();
	            }else if(livestatus == 4){
	            	controller.player.showStatusWithAction(false, "直播已结束", "关闭", controller.optionClickListener);
	                controller.player.hideStatus();
	            }
            }
    	}
        if (controller.isStreaming || controller.isPulling)
        {
        	if(livestatus != 4){
        		// Clearing everything queued on mainHandler first leaves at most one retry
        		// pending, so repeated results do not stack timers.
        		controller.mainHandler.removeCallbacksAndMessages(null);
                controller.mainHandler.postDelayed(controller.retryRunnable, 5000L);
        	}
        }
    }
}
