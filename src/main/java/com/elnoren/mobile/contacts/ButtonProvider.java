/*
 * Exposes the confirm Button of whatever object implements it to other code.
 */
package com.elnoren.mobile.contacts;

import android.widget.Button;

public interface ButtonProvider {

    Button getConfirmButton();
}
