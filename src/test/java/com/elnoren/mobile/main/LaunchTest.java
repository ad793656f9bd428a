/*
 * Tests that start the signed-in app with an outside Intent and check which screen ends up on top.
 * The @Before step launches the app and signs in as the student, so every Intent here reaches an
 * app that already has a session. Each test builds an Intent and passes it to driver.launch. It
 * then calls driver.current for the Activity class it expects and checks either that activity's
 * Intent extras or the visible texts.
 */
package com.elnoren.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.easemob.chat.EMMessage;
import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.messagecenter.MessageProfile;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.push.PushNotificationActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening the signed-in app from outside: a chat notification, a push of the message centre, a link. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit needs the rule field to be public; each test gets a fresh backend, whose session rows
     * the login-link test counts.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh driver and no screens
     * carry over between tests.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() {
        driver.launch();
        driver.signIn("student", "student123");
    }

    @Test
    public void chatNotificationOpensThatChat() {
        // A received text message from 10003 to 10001; the assertion expects the chat to be keyed
        // by the sender, 10003, not by the recipient.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("10003");
        message.setTo("10001");
        // setPackage limits resolution of the action to the app under test.
        Intent intent = new Intent("com.elnoren.chat.message").setPackage(driver.app().getPackageName());
        driver.launch(intent.putExtra("emMessage", message));
        ChattingActivity chat = driver.current(ChattingActivity.class);
        assertEquals("10003", chat.getIntent().getStringExtra("imUsername"));
    }

    @Test
    public void pushedMessageShowsInThePushScreen() {
        MessageProfile pushed = new MessageProfile();
        pushed.setTitle("Library closed");
        pushed.setBody("Open again on Monday");
        // The package's own launch Intent carries the push extras, so they enter through the
        // normal start rather than by naming the push screen.
        Intent intent = driver.app().getPackageManager().getLaunchIntentForPackage(driver.app().getPackageName());
        intent.putExtra("isFromPush", true).putExtra("isCustomMessage", true).putExtra("pushMessage", pushed);
        driver.launch(intent);
        // Called only for its check that the push screen is on top; the returned activity is not
        // needed.
        driver.current(PushNotificationActivity.class);
        assertTrue(driver.visibleTexts().contains("Library closed"));
        assertTrue(driver.visibleTexts().contains("Open again on Monday"));
    }

    /** A book link (goethe://ISBN) looks the book up through the main tabs' ISBN loader. */
    @Test
    public void bookLinkOpensTheBookSearch() {
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("goethe://9787302423287")));
        WebAppViewerActivity page = driver.current(WebAppViewerActivity.class);
        WebViewerParams params = page.getIntent().getParcelableExtra("webViewerParams");
        // The URL is also the failure message, so a mismatch shows what was actually built.
        assertTrue(params.getUrl(), params.getUrl().contains("sw=9787302423287"));
    }

    /** A share-back link (a shared notice's) opens what it names over the main tabs. */
    @Test
    public void shareBackLinkOpensTheSharedNotice() {
        // sharebacktype=4 with noticeId=6001 is expected to open the notice body; the checked text
        // is notice 6001's content in the backend.
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("chaoxingshareback://sharebacktype=4&noticeId=6001")));
        driver.current(NoticeBodyActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Sports day on Friday"));
    }

    /** A share-back link that names no type starts no screen of its own: the main tabs show. */
    @Test
    public void shareBackLinkWithoutTypeOpensTheMainTabs() {
        // The same noticeId with no sharebacktype: an empty unresolvedIntents list shows that no
        // Intent was started that nothing could handle.
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("chaoxingshareback://noticeId=6001")));
        driver.current(MainTabActivity.class);
        assertTrue(driver.unresolvedIntents().toString(), driver.unresolvedIntents().isEmpty());
    }

    /** A login link signs in the account it names when another is signed in, and not otherwise. */
    @Test
    public void loginLinkSignsInTheAccountItNames() {
        // The link names the student, who is already signed in, with a wrong password; the name
        // stays the student's, so no new sign-in took place.
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mobilelib://app/login?username=student&password=x")));
        driver.current(MainTabActivity.class);
        assertEquals("student", LoginManager.getInstance(driver.app()).getUserInfo().getName());

        // A different account with its correct password makes the app switch to that account.
        driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mobilelib://app/login?username=teacher&password=teacher123")));
        driver.current(MainTabActivity.class);
        assertEquals("teacher", LoginManager.getInstance(driver.app()).getUserInfo().getName());
        // Exactly one session row for uid 10002 after the switch means the link signed that
        // account in once.
        assertEquals(1, backend.store().findAll("sessions", "uid", 10002).size());
    }
}
