/*
 * Checks the student's own subject list reached through the flower stats' llCount, and a keyword
 * search of it. Two subjects are seeded before launch; the search must keep only the matching one.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user's subject list from his flower stats: searched. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SubjectListTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void searchMySubjects() {
        // Both subjects belong to user 10001 in category 100000001, and their key, appId and name
        // are all the same string.
        for (String name : new String[] {"Poetry Week", "Star Maps"}) {
            backend.store().insert("resources", Store.row("cataid", "100000001", "cataName", "专题", "key", name, "ownerUid", "10001",
                    "time", System.currentTimeMillis(), "content", Store.row("aid", name, "appId", name, "cataId", "100000001",
                            "name", name, "url", "http://mc.m.portal.example/apps/subject.html", "needLogin", 0, "available", 1)));
        }
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(0);
        driver.click(driver.view(driver.id("userFlower")).findViewById(driver.id("rootView")));
        // llCount is found under screen(), so a dialog's root is searched when one is showing over
        // the stats.
        driver.click(ResourceTesting.screen(driver).findViewById(driver.id("llCount")));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(java.util.Arrays.asList("Poetry Week", "Star Maps")));

        // The first "搜索" opens the search bar; after typing, the second tap on the same text
        // submits the query.
        ResourceTesting.clickText(driver, "搜索");
        driver.type(driver.id("edit_keyword"), "Star");
        ResourceTesting.clickText(driver, "搜索");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Star Maps"));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Poetry Week"));
    }
}
