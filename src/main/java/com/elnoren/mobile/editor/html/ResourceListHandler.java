/*
 * Receives resource and chapter selections. For a non-empty chapter selection it builds a JSON
 * object holding the given ztid and a knowledgeids array of the chosen chapters' ids, then logs
 * it.
 */
package com.elnoren.mobile.editor.html;

import android.util.Log;

import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ChildrenSelector;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ResourceListHandler implements ChildrenSelector.ResourceListListener {

    final HtmlEditorFragment owner;

    ResourceListHandler(HtmlEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResourcesLoaded(List<Resource> result) {

    }

    @Override
    public void onChaptersSelected(List<ChildrenBean> chidrenSelect,String ztid) {
        if (chidrenSelect!=null && !chidrenSelect.isEmpty()){
            try {
                JSONObject object = new JSONObject();
                object.put("ztid",ztid);
                JSONArray array = new JSONArray();
                // Ids keep the order of the selection list; for example, beans selected with ids a
                // then b give knowledgeids [a, b].
                for (ChildrenBean bean:chidrenSelect){
                    array.put(bean.getId());
                }
                object.put("knowledgeids",array);
                Log.e("TDD","seletcChapterNow:*********"+object.toString());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
