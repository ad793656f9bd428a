package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

/**
 * Static helpers that start GroupListEditorActivity for a result, each packing an "option" string
 * and its arguments into the extras: "edit" with an edit area and one folder id, or "move" with
 * the ids to move. The caller's requestCode comes back in that activity's onActivityResult.
 */
public class GroupListEditorLauncher {

    public static void openEditorForEdit(Activity activity, GroupId groupId, int editArea, int requestCode) {
        Intent intent = new Intent(activity, GroupListEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("option", "edit");//编辑
        // Any editArea other than 1 is sent as 0; for example, 2 becomes 0.
        bundle.putInt("editArea", editArea == 1 ? 1 : 0);
        bundle.putParcelable("editFolderId", groupId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMoveEditor(Activity activity, ArrayList<GroupId> fromWhereList, int requestCode) {
        Intent intent = new Intent(activity, GroupListEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("option", "move");//移动
        bundle.putParcelableArrayList("movedIdList", fromWhereList);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMoveEditorInFolder(Activity activity, ArrayList<GroupId> movedIdList, Group currentFolder, int requestCode) {
        Intent intent = new Intent(activity, GroupListEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("option", "move");//移动
        bundle.putParcelableArrayList("movedIdList", movedIdList);
        // Only this variant adds currentFolder; openMoveEditor sends the move list alone.
        bundle.putParcelable("currentFolder", currentFolder);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

}
