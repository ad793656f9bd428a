/*
 * Lets a child contact list reach its host screen's title-bar right button.
 */
package com.elnoren.mobile.attention;

import android.widget.Button;

/**
 * A screen holding a contact list in its follow page: the list puts its actions on the host's
 * right button.
 */
public interface AttentionHost {
    Button getRightButton();
}
