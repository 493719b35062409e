/*
 * Listener notified when a WheelView starts scrolling and when scrolling finishes.
 */
package com.mibenia.itally.view;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
