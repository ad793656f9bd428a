/*
 * Drives the app from its launcher through AppDriver and checks each sign-in path both on screen
 * and in the rows of backend.store(). It covers trying the app without an account, password and
 * check-code sign-in, the web login tab, restoring a saved login, the revalidation shown after an
 * upgrade from a version below 7, failing outside-account sign-in, binding an outside account, and
 * both invitation-code outcomes. Each test gets a fresh BackendRule and a fresh AppDriver. A
 * restart is a second AppDriver launched on the same application, so preferences and LoginManager
 * state written before it are still there. Counting session rows per uid shows how many times the
 * app really signed in on the server.
 */
package com.elnoren.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.testing.AppDriver;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Start-up, sign-in (password, check code, web page, outside accounts and binding) and the
 * invitation code, from the launcher against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Created anew for every test, so store rows such as sessions and checkCodes start the same
     * each time, and counts like one session per sign-in can be asserted exactly.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Bound to the test instance; a test that needs a fresh start builds another AppDriver instead
     * of relaunching this one.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Looked up on every call rather than cached, so each assertion sees the login state as it
     * stands after the step before it.
     */
    private LoginManager login() {
        return LoginManager.getInstance(driver.app());
    }

    /**
     * Returns the user's row from the store; putting a value into it changes what the server
     * checks afterwards, which is how the changed-password test makes the saved password wrong.
     */
    private Map<String, Object> user(String name) {
        return backend.store().find("users", "name", name);
    }

    @Test
    public void newInstallOffersLoginOrTryingWithoutAccount() {
        driver.launch();
        assertTrue(driver.visibleTexts().contains("登录"));
        // Trying without an account still reaches the main tabs, but LoginManager stays signed
        // out.
        driver.click(driver.id("btnTry2Use"));
        driver.current(MainTabActivity.class);
        assertFalse(login().isLoggedIn());
    }

    @Test
    public void signInWithPasswordThroughServer() {
        driver.launch();
        driver.click(driver.id("rlBtnLogin"));
        driver.current(LoginActivity.class);
        // The web tab holds the login page of the server.
        driver.click(driver.id("rb_login_tab_right"));
        // The WebView sits somewhere inside the right tab's container, hence the recursive search
        // below; the URL is also passed as the failure message.
        WebView page = findWebView(driver.view(driver.id("flLoginRight")));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/v5/login"));
        // Switches back to the left tab before the account and password fields are typed into.
        driver.click(driver.id("rb_login_tab_left"));

        driver.type(driver.id("etAccount"), "student");
        driver.type(driver.id("etPassword"), "student123");
        driver.click(driver.id("btnLogin"));

        driver.current(MainTabActivity.class);
        assertTrue(login().isLoggedIn());
        assertEquals("Li Ming", login().getUserInfo().getRealName());
        assertEquals("Elnoren Demo School", login().getUnitInfo().getName());
        // Exactly one session row for uid 10001 shows that the password sign-in made one call to
        // the server.
        assertEquals(1, backend.store().findAll("sessions", "uid", 10001).size());
    }

    @Test
    public void wrongPasswordIsRefusedByServerWithItsMessage() {
        driver.launch();
        driver.click(driver.id("rlBtnLogin"));
        driver.type(driver.id("etAccount"), "student");
        driver.type(driver.id("etPassword"), "student999");
        driver.click(driver.id("btnLogin"));

        // The screen stays on LoginActivity, and the toast carries the server's refusal text.
        driver.current(LoginActivity.class);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login().isLoggedIn());
        // No session row exists for any user after the refused sign-in.
        assertTrue(backend.store().findAll("sessions", null, null).isEmpty());
    }

    @Test
    public void signInWithoutPasswordByCheckCode() {
        driver.launch();
        driver.click(driver.id("rlBtnLogin"));
        // Switches the login screen to sign-in by check code, chosen by its label.
        driver.clickText("免密登录");
        driver.type(driver.id("etAccount"), "13800000001");
        driver.click(driver.id("btnSendCheckCode"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        // A wrong code is tried first; the server refuses it with its message.
        driver.type(driver.id("etCheckCode"), "000000");
        driver.click(driver.id("btnLogin"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The real code is read from the checkCodes row that the send step created for this phone,
        // so the test never depends on how codes are made.
        driver.type(driver.id("etCheckCode"), (String) backend.store().find("checkCodes", "phone", "13800000001").get("code"));
        driver.click(driver.id("btnLogin"));
        driver.current(MainTabActivity.class);
        // Signing in by phone ends as the account named student, so that phone must belong to the
        // student's row.
        assertEquals("student", login().getUserName());
    }

    @Test
    public void savedLoginSignsInAgainAtNextStart() {
        driver.launch();
        driver.signIn("student", "student123");

        // A second driver on the same application acts as a cold start: the saved login goes
        // straight to the main tabs with no typing. The second session row shows it signed in
        // again on the server rather than only restoring local state.
        AppDriver restart = new AppDriver();
        restart.launch();
        restart.current(MainTabActivity.class);
        assertEquals(2, backend.store().findAll("sessions", "uid", 10001).size());
    }

    @Test
    public void upgradeFromBelowV7ValidatesSavedLogin() {
        driver.launch();
        driver.signIn("student", "student123");
        // Writing version 6.2 into the stateSaver preferences makes the next start look like an
        // upgrade from below 7. commit() writes synchronously, so the value is stored before the
        // second driver launches.
        driver.app().getSharedPreferences("stateSaver", 0).edit().putString("version", "6.2").commit();

        AppDriver upgraded = new AppDriver();
        upgraded.launch();
        // Instead of going straight in, the upgraded start offers to validate the account; tapping
        // it signs in with the saved credentials, which adds the second session.
        assertTrue(upgraded.visibleTexts().contains("验证账号"));
        upgraded.click(upgraded.id("rlBtnLogin"));
        upgraded.current(MainTabActivity.class);
        assertEquals(2, backend.store().findAll("sessions", "uid", 10001).size());
    }

    @Test
    public void refusedValidationAsksForThePasswordAgain() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.app().getSharedPreferences("stateSaver", 0).edit().putString("version", "6.2").commit();
        // Changes the stored password after the app has saved the old one, so the validation at
        // the next start is refused.
        user("student").put("password", "changed123");

        AppDriver upgraded = new AppDriver();
        upgraded.launch();
        upgraded.click(upgraded.id("rlBtnLogin"));
        // The refusal first shows an error tip on the start screen.
        assertEquals(android.view.View.VISIBLE, upgraded.view(upgraded.id("tvErrorTip")).getVisibility());
        // The tip shows for three seconds, then the login screen opens.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        upgraded.follow();
        upgraded.current(LoginActivity.class);
        assertTrue(upgraded.visibleTexts().contains("请重新输入密码，验证您的账号"));
        upgraded.type(upgraded.id("etPassword"), "changed123");
        upgraded.click(upgraded.id("btnLogin"));
        upgraded.current(MainTabActivity.class);
        // The newly typed password replaces the saved one; it is read through the first driver's
        // application, which both drivers share.
        assertEquals("changed123", LoginPreferences.getPassword(driver.app()));
    }

    @Test
    public void weiboAndRenrenSignInEndAsFailed() {
        driver.launch();
        driver.click(driver.id("rlBtnLogin"));
        driver.click(driver.id("btnWeiboLogin"));
        // Both outside-account buttons end in failure toasts, the first with an auth exception and
        // the second with the generic error; neither leaves the login screen nor signs in.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth exception"));
        driver.click(driver.id("btnRennLogin"));
        assertEquals("登录出错", ShadowToast.getTextOfLatestToast());
        driver.current(LoginActivity.class);
        assertFalse(login().isLoggedIn());
    }

    @Test
    public void outsideAccountIsBoundOnSignInThenSignsInAlone() {
        driver.launch();
        // The extras turn LoginActivity into binding mode for the outside account of thirdType 1
        // with openId wb-42; this screen is launched over the start screen that launch() opened.
        Intent bind = new Intent(driver.app(), LoginActivity.class).putExtra("isBind", true)
                .putExtra("thirdType", 1).putExtra("openId", "wb-42").putExtra("accessToken", "token");
        driver.launch(bind);
        assertTrue(driver.visibleTexts().contains("登录您的账号，与第三方账号绑定"));
        driver.type(driver.id("etAccount"), "alice");
        driver.type(driver.id("etPassword"), "alice123");
        // The screen is captured before the click so that its finishing state and result code can
        // be checked afterwards.
        Activity screen = driver.current();
        driver.click(driver.id("btnLogin"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // On success the screen finishes with RESULT_OK instead of opening the main tabs, and the
        // bound account is stored under type 1.
        assertEquals("wb-42", login().getBoundAccount(1).getOpenId());

        login().logout();
        // After logout, a LoginTask given only thirdType and openId, with no account or password,
        // must sign in as the user the outside account was bound to.
        LoginParams params = new LoginParams();
        params.setThirdType(1);
        params.setOpenId("wb-42");
        new LoginTask(driver.app()).execute(params);
        // Lets the task and its callbacks finish before the user name is read.
        driver.settle();
        assertEquals("alice", login().getUserName());
    }

    @Test
    public void invitationCodeOfOwnUnitIsKept() {
        driver.launch();
        driver.signIn("student", "student123");
        // The add button opens a menu; its unit entry leads to the invitation-code screen.
        driver.click(driver.id("btnAdd"));
        driver.clickText("添加单位");
        driver.current(InvitationCodeActivity.class);

        // An unknown code is refused with a toast, and the screen stays for another try.
        driver.type(driver.id("etInput"), "NOSUCH");
        driver.click(driver.id("btnSubmit"));
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());

        // DEMO2001 belongs to the student's own unit, so it is accepted without a confirmation
        // screen and stored on the user both in LoginManager and in the users row.
        driver.type(driver.id("etInput"), "DEMO2001");
        driver.click(driver.id("btnSubmit"));
        driver.current(MainTabActivity.class);
        assertEquals("邀请码验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("DEMO2001", login().getUserInfo().getInvitecode());
        assertEquals("DEMO2001", user("student").get("invitecode"));
    }

    @Test
    public void invitationCodeOfAnotherUnitJoinsItAndSignsInAgain() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.click(driver.id("btnAdd"));
        driver.clickText("添加单位");
        // A code of another unit opens a confirmation screen that names that unit.
        driver.type(driver.id("etInput"), "RIVER2002");
        driver.click(driver.id("btnSubmit"));
        driver.current(ValidInvitationCodeActivity.class);
        assertTrue(driver.visibleTexts().contains("该邀请码属于“Riverside College”，是否加入该单位？"));

        // Confirming moves the user to unit 2002 and signs in again, so the session count rises to
        // two.
        driver.click(driver.id("btnSubmit"));
        driver.current(MainTabActivity.class);
        assertEquals("2002", login().getUnitInfo().getId());
        assertEquals("Riverside College", login().getUnitInfo().getName());
        assertEquals(2, backend.store().findAll("sessions", "uid", 10001).size());
    }

    /**
     * Depth-first search of the view tree: the view itself is checked before its children, and
     * children are checked in index order. Returns the first WebView found, or null when there is
     * none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
