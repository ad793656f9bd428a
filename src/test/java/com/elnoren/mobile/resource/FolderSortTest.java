/*
 * Sorts the shelf's home by dragging. ResourceTesting.shelfHome sets up the home from the store,
 * then a long press on the Reading folder row opens the sort screen titled 收藏排序. One item is
 * dragged from position 1 to position 6, and after 完成 the new order is checked in the visible
 * texts.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shelf's home (the "ziliao" app in a folder) sorted by a long press on its folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FolderSortTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void dragIntoANewOrder() {
        ResourceTesting.shelfHome(driver, backend.store());

        View row = ResourceTesting.row(driver, "Reading");
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // The list's own long-click listener is called with the row, its position and its id,
        // because the row alone does not dispatch onItemLongClick.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        driver.follow();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("收藏排序"));
        ((DragSortListView) driver.view(driver.id("listView"))).moveItem(1, 6);
        ResourceTesting.clickText(driver, "完成");

        List<String> texts = driver.visibleTexts();
        // Science News must now come after Reading Club. Ocean Life must be the sixth visible text
        // after Reading, counting every visible text, not only titles.
        assertTrue(texts.toString(), texts.indexOf("Science News") > texts.indexOf("Reading Club"));
        assertEquals(texts.toString(), "Ocean Life", texts.get(texts.indexOf("Reading") + 6));
    }
}
