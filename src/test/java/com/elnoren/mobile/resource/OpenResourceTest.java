/*
 * Opens a shelf resource by tapping its title and checks where it lands and what gets logged. A
 * web app must land in WebAppCommonViewer and leave a footprint in ResourceLogDao. The second test
 * then finds that footprint on the Mine tab and deletes it, both on screen and in the local log.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A shelf resource opened by its category and recorded among the footprints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OpenResourceTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void aWebAppOpensInTheViewerAndIsRecorded() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "Library Guide");
        // The class is compared exactly, so a subclass of the viewer would fail here.
        assertEquals(WebAppCommonViewer.class, driver.current().getClass());
        // The footprint is keyed by user 10001, category 100000001 and resource "app-guide".
        assertNotNull(ResourceLogDao.getInstance(driver.app()).findResourceLog("10001", "100000001", "app-guide"));
    }

    @Test
    public void footprintsShowOnTheMineTabAndAreDeleted() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "Library Guide");
        // Two backs leave the viewer and then the shelf. The dialog left showing over the main
        // tabs is dismissed so the tab switch and text searches reach the screen.
        driver.back();
        driver.back();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        driver.tab(2);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(
                java.util.Arrays.asList("最近使用", "Library Guide")));
        // "删除" is looked up inside the Library Guide row only, so no other row's delete is hit.
        ResourceTesting.clickInRow(driver, "Library Guide", "删除");
        ResourceTesting.clickText(driver, "确定");
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Library Guide"));
        // Deleting on screen must also remove the local log entry, not just the row.
        assertNull(ResourceLogDao.getInstance(driver.app()).findResourceLog("10001", "100000001", "app-guide"));
    }
}
