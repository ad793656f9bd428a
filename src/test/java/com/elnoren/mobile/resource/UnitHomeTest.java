package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.google.zxing.client.android.CaptureActivity2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The unit home page: a user's invitation code scanned from its add menu is checked and kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class UnitHomeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void aScannedInvitationCodeIsCheckedAndKept() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.click(driver.id("btnAdd"));
        driver.clickText("扫一扫");
        CaptureActivity2 scanner = driver.current(CaptureActivity2.class);
        AppDriver.find(scanner.getWindow().getDecorView(), EditText.class).setText("userInviteCodeQR:DEMO2001");
        driver.clickText("确定");
        driver.current(MainTabActivity.class);
        assertEquals("邀请码验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("DEMO2001", LoginManager.getInstance(driver.app()).getUserInfo().getInvitecode());
        assertEquals("DEMO2001", backend.store().find("users", "name", "student").get("invitecode"));
    }
}
