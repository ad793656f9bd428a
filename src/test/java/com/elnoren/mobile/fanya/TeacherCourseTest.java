/*
 * Covers a teacher's course screens and checks them against the backend rule's store: the mission
 * tabs by status, starting and ending missions, and chapters in my classes being edited, deleted,
 * reordered and imported. It also covers the class list layout and a course cover picked from the
 * album. Each test signs in through CourseSteps and acts through its AppDriver. It then checks
 * both the store row written and the texts on screen, so a backend write and its display are
 * asserted separately. openCourse is static and package-visible, and TeachLessonTest reuses it.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeEditorActivity;
import com.elnoren.fanya.aphone.ui.courselist.MyClassActivity;
import com.elnoren.mobile.editor.html.HtmlEditorFragment;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.group.GroupAlbumTest;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.core.FragmentContainerActivity;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A teacher's course, opened from my courses on the shelf: its classes and its mission tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TeacherCourseTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver, and
     * no screen state carries over between tests.
     */
    private final AppDriver driver = new AppDriver();

    /** Signs the teacher in and opens the course Chinese Literature from my courses. */
    static void openCourse(AppDriver driver) {
        // Once this returns, TeachLessonTest assumes the current screen is TeacherCourseActivity,
        // and it opens that screen's menu next.
        CourseSteps.openMyCourse(driver, "teacher", "teacher123", "Chinese Literature");
        driver.current(TeacherCourseActivity.class);
    }

    /** The teacher's course opens from my courses; its one class shows the missions by status. */
    @Test
    public void teacherCourseShowsMissionTabs() {
        openCourse(driver);
        List<String> texts = driver.visibleTexts();
        // The tab labels count the seeded missions: one not started, one in progress, none ended.
        // The default tab lists only the mission in progress, which is why the not-started one is
        // absent.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("未开始(1)", "进行中(1)", "已结束(0)", "Favourite poet")));
        assertFalse(texts.toString(), texts.contains("Sign in for Monday"));

        // Tapping rb_begin swaps the list. The not-started mission appears and the in-progress one
        // disappears.
        driver.tap(driver.view(driver.id("rb_begin")));
        texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Sign in for Monday"));
        assertFalse(texts.toString(), texts.contains("Favourite poet"));
    }

    /** A mission not started yet is started from the class's tab, after the teacher confirms. */
    @Test
    public void teacherStartsMission() {
        openCourse(driver);
        driver.tap(driver.view(driver.id("rb_begin")));
        driver.clickText("开始");
        driver.clickText("确定");
        // The stored status becomes 1, the same status as the already running mission. The counts
        // below confirm this: the not-started tab goes from (1) to (0), and the in-progress tab
        // goes from (1) to (2).
        assertEquals(1, backend.store().find("missions", "title", "Sign in for Monday").get("status"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("未开始(0)", "进行中(2)")));
    }

    /** A mission in progress is ended from the class's tab, after the teacher confirms. */
    @Test
    public void teacherEndsMission() {
        openCourse(driver);
        // No tab change is needed here, because the in-progress mission is on the default tab and
        // its "结束" button is already visible.
        driver.clickText("结束");
        driver.clickText("确定");
        // Ending writes status 2. The in-progress count drops from 1 to 0 and the ended count
        // rises from 0 to 1.
        assertEquals(2, backend.store().find("missions", "title", "Favourite poet").get("status"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("进行中(0)", "已结束(1)")));
    }

    /** In my classes a course opens its chapters under its title; a chapter's 编辑 opens its card in the course card editor. */
    @Test
    public void chapterOpensInCardEditor() {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        driver.clickText("Chinese Literature");
        // The first visible text must be the course title. That ties the chapters checked below to
        // this course.
        assertTrue(driver.onScreen("title") && driver.visibleTexts().get(0).equals("Chinese Literature"));
        assertTrue(driver.visibleTexts().toString(),
                driver.visibleTexts().containsAll(Arrays.asList("Poetry of the Tang", "Li Bai", "Classical Prose")));

        // The first "编辑" matched belongs to the chapter Li Bai, as the editor's text and URL below
        // show.
        driver.clickText("编辑");
        FragmentContainerActivity editor = driver.current(FragmentContainerActivity.class);
        // FragmentContainerActivity is a general host, so it is the first fragment's type that
        // shows the card editor opened.
        assertTrue(editor.getSupportFragmentManager().getFragments().get(0) instanceof HtmlEditorFragment);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Li Bai"));
        String url = AppDriver.find(editor.getWindow().getDecorView(), WebView.class).getUrl();
        // The URL carries URL-encoded JSON, where %22 is a quote and %3A a colon. The check
        // therefore matches the text knowledgeid":"4202 inside it.
        assertTrue(url, url.contains("editor-inner.html") && url.contains("knowledgeid%22%3A%224202"));
    }

    /**
     * In my classes a chapter's swipe menu 删除, confirmed, deletes it: back to the classes, the
     * course reopens without it.
     */
    @Test
    public void chapterDeletedIsGoneWhenTheCourseReopens() {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        driver.clickText("Chinese Literature");
        // row() climbs to the list row of the chapter, so the "删除" found is the one in that row
        // and not another chapter's.
        driver.click(AppDriver.find(row("Classical Prose"), "删除"));
        driver.clickText("确定");
        // The store is checked before the screens, which shows the delete reached the backend and
        // was not only removed from the list.
        assertNull(backend.store().find("courseKnowledge", "name", "Classical Prose"));
        // Back lands on my classes, which lists "Class 2". Clicking the course again reloads its
        // chapters, so the deleted chapter must be missing.
        driver.back();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Class 2"));
        driver.clickText("Chinese Literature");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Li Bai"));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Classical Prose"));
    }

    /**
     * In my classes the course's 编辑 menu opens 排序; a chapter dragged (the list's own moveItem, as a
     * drop does) under the unit below and 完成 keep the new order: the course reopens in it.
     */
    @Test
    public void newChapterOrderIsKept() {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        driver.clickText("Chinese Literature");
        // btn_course_edit opens a menu, and its "排序" item starts
        // TeacherCourseKnowledgeEditorActivity with the lv_chapter list.
        driver.click(driver.id("btn_course_edit"));
        driver.clickText("排序");
        DragSortListView list = (DragSortListView) driver.current(TeacherCourseKnowledgeEditorActivity.class)
                .findViewById(driver.id("lv_chapter"));
        // Moves the item at position 2 to position 1 without a touch gesture. The store assertion
        // below shows the move changed the chapter's parent, not only its place.
        list.moveItem(2, 1);
        driver.click(driver.id("btnRight"));
        // parentnodeid is stored as a string, so it is compared with "4203" and not with a number.
        assertEquals("4203", backend.store().find("courseKnowledge", "name", "Li Bai").get("parentnodeid"));
        // A fresh MyClassActivity is launched so that the order checked below is the one loaded
        // when the course reopens.
        driver.launch(new Intent(driver.app(), MyClassActivity.class));
        driver.clickText("Chinese Literature");
        List<String> texts = driver.visibleTexts();
        // Classical Prose must come before the label "2.1", and "2.1" must sit right before Li
        // Bai. Li Bai is therefore numbered as the first chapter of the second unit.
        assertTrue(texts.toString(), texts.indexOf("Classical Prose") < texts.indexOf("2.1")
                && texts.indexOf("2.1") == texts.indexOf("Li Bai") - 1);
    }

    /**
     * My classes, titled at the top, shows each class the teacher teaches with the number of its
     * students, under its course, whose teacher's name starts clear of the list's expand arrow.
     */
    @Test
    public void myClassesCountEachClasssStudents() throws Exception {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        List<String> texts = driver.visibleTexts();
        assertEquals("我的班级", texts.get(0));
        // Each class name is followed directly by its student count: "1人" after Class 1 and "2人"
        // after Class 2.
        assertTrue(texts.toString(), texts.indexOf("1人") == texts.indexOf("Class 1") + 1
                && texts.indexOf("2人") == texts.indexOf("Class 2") + 1);
        // The count view must also lie within the screen, not only exist somewhere in the view
        // tree.
        View count = AppDriver.find(driver.current().getWindow().getDecorView(), "2人");
        assertTrue(AppDriver.onScreen(count));
        ExpandableListView list = AppDriver.find(driver.current().getWindow().getDecorView(), ExpandableListView.class);
        // mIndicatorRight is a private framework field, so it is read by reflection, and
        // setAccessible opens it to getInt below.
        Field arrowRight = ExpandableListView.class.getDeclaredField("mIndicatorRight");
        arrowRight.setAccessible(true);
        // Both arrays receive window coordinates as x then y; only x, at index 0, is compared.
        int[] name = new int[2];
        int[] at = new int[2];
        AppDriver.find(list, "Wang Fang").getLocationInWindow(name);
        list.getLocationInWindow(at);
        // The name's left offset inside the list must reach the indicator's right edge. For
        // example, if the indicator ends at 40 px, the name must start 40 px or more from the
        // list's left.
        assertTrue(name[0] - at[0] >= arrowRight.getInt(list));
    }

    /**
     * In my classes the course's cover, tapped, takes a picture picked from the album (8 pixels
     * wide): it shows, and again when the course is opened again from the classes.
     */
    @Test
    public void coverPickedFromTheAlbumShows() throws Exception {
        // An 8 by 8 JPEG is written to the cache, so its width of 8 later tells the picked picture
        // apart from any other drawable.
        File file = new File(driver.app().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album row carries the file's path and a bucket id, the two columns this test
        // provides for the image query.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DATA, file.getPath());
        photo.put(MediaStore.Images.Media.BUCKET_ID, "camera");
        // ROWS is a static list, so it is cleared first. Rows left by another test would add
        // pictures and change which cell is at index 0.
        GroupAlbumTest.Gallery.ROWS.clear();
        GroupAlbumTest.Gallery.ROWS.add(photo);
        // Registers the Gallery provider under MediaStore's authority, so the album's image
        // queries read ROWS.
        Robolectric.setupContentProvider(GroupAlbumTest.Gallery.class, MediaStore.AUTHORITY);
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        driver.clickText("Chinese Literature");
        driver.click(driver.id("iv_cover"));
        // The cover tap opens a popup window, not an activity, so its button is found through the
        // shadow's latest popup window.
        driver.click(shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(driver.id("btnSelectImage")));
        // Selects the first album cell, the only picture in ROWS, through its ivSelect view.
        driver.click(((ViewGroup) driver.view(driver.id("gvAlbum"))).getChildAt(0).findViewById(driver.id("ivSelect")));
        // The done label carries the number of selected pictures, so "完成(1)" is clicked after
        // exactly one pick.
        driver.clickText("完成(1)");
        ImageView cover = (ImageView) driver.view(driver.id("iv_cover"));
        // The cover loads asynchronously, so the check waits until the drawable is a bitmap 8
        // pixels wide instead of reading it at once.
        assertTrue(driver.await(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 8));
        assertTrue(AppDriver.onScreen(cover));
        // Leaving and reopening the course must show the same 8-pixel cover. That shows the cover
        // was saved, not only drawn.
        driver.back();
        driver.clickText("Chinese Literature");
        ImageView reopened = (ImageView) driver.view(driver.id("iv_cover"));
        assertTrue(driver.await(() -> reopened.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) reopened.getDrawable()).getBitmap().getWidth() == 8));
    }

    /**
     * Calculus (4002) gets the unit Limits with its chapter Epsilon and delta and is made a subject on
     * the teacher's shelf (key "mooc_" and its id); he signs in to my classes, opens his shelf, then
     * the course Chinese Literature in my classes and its 编辑, 导入, and the import asked for.
     */
    private void importFromCalculusOnTheShelf(String which) {
        // The unit is inserted first, because the chapter needs its generated id as parentnodeid,
        // stored as a string.
        Map<String, Object> limits = backend.store().insert("courseKnowledge", Store.row("courseId", 4002, "name", "Limits",
                "label", "1", "layer", 1, "parentnodeid", "0", "indexorder", 1));
        backend.store().insert("courseKnowledge", Store.row("courseId", 4002, "name", "Epsilon and delta", "label", "1.1",
                "layer", 2, "parentnodeid", String.valueOf(limits.get("id")), "indexorder", 1));
        // The subscription row is for uid 10002, with catalogue id "100000001" and the key
        // "mooc_4002". The import pickers find Calculus through it.
        backend.store().insert("subscriptions", Store.row("uid", "10002", "cataid", "100000001", "cataName", "专题",
                "key", "mooc_4002", "cfid", -1, "topsign", 0, "order", 9, "time", System.currentTimeMillis(),
                "content", Store.row("aid", "mooc_4002", "appId", "mooc_4002", "cataId", "100000001", "name", "Calculus")));
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        // Back leaves my classes, and openShelf then loads the shelf with the new subscription
        // before my classes is reopened by intent.
        driver.back();
        CourseSteps.openShelf(driver);
        driver.launch(new Intent(driver.app(), MyClassActivity.class));
        driver.clickText("Chinese Literature");
        driver.click(driver.id("btn_course_edit"));
        driver.clickText("导入");
        driver.clickText(which);
    }

    /** The units and chapters imported show after the course's own, numbered on. */
    private void assertLimitsFollow() {
        List<String> texts = driver.visibleTexts();
        // Imported rows follow the course's own rows: Limits comes after Classical Prose, and its
        // chapter is labelled "3.1", so the unit became the third.
        assertTrue(texts.toString(), texts.indexOf("Classical Prose") < texts.indexOf("Limits")
                && texts.indexOf("3.1") == texts.indexOf("Epsilon and delta") - 1);
    }

    /** A course made a subject on the teacher's shelf, picked from 导入课程, is imported whole. */
    @Test
    public void courseImportedAddsItsChapters() {
        importFromCalculusOnTheShelf("导入课程");
        driver.clickText("Calculus");
        driver.clickText("确定");
        // Course 4001 starts with 3 knowledge rows. The import adds 2, the unit and its chapter,
        // so the total minus 3 must be 2.
        assertEquals(2, backend.store().findAll("courseKnowledge", "courseId", 4001).size() - 3);
        assertLimitsFollow();
    }

    /** From 导入章节 a subject's chapter picked is imported with its unit. */
    @Test
    public void chapterImportedFromASubject() {
        importFromCalculusOnTheShelf("导入章节");
        driver.clickText("Calculus");
        // The chapter picker shows label and name as one text, hence "1.1 Epsilon and delta".
        driver.clickText("1.1 Epsilon and delta");
        driver.click(driver.id("btnRight"));
        assertLimitsFollow();
    }

    /** The row of the chapter list that shows this text. */
    private View row(String text) {
        // The climb stops at the first ancestor whose parent is a ListView. The text must
        // therefore sit inside a list row.
        View v = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
