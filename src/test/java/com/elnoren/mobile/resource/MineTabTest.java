package com.elnoren.mobile.resource;

import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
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
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void friendsFavouritesThenTalents() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(2);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("City Daily", "Science News")));
        ResourceTesting.showTalent(driver, "Wang Fang");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Wang Fang"));
    }
}
