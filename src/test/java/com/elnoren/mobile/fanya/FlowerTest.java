/*
 * Checks a class member's flower scores from the course chat's member list. The student signs in
 * through schoolLogin. A message is then sent into the class chat as another chat user, which puts
 * the course chat among the student's chats. The test opens the chat from the messages tab, opens
 * its members through the menu and taps the only tappable petal. It expects a FlowerDialog showing
 * zero scores and a flowerScores row in the store.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.fanya.flower.FlowerDialog;
import com.elnoren.mobile.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A class member's flower scores, seen from his petal in the course chat's members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FlowerTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** The petal views shown under the view that answer a tap. */
    private static void shownPetals(View v, List<ViewMoocPetal> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof ViewMoocPetal && v.hasOnClickListeners()) {
            out.add((ViewMoocPetal) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownPetals(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Collects the texts of every TextView, EditTexts included, in depth-first order whether shown
     * or not, for reading the dialog's contents.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void memberFlowerScoresShown() throws Exception {
        // The cast relies on schoolLogin returning the screen shown after the app's sign-in.
        MainTabActivity main = (MainTabActivity) CourseSteps.schoolLogin(driver, "student", "student123", "student123");
        // Back leaves the my classes screen that schoolLogin launched, so the main tab screen is
        // on top again.
        driver.back();
        // The teacher writes in the class chat, so that it is among the student's chats.
        String chatId = String.valueOf(backend.store().find("courses", "id", 4001).get("chatId"));
        // The current chat user is saved, the sender signs in to send, then the saved user signs
        // back in. The restore must come after sendMessage, or the app would stay signed in as the
        // sender.
        String appUser = EMChatManager.getInstance().getCurrentUser();
        EMChatManager.getInstance().login("10002", "pw", null);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("Who reads Li Bai today?"));
        message.setReceipt(chatId);
        // GroupChat with setReceipt(chatId) addresses the course's group chat, not a single user.
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMChatManager.getInstance().sendMessage(message);
        EMChatManager.getInstance().login(appUser, "pw", null);
        // follow lets the app take in the message, so the chat is listed when the tab opens.
        driver.follow();

        // The messages tab (Robolectric's TabHost keeps no tap listener: selected as a tap does).
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        driver.follow();
        View row = AppDriver.find(driver.current().getWindow().getDecorView(), "Chinese Literature");
        // Climbing stops at the list's direct child, because performItemClick needs that row and
        // its adapter position.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        driver.follow();
        driver.click(driver.id("btnRight"));
        // clickText on 成员 needs the menu's items laid out. The popup's root is measured within 320
        // by 470 pixels and laid out at its measured size.
        PopupWindow popup = shadowOf(driver.app()).getLatestPopupWindow();
        View menu = popup.getContentView().getRootView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        driver.clickText("成员");

        List<ViewMoocPetal> petals = new ArrayList<>();
        shownPetals(driver.current().getWindow().getDecorView(), petals);
        // Exactly one member's petal must answer a tap.
        assertEquals(1, petals.size());
        petals.get(0).performClick();
        driver.follow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FlowerDialog && dialog.isShowing());
        List<String> scores = texts(dialog.getWindow().getDecorView());
        // Each score label must read zero for this member.
        assertTrue(scores.toString(), scores.containsAll(java.util.Arrays.asList("签到：0次", "课堂：0分", "作业：0分", "任务点：0个")));
        // Opening the dialog must leave a flowerScores row of type 4 in the store.
        assertNotNull(backend.store().find("flowerScores", "type", 4));
    }
}
