/*
 * Edit text that inserts blue @name mentions and remembers every user added. When the reply is
 * sent, getRemindList checks those users against the current text and keeps those whose mention is
 * still present, each uid once. getAtToNameJsonString serializes that list with Gson.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elnoren.mobile.group.AtToInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit box for replies and messages whose @ mentions show in blue. Mentions are added with
 * addAtTo; those still in the text when the reply is sent are its remind list.
 */
public class AtToInBlueEditText extends EditText {

    private static final int MENTION_COLOR = 0xFF0066CC;

    /**
     * Only grows: a mention deleted from the text stays here, and getRemindList filters it out
     * when the reply is sent.
     */
    private final List<AtToInfo> atToList = new ArrayList<>();

    public AtToInBlueEditText(Context context) {
        super(context);
    }

    public AtToInBlueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inserts "@name " for the user at the cursor, in blue, and remembers the user. */
    public void addAtTo(AtToInfo atTo) {
        String mention = "@" + atTo.getName() + " ";
        // getSelectionStart is -1 when there is no cursor, so the mention then goes at the start.
        int start = Math.max(getSelectionStart(), 0);
        Editable text = getText();
        text.insert(start, mention);
        // The span stops one character short, so the trailing space is not blue. For name "Li",
        // "@Li " has length 4 and the span covers start to start+3. Exclusive ends keep text typed
        // next to it uncoloured.
        text.setSpan(new ForegroundColorSpan(MENTION_COLOR), start, start + mention.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        atToList.add(atTo);
    }

    /** The text of the reply. */
    public String getReplyContent() {
        return getText().toString();
    }

    /** The mentioned users whose mention is still in the text, each once. */
    public List<AtToInfo> getRemindList() {
        List<AtToInfo> reminds = new ArrayList<>();
        String content = getReplyContent();
        for (AtToInfo atTo : atToList) {
            // A text match on "@name" decides presence, and the uid check keeps a user added twice
            // from being reminded twice. Insertion order is kept.
            if (content.contains("@" + atTo.getName()) && !containsUid(reminds, atTo.getUid())) {
                reminds.add(atTo);
            }
        }
        return reminds;
    }

    /** The remind list as JSON, "[]" when nobody is mentioned. */
    public String getAtToNameJsonString() {
        // An empty remind list serializes as "[]".
        return new Gson().toJson(getRemindList());
    }

    private static boolean containsUid(List<AtToInfo> list, String uid) {
        for (AtToInfo atTo : list) {
            // A null uid in the list never matches, so users without a uid are never treated as
            // duplicates.
            if (atTo.getUid() != null && atTo.getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }
}
