/*
 * Collects another user's folder into one of mine through the forward screen. The test seeds a
 * folder Teacher Picks for uid 10002 and opens it from Wang Fang's shelf, then goes to
 * ForwardActivity and collects it into Reading under 收藏. collected() is both the await condition
 * and the final lookup.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.testing.AppDriver;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Another user's shelf folder forwarded into a folder of mine (转发到, 收藏). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ForwardIntoFolderTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /**
     * Returns the first folder subscription (cataid 100000017) of uid 10001 whose content string
     * names Teacher Picks, or null until that copy exists.
     */
    private Map<String, Object> collected(Store store) {
        for (Map<String, Object> s : store.findAll("subscriptions", "uid", "10001")) {
            if ("100000017".equals(s.get("cataid")) && String.valueOf(s.get("content")).contains("Teacher Picks")) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void anotherUsersFolderIsCollectedIntoMine() throws Exception {
        Store store = backend.store();
        // Teacher Picks is seeded as a resFolders row plus a folder subscription at cfid -1 whose
        // content repeats the folder fields.
        Map<String, Object> picks = store.insert("resFolders", Store.row("uid", "10002", "folderName", "Teacher Picks", "pid", -1, "shareType", 0));
        store.insert("subscriptions", Store.row("uid", "10002", "cataid", "100000017", "cataName", "文件夹", "key",
                String.valueOf(picks.get("id")), "cfid", -1, "topsign", 0, "order", 0, "time", System.currentTimeMillis(),
                "content", Store.row("cfid", picks.get("id"), "folderName", "Teacher Picks", "pid", -1, "shareType", 0, "uid", "10002")));
        ResourceTesting.fetchMyShelf(driver);
        ResourceTesting.talentsShelf(driver, "Wang Fang");
        ResourceTesting.clickText(driver, "Teacher Picks");
        // On the folder's page, btnRight opens ForwardActivity.
        driver.click(driver.id("btnRight"));
        driver.current(ForwardActivity.class);
        ResourceTesting.clickText(driver, "收藏");
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        // The copy may reach the store only later, so await polls collected() before it is read.
        driver.await(() -> collected(store) != null);

        Map<String, Object> copy = collected(store);
        assertNotNull(copy);
        // The copy's cfid must be Reading's id, compared as strings.
        assertEquals(String.valueOf(store.find("resFolders", "folderName", "Reading").get("id")), String.valueOf(copy.get("cfid")));
        // Once the copy is confirmed, the forward screen must no longer be the current activity.
        assertTrue(!(driver.current() instanceof ForwardActivity));
    }
}
