/*
 * Collects the steps the chat tests repeat through one AppDriver: reaching the conversation list,
 * tapping list rows and popup entries by their text, long presses, and acting as another IM user.
 * Each step ends with driver.follow, and its Activity result is taken as the screen now showing.
 * main must be set, either by messagesTab with credentials or by the test itself, before the
 * no-argument messagesTab is used. sendAs and messagesOf switch IM users and log the app's user
 * back in before returning.
 */
package com.elnoren.mobile.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.elnoren.mobile.chat.ui.SearchResultFragment;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

/**
 * The chat tests' way through the app: the start, sign-in and the messages tab as a user goes,
 * rows of the lists tapped by their text, and a second person on the IM stand-in (the IM client
 * holds one user at a time, so that person's turn signs the app's user out and back in, as a
 * phone that was offline meanwhile).
 */
final class ChatFlow {
    final AppDriver driver = new AppDriver();
    /**
     * The main tabs screen after sign-in; null until messagesTab with credentials runs or a test
     * sets it.
     */
    MainTabActivity main;

    /** Starts the app, signs in and opens the messages tab (tab 3): the conversation list. */
    SearchResultFragment messagesTab(String account, String password) {
        driver.launch();
        // The cast fails if sign-in lands on any screen other than the main tabs.
        main = (MainTabActivity) driver.signIn(account, password);
        return messagesTab();
    }

    /** Opens the messages tab (tab 3) of the main tabs, back on top: the conversation list. */
    SearchResultFragment messagesTab() {
        // Robolectric's TabHost keeps the tab indicators without the tap listener: select as a tap does.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        driver.follow();
        // null when no fragment with that tag has been added.
        return (SearchResultFragment) main.getSupportFragmentManager().findFragmentByTag("tabMessage");
    }

    /** Taps the row of a list on the current screen that shows the text, and follows what it opens. */
    Activity tapRow(String text) {
        View row = row(text);
        // row returns the list's direct child, so its parent is the AdapterView and the position
        // lookup finds it.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // Passes the list's own item id for that position, as a real tap would report it.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return driver.follow();
    }

    /** The row of a list on the current screen that shows the text. */
    View row(String text) {
        View row = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row shows " + text + " in " + driver.visibleTexts());
        }
        // Climbs from the matched text view up to the list's child, because item clicks are keyed
        // by that child.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps what shows the text (AppDriver.clickText), a popup's list laid out first so that its rows show. */
    Activity tap(String text) {
        android.widget.PopupWindow popup = shadowOf(driver.app()).getLatestPopupWindow();
        // Only a popup that is still showing gets laid out. Its list creates no rows until it is
        // measured, so clickText could not find them otherwise.
        if (popup != null && popup.isShowing()) {
            laidOut(popup.getContentView());
        }
        return driver.clickText(text);
    }

    /** A popup's content is measured and laid out on the screen, so its list shows its rows. */
    private static View laidOut(View content) {
        View root = content.getRootView();
        // Limits the root to at most 320 by 470, and the layout then gives it its measured size.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return content;
    }

    /** Presses long on what shows the text on the current screen. */
    void longPress(String text) {
        View view = AppDriver.find(driver.current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown; texts: " + driver.visibleTexts());
        }
        view.performLongClick();
        driver.follow();
    }

    /** Another person (IM user uid) sends a text to a user or group while the app's user is away. */
    void sendAs(String uid, String to, boolean group, String text) throws EaseMobException {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        sendAs(uid, to, group, message);
    }

    /** Another person (IM user uid) sends a message (a text, an attachment's) to a user or group while the app's user is away. */
    void sendAs(String uid, String to, boolean group, EMMessage message) throws EaseMobException {
        // The app's current IM user, remembered so it can be logged back in after acting as uid.
        String appUser = EMChatManager.getInstance().getCurrentUser();
        // Every IM login in this class uses the same fixed password.
        EMChatManager.getInstance().login(uid, "pw", null);
        message.setFrom(uid);
        message.setReceipt(to);
        message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        EMChatManager.getInstance().sendMessage(message);
        // The app's user is logged back in before follow, so the screen updates for that user.
        EMChatManager.getInstance().login(appUser, "pw", null);
        driver.follow();
    }

    /** What another person (IM user uid) has in the conversation with a user or group once signed in. */
    List<EMMessage> messagesOf(String uid, String with) {
        String appUser = EMChatManager.getInstance().getCurrentUser();
        EMChatManager.getInstance().login(uid, "pw", null);
        EMConversation conversation = EMChatManager.getInstance().getConversation(with);
        // Read while uid is still logged in, before switching back.
        List<EMMessage> messages = conversation.getAllMessages();
        EMChatManager.getInstance().login(appUser, "pw", null);
        driver.follow();
        return messages;
    }
}
