/*
 * Tests of the app's start: the first run shows Logo with a login, and a later run goes straight
 * to the main tabs. An ad fetched on one start is shown by the splash on the next, and an old
 * database file is moved into the app's database before the start goes on. The default
 * uncaught-exception handler writes a daily log. Several tests launch twice, either to act as a
 * second run or to use what the first run cached. Background work is waited for by polling with
 * Thread.sleep.
 */
package com.elnoren.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.CrashHandler;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.main.ui.DbDataMoveActivity;
import com.elnoren.mobile.main.ui.Logo;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.main.ui.SplashActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.file.FileNameUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher, the splash ad, the old database's move (LoginTest has the sign-in branches). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** The main tabs after signing in are drawn (the start's picture), not the launcher's cover over them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstRunShowsLoginThenASignedInRunTheMainTabs() throws Exception {
        // The native graphics mode on this test makes the screenshot real pixels, so the colour
        // check below is meaningful.
        driver.launch();
        driver.current(Logo.class);
        assertTrue(driver.visibleTexts().contains("登录"));
        driver.signIn("student", "student123");
        driver.current(MainTabActivity.class);
        File png = new File(driver.app().getCacheDir(), "signed-in.png");
        driver.screenshot(png);
        View tabs = driver.view(android.R.id.tabs);
        // at receives the tabs' x and y in the window; the pixel one step in from that corner must
        // equal the tab bar's background colour, so nothing is drawn over the tabs.
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        assertEquals(((ColorDrawable) tabs.getBackground()).getColor(),
                BitmapFactory.decodeFile(png.getPath()).getPixel(at[0] + 1, at[1] + 1));

        // The second start has no sign-in step but still lands on the main tabs, and two session
        // rows for uid 10001 are expected after it.
        driver.launch();
        driver.current(MainTabActivity.class);
        assertEquals(2, backend.store().findAll("sessions", "uid", 10001).size());
    }

    /** The ad fetched on one start shows on entering at the next (for its 30 seconds); skip opens the main tabs. */
    @Test
    public void cachedSplashAdShowsBeforeTheMainTabs() throws Exception {
        launchWithAd();
        driver.click(driver.id("btnTry2Use"));
        SplashActivity splash = driver.current(SplashActivity.class);
        assertNotNull(((ImageView) driver.view(driver.id("iv_splash_ad"))).getDrawable());
        driver.click(driver.id("btn_splash_skip"));
        driver.current(MainTabActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingTheSplashAdOpensItsPageOverTheMainTabs() throws Exception {
        launchWithAd();
        driver.click(driver.id("btnTry2Use"));
        driver.click(driver.id("iv_splash_ad"));
        driver.current(WebAppViewerActivity.class);
        driver.back();
        driver.current(MainTabActivity.class);
    }

    private void launchWithAd() throws InterruptedException {
        // A duration of 30 on ad 5001 keeps the splash showing while the test clicks on it.
        backend.store().find("ads", "id", 5001).put("duration", 30);
        driver.launch();
        // Polls up to 100 times at 50 ms, about 5 seconds, until the first start has cached the ad
        // image under the path derived from its URL.
        File image = new File(FileNameUtils.getCachePath("http://mc.m.portal.example/ad/5001.png"));
        for (int i = 0; i < 100 && !image.exists(); i++) {
            Thread.sleep(50);
        }
        // The second start is the one that finds the cached ad.
        driver.launch();
    }

    /** The old version's database is moved into the app's before the main tabs open. */
    @Test
    public void oldDatabaseIsMovedFirst() throws Exception {
        // Sets up an old-version database: mobile.db at version 40 with one tb_resource_log row
        // for user 10001.
        File old = driver.app().getDatabasePath("mobile.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("CREATE TABLE tb_resource_log (user_id text, cataid text, resource_key text)");
        db.execSQL("INSERT INTO tb_resource_log VALUES ('10001', '100000001', 'old-key')");
        db.setVersion(40);
        db.close();

        driver.launch();
        driver.click(driver.id("btnTry2Use"));
        // Polls up to 50 times at 50 ms, about 2.5 seconds, calling follow each time so the move
        // screen can finish and hand over to Logo.
        for (int i = 0; i < 50 && !(driver.current() instanceof Logo); i++) {
            Thread.sleep(50);
            driver.follow();
        }
        driver.current(Logo.class);
        // The old file must be gone and its row readable through the app's own database helper.
        assertFalse(old.exists());
        Cursor c = SqliteDbHelper.DbHelper.getInstance(driver.app()).getReadableDatabase()
                .rawQuery("SELECT resource_key FROM tb_resource_log WHERE user_id = '10001'", null);
        assertTrue(c.moveToFirst());
        assertEquals("old-key", c.getString(0));
        c.close();
        driver.click(driver.id("btnTry2Use"));
        driver.current(MainTabActivity.class);
    }

    /** The Application records an uncaught exception in the day's crash log, with the app's version. */
    @Test
    public void crashIsWrittenToTheLog() throws Exception {
        // Application startup must have installed CrashHandler as the default handler;
        // handleException is then called directly instead of crashing a thread.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        ((CrashHandler) handler).handleException(new IllegalStateException("boom"));
        // The log is named after today's date in yyyyMMdd form under AppPaths.ROOT_PATH/log.
        File log = new File(AppPaths.ROOT_PATH + "/log", new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The log text must hold both the exception's class and message and the r_vn key.
        assertTrue(text, text.contains("IllegalStateException: boom") && text.contains("r_vn"));
    }
}
