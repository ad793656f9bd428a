/*
 * Tests of the main tab host. Tapping each indicator must select that index and show a fragment of
 * the expected class along with a known label. Tapping the current tab again must scroll its web
 * page back to the top. assertShows taps and checks, indicator fetches a tab view through the
 * TabHost's widget, and find walks a view tree depth-first. The unread test signs the chat client
 * in as another user, sends the student a message, then switches back before returning to the
 * tabs.
 */
package com.elnoren.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.chat.ui.SearchResultFragment;
import com.elnoren.mobile.group.ui.GroupListContainerFragment;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.ui.NoteTabFragment;
import com.elnoren.mobile.resource.MineTabFragment;
import com.elnoren.mobile.resource.home.ResourceTabFragment;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main tab screen: each tab's screen, switching tabs and tapping the current one again. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /**
     * Tab 0 is checked last, so the home tab is selected when the scroll part begins.
     */
    @Test
    public void afterSignInEachTabShowsItsScreenAndRetappingScrollsBackToTop() {
        driver.launch();
        MainTabActivity main = (MainTabActivity) driver.signIn("student", "student123");
        assertShows(main, 1, NoteTabFragment.class, "全部");
        assertShows(main, 2, MineTabFragment.class, "帮助");
        assertShows(main, 3, SearchResultFragment.class, "找人");
        assertShows(main, 4, GroupListContainerFragment.class, "我的小组");
        assertShows(main, 0, ResourceTabFragment.class, "首页");

        // The first WebView under the tab host in depth-first order; with tab 0 selected, this is
        // the home tab's page.
        WebView page = find(main.findViewById(android.R.id.tabhost), WebView.class);
        page.scrollTo(0, 400);
        // Tapping the indicator that is already selected counts as the retap; the scroll must fall
        // from 400 to 0 and the tab tag must stay tabHome.
        driver.tap(indicator(0));
        assertEquals(0, page.getScrollY());
        assertEquals("tabHome", ((TabHost) driver.view(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void tryingWithoutAccountOpensTheMainTabs() {
        driver.launch();
        // The try button skips sign-in, yet tab 3 still shows its search fragment.
        driver.click(driver.id("btnTry2Use"));
        MainTabActivity main = driver.current(MainTabActivity.class);
        assertShows(main, 3, SearchResultFragment.class, "找人");
    }

    /** A chat message that came while the user was elsewhere is counted on the messages tab on return. */
    @Test
    public void unreadChatMessagesAreCountedOnTheMessagesTab() throws Exception {
        driver.launch();
        driver.signIn("student", "student123");
        // Before the message arrives, the label shows with no count.
        assertTrue(driver.visibleTexts().contains("消息"));
        // Opening the mine tab's search takes the user off the main tabs, so the message arrives
        // while they are elsewhere.
        driver.tab(2);
        driver.clickText("搜索");
        // Saves the current chat user so the test can sign back in as that user after sending.
        String user = EMChatManager.getInstance().getCurrentUser();
        // As 10003, send one text to 10001, the student, giving exactly one unread message.
        EMChatManager.getInstance().login("10003", "pw", null);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("Are you coming?"));
        message.setReceipt("10001");
        EMChatManager.getInstance().sendMessage(message);
        EMChatManager.getInstance().login(user, "pw", null);
        driver.back();
        driver.current(MainTabActivity.class);
        // One unread message makes the label read 消息(1).
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("消息(1)"));
    }

    /**
     * The fragment is looked up by the current tab's tag, so this relies on each tab's fragment
     * being added under its tab tag.
     */
    private void assertShows(MainTabActivity main, int index, Class<? extends Fragment> screen, String text) {
        driver.tap(indicator(index));
        TabHost host = (TabHost) driver.view(android.R.id.tabhost);
        assertEquals(index, host.getCurrentTab());
        assertTrue(screen.isInstance(main.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag())));
        assertTrue(text + " in " + driver.visibleTexts(), driver.visibleTexts().contains(text));
    }

    /**
     * Read from the TabHost on every call, so it always reflects the views currently on screen.
     */
    private View indicator(int index) {
        return ((TabHost) driver.view(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index);
    }

    /**
     * Preorder search: returns the view itself if it matches, otherwise the first match among its
     * children in child order, recursing; returns null if the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
