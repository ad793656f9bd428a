/*
 * Callbacks a forward reports to the screen that started it; all default to doing nothing, so a
 * listener overrides only the events it needs.
 */
package com.elnoren.mobile.group.ui;

/** What a forward tells the screen that started it. */
public class ForwardPanel {

    public interface ForwardListener {
        default void onForwardStart() {
        }

        default void onForwardFinish() {
        }

        default void onForwardSuccess() {
        }
    }
}
