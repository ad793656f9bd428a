/*
 * Attaches a shelf resource to a new note through the UI and checks the saved note in the store.
 * The path runs from the shelf to the create menu, then to CreateNoteActivity. From there the
 * attach panel opens ResourceSelectorActivity under 我的, where Library Guide is picked and
 * confirmed. Back in the editor, a title is typed and the note is saved. The test then polls the
 * store until the note exists and checks that its attachments name app-guide.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.elnoren.mobile.resource.ui.ResourceSelectorActivity;
import com.elnoren.mobile.testing.AppDriver;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resource picker, from the note editor's attach panel: a resource of my shelf attached to a new note. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AttachResourceTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void aResourcePickedFromMyShelfIsAttachedToTheNote() {
        ResourceTesting.myShelf(driver);
        driver.back();
        // getLatestDialog must find a dialog here or the call throws.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        driver.tab(1);
        driver.click(driver.id("rbtnMy"));
        // The create entry is matched by content description, not by visible text, so it is looked
        // up with FIND_VIEWS_WITH_CONTENT_DESCRIPTION and the first match is clicked.
        ArrayList<View> create = new ArrayList<View>();
        driver.current().getWindow().getDecorView().findViewsWithText(create, "新建", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        driver.click(create.get(0));
        driver.clickText("新建笔记");
        driver.current(CreateNoteActivity.class);
        driver.click(driver.id("iv_operation"));
        driver.clickText("我的");
        driver.current(ResourceSelectorActivity.class);
        ResourceTesting.clickText(driver, "Library Guide");
        // The confirm label is matched with its (1), after exactly one pick.
        ResourceTesting.clickText(driver, "确定(1)");
        driver.current(CreateNoteActivity.class);
        driver.type(driver.id("etTitle"), "Library visit");
        driver.click(driver.id("btnRight"));
        // The save is not seen in the store at once, so follow is called up to 20 times until a
        // note titled Library visit is found. If it never appears, the lookup below yields null
        // and the test fails there.
        for (int i = 0; i < 20 && backend.store().find("notes", "title", "Library visit") == null; i++) {
            driver.follow();
        }
        // The attachments value is compared in its string form, so the check passes for any
        // structure that prints the key app-guide.
        assertTrue(String.valueOf(backend.store().find("notes", "title", "Library visit").get("attachments"))
                .contains("app-guide"));
    }
}
