/*
 * Exercises the shelf home reached through the app that shelfHome files into the Reading folder.
 * The first test seeds a recommended folder with its own recommendations before the app starts and
 * checks that opening it shows them. The second switches to the friends' tab and checks what
 * friends share.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.testing.AppDriver;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shelf's home (the "ziliao" app): a recommended subscription folder opens on its own recommendations; the friends' tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RecommendedFolderTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void aRecommendedFolderShowsWhatItRecommends() {
        Store store = backend.store();
        // The folder resource's content pid 5001 matches the pid of the two recommendation rows
        // below, which are what opening the folder must list. The pid 0 row recommends the folder
        // itself.
        store.insert("resources", Store.row("cataid", "100000014", "cataName", "专题", "key", "picks-5001", "ownerUid", "10002",
                "content", Store.row("folderName", "Weekly Picks", "pid", 5001)));
        store.insert("recommendations", Store.row("pid", 0, "cataid", "100000014", "key", "picks-5001"));
        store.insert("recommendations", Store.row("pid", 5001, "cataid", "100000005", "key", "np-city"));
        store.insert("recommendations", Store.row("pid", 5001, "cataid", "100000011", "key", "video-ocean"));
        // Store rows are inserted before shelfHome launches the app, so the first fetch already
        // sees them.
        ResourceTesting.shelfHome(driver, backend.store());
        ResourceTesting.clickText(driver, "Weekly Picks");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("Weekly Picks", "City Daily", "Ocean Life")));
    }

    @Test
    public void theFriendsTabShowsWhatTheyShare() {
        ResourceTesting.shelfHome(driver, backend.store());
        // rbtnFriend is tapped with driver.tap, not click, the same way ShelfToolsTest toggles
        // cbShow.
        driver.tap(driver.view(driver.id("rbtnFriend")));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("City Daily"));
    }
}
