package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.BackendServer;
import com.elnoren.mobile.main.ui.ClearCacheActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.ui.WebAppViewerShowSoftKeyActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.storage.FileManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings reached from the personal center (password, cache, version and the app's QR code),
 * the new-feature pager after a major upgrade, and the image preview, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    private void openPersonCenter() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.click(driver.id("btnAdd"));
        driver.clickText("个人中心");
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        openPersonCenter();
        driver.clickText("设置密码");
        Activity screen = driver.current();
        driver.type(driver.id("etAccount_oldPwd"), "wrong123");
        driver.type(driver.id("etNewPwd"), "newpass1");
        driver.type(driver.id("etNewPwd2"), "newpass1");
        driver.click(driver.id("btnSetPwd"));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("student123", backend.store().find("users", "name", "student").get("password"));

        driver.type(driver.id("etAccount_oldPwd"), "student123");
        driver.click(driver.id("btnSetPwd"));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("newpass1", backend.store().find("users", "name", "student").get("password"));
    }

    @Test
    public void aFailedPasswordChangeLeavesThePasswordsOutOfItsAddress() {
        openPersonCenter();
        driver.clickText("设置密码");
        driver.type(driver.id("etAccount_oldPwd"), "student123");
        driver.type(driver.id("etNewPwd"), "newpass1");
        driver.type(driver.id("etNewPwd2"), "newpass1");
        BackendServer.stop();
        driver.click(driver.id("btnSetPwd"));
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        String logs = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs += item.msg + "\n";
        }
        assertTrue(logs, logs.contains("renewPwd.jspx"));
        assertFalse(logs, logs.contains("student123") || logs.contains("newpass1"));
    }

    @Test
    public void forgottenPasswordOpensThePasswordPage() {
        openPersonCenter();
        driver.clickText("设置密码");
        driver.click(driver.id("tvForgetPwd"));
        WebViewerParams params = (WebViewerParams) driver.current(WebAppViewerShowSoftKeyActivity.class)
                .getIntent().getParcelableExtra("webViewerParams");
        assertTrue(params.getUrl(), params.getUrl().contains("/pwd/getpwdforapp"));
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        openPersonCenter();
        File cached = new File(FileManager.getInstance().getDirectory("images"), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        driver.clickText("清除缓存");
        driver.current(ClearCacheActivity.class);
        for (int i = 0; i < 40 && cached.exists(); i++) {
            Thread.sleep(100);
            driver.follow();
        }
        assertFalse(cached.exists());
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingExpiredChatsKeepsTheChatsOfTheLastSixtyDays() throws Exception {
        openPersonCenter();
        long day = 24L * 60 * 60 * 1000;
        received("10003", "Hello from Alice", System.currentTimeMillis() - 20 * day);
        received("10002", "Homework is due", System.currentTimeMillis() - 70 * day);
        driver.clickText("清除缓存");
        driver.current(ClearCacheActivity.class);
        driver.view(driver.id("cb_clear_session")).performClick(); // a check box toggles with no click listener
        driver.click(driver.id("btn_clear_cache"));
        for (int i = 0; i < 40 && EMChatManager.getInstance().getAllConversations().containsKey("10002"); i++) {
            Thread.sleep(100);
            driver.follow();
        }
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("10002"));
        assertTrue(EMChatManager.getInstance().getAllConversations().containsKey("10003"));
    }

    /** A text from another user (IM uid) to the signed-in student, sent at the time given. */
    private static void received(String from, String text, long time) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setFrom(from);
        message.setReceipt("10001");
        message.setMsgTime(time);
        EMChatManager.getInstance().importMessage(message, true);
    }

    @Test
    public void versionScreenShowsTheLatestVersionAndQrCode() throws Exception {
        backend.store().find("apks", "id", 1).put("version", "7.1");
        openPersonCenter();
        driver.clickText("关于");
        driver.current(VersionUpgradActivity.class);
        for (int i = 0; i < 40 && !"7.1".equals(text("tvLatestVersion")); i++) {
            Thread.sleep(100);
            driver.follow();
        }
        assertEquals("7.1", text("tvLatestVersion"));
        assertEquals("7.0", text("tvCurVersion"));
        assertNotNull(((ImageView) driver.view(driver.id("ivQrCode"))).getDrawable());
    }

    @Test
    public void newFeaturePagerOpensOnItsLastPageAndCloses() {
        driver.launch();
        Activity intro = driver.launch(new Intent(driver.app(), IntroducedFunctionActivity.class).putExtra("fromLast", true));
        android.support.v4.view.ViewPager pager =
                (android.support.v4.view.ViewPager) driver.view(driver.id("myContentContainer"));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        android.view.ViewGroup page = (android.view.ViewGroup) pager.getParent();
        driver.click(page.getChildAt(page.getChildCount() - 1));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void imagePreviewHandsBackThePicture() throws Exception {
        driver.launch();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        File file = new File(driver.app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity preview = driver.launch(new Intent(driver.app(), ImagePreviewActivity.class)
                .putExtra(ImagePreviewActivity.EXTRA_IMAGE_PATH, file.getPath()).putExtra(ImagePreviewActivity.EXTRA_FLAG, "avatar"));
        assertNotNull(((ImageView) driver.view(driver.id("ivSeletedImage"))).getDrawable());
        driver.click(driver.id("btnSubmit"));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(file.getPath(), shadowOf(preview).getResultIntent().getStringExtra(ImagePreviewActivity.EXTRA_IMAGE_PATH));
    }

    private String text(String id) {
        return ((TextView) driver.view(driver.id(id))).getText().toString();
    }
}
