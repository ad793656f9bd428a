/*
 * Encodes a finished voice recording as JSON on a background thread and delivers it to the page
 * under the voice record action. The JSON carries the file extension, name, Base64 data, recorded
 * length and byte size.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.os.AsyncTask;

import com.elnoren.mobile.graphicwork.UploadRecorderInfo;
import com.elnoren.mobile.util.Base64Utils;

import java.io.File;

import org.json.JSONObject;

class RecordUploadTask extends AsyncTask<Void, String, String> {
	
	private VoiceRecordBridge owner;
	private UploadRecorderInfo info;
	
	RecordUploadTask(VoiceRecordBridge owner, UploadRecorderInfo recorderInfo) {
		this.owner = owner;
		this.info = recorderInfo;
	}
	
    @Override
    protected String doInBackground(Void... params) {
    	JSONObject obj = new JSONObject();
    	try {
    		String path = info.getAudioPath();
    		File file = new File(path);
    		String fileName = file.getName();
    		// The extension becomes the type. For a name without a dot, lastIndexOf gives -1, and
    		// -1 + 1 = 0, so the whole name is used.
    		String sufix = fileName.substring(fileName.lastIndexOf(".") + 1);
			obj.put("type", sufix);
			obj.put("name", fileName);
			obj.put("data", Base64Utils.encodeFile(info.getAudioPath()));
			obj.put("time", String.valueOf(info.getAudioLegth()));
			obj.put("size", String.valueOf(file.length()));
			// Published as progress so the bridge call runs on the UI thread; on any failure
			// nothing is sent.
			publishProgress(obj.toString());  
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        return "";
    }

    @Override
    protected void onProgressUpdate(String... files) {
    	owner.sendToBridge(VoiceRecordBridge.voiceRecordAction, files[0]);
    }
}
