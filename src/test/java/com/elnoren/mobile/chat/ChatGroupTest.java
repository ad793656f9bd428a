package com.elnoren.mobile.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.easemob.chat.EMServer;
import com.easemob.chat.TextMessageBody;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 7: a group chat created from people typed in, and its info screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final ChatFlow flow = new ChatFlow();

    @Test
    public void createsGroupChatAndRenamesIt() throws Exception {
        flow.messagesTab("student", "student123");
        flow.tap("+");
        flow.tap("发起聊天");
        for (String name : new String[] {"alice", "teacher"}) {
            flow.driver.type(flow.driver.id("phone_or_email"), name + "@school.example");
            flow.driver.type(flow.driver.id("add_name"), name);
            flow.driver.click(flow.driver.id("img_add"));
        }
        flow.driver.click(flow.driver.id("btnRight"));
        // two people: the group chat's name is asked for
        android.app.Dialog named = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) first(named.getWindow().getDecorView(), android.widget.EditText.class)).setText("Study pals");
        flow.tap("确定");
        flow.driver.type(flow.driver.id("et_message"), "Welcome all");
        flow.driver.click(flow.driver.id("chatting_send_btn"));
        List<Map<String, Object>> created = backend.store().findAll("chatGroups", null, null);
        assertEquals(1, created.size());
        String groupId = String.valueOf(created.get(0).get("id"));
        assertEquals("Study pals", EMServer.group(groupId).getGroupName());
        assertEquals(Arrays.asList("10001", "10003", "10002"), EMServer.group(groupId).getMembers());
        assertEquals("Welcome all", ((TextMessageBody) flow.messagesOf("10002", groupId).get(0).getBody()).getMessage());

        flow.tap("聊天信息");
        flow.driver.click(flow.driver.id("rlGroupName"));
        flow.driver.type(flow.driver.id("et_group_name"), "Reading circle");
        flow.tap("保存");
        assertEquals("Reading circle", EMServer.group(groupId).getGroupName());
        assertTrue(flow.driver.visibleTexts().contains("Reading circle"));
    }

    private static android.view.View first(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
