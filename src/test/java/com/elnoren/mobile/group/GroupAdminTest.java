package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.GroupMemberActivity;
import com.elnoren.mobile.group.ui.NewGroupInfoActivity;
import com.elnoren.mobile.group.ui.SetGroupAdminActivity;
import com.elnoren.mobile.search.ui.SearchBaseActivity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A group created from the groups tab, and a group administered by its creator. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupAdminTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final GroupSteps steps = new GroupSteps();

    static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Map<String, Object> group(int id) {
        return backend.store().find("groups", "id", id);
    }

    @Test
    public void groupIsCreatedAndListed() {
        steps.openGroupsTab("student", "student123");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("创建小组");
        editText(steps.driver.current().getWindow().getDecorView()).setText("Poetry Circle");
        steps.driver.click(steps.driver.id("btnRight"));

        steps.driver.current(NewGroupInfoActivity.class);
        Map<String, Object> group = backend.store().find("groups", "name", "Poetry Circle");
        assertNotNull(group);
        assertEquals(10001, ((Number) group.get("creatorUid")).intValue());
        assertTrue(steps.shows("1人"));
        steps.driver.back();
        assertTrue(steps.shows("Poetry Circle"));
    }

    @Test
    public void creatorRenamesSetsValidationAndManagesMembers() {
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("更多");
        steps.driver.clickText("小组信息");
        steps.driver.current(GroupInfoActivity.class);

        steps.driver.click(steps.driver.id("rlName"));
        steps.driver.type(steps.driver.id("editGroupName"), "Book Club");
        steps.driver.click(steps.driver.id("btnRight"));
        assertEquals("Book Club", group(3001).get("name"));
        steps.driver.current(GroupInfoActivity.class);
        assertTrue(steps.shows("Book Club"));

        ((Switch) steps.driver.view(steps.driver.id("cbValidateSwitch"))).toggle();
        steps.driver.follow();
        assertEquals("1", String.valueOf(group(3001).get("isCheck")));

        steps.driver.back();
        steps.driver.clickText("成员(2)");
        steps.driver.current(GroupMemberActivity.class);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Elnoren Demo School"));
        steps.driver.clickText("设为管理员");
        assertTrue(((List<?>) group(3001).get("admins")).contains("10001"));
        steps.driver.clickText("移出");
        steps.driver.clickText("确定");
        assertFalse(((List<?>) group(3001).get("members")).contains(10001));
        assertFalse(steps.shows("Li Ming"));
    }

    @Test
    public void memberListThatFailsAsksOnceUntilTapped() {
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("更多");
        steps.driver.clickText("小组信息");
        Map<String, Object> group = group(3001);
        backend.store().delete("groups", "id", 3001);
        int toasts = ShadowToast.shownToastCount();
        steps.driver.clickText("小组成员");
        steps.driver.current(GroupMemberActivity.class);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("小组不存在\n点击重试"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        backend.store().insert("groups", group);
        steps.driver.clickText("小组不存在\n点击重试");
        assertTrue(steps.shows("Li Ming"));
    }

    /** Managing the members (started by its intent): members removed in two searches both go back. */
    @Test
    @SuppressWarnings("unchecked")
    public void membersRemovedInTwoSearchesAllGoBack() {
        ((List<Object>) group(3001).get("members")).add(10003);
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("更多");
        steps.driver.clickText("小组信息");
        steps.driver.clickText("小组成员");
        Bundle args = steps.driver.current(GroupMemberActivity.class).getIntent().getBundleExtra("args");
        args.putInt("intent_from", GroupMemberActivity.FROM_MANAGE);
        steps.driver.launch(new Intent(steps.driver.app(), GroupMemberActivity.class).putExtra("args", args));

        SearchBaseActivity search = (SearchBaseActivity) steps.driver.clickText("搜索成员");
        for (String name : new String[] {"Li Ming", "Alice Chen"}) {
            steps.driver.search(name);
            steps.driver.clickText("移出");
            steps.driver.clickText("确定");
        }
        search.onSwipeBack();
        Bundle back = shadowOf(search).getResultIntent().getBundleExtra("args");
        assertEquals(2, ((List<?>) back.getSerializable("delMembers")).size());
    }

    /** The admin screen (which no screen opens: started by its intent) adds an admin picked from the members and removes him. */
    @Test
    public void creatorSetsAdminsOnTheAdminScreen() {
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("更多");
        steps.driver.clickText("小组信息");
        steps.driver.clickText("小组成员");
        Intent admins = new Intent(steps.driver.app(), SetGroupAdminActivity.class)
                .putExtra("args", steps.driver.current(GroupMemberActivity.class).getIntent().getBundleExtra("args"));
        steps.driver.launch(admins);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("管理员") && steps.shows("添加管理员"));

        steps.driver.clickText("添加管理员");
        steps.driver.current(GroupMemberActivity.class);
        steps.driver.clickText("Li Ming");
        steps.driver.current(SetGroupAdminActivity.class);
        assertTrue(((List<?>) group(3001).get("admins")).contains("10001"));
        assertTrue(steps.shows("Li Ming"));

        steps.driver.clickText("移除");
        assertFalse(((List<?>) group(3001).get("admins")).contains("10001"));
        assertFalse(steps.shows("Li Ming"));
    }
}
