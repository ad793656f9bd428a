package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.group.ui.AddFriendsActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11, job 9: a friend request sent with its message (nothing in the app opens the screen: started by its intent). */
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
        args.putString("friendUid", "10001");
        intent.putExtra("args", args);
        steps.driver.current().startActivity(intent);
        steps.driver.follow();
        AddFriendsActivity screen = steps.driver.current(AddFriendsActivity.class);
        steps.driver.type(steps.driver.id("etMsg"), "Alice from the library");
        steps.driver.click(steps.driver.id("btnRight"));

        Map<String, Object> request = backend.store().find("friendRequests", "fromUid", 10003);
        assertEquals(10001, ((Number) request.get("toUid")).intValue());
        assertEquals("Alice from the library", request.get("msg"));
        assertTrue(screen.isFinishing());
    }
}
