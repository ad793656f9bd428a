package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Resources moved into a folder of my shelf: by a long press on a row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FolderMoveTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void aLongPressedRowMovesIntoTheFolderPicked() {
        ResourceTesting.myShelf(driver);
        View row = ResourceTesting.row(driver, "Ocean Life");
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        driver.follow();
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        Object reading = backend.store().find("resFolders", "folderName", "Reading").get("id");
        assertEquals(String.valueOf(reading), String.valueOf(backend.store().find("subscriptions", "key", "video-ocean").get("cfid")));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Ocean Life"));
    }
}
