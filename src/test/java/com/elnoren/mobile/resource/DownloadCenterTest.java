package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import java.io.File;
import java.io.FileOutputStream;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The download center from the Mine tab: a subject's package (queued as the subject opener queues
 * one; no screen reaches that) that failed is continued after the mobile-data prompt, downloaded
 * through the server, unzipped and opened offline, then deleted with its files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DownloadCenterTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void continueOverMobileDataThenOpenOfflineAndDelete() {
        driver.launch();
        driver.signIn("student", "student123");
        DownloadManager2 manager = DownloadManager2.getInstance(driver.app());
        manager.startTask(new DownloadTask("tang-poetry", null, null, null, null, null, 0));
        driver.settle();
        driver.tab(2);
        ResourceTesting.clickText(driver, "下载中心");
        ResourceTesting.clickInRow(driver, "tang-poetry", "继续");

        backend.store().insert("resources", Store.row("cataid", "100000001", "cataName", "专题", "key", "tang-poetry",
                "content", Store.row("appId", "tang-poetry", "name", "Tang Poetry", "url", "http://mc.m.portal.example/apps/tang.html"),
                "ownerUid", "10002"));
        ResourceTesting.clickText(driver, "允许");
        driver.settle();
        ResourceTesting.clickText(driver, "tang-poetry");
        WebAppViewerActivity page = driver.current(WebAppViewerActivity.class);
        File index = new File(DownloadPaths.UNZIP_PATH + "tang-poetry/index.html");
        assertEquals("file://" + index.getPath(), ((WebViewerParams) page.getIntent().getParcelableExtra("webViewerParams")).getUrl());
        assertTrue(read(index).contains("Tang Poetry"));
        driver.back();

        ResourceTesting.row(driver, "tang-poetry").performLongClick();
        driver.follow();
        ResourceTesting.clickText(driver, "删除");
        driver.settle();
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("tang-poetry"));
        assertNull(manager.getTask("tang-poetry"));
        assertFalse(new File(DownloadPaths.UNZIP_PATH + "tang-poetry").exists());
        assertFalse(new File(DownloadPaths.DOWNLOAD_PATH + "tang-poetry.zip").exists());
    }

    @Test
    public void aFinishedPackageWhoseFilesAreGoneLeavesTheList() {
        driver.launch();
        driver.signIn("student", "student123");
        DownloadManager2 manager = DownloadManager2.getInstance(driver.app());
        manager.startTask(new DownloadTask("app-guide", null, null, null, null, null, 0));
        driver.settle();
        assertTrue(new File(DownloadPaths.DOWNLOAD_PATH + "app-guide.zip").delete());
        driver.tab(2);
        ResourceTesting.clickText(driver, "下载中心");
        ResourceTesting.clickText(driver, "app-guide");
        assertEquals("本地文件不存在，请重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("app-guide"));
        assertNull(manager.getTask("app-guide"));
    }

    @Test
    public void aPackageWithEncryptedEntriesOpensWithThePasswordTheAppGives() throws Exception {
        driver.launch();
        driver.signIn("student", "student123");
        DownloadManager2.getInstance(driver.app()).startTask(new DownloadTask("app-guide", null, null, null, null, null, 0));
        driver.settle();
        ZipParameters entry = new ZipParameters();
        entry.setFileNameInZip("app-guide/index.html");
        entry.setEncryptFiles(true);
        entry.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(DownloadPaths.DOWNLOAD_PATH + "app-guide.zip"),
                "zip-password-placeholder".toCharArray())) {
            zip.putNextEntry(entry);
            zip.write("<h1>App Guide</h1>".getBytes("UTF-8"));
            zip.closeEntry();
        }
        driver.tab(2);
        ResourceTesting.clickText(driver, "下载中心");
        ResourceTesting.clickText(driver, "app-guide");
        driver.settle();
        driver.current(WebAppViewerActivity.class);
        assertTrue(read(new File(DownloadPaths.UNZIP_PATH + "app-guide/index.html")).contains("App Guide"));
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
