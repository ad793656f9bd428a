/*
 * Holds one command for the classroom screen (a code, a slide number and an optional page address)
 * and turns it into the JSON text that ScreenClient.send hands to the projector. The setters fill
 * the fields before toJson is called, and nothing checks that the code is one of the constants
 * above.
 */
package com.elnoren.mobile.fanya.coursescreen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One command of the teacher's course screen to the classroom screen it drives, sent as
 * {"cmd":code,"result":slide,"url":page}.
 */
public class Cmd {

    /** Goes one step forward inside the shown activity (its next animation). */
    public static final int NEXT_STEP = 19;
    /** Goes one step back inside the shown activity. */
    public static final int PREVIOUS_STEP = 20;
    /** Shows the slide numbered {@link #getResult()}. */
    public static final int SHOW_SLIDE = 21;
    /** Opens the web page {@link #getUrl()}. */
    public static final int OPEN_PAGE = 22;
    /** Closes the web page the screen shows. */
    public static final int CLOSE_PAGE = 23;

    /**
     * Not checked against the constants, so toJson writes whatever int was set.
     */
    private int cmd;
    /**
     * Slide number for SHOW_SLIDE; it is written for every code, as 0 when never set.
     */
    private int result;
    private String url;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Always writes cmd and result, and writes url only when it is non-null. For example,
     * SHOW_SLIDE on slide 3 with no page gives just the keys cmd (21) and result (3).
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.put("result", result);
            if (url != null) {
                json.put("url", url);
            }
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return json.toString();
    }
}
