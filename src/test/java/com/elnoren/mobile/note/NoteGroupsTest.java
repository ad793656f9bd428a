/*
 * Opens the groups tab of the notes screen as the signed-in student. It checks the groups listed,
 * that a folder row opens to the groups inside it, and that pinning from a row's menu keeps the
 * group listed.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My groups from the notes screen's title bar, a folder of them opened. */
@RunWith(RobolectricTestRunner.class)
public class NoteGroupsTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    @Test
    public void theGroupsTabListsMyGroupsAndOpensAFolder() {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnGroups"));
        assertTrue(steps.shows("Reading Club"));
        steps.open(steps.row("[文件夹] Study"));
        assertTrue(steps.shows("Math Study"));
    }

    /** 置顶 tapped in the menu of the last group listed leaves the groups list showing it. */
    @Test
    public void pinningTheLastGroupFromItsMenuKeepsTheList() {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnGroups"));
        // The menu is opened by the view showing the text ··· inside the Calculus Class 2 row.
        steps.driver.click(AppDriver.find(steps.row("Calculus Class 2"), "···"));
        steps.driver.clickText("置顶");
        assertTrue(steps.shows("Calculus Class 2"));
    }
}
