/*
 * Exercises subscribing to and unsubscribing from a subject owned by another user. The list is
 * reached through that user's flower in his group topic. The subject's owner is read from the
 * topic so the two match, and the server's subscriptions table is checked after each toggle of the
 * row's ibtnSubscri.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Another user's subject list, from his flower beside his group topic: a subject subscribed, then unsubscribed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SubjectSubscribeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void subscribeAndUnsubscribeHisSubject() {
        // Topic 3701's creator becomes the subject's owner, so tapping that topic author's flower
        // lists this subject. ownerUid is stored as a string.
        Object author = backend.store().find("topics", "id", 3701).get("createrId");
        backend.store().insert("resources", Store.row("cataid", "100000001", "cataName", "专题", "key", "Poetry Week",
                "ownerUid", String.valueOf(author), "time", System.currentTimeMillis(), "content", Store.row("aid", "Poetry Week",
                        "appId", "Poetry Week", "cataId", "100000001", "name", "Poetry Week", "url",
                        "http://mc.m.portal.example/apps/subject.html", "needLogin", 0, "available", 1)));
        // Opening and leaving the shelf, then dismissing the dialog, stores the shelf on the
        // phone, which the folder picker that follows lists "Reading" from.
        ResourceTesting.myShelf(driver);
        driver.back();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        driver.tab(4);
        driver.clickText("Reading Club");
        // The flower is taken from the "Book list for March" row, so that topic's author is opened
        // rather than any other poster.
        android.view.View flower = ResourceTesting.row(driver, "Book list for March").findViewById(driver.id("userFlower"));
        driver.click(flower.findViewById(driver.id("rootView")));
        driver.click(ResourceTesting.screen(driver).findViewById(driver.id("llCount")));

        // The first tap on ibtnSubscri subscribes into the picked Reading folder. The second tap
        // on the same button, once confirmed, unsubscribes, and the server row disappears.
        driver.click(ResourceTesting.row(driver, "Poetry Week").findViewById(driver.id("ibtnSubscri")));
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        assertNotNull(backend.store().find("subscriptions", "key", "Poetry Week"));

        driver.click(ResourceTesting.row(driver, "Poetry Week").findViewById(driver.id("ibtnSubscri")));
        ResourceTesting.clickText(driver, "确定");
        assertNull(backend.store().find("subscriptions", "key", "Poetry Week"));
    }
}
