/*
 * Covers a bookmark written by a web page. The test opens School Timetable and hands its
 * WebAppViewerFragment a CLIENT_RES_BOOKMARK notification, as the page would send. It then checks
 * the 书签 list and writes the chapter's local HTML so the bookmark can open it. Finally it deletes
 * the bookmark in edit mode and confirms that the bookmark table in SQLite is empty. page() finds
 * the fragment on the current activity.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.bookmark.database.BookmarkDbHelper;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bookmarks a page writes through the web app's bookmark protocol: listed, opened offline, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BookmarkTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void aPagesBookmarkIsListedOpenedAndDeleted() throws IOException {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "School Timetable");
        // The list title joins courseName and chapterName with " - ", giving "Chinese Literature -
        // Tang Poems". The content "page 3" is the text clicked later to open the bookmark.
        page().dispatchNotification("CLIENT_RES_BOOKMARK", "{\"type\":1,\"courseId\":\"4001\",\"chapterId\":\"c7\","
                + "\"courseName\":\"Chinese Literature\",\"chapterName\":\"Tang Poems\",\"content\":\"page 3\"}");
        driver.follow();
        driver.back();
        ResourceTesting.clickText(driver, "书签");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Chinese Literature - Tang Poems"));

        // The path is built from the bookmark's courseId 4001 and chapterId c7. The parent folders
        // are created first because FileOutputStream does not create missing directories.
        File chapter = new File(DownloadPaths.courseDir + "4001/chapters/c7/course_detail.html");
        chapter.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(chapter)) {
            out.write("<html><body>Tang Poems</body></html>".getBytes("UTF-8"));
        }
        ResourceTesting.clickText(driver, "page 3");
        // The bookmark must open in WebAppViewerActivity.
        assertEquals(WebAppViewerActivity.class, driver.current().getClass());
        driver.back();

        ResourceTesting.clickText(driver, "编辑");
        ResourceTesting.clickText(driver, "删除");
        // 删除 is tapped a second time, because the label is shown again after the first tap.
        ResourceTesting.clickText(driver, "删除");
        assertTrue(driver.visibleTexts().toString(), !driver.visibleTexts().contains("page 3"));
        // A new BookmarkDbHelper on the app context reads the table directly. A count of 0 shows
        // the delete reached the database, not just the list.
        assertEquals(0, new BookmarkDbHelper(driver.app()).getReadableDatabase()
                .rawQuery("select * from " + BookmarkDbHelper.TABLE_NAME, null).getCount());
    }

    /**
     * Returns the first WebAppViewerFragment among the current activity's support fragments. The
     * activity must be a FragmentActivity or the cast throws, and an AssertionError is raised when
     * no such fragment is attached.
     */
    private WebAppViewerFragment page() {
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof WebAppViewerFragment) {
                return (WebAppViewerFragment) f;
            }
        }
        throw new AssertionError("no web page on " + driver.current());
    }
}
