/*
 * Exercises the search on the student's shelf, both from the top level and from inside a folder.
 * It also hides a built-in app from the shelf through its row's editor. Each test starts from
 * myShelf and checks what matches and what does not.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My shelf's search (also from a folder's search bar), and its built-in apps hidden from the shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShelfToolsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void searchMyShelf() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "搜索");
        driver.type(driver.id("edit_keyword"), "Science");
        // After typing, driver.follow lets the results screen come up; no separate search button
        // is tapped here.
        driver.follow();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Science News"));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Ocean Life"));
    }

    @Test
    public void searchFromAFolder() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "搜索");
        driver.type(driver.id("edit_keyword"), "Poems");
        driver.follow();
        // From inside Reading, the folder's Classic Poems matches "Poems" and the top-level
        // Science News stays out.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Classic Poems"));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Science News"));
    }

    @Test
    public void aBuiltInAppHiddenFromTheShelf() {
        ResourceTesting.myShelf(driver);
        // The "移动" option in the "书签" row opens that app's editor. Tapping cbShow and saving must
        // hide "书签" while the other built-in app "云盘" stays.
        ResourceTesting.clickInRow(driver, "书签", "移动");
        driver.tap(driver.view(driver.id("cbShow")));
        ResourceTesting.clickText(driver, "保存");
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("书签"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("云盘"));
    }
}
