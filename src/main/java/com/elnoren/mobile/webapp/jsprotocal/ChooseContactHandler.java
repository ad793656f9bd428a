/*
 * Bridges the page's CLIENT_CHOOSE_CONTACT request to the native contact picker. onJsRequest reads
 * the selection flags and opens AddGroupMemberActivity for a result. onActivityResult turns the
 * returned people and departments into JSON and posts it back as CLIENT_CHOOSE_CONTACT_RESULT. The
 * two methods are linked only by CHOOSE_CONTACT_REQUEST, so replies with any other request code
 * are ignored.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class ChooseContactHandler extends JsProtocolBase{

	private static final int CHOOSE_CONTACT_REQUEST = 0x0000FF32;
	
	public ChooseContactHandler(Activity activity, WebClient jsProxy) {
		super(activity, jsProxy);
		protocolName = "CLIENT_CHOOSE_CONTACT";
	}
	
	@Override
	public void onJsRequest(String param) {
		// A null or empty parameter opens nothing, and malformed JSON is only logged, so in either
		// case the page gets no reply.
		if(!TextUtils.isEmpty(param)){
			try {
				JSONObject json = new JSONObject(param);
				resetState();
				Bundle bundle = new Bundle();
				Intent intent = new Intent(activity, AddGroupMemberActivity.class);
				ArrayList<ContactPersonInfo> personInfos = new ArrayList<ContactPersonInfo>();
				ArrayList<ContactsDepartmentInfo> depInfos = new ArrayList<ContactsDepartmentInfo>();
				// Both preselection lists start empty, so the picker opens with nothing checked.
				bundle.putParcelableArrayList("selectedItems", personInfos);
				bundle.putParcelableArrayList("selectedDeptItems", depInfos);
				bundle.putBoolean("onlyChoicePerson", false);
				boolean multiple = json.optBoolean("multiple",true);
				boolean chooseDept = json.optBoolean("chooseDept", false);
				// chooseDept wins over multiple, and multiple defaults to true. So
				// {"multiple":false} gives single-person mode,
				// {"chooseDept":true,"multiple":false} still gives department mode, and {} gives
				// multi-person mode.
				int selectType = CommonConstants.CHOOSE_MODE_MULTI_PERSON;
				if (chooseDept) {
					selectType = CommonConstants.CHOOSE_MODE_DEPT;
				}else if(!multiple){
					selectType = CommonConstants.CHOOSE_MODE_SINGLE_PERSON;
				}
				bundle.putInt(CommonConstants.CHOOSE_MODE_KEY, selectType);
					
				intent.putExtras(bundle);
				activity.startActivityForResult(intent,CHOOSE_CONTACT_REQUEST);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_CONTACT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
			ArrayList<ContactsDepartmentInfo> selectedDeptItems = data.getParcelableArrayListExtra("selectedDeptItems");
			try {
				JSONObject jsonObject = new JSONObject();
				Gson gson = JsonHelper.getGson();
				 // Each person is serialised with Gson and reparsed so it is embedded as a JSON
				 // object, not a string. A null or empty list leaves the key out.
				 if (selectedItems != null && !selectedItems.isEmpty()){
					 JSONArray jsonArr = new JSONArray();
					 for (ContactPersonInfo personInfo:selectedItems) {
						JSONObject json = new JSONObject(gson.toJson(personInfo));
						jsonArr.put(json);
					}
					jsonObject.put("personList", jsonArr);
				 }
				 if (selectedDeptItems != null && !selectedDeptItems.isEmpty()) {
					 JSONArray jsonArr = new JSONArray();
					 for (ContactsDepartmentInfo deptInfo:selectedDeptItems) {
						JSONObject json = new JSONObject(gson.toJson(deptInfo));
						jsonArr.put(json);
					}
					 jsonObject.put("deptList", jsonArr);
				 }
				 // If both lists are empty or missing, nothing is sent and the page gets no result
				 // for that pick.
				 if (jsonObject.length() > 0) {
					 sendToWeb("CLIENT_CHOOSE_CONTACT_RESULT", jsonObject.toString());
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
