/*
 * Starts the recorder screen for CLIENT_VOICE_RECORD requests. When the screen returns a
 * recording, the bridge hands it to RecordUploadTask, which sends the encoded audio back to the
 * page. The reply happens only if the activity result reaches this bridge's onActivityResult.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.graphicwork.RecorderActivity;
import com.elnoren.mobile.graphicwork.UploadRecorderInfo;
import com.fanzhou.ui.WebClient;

public class VoiceRecordBridge extends JsProtocolBase {
	
    /**
     * Shared with RecordUploadTask as the action name for the reply.
     */
    static String voiceRecordAction = "CLIENT_VOICE_RECORD";
    private Activity activity;
    /**
     * Request code matched in onActivityResult to recognize the recorder's result.
     */
    private int requestCode = 100;
    private UploadRecorderInfo recorderInfo;

    public VoiceRecordBridge(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
    }

    @Override
    public void handleRequest(String jsonStr) {
        startRecorder();
    }

    private void startRecorder() {
    	Intent intent = new Intent(activity, RecorderActivity.class);
    	activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean acceptAction(String action) {
        // bridgeName is set only when this action is accepted.
        if (voiceRecordAction.equals(action)) {
            this.bridgeName = action;
            return true;
        }
        return false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled results and other request codes are ignored; the recording is read from the
    	// args bundle under the recorder key.
    	if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
    		recorderInfo = new UploadRecorderInfo();
    		if (data != null) {
    			Bundle bundle = data.getBundleExtra("args");
    			recorderInfo = (UploadRecorderInfo) bundle.get("recorder");
    			uploadRecording(recorderInfo);
    		}
    	}
    }
    
    private void uploadRecording(UploadRecorderInfo recorderInfo) {
    	RecordUploadTask uploadTask = new RecordUploadTask(this, recorderInfo);
    	uploadTask.execute();
    }

}
