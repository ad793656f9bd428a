package com.elnoren.mobile.rss.util;

/** The subscription change times under the name some screens import; see the prefs one. */
public class RssPrefs extends com.elnoren.mobile.rss.prefs.RssPrefs {
}
