package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.clouddisk.ui.CloudFileDetailActivity;
import com.elnoren.mobile.testing.AppDriver;

import com.elnoren.util.AppPaths;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cloud disk from the Mine tab: folders browsed, a file downloaded and collected to a shelf folder, a file in a folder downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CloudDiskTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void browseDownloadAndCollectAFile() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "云盘");
        ResourceTesting.clickText(driver, "Documents");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("reading-list.txt"));
        driver.back();
        ResourceTesting.clickText(driver, "syllabus.txt");
        driver.current(CloudFileDetailActivity.class);
        ResourceTesting.clickText(driver, "立即下载");
        ResourceTesting.clickText(driver, "允许");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("立即打开"));
        assertEquals("Week 1: poems; week 2: tales", read(new File(AppPaths.BASE_DIR + "/cloud/temfile/syllabus.txt")));

        ResourceTesting.clickText(driver, "收藏");
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        Map<String, Object> folder = backend.store().find("resFolders", "folderName", "Reading");
        Map<String, Object> collected = backend.store().find("subscriptions", "cataid", "100000019");
        assertEquals(String.valueOf(folder.get("id")), String.valueOf(collected.get("cfid")));
    }

    @Test
    public void downloadAFileInAFolder() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "云盘");
        ResourceTesting.clickText(driver, "Documents");
        ResourceTesting.clickText(driver, "reading-list.txt");
        ResourceTesting.clickText(driver, "立即下载");
        ResourceTesting.clickText(driver, "允许");
        assertEquals("Classic Poems; Tales", read(new File(AppPaths.BASE_DIR + "/cloud/temfile/reading-list.txt")));
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
