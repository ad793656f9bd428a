/*
 * Signs in as the student and starts two feed screens directly by intent, checking which items
 * each lists. open starts an intent from the current activity and has the driver follow to the new
 * one. The person's feed is a generic container activity, told by class name which fragment to
 * host, with the fragment's arguments in a nested bundle.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.attention.ui.ActionListFragment;
import com.elnoren.mobile.group.module.GroupShareDynamicSearchActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The share feed of a person (as the profile's actions open it), its group link and its search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupFeedTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final GroupSteps steps = new GroupSteps();

    private void open(Intent intent) {
        steps.driver.current().startActivity(intent);
        steps.driver.follow();
    }

    @Test
    public void personsFeedShowsOnlyTheirTopicsAndNotes() {
        steps.driver.launch();
        steps.driver.signIn("student", "student123");
        // The "class" extra names the hosted fragment, and "data" carries its arguments: whether
        // the title shows, the title itself and the uid 10001 whose feed is listed.
        Intent intent = new Intent(steps.driver.current(), ContainerFragmentActivity.class);
        intent.putExtra("class", ActionListFragment.class.getName());
        Bundle data = new Bundle();
        data.putBoolean("isShowTitle", true);
        data.putString("uid", "10001");
        data.putString("title", "我的动态");
        intent.putExtra("data", data);
        open(intent);
        assertTrue(steps.shows("我的动态"));
        assertTrue(steps.shows("Homework 5, question 3"));
        assertTrue(steps.shows("Quadratic equations"));
        // Only user 10001's items are listed, so a topic by another author stays out.
        assertFalse(steps.shows("Book list for March"));
    }

    @Test
    public void searchShowsTheItemsWithTheKeyword() {
        steps.driver.launch();
        steps.driver.signIn("student", "student123");
        open(new Intent(steps.driver.current(), GroupShareDynamicSearchActivity.class));
        // The keyword matches the review title only, so the homework item must drop out.
        steps.driver.search("novel");
        assertTrue(steps.shows("My review of the first novel"));
        assertFalse(steps.shows("Homework 5, question 3"));
    }
}
