package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A student's course, opened from the course on the shelf of the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseHomeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** The first shown text that starts with prefix. */
    private static TextView startingWith(View view, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = startingWith(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void studentOpensCourseFromShelf() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(0);
        driver.click(driver.view(driver.id("userFlower")).findViewById(driver.id("rootView")));
        driver.clickText(startingWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订阅者").getText().toString());
        driver.clickText("Chinese Literature");
        driver.current(StudentCourseKnowledgeActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Chinese Literature"));
    }
}
