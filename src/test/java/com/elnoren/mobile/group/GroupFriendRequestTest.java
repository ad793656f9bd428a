/*
 * Covers a friend request from both ends. One test starts the request screen with a bundle naming
 * the friend's uid, types a message and sends it. The other puts the same request into the backend
 * through a UrlBuilder url, then signs in as the receiver and accepts it from the messages tab.
 * Both read the request from the store's friendRequests table by sender uid 10003, and acceptance
 * must also add a follows row.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.ui.AddFriendsActivity;
import com.elnoren.mobile.group.ui.CommentValidateMsgActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

import java.net.URL;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A friend request sent with its message (nothing in the app opens the
 * screen: started by its intent), and one let in from the validation messages of the messages tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFriendRequestTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final GroupSteps steps = new GroupSteps();

    @Test
    public void friendRequestGoesOutWithItsMessage() {
        steps.driver.launch();
        steps.driver.signIn("alice", "alice123");
        Intent intent = new Intent(steps.driver.current(), AddFriendsActivity.class);
        Bundle args = new Bundle();
        // The arguments sit in a nested "args" bundle; 10001 is the receiver's uid, the student
        // account that accepts in the other test.
        args.putString("friendUid", "10001");
        intent.putExtra("args", args);
        steps.driver.current().startActivity(intent);
        steps.driver.follow();
        AddFriendsActivity screen = steps.driver.current(AddFriendsActivity.class);
        steps.driver.type(steps.driver.id("etMsg"), "Alice from the library");
        steps.driver.click(steps.driver.id("btnRight"));

        // The request is found by sender uid 10003, the account signed in above.
        Map<String, Object> request = backend.store().find("friendRequests", "fromUid", 10003);
        assertEquals(10001, ((Number) request.get("toUid")).intValue());
        assertEquals("Alice from the library", request.get("msg"));
        // Sending must also close the screen, so isFinishing turns true.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void friendRequestIsAcceptedFromTheValidationMessages() throws Exception {
        // Alice's request, sent as her phone sends it.
        new URL(UrlBuilder.url("contacts", "sendValidate", "userId", 10003, "friendUid", 10001,
                "msg", "Alice from the library")).openStream().close();
        // The request is stored before the receiver signs in, so the validation list already holds
        // it when the messages tab opens.
        steps.driver.launch();
        steps.driver.signIn("student", "student123");
        steps.driver.tab(3);
        steps.driver.clickText("系统消息");
        steps.driver.clickText("验证");
        steps.driver.current(CommentValidateMsgActivity.class);
        steps.driver.clickText("Alice from the library");
        steps.driver.current(LoginInfoActivity.class);
        steps.driver.click(steps.driver.id("btnAgree"));

        // Agreeing sets the request's status to 1 and adds exactly one follows row whose fuid is
        // the sender.
        assertEquals(1, backend.store().find("friendRequests", "fromUid", 10003).get("status"));
        assertEquals(1, backend.store().findAll("follows", "fuid", 10003).size());
    }
}
