/*
 * Records on the server where a red packet's source was forwarded. attachToTopic and attachToNote
 * write the new target into sid3 and name3 of the given parameters, changing them in place, and
 * pass them to post. post builds the JSON on the caller's thread and sends it from a new thread.
 */
package com.elnoren.mobile.redpaper;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.note.Note;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the server where a forwarded red packet now stands: the new topic or note becomes the
 * second source (sid3, name3) of the packet's parameters.
 */
public class RedPaperUtils {

    public static void attachToTopic(List<Group> groups, Topic topic, RedPaperParam param) {
        if (param == null || topic == null) {
            return;
        }
        param.setSid3(String.valueOf(topic.getId()));
        param.setName3(topic.getTitle());
        // Only the first group supplies the app id; with no groups, the appid already in the
        // parameters is kept.
        if (groups != null && !groups.isEmpty()) {
            param.setAppid(String.valueOf(groups.get(0).getId()));
        }
        post(param, null);
    }

    public static void attachToNote(Note note, RedPaperParam param) {
        if (param == null || note == null) {
            return;
        }
        param.setSid3(note.getCid());
        param.setName3(note.getTitle());
        post(param, null);
    }

    /** Posts "redpacketAttach" = [{id, attachs}] in the background; id is left out when null. */
    static void post(RedPaperParam param, final List<String> packetIds) {
        final JSONArray array = new JSONArray();
        try {
            // The parameters become JSON text once and are stored as a string value, so attachs is
            // JSON nested in JSON. Example: ids 7 and 8 give
            // [{"id":"7","attachs":"{...}"},{"id":"8","attachs":"{...}"}], and null ids give a
            // single entry with attachs only.
            String attachs = JsonHelper.getInstance().toJson(param);
            if (packetIds == null) {
                array.put(new JSONObject().put("attachs", attachs));
            } else {
                for (String id : packetIds) {
                    array.put(new JSONObject().put("id", id).put("attachs", attachs));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty but non-null id list leaves the array empty, so no request is made.
        if (array.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("redpacketAttach", array.toString()));
                HttpRequestUtils.post(UrlBuilder.getRedPacketAttachUrl(), pairs);
            }
        }).start();
    }
}
