/*
 * Exercises the Mine tab, which is tab index 2, against the seeded backend. It checks that
 * followed users' favourites show first and that the talents list can be paged to a named talent.
 * It also checks that a second page of favourites loads from the footer. Every test signs in as
 * the student through AppDriver and asserts on visibleTexts, whose listing also serves as the
 * failure message.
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

/** The Mine tab: the favourites of the people I follow, then the talents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MineTabTest {
    /**
     * JUnit builds a fresh instance of the class for each test method, so each test gets its own
     * rule and driver; the rule wraps every test.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void friendsFavouritesThenTalents() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(2);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("City Daily", "Science News")));
        // The talents begin on a random page, so showTalent taps the footer up to nine times until
        // the name shows; the next assertion is what fails if it never does.
        ResourceTesting.showTalent(driver, "Wang Fang");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Wang Fang"));
    }

    /** Two pages of friends' favourites: the second loads from the footer. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void friendsFavouritesLoadTheirLastPage() {
        // Twenty extra subscriptions for user 10002 lengthen that user's favourites past one page
        // so the footer appears. The taller h3000dp qualifier keeps the footer among the laid-out
        // views.
        for (int i = 0; i < 20; i++) {
            backend.store().insert("subscriptions", Store.row("uid", "10002", "cataid", "100000008", "cataName", "网络阅读",
                    "key", "rss-" + i, "cfid", -1, "topsign", 0, "order", 0, "time", System.currentTimeMillis(),
                    "content", Store.row("uuid", "rss-" + i, "channel", "Feed " + i, "cataId", "100000008", "resourceType", 1)));
        }
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(2);
        ResourceTesting.clickText(driver, "加载更多");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("City Daily"));
    }
}
