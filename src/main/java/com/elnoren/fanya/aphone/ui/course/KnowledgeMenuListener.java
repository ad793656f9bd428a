/*
 * Handles the per-row menu actions of the teacher's chapter list: delete, edit, settings and
 * insert. Delete builds a confirmation dialog whose two buttons are a DeleteConfirmListener and a
 * DeleteCancelListener, and both reach the owner fragment back through this listener. Edit and
 * settings flag the owner to reload on resume and close the row menu. They then either open a web
 * page through the session or hand the item to the owner's card editor.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Knowledge;

import java.net.URLEncoder;

class KnowledgeMenuListener implements ChapterListAdapter.MenuActionListener {
    final TeacherCourseFragment owner;

    KnowledgeMenuListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDelete(final Knowledge knowledge) {
        String content = "确定删除本章节吗？";
        // Layer 1 items are units, and they get the stronger warning because deleting a unit also
        // deletes the chapters under it.
        if (knowledge.layer == 1) {
            content = "删除单元后，本单元下所有章节都将被删除。确定删除吗？";
        }
        ConfirmDialog dialog = new ConfirmDialog(owner.getActivity());
        dialog.setTitle("提示");
        dialog.setMessage(content);
        dialog.setPositiveButton("确定", new DeleteConfirmListener(KnowledgeMenuListener.this, knowledge));
        dialog.setNegativeButton("取消", new DeleteCancelListener(KnowledgeMenuListener.this));
        dialog.show();
    }

    @Override
    public void onEdit(Knowledge knowledge) {
        owner.reloadOnResume = true;
        owner.listView.closeMenu();

        if (knowledge.layer == 1) {

            String name = knowledge.name;
            if (name == null) {
                name = "";
            }
            String courseName = owner.course.name;
            if (courseName == null) {
                courseName = "";
            }
            // Null names become empty strings first because URLEncoder.encode rejects null; if
            // encoding throws anyway, the unencoded value is still placed in the URL.
            try {
                name = URLEncoder.encode(name, "UTF-8");
                courseName = URLEncoder.encode(courseName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ApiUrls.getRenameUnitUrl(owner.course.id, knowledge.id, name, courseName);
            AphoneSession.getInstance().open((Context) owner.getActivity(),
                    "修改单元名称", 2, url);
        } else {
            owner.editCard(knowledge);
        }
    }

    @Override
    public void onSetting(Knowledge knowledge) {
        owner.reloadOnResume = true;
        owner.listView.closeMenu();
        String title = "章节设置";
        // The settings URL gets layer 1 for units and 0 for every other layer value.
        int layer = 0;
        if (knowledge.layer == 1) {
            title = "单元设置";
            layer = 1;
        }
        String url = ApiUrls.getSettingUrl(owner.course.id, knowledge.id, layer);
        AphoneSession.getInstance().open((Context) owner.getActivity(),
                title, 2, url);

    }

    @Override
    public void onInsert(Knowledge knowledge) {
        owner.listView.closeMenu();
        owner.createCard(knowledge);
    }

}
