/*
 * Receives the chapters picked in the resource selector and forwards their ids to the web page
 * through the owning ChapterOutputProtocol. Ids are turned into strings and serialized into a JSON
 * array string. That string is then nested as a string value twice, so the page must parse
 * selectInfo first and then knowledgeids.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.elnoren.mobile.resource.EmptyChildrenLoadListener;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ChapterSelectCallback extends EmptyChildrenLoadListener {

        final ChapterOutputProtocol owner;

        ChapterSelectCallback(ChapterOutputProtocol owner) {
            this.owner = owner;
        }

        @Override
        public void onChildrenLoaded(List<ChildrenBean> temp, String ztid) {
            // A null or empty selection sends nothing to the page.
            if (temp == null || temp.isEmpty()) {
                return;
            }
            List<String> strings = new ArrayList<>();

            for (int i = 0; i < temp.size(); i++) {
                strings.add(temp.get(i).getId() + "");
            }

            try {
                String knowledgeids = JsonHelper.getInstance().toJson(strings);
                JSONObject object = new JSONObject();
                // knowledgeids holds text rather than an array. With ids 5 and 9, the page
                // receives selectInfo as a string whose knowledgeids is itself a string encoding a
                // two-element array.
                object.put("knowledgeids", knowledgeids);
                object.put("ztid", ztid);
                String selectInfo = object.toString();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("selectInfo", selectInfo);
                owner.sendToWeb("CLIENT_OUTPUT_CHAPTER", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
