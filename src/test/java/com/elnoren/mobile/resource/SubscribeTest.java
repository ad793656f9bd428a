package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Another user's shelf, reached from the Mine tab's talents: an item subscribed into a chosen folder, the shelf praised, searched and forwarded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SubscribeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void subscribeATalentsItemIntoMyFolder() {
        ResourceTesting.fetchMyShelf(driver);
        ResourceTesting.talentsShelf(driver, "Wang Fang");
        driver.click(ResourceTesting.row(driver, "City Daily").findViewById(driver.id("ibtnAdd")));
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        Map<String, Object> folder = backend.store().find("resFolders", "folderName", "Reading");
        Map<String, Object> subscribed = null;
        for (Map<String, Object> s : backend.store().findAll("subscriptions", "uid", "10001")) {
            subscribed = "np-city".equals(s.get("key")) ? s : subscribed;
        }
        assertEquals(String.valueOf(folder.get("id")), String.valueOf(subscribed.get("cfid")));
    }

    @Test
    public void praiseATalentsShelf() {
        driver.launch();
        driver.signIn("student", "student123");
        ResourceTesting.talentsShelf(driver, "Wang Fang");
        driver.click(driver.id("btnPraise"));
        assertEquals("10002", backend.store().find("shelfPraises", "key", "10001/10002").get("to"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("1"));
    }

    @Test
    public void searchATalentsShelf() {
        openWangFangsShelf();
        ResourceTesting.clickText(driver, "搜索");
        driver.type(driver.id("edit_keyword"), "City");
        driver.follow();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("City Daily"));
        assertTrue(driver.visibleTexts().toString(), !driver.visibleTexts().contains("School Timetable"));
    }

    @Test
    public void forwardATalentsShelfToAGroup() {
        openWangFangsShelf();
        driver.click(driver.id("btnForward"));
        driver.clickText("小组");
        driver.await(() -> driver.visibleTexts().contains("Reading Club"));
        driver.clickText("Reading Club");
        driver.type(driver.id("et_content"), "Wang Fang's shelf");
        driver.click(driver.id("btnRight"));
        driver.await(() -> backend.store().find("topics", "content", "Wang Fang's shelf") != null);
        Map<String, Object> topic = backend.store().find("topics", "content", "Wang Fang's shelf");
        assertEquals(3001, topic.get("groupId"));
        assertTrue(String.valueOf(topic.get("attachment")), String.valueOf(topic.get("attachment")).contains("10002"));
    }

    private void openWangFangsShelf() {
        driver.launch();
        driver.signIn("student", "student123");
        ResourceTesting.talentsShelf(driver, "Wang Fang");
    }
}
