/*
 * Checks the profile screens from the signed-in student's side. On the own profile it covers
 * logout, editing the name, department and phone, uploading an avatar through the gallery and crop
 * intents, the QR card, and keeping one fragment when a screen is recreated. On another person's
 * profile, opened directly by uid, it covers follow, chat, forward, answering friend requests,
 * remarks and shielding notes. openOwnProfile walks the menus to PersonProfileActivity, while
 * openProfile signs in and then launches LoginInfoActivity with a uid extra, skipping the menus.
 * Results are judged both on screen, through AppDriver's visible texts, and in backend.store()
 * rows and LoginManager's cached user.
 */
package com.elnoren.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.login.personalInfo.PersonAboutActivity;
import com.elnoren.mobile.login.personalInfo.PersonDescriptionEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonEmailPhoneEditActivity;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.login.ui.PersonQRCodeActivity;
import com.elnoren.mobile.login.ui.UserRemarkActivity;
import com.elnoren.mobile.testing.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * One's own profile (logout, avatar, editing, the QR card, the about page) from the personal
 * center, and another user's profile as the app opens it by uid (follow, chat, forward, shield,
 * remark, a friend request), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A fresh rule for each test, so seeded rows such as follows and friendRequests start the same
     * in every test.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /**
     * Returns the user's row from the store, read after each step to see what the server saved.
     */
    private Map<String, Object> user(String name) {
        return backend.store().find("users", "name", name);
    }

    /** Signs in as the student and opens his profile from the personal center. */
    private Activity openOwnProfile() {
        // Reaches the own profile the way a user does: the add menu, then the personal center,
        // then the user row.
        driver.launch();
        driver.signIn("student", "student123");
        driver.click(driver.id("btnAdd"));
        driver.clickText("个人中心");
        driver.click(driver.id("rlUser"));
        return driver.current(PersonProfileActivity.class);
    }

    private Activity openProfile(String uid) {
        driver.launch();
        driver.signIn("student", "student123");
        // Launches the other person's profile directly, passing the uid as a string extra.
        return driver.launch(new Intent(driver.app(), LoginInfoActivity.class).putExtra("uid", uid));
    }

    @Test
    public void logoutFromOwnProfileClearsTheAccount() {
        openOwnProfile();
        // A remark is saved in the local contacts database first, so the test can check that
        // logout clears it as well.
        com.elnoren.mobile.contacts.database.ContactManager.getInstance(driver.app()).saveRemark("50002", "Teacher Wang");
        driver.click(driver.id("btnLogout"));
        // Logout asks for confirmation before it acts.
        driver.clickText("确定");

        driver.current(LoginActivity.class);
        assertFalse(LoginManager.getInstance(driver.app()).isLoggedIn());
        // Logout empties the saved password but keeps the username for the next sign-in.
        assertEquals("", LoginPreferences.getPassword(driver.app()));
        assertEquals("student", LoginPreferences.getUsername(driver.app()));
        assertNull(com.elnoren.mobile.contacts.database.ContactManager.getInstance(driver.app()).getRemark("50002"));
    }

    @Test
    public void anotherUsersProfileOffersChatForwardAndFollow() {
        openProfile("10003");
        List<String> texts = driver.visibleTexts();
        // The visible texts are passed as the failure message so a mismatch shows what the screen
        // held.
        assertTrue(texts.toString(), texts.contains("Alice Chen") && texts.contains("Riverside College"));

        driver.click(driver.id("btnStartIM"));
        // The chat screen is opened with the person's uid passed as the imUsername extra.
        assertEquals("10003", driver.current(ChattingActivity.class).getIntent().getStringExtra("imUsername"));
        driver.back();
        driver.click(driver.id("btnRight"));
        driver.current(ForwardActivity.class);
        driver.back();

        // Following asks for the person groups to file the person in.
        driver.click(driver.id("btnCommon"));
        // Confirming the group choice returns to the profile, which now shows the followed label;
        // the server holds one follows row with fuid 10003.
        driver.clickText("确定");
        driver.current(LoginInfoActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("已关注"));
        assertEquals(1, backend.store().findAll("follows", "fuid", 10003).size());
    }

    @Test
    public void friendRequestsAreAcceptedOrRefusedOnTheProfile() {
        // Seeds a pending request (status 0) from 10003 to the student; the profile receives only
        // the request id inside the validMsg bean, and its agree and refuse buttons act on that
        // id.
        backend.store().insert("friendRequests", Store.row("id", 7001, "fromUid", 10003, "toUid", 10001, "status", 0));
        driver.launch();
        driver.signIn("student", "student123");
        CommentValudateBean request = new CommentValudateBean();
        request.setId(7001);
        driver.launch(new Intent(driver.app(), LoginInfoActivity.class).putExtra("uid", "10003").putExtra("validMsg", request));

        // Agreeing replaces the buttons with the friend label and sets the request's status to 1.
        driver.click(driver.id("btnAgree"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("已加为好友"));
        assertFalse(driver.visibleTexts().contains("同意"));
        assertEquals(1, backend.store().find("friendRequests", "id", 7001).get("status"));
        // Agreeing also makes the follow mutual: one row now follows 10003, and the rows with fuid
        // 10001 are one more than the single row that was there before.
        assertEquals(1, backend.store().findAll("follows", "fuid", 10003).size());
        assertEquals(1, backend.store().findAll("follows", "fuid", 10001).size() - 1);

        backend.store().insert("friendRequests", Store.row("id", 7002, "fromUid", 10002, "toUid", 10001, "status", 0));
        CommentValudateBean refused = new CommentValudateBean();
        refused.setId(7002);
        driver.launch(new Intent(driver.app(), LoginInfoActivity.class).putExtra("uid", "10002").putExtra("validMsg", refused));
        // Refusing shows the refused label and sets the request's status to -1.
        driver.click(driver.id("btnDisagree"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("已拒绝"));
        assertEquals(-1, backend.store().find("friendRequests", "id", 7002).get("status"));
    }

    @Test
    public void aboutPageShieldsTheUsersNotes() {
        openProfile("10003");
        // This row opens the about page for the shown person.
        driver.click(driver.id("rlHisActives"));
        driver.current(PersonAboutActivity.class);
        // The footer switch is clicked on the view itself rather than through driver.click.
        driver.view(driver.id("cbFooterShield")).performClick();
        driver.follow();
        // Shield rows are looked up by uid as a string, unlike follows rows, which are matched by
        // int; the row names the shown person as shieldUid.
        Map<String, Object> shield = backend.store().find("shields", "uid", "10001");
        assertNotNull(shield);
        assertEquals("10003", shield.get("shieldUid"));
    }

    /** A friend's profile (they follow each other) offers the switch that shields the friend's notes. */
    @Test
    public void friendsProfileShieldsTheirNotes() {
        openProfile("10002");
        // The switch is shown only on this friend's profile, and clicking it writes a shields row
        // for the friend.
        assertTrue(driver.view(driver.id("cbShieldHisNote")).isShown());
        driver.view(driver.id("cbShieldHisNote")).performClick();
        driver.follow();
        assertEquals("10002", backend.store().find("shields", "uid", "10001").get("shieldUid"));
    }

    /** Opened before the profile's counts came, the about page loads them and takes its waiting cover away. */
    @Test
    public void aboutPageLoadsTheCountsItWasNotGiven() {
        openProfile("10003");
        // The profile carries only uid and puid, with no counts, so the about page has to load
        // them itself before it hides pbWait.
        com.elnoren.mobile.group.UserProfile user = new com.elnoren.mobile.group.UserProfile();
        user.setUid("10003");
        user.setPuid("50003");
        android.os.Bundle data = new android.os.Bundle();
        data.putSerializable("user", user);
        driver.launch(new Intent(driver.app(), PersonAboutActivity.class).putExtra("data", data));
        assertEquals(android.view.View.GONE, driver.view(driver.id("pbWait")).getVisibility());
        // her one group is counted
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("1"));
    }

    /** Recreated (turned, or restored after the process ended), a profile screen keeps one page, not a new one over the old. */
    @Test
    public void recreatedProfileScreensKeepOnePage() throws Exception {
        // Signs in first, so the screens built below find a logged-in user.
        openProfile("10003");
        com.elnoren.mobile.group.UserProfile user = new com.elnoren.mobile.group.UserProfile();
        user.setUid("10003");
        android.os.Bundle about = new android.os.Bundle();
        about.putSerializable("user", user);
        // Covers four screens: the other person's profile, the own editable profile, the QR card
        // (which needs no extras) and the about page with a bare profile.
        Intent[] screens = {new Intent(driver.app(), LoginInfoActivity.class).putExtra("uid", "10003"),
                new Intent(driver.app(), PersonProfileActivity.class).putExtra("uid", "10001").putExtra("canEdit", true),
                new Intent(driver.app(), PersonQRCodeActivity.class),
                new Intent(driver.app(), PersonAboutActivity.class).putExtra("data", about)};
        for (Intent intent : screens) {
            // Built with Robolectric's controller instead of AppDriver, so each screen can be
            // recreated in place; asSubclass throws if the named class is not an Activity.
            org.robolectric.android.controller.ActivityController<? extends Activity> screen = org.robolectric.Robolectric
                    .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            screen.recreate();
            driver.settle();
            // After recreate, the activity must hold exactly one support fragment, meaning the
            // fragment restored from saved state is not joined by a freshly added one; the class
            // name doubles as the failure message.
            assertEquals(intent.getComponent().getClassName(), 1,
                    ((android.support.v4.app.FragmentActivity) screen.get()).getSupportFragmentManager().getFragments().size());
            // Ends each screen before the next one is built.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        // Reports external storage as mounted before the avatar flow starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        openOwnProfile();
        driver.click(driver.id("InfoLayout"));
        driver.click(driver.id("ivAvatar"));
        driver.clickText("从相册选择");

        // The system's gallery answers with a picture; its crop screen with the cut square.
        File picture = picture("picked.png");
        // No app on the device handles the gallery pick, so it appears as the last unresolved
        // intent, and its action confirms that it is a pick.
        Intent pick = driver.unresolvedIntents().get(driver.unresolvedIntents().size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick's result is delivered by hand with the file Uri of the picture written above.
        shadowOf(driver.current()).callOnActivityResult(0xff02, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        driver.follow();
        // The app then asks for a crop and names the output file in EXTRA_OUTPUT; copying the
        // picture there plays the cropped result, so the uploaded image comes from that file.
        Intent crop = driver.unresolvedIntents().get(driver.unresolvedIntents().size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        copy(picture, new File(output.getPath()));
        // Cleared so that the loop below waits for a toast raised by the upload, not one left from
        // earlier steps.
        ShadowToast.reset();
        shadowOf(driver.current()).callOnActivityResult(0xff04, Activity.RESULT_OK, new Intent());
        // The upload runs on a thread of its own.
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(250);
            driver.follow();
        }

        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // The new avatar URL is saved both in the users row and in LoginManager's cached user.
        String url = (String) user("student").get("avatarUrl");
        assertTrue(url, url.contains("/avatar/"));
        assertEquals(url, LoginManager.getInstance(driver.app()).getUserInfo().getAvatarUrl());
        // A cut picture above 200 KB is sent again as a smaller JPEG.
        int sent = ((byte[]) backend.store().find("avatars", "uid", 10001).get("image")).length;
        assertTrue(sent + " bytes", sent > 0 && sent <= 200 * 1024 && picture.length() > 200 * 1024);
    }

    @Test
    public void profileEditsAreSavedOnServer() {
        openOwnProfile();
        driver.click(driver.id("InfoLayout"));
        android.view.View nameRow = driver.view(driver.id("infoRealName"));
        ((android.widget.EditText) nameRow.findViewById(driver.id("editInfo"))).setText("Li Ming Jr");
        driver.click(driver.id("changeSubmit"));
        driver.current(PersonProfileActivity.class);
        // The name is saved on the server and in LoginManager, and shown on the profile screen
        // after the return.
        assertEquals("Li Ming Jr", user("student").get("realName"));
        assertEquals("Li Ming Jr", LoginManager.getInstance(driver.app()).getUserInfo().getRealName());
        assertTrue(driver.visibleTexts().contains("Li Ming Jr"));

        // The department is edited on a separate screen whose right button saves and returns to
        // the profile.
        driver.click(driver.id("infoDepartment"));
        driver.current(PersonDescriptionEditActivity.class);
        driver.type(driver.id("editName"), "Class 2, Grade 7");
        driver.click(driver.id("btnRight"));
        driver.current(PersonProfileActivity.class);
        assertEquals("Class 2, Grade 7", user("student").get("department"));
        assertTrue(driver.visibleTexts().contains("Class 2, Grade 7"));
    }

    @Test
    public void phoneChangeNeedsTheCodeSentToIt() {
        openOwnProfile();
        driver.click(driver.id("infoPhone"));
        driver.current(PersonEmailPhoneEditActivity.class);
        // The new phone gets its own check code, sent to the number being set.
        driver.type(driver.id("etEmail_phone"), "13912345678");
        driver.click(driver.id("getValidCode"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        // A wrong code is refused: the screen stays, and the users row keeps the old phone.
        driver.type(driver.id("etValid_code"), "000000");
        driver.click(driver.id("btnOk"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        driver.current(PersonEmailPhoneEditActivity.class);
        assertEquals("13800000001", user("student").get("phone"));

        // The real code is read from the checkCodes row for the new number; with it the phone
        // changes on the server and in LoginManager.
        driver.type(driver.id("etValid_code"), (String) backend.store().find("checkCodes", "phone", "13912345678").get("code"));
        driver.click(driver.id("btnOk"));
        driver.current(PersonProfileActivity.class);
        assertEquals("13912345678", user("student").get("phone"));
        assertEquals("13912345678", LoginManager.getInstance(driver.app()).getUserInfo().getPhone());
    }

    @Test
    public void remarkOfAFollowedPersonIsSaved() {
        // 10002 is already followed, so the profile offers the remark row.
        openProfile("10002");
        driver.click(driver.id("rlRemark"));
        driver.current(UserRemarkActivity.class);
        driver.type(driver.id("editName"), "Ms Wang");
        driver.click(driver.id("btnRight"));

        driver.current(LoginInfoActivity.class);
        // The remark is stored as the alias on the follows row for 10002 and shown on the profile
        // after the return.
        Map<String, Object> follow = backend.store().findAll("follows", "fuid", 10002).get(0);
        assertEquals("Ms Wang", follow.get("alias"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Ms Wang"));
    }

    /** A person group whose name is wider than the screen gets a row of its own on the remark screen (text measured as drawn). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void longPersonGroupNameTakesARowOfItsOwn() {
        String name = "Friends from the summer reading camp at the Riverside College library";
        // A group with a long name is added for uid 10001 before sign-in, so it is among the
        // student's groups when the remark screen loads them.
        backend.store().insert("personGroups", Store.row("uid", 10001, "name", name, "norder", 9));
        openProfile("10002");
        driver.click(driver.id("rlRemark"));
        driver.current(UserRemarkActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(name));
    }

    @Test
    public void myQrCardShowsMyCode() {
        openOwnProfile();
        // On the own profile this button opens the QR card, which shows the user's name and unit.
        driver.click(driver.id("btnSpecialFocus"));
        driver.current(PersonQRCodeActivity.class);
        assertTrue(driver.visibleTexts().containsAll(java.util.Arrays.asList("Li Ming", "Elnoren Demo School")));
    }

    /**
     * Writes a 300 by 300 single-colour bitmap to the app's cache directory as a PNG; the quality
     * argument does not matter for lossless PNG. try-with-resources closes the stream before the
     * file is used.
     */
    private File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(driver.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Creates the target's folders first, since the crop output path may not exist yet, and
     * replaces any file already there.
     */
    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
