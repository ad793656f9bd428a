/*
 * Adapts ForwardListener to onStart, onFinish and onSuccess. Each forward event calls the matching
 * method by default, so implementers must supply all three and can leave the listener methods
 * alone.
 */
package com.elnoren.mobile.group.ui;

/** A forward's progress under the names the selector screens give it. */
public class ForwardTask {

    public interface Callback extends ForwardPanel.ForwardListener {
        void onStart();

        void onFinish();

        void onSuccess();

        @Override
        default void onForwardStart() {
            onStart();
        }

        @Override
        default void onForwardFinish() {
            onFinish();
        }

        @Override
        default void onForwardSuccess() {
            onSuccess();
        }
    }
}
