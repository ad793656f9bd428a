/*
 * Converts server JSON into Resource, ResControl and SubFlowerData objects.
 * parseResourceListAndControls reads the top-level "result" code and fills the lists only when it
 * is 1. Resources are appended from customFolderList, topsignChannelList, fixChannelList and
 * channelList in that order, so callers that number by position inherit this order.
 * parseResourceFromJson turns each entry into one Resource and drops entries without a "content"
 * object. Parse errors are printed and swallowed, and callers see null, 0 or fewer entries.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceParser {

    /**
     * If the string does not parse, jsonObject stays null and the method returns null.
     */
    public static Resource parseResourceFromString(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseResourceFromJson(jsonObject);
    }

    public static Resource parseResourceFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Resource resource = new Resource();
        resource.setCataid(jsonObject.optString("cataid"));
        resource.setCataName(jsonObject.optString("cataName"));
        // optJSONObject returns null when "content" is absent or is not an object. Such an entry
        // yields null, so list parsing skips it.
        JSONObject content = jsonObject.optJSONObject("content");
        if (content == null) {
            return null;
        }
        resource.setContent(content.toString());
        resource.setKey(jsonObject.optString("key"));
        resource.setTopsign(jsonObject.optInt("topsign"));
        // A missing "cfid" becomes -1, while other missing numbers default to 0 and missing
        // strings to empty.
        resource.setCfid(jsonObject.optLong("cfid", -1));
        resource.setSubscriberCnt(jsonObject.optInt("subscriberCnt"));
        resource.setPraiseCnt(jsonObject.optInt("praiseCnt"));
        resource.setId(jsonObject.optString("id"));


        return resource;
    }

    public static int parseResourceList(String json, List<Resource> resources) {
        return parseResourceListAndControls(json, resources, null);
    }

    /**
     * 解析服务器返回的Json数据，包括资源列表和栏目控制信息
     */
    public static int parseResourceListAndControls(String json, List<Resource> resources, List<ResControl> controls) {
        // Blank input returns 0, which callers such as ResourceLoader treat as a failed fetch.
        if (StringUtils.isBlank(json)) {
            return 0;
        }
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "result" field reads as 0, so nothing is parsed and the caller sees
            // failure. Malformed JSON also ends with 0, because the constructor throws before
            // result is assigned.
            result = jsonObject.optInt("result");
            if (result == 1) {
                JSONArray customFolders = jsonObject.optJSONArray("customFolderList");
                // A null resources list skips custom folders, and a null controls list skips
                // column controls, so one call can collect either kind.
                if (resources != null && customFolders != null) {
                    JSONObject jo = null;
                    for (int i = 0; i < customFolders.length(); i++) {
                        jo = customFolders.optJSONObject(i);
                        // Non-object array entries and entries without content are skipped
                        // silently, so the output can be shorter than the array.
                        Resource resource = jo != null ? parseResourceFromJson(jo) : null;
                        if (resource != null) {
                            resources.add(resource);
                        }
                    }
                }

                JSONArray topsignChannelList = jsonObject.optJSONArray("topsignChannelList");
                addResourcesFromArray(resources, topsignChannelList);

                JSONArray fixedChannelList = jsonObject.optJSONArray("fixChannelList");
                addResourcesFromArray(resources, fixedChannelList);

                JSONArray channelList = jsonObject.optJSONArray("channelList");
                addResourcesFromArray(resources, channelList);

                JSONArray cataChannelList = jsonObject.optJSONArray("cataChannelList");
                if (controls != null && cataChannelList != null) {
                    JSONObject jo = null;
                    ResControl rc = null;
                    for (int i = 0; i < cataChannelList.length(); i++) {
                        jo = cataChannelList.optJSONObject(i);
                        rc = new ResControl();

                        rc.setAccountKey(jo.optString("accountKey"));
                        rc.setAvailable(jo.optInt("available"));
                        rc.setCataName(jo.optString("cataName"));
                        rc.setCataid(jo.optString("cataid"));
                        rc.setLoginId(jo.optInt("loginId"));
                        rc.setLoginUrl(jo.optString("loginUrl"));
                        rc.setNeedLogin(jo.optInt("needLogin"));
                        rc.setOtherConfig(jo.optString("otherConfig"));
                        rc.setUsable(jo.optString("usable"));

                        controls.add(rc);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void addResourcesFromArray(List<Resource> resources, JSONArray resourceList) {
        if (resourceList == null || resourceList.length() <= 0) {
            return;
        }
        // Each element is parsed in its own try, so a non-object entry that makes getJSONObject
        // throw loses only that entry.
        for (int i = 0; i < resourceList.length(); i++) {
            try {
                Resource resource = parseResourceFromJson(resourceList.getJSONObject(i));
                if (resource != null) {
                    resources.add(resource);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static Resource parseSingleResource(String retData) {
        Resource resource = null;

        try {
            JSONObject jsonObject = new JSONObject(retData);
            resource = parseResourceFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resource;
    }

    /**
     * Builds one SubFlowerData per key whose value in json is an object, in the order of keys. For
     * example, keys ["a","b"] with json {"b":{"praiseCount":3}} gives a single entry with key "b",
     * praise count 3 and the other counts 0.
     */
    public static void parseSubFlowerData(List<String> keys, String json, List<SubFlowerData> flowerDatas) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jo = null;
            SubFlowerData sfd = null;
            for (int i = 0; i < keys.size(); i++) {
                jo = jsonObject.optJSONObject(keys.get(i));
                if (jo == null)
                    continue;
                sfd = new SubFlowerData();
                sfd.setKey(keys.get(i));
                sfd.setPraiseCount(jo.optInt("praiseCount"));
                sfd.setReadCount(jo.optInt("readCount"));
                sfd.setSubCount(jo.optInt("subCount"));
                sfd.setTopicCount(jo.optInt("topicCount"));

                flowerDatas.add(sfd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
