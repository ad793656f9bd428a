/*
 * Declares shadows for TabHost and its nested TabSpec that override no methods, so Robolectric's
 * built-in tab shadows are replaced and every call reaches the real framework code.
 */
package com.elnoren.mobile.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code, as on a device: Robolectric's default shadows
 * keep the tabs in a list of their own and put each tab's indicator beside the TabWidget, where a
 * tap on it selects nothing. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
