/*
 * Tests the mail feature end to end against the mail server from MailRule, a GreenMail server
 * whose folders the test reads and writes directly through its IMAP host manager. It covers
 * binding and unbinding the student's account, listing and reading inbox mail, saving an
 * attachment, deleting into the trash, composing, replying and reply-all. Mail is delivered or
 * appended on the server before the app looks, and the test afterwards checks the server's folders
 * as well as the screen. Steps that wait on mail work use driver.await with a condition instead of
 * a fixed wait. The reading screen is a WebView whose page talks to a JavaScript interface named
 * java, and page() calls that object's methods by reflection, as the page's script would.
 */
package com.elnoren.mobile.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.MailRule;
import com.elnoren.mobile.mail.ui.CreateMailActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Mail from the messages tab's mail entry, against the mail server stand-in (MailRule). */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Supplies the mail accounts; user(address) gives a mailbox both for delivery and for folder
     * lookups.
     */
    @Rule
    public MailRule mail = new MailRule();

    private final AppDriver driver = new AppDriver();

    /** Signs in as the student and opens the mail entry among the messages tab's system messages. */
    private void openMail() {
        driver.launch();
        driver.signIn("student", "student123");
        // Selects the messages tab by index; its system messages entry lists the mail entry.
        driver.tab(3);
        driver.clickText("系统消息");
        driver.clickText("邮件");
    }

    /** Binds the student's mail account on the bind screen. */
    private void bind(String password) throws InterruptedException {
        driver.type(driver.id("et_email_account"), "student@acme.example");
        driver.type(driver.id("et_email_pwd"), password);
        driver.click(driver.id("btnRight"));
        // The wait ends either on a toast, such as a refusal, or when the bind screen's title is
        // gone, so callers must check which happened. A test that binds twice resets the toasts in
        // between so that an old toast does not end the second wait at once.
        driver.await(() -> ShadowToast.getLatestToast() != null || !driver.visibleTexts().contains("绑定邮箱"));
    }

    /** Opens mail, binds the student's account and waits for the mail "Reading list" in the inbox. */
    private void openBoundInbox() throws InterruptedException {
        openMail();
        bind("student123");
        // The inbox fills in the background, so the wait is on the mail's subject appearing.
        driver.await(() -> driver.visibleTexts().contains("Reading list"));
    }

    /** A mail from the teacher to the student, with a text file attached, put into the student's inbox. */
    private void mailFromTeacher() throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new java.util.Properties()));
        message.setFrom(new InternetAddress("teacher@acme.example"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress("student@acme.example"));
        message.setSubject("Reading list");
        // A multipart mail: a plain body, plus a second text part marked as an attachment named
        // books.txt, whose content the attachment test compares as UTF-8 text.
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("Please read chapter two.");
        parts.addBodyPart(text);
        MimeBodyPart file = new MimeBodyPart();
        file.setText("1. The Old Man and the Sea");
        file.setFileName("books.txt");
        file.setDisposition(MimeBodyPart.ATTACHMENT);
        parts.addBodyPart(file);
        message.setContent(parts);
        // saveChanges updates the message headers from its content before delivery into the inbox.
        message.saveChanges();
        mail.user("student@acme.example").deliver(message);
    }

    private List<StoredMessage> folder(String address, String name) {
        // Reads the server-side folder, such as INBOX, Sent Messages or Deleted Messages, afresh
        // on each call so that waits can poll it.
        MailFolder folder = mail.server().getManagers().getImapHostManager().getFolder(mail.user(address), name);
        return folder.getMessages();
    }

    /** Calls a method of the mail page's "java" interface, as the page's script does. */
    private Object page(String method, Object... args) throws Exception {
        // Finds the WebView in the current window and the object the page registered under java.
        WebView web = AppDriver.find(driver.current().getWindow().getDecorView(), WebView.class);
        Object java = shadowOf(web).getJavascriptInterface("java");
        // Invokes the first declared method with the given name, after setAccessible so non-public
        // methods can be reached; overloads are not told apart, and an unknown name fails the
        // test.
        for (Method m : java.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(java, args);
            }
        }
        throw new AssertionError("no " + method);
    }

    private void send() throws InterruptedException {
        driver.click(driver.id("tvSend"));
        // A send counts as finished only when the compose screen has closed, and the success toast
        // is then checked.
        driver.await(() -> !(driver.current() instanceof CreateMailActivity));
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountBoundFromTheMailEntryShowsItsInbox() throws Exception {
        mailFromTeacher();
        openMail();
        // A wrong password is refused with the server's message, and the bind screen stays open.
        bind("wrong");
        assertEquals("密码或用户名不正确,请检查用户名或密码!", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.visibleTexts().contains("绑定邮箱"));
        // Cleared so the next bind waits for its own outcome instead of ending on the refusal
        // toast.
        ShadowToast.reset();
        bind("student123");
        driver.await(() -> driver.visibleTexts().contains("Reading list"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Reading list"));
        // the account stays bound: the mail entry opens the inbox at once
        driver.back();
        driver.clickText("邮件");
        assertTrue(driver.visibleTexts().contains("收件箱"));
        assertTrue(driver.visibleTexts().contains("Reading list"));
    }

    @Test
    public void onlyTheSchoolsMailIsBoundAndUnbindingForgetsTheAccount() throws Exception {
        openMail();
        driver.type(driver.id("et_email_account"), "student@school.example");
        driver.type(driver.id("et_email_pwd"), "student123");
        // An address outside the supported domain is refused with a toast.
        driver.click(driver.id("btnRight"));
        assertEquals("目前仅支持acme邮箱哦", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        bind("student123");
        assertTrue(driver.visibleTexts().contains("收件箱"));

        // The left button opens the menu of folders and settings; the settings screen holds the
        // unbind button.
        driver.click(driver.id("btnLeft"));
        driver.clickText("设置");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("修改邮箱"));
        driver.click(driver.id("btnUnBind"));
        driver.back();
        // After unbinding, the mail entry opens the bind screen again.
        driver.clickText("邮件");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("绑定邮箱"));
    }

    @Test
    public void theMailOfAnUnboundAccountIsNoLongerListed() throws Exception {
        mailFromTeacher();
        openBoundInbox();
        driver.click(driver.id("btnLeft"));
        driver.clickText("设置");
        driver.click(driver.id("btnUnBind"));
        // After unbinding, the listed mail is gone at once, and it does not return when the inbox
        // is chosen again and the driver settles.
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Reading list"));
        driver.click(driver.id("btnLeft"));
        driver.clickText("收件箱");
        driver.settle();
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Reading list"));
    }

    @Test
    public void mailOpenedIsMarkedReadItsAttachmentSavedAndDeletedIntoTheTrash() throws Exception {
        mailFromTeacher();
        openBoundInbox();
        driver.clickText("Reading list");
        assertEquals("Reading list", page("getSubject"));
        // Opening the mail sets its SEEN flag on the server, so the wait polls the server's inbox
        // rather than the screen.
        driver.await(() -> folder("student@acme.example", "INBOX").get(0).isSet(Flags.Flag.SEEN));
        assertTrue(folder("student@acme.example", "INBOX").get(0).isSet(Flags.Flag.SEEN));

        // getAttachments returns a JSON array as a string; each entry holds the index, fileName
        // and filePath where clicking saves the file.
        JSONObject file = new JSONArray((String) page("getAttachments")).getJSONObject(0);
        assertEquals("books.txt", file.getString("fileName"));
        // Clicking by index starts the save, and the wait polls until the file exists before its
        // text is compared.
        page("onClickAttachment", file.getInt("index"));
        File saved = new File(file.getString("filePath"));
        driver.await(saved::isFile);
        assertEquals("1. The Old Man and the Sea", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // Deleting moves the mail from the server's inbox into its Deleted Messages folder.
        driver.click(driver.id("btnDelete"));
        driver.await(() -> folder("student@acme.example", "INBOX").isEmpty());
        assertTrue(folder("student@acme.example", "INBOX").isEmpty());
        assertEquals("Reading list", folder("student@acme.example", "Deleted Messages").get(0).getMimeMessage().getSubject());
        // the trash folder, synced from the server, lists it once
        driver.click(driver.id("btnLeft"));
        driver.clickText("已删除");
        driver.await(() -> driver.visibleTexts().contains("Reading list"));
        driver.follow();
        // Exactly one row with this subject shows that the trash list, synced from the server,
        // holds no duplicate.
        assertEquals(1, Collections.frequency(driver.visibleTexts(), "Reading list"));
    }

    @Test
    public void mailReadInTheInboxLeavesTheSentMailOfTheSameNumber() throws Exception {
        mailFromTeacher();
        MimeMessage sent = new MimeMessage(Session.getInstance(new java.util.Properties()));
        sent.setFrom(new InternetAddress("student@acme.example"));
        sent.setRecipient(Message.RecipientType.TO, new InternetAddress("teacher@acme.example"));
        sent.setSubject("Field trip");
        sent.setText("The bus leaves at eight.");
        sent.saveChanges();
        // the first mail of its folder, as the inbox's is of the inbox: both have uid 1
        mail.server().getManagers().getImapHostManager().getFolder(mail.user("student@acme.example"), "Sent Messages")
                .appendMessage(sent, new Flags(Flags.Flag.SEEN), new java.util.Date());
        // Binds only after both mails are on the server, so the first sync sees them.
        openBoundInbox();
        driver.click(driver.id("btnLeft"));
        // Opening the sent folder first loads its mail, which has the same uid as the inbox mail.
        driver.clickText("已发送");
        driver.await(() -> driver.visibleTexts().contains("Field trip"));
        driver.click(driver.id("btnLeft"));
        driver.clickText("收件箱");
        driver.await(() -> driver.visibleTexts().contains("Reading list"));
        driver.clickText("Reading list");
        driver.back();
        // After the inbox mail with that same uid is opened and left, the inbox must still show it
        // exactly once.
        assertEquals(driver.visibleTexts().toString(), 1, Collections.frequency(driver.visibleTexts(), "Reading list"));
    }

    @Test
    public void aCcClearedFromAReplyAllIsNotSentTo() throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new java.util.Properties()));
        message.setFrom(new InternetAddress("teacher@acme.example"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress("student@acme.example"));
        // The mail is copied to a second account, so reply-all fills the CC field with that
        // address followed by a semicolon.
        message.setRecipient(Message.RecipientType.CC, new InternetAddress("alice@acme.example"));
        message.setSubject("Reading list");
        message.setText("Please read chapter two.");
        message.saveChanges();
        mail.user("student@acme.example").deliver(message);
        openBoundInbox();
        driver.clickText("Reading list");
        driver.click(driver.id("btnReply"));
        driver.clickText("回复全部");
        driver.current(CreateMailActivity.class);
        assertTrue(driver.visibleTexts().contains("alice@acme.example;"));
        // Emptying the CC field must drop that recipient: the teacher's inbox gets one mail, and
        // the CC account's inbox stays empty.
        driver.type(driver.id("etCc"), "");
        driver.type(driver.id("etContent"), "Chapter two is read.");
        send();
        assertEquals(1, folder("teacher@acme.example", "INBOX").size());
        assertTrue(folder("alice@acme.example", "INBOX").isEmpty());
    }

    @Test
    public void mailWrittenIsSentAndReadBackAndAReplyReachesTheSender() throws Exception {
        mailFromTeacher();
        openBoundInbox();
        // The inbox's right button opens compose; the mail is addressed to the student, so it
        // comes back into the same inbox.
        driver.click(driver.id("btnRight"));
        driver.current(CreateMailActivity.class);
        driver.type(driver.id("etReceiver"), "student@acme.example");
        driver.type(driver.id("etTitle"), "Atlas");
        driver.type(driver.id("etContent"), "Bring the atlas on Monday");
        send();
        // read back from the server when the inbox is opened again
        driver.back();
        driver.clickText("邮件");
        // After re-entering, the inbox lists the new mail's subject and also shows its body text.
        driver.await(() -> driver.visibleTexts().contains("Atlas"));
        assertTrue(driver.visibleTexts().contains("Bring the atlas on Monday"));

        driver.clickText("Reading list");
        // A plain reply goes to the original sender only, with the subject prefixed RE: (no space)
        // and From set to the bound account.
        driver.click(driver.id("btnReply"));
        driver.current(CreateMailActivity.class);
        driver.type(driver.id("etContent"), "Chapter two is read.");
        send();
        List<StoredMessage> teacher = folder("teacher@acme.example", "INBOX");
        assertEquals(1, teacher.size());
        assertEquals("RE:Reading list", teacher.get(0).getMimeMessage().getSubject());
        assertEquals("student@acme.example", ((InternetAddress) teacher.get(0).getMimeMessage().getFrom()[0]).getAddress());
    }
}
